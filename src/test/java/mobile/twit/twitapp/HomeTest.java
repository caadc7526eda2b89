/*
 * Checks that HomeActivity, opened as login and sign-up open it, reloads the signed-in member into
 * Constants, titles itself with the member's name and starts the notification service. It also
 * checks that each of its seven buttons starts the matching screen.
 */
package mobile.twit.twitapp;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.Robolectric;

import mobile.twit.twitapp.DataBase.Constants;
import mobile.twit.twitapp.Services.NewNotificationService;
import mobile.twit.twitapp.activities.HomeActivity;
import mobile.twit.twitapp.activities.LargeGame;
import mobile.twit.twitapp.activities.MediumGame;
import mobile.twit.twitapp.activities.Notification;
import mobile.twit.twitapp.activities.PaymentGateways;
import mobile.twit.twitapp.activities.Results;
import mobile.twit.twitapp.activities.SmallGame;
import mobile.twit.twitapp.activities.WalletTransfer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends StandInCase {

    @Test
    public void loadsTheMemberStartsTheSyncAndOpensEachScreen() throws Exception {
        signIn("9000000002", "secret2");
        // Cleared so the assertion below proves that HomeActivity reloads the member id itself.
        Constants.MemberID = null;
        // as login and sign-up open it
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        assertEquals("2", Constants.MemberID);
        assertEquals("Ravi Kumar", home.getTitle().toString());
        // Robolectric records started services instead of running them, so the next started
        // service shows what onCreate asked for.
        assertEquals(NewNotificationService.class.getName(), shadowOf(home).getNextStartedService().getComponent().getClassName());

        int[] buttons = {R.id.btnSmallGame, R.id.btnMediumGame, R.id.btnLargeGame, R.id.btnResults,
                R.id.btnNotification, R.id.btnPayments, R.id.btnWalletTransfer};
        Class<?>[] screens = {SmallGame.class, MediumGame.class, LargeGame.class, Results.class,
                Notification.class, PaymentGateways.class, WalletTransfer.class};
        // The two arrays are paired by index and must keep the same order; getNextStartedActivity
        // consumes each intent, so every click is checked against its own.
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
