/*
 * Drives the login screen that the app's launch reaches. A right password must store the login and
 * open home, an empty field must be flagged with nothing sent, and a wrong password must show the
 * server's message with nothing stored.
 */
package mobile.twit.twitapp;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import example.StartApp;
import mobile.twit.twitapp.activities.HomeActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends StandInCase {

    private Activity login(String mobile, String password) {
        // StartApp.launch runs the splash screen and its permission step and returns the screen
        // that the splash starts, here the login.
        Activity login = StartApp.launch();
        ((EditText) login.findViewById(R.id.tvPhone)).setText(mobile);
        ((EditText) login.findViewById(R.id.tvPass)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    @Test
    public void storesTheLoginAndOpensHome() {
        Activity login = login("9000000001", "secret1");
        // Peeking leaves the intent in place for the getNextStartedActivity assertion below.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals("Login Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // The stored row maps this mobile number to member 1.
        assertEquals("1", record("select MemberId from tbl_Login_master where UserName='9000000001'"));
    }

    @Test
    public void anEmptyFieldIsMarkedAndNothingIsSent() {
        Activity login = login("9000000001", "");
        // The required-field error on the password box shows that the check ran before any
        // request, and no dialog or started activity follows.
        assertEquals(login.getString(R.string.error_field_required), ((EditText) login.findViewById(R.id.tvPass)).getError().toString());
        assertNull(ShadowAlertDialog.getLatestDialog());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void aWrongPasswordIsRefusedAndNothingStored() {
        login("9000000001", "wrong");
        waitForDialog("Invalid User Name Or Password.Please Try New One");
        // tbl_Login_master stays empty after a refused login.
        assertEquals("0", record("select count(*) from tbl_Login_master"));
    }
}
