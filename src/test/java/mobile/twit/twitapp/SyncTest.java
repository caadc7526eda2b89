/*
 * Tests NewNotificationService, the background sync, against the local service. A started service
 * must copy boards, plays, wallet requests and the balance into the app's tables, and post a
 * system notification for new server notifications. Destroying it must lead to a restart request,
 * while destroy after repeated starts must leave no timer running. One test calls the
 * remaining-plays fetch directly instead of starting the service.
 */
package mobile.twit.twitapp;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import mobile.twit.twitapp.DataBase.Constants;
import mobile.twit.twitapp.Services.NewNotificationService;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SyncTest extends StandInCase {

    /** Member 2 fills the $100 board (MasterID 7) and has it drawn, as that member's app does. */
    static void drawLargeBoard() {
        // The draw below uses size 10, and the service refuses to draw a board with fewer plays
        // than that.
        for (int n = 1; n <= 10; n++) {
            place("2", 7, 1, n);
        }
        // The draw closes MasterID 7, adds a winning play row and a notification, and opens the
        // next $100 board as MasterID 8.
        send("servicename", "Draw_Large_Game", "MasterID", "7", "BoardID", "1", "Amount", "100");
    }

    @Test
    public void bringsTheServersRowsAndNotifiesOfNewOnes() throws Exception {
        signIn("9000000001", "secret1");
        db.UpdateBalance();
        drawLargeBoard();
        send("servicename", "Insert_WalletUpdateRequest", "Member_ID", "1", "Amount", "40", "TransactionID", "TX-1");
        Context app = RuntimeEnvironment.getApplication();

        ServiceController<NewNotificationService> service = Robolectric.buildService(NewNotificationService.class,
                new Intent(app, NewNotificationService.class)).create().startCommand(0, 1);
        // 11 plays are the ten placed numbers plus the row recording the winner. The one
        // notification comes from the draw.
        waitFor(() -> "1".equals(record("select count(*) from Notification")) && Constants.unreadNotificationCount == 1
                && "11".equals(record("select count(*) from tbl_playGame")) && "500.0".equals(record("select balance from WalletBalance")));
        assertEquals("8", record("select group_concat(MasterID) from tbl_PlayMaster where Amount=100"));
        assertEquals("TX-1", record("select transactionId from tbl_WalletUpdateRequest"));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification text carries the unread count, 1 here.
        assertEquals("You have a 1 new notification",
                shadowOf(notifications).getAllNotifications().get(0).extras.getString(android.app.Notification.EXTRA_TEXT));

        // After destroy the service must ask for itself to be started again, and the test waits
        // for that request on the application.
        service.destroy();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        assertEquals(NewNotificationService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void storesTheCurrentBoardsPlays() {
        place("2", 1, 1, 4);
        NewNotificationService service = Robolectric.buildService(NewNotificationService.class).create().get();
        // Fetches the remaining plays of MasterID 1 directly. The reply lists member 2's number 4,
        // which must end up in tbl_playGame.
        service.getServerDataVolley("Get_PlayRemaining", "1", "1");
        waitFor(() -> "4".equals(record("select number from tbl_playGame where MasterID=1")));
    }

    @Test
    public void aSecondStartLeavesOneTimerAndStoppingEndsIt() throws Exception {
        signIn("9000000001", "secret1");
        // Two starts followed by destroy. An empty tbl_PlayMaster after three seconds of looper
        // time shows that no timer survived to run a sync.
        Robolectric.buildService(NewNotificationService.class).create().startCommand(0, 1).startCommand(0, 2).destroy();
        idleFor(3000);
        assertEquals("0", record("select count(*) from tbl_PlayMaster"));
    }
}
