/*
 * Exercises the sign-up screen, reached through the login screen's register button. A valid form
 * must store the returned login row and open HomeActivity. Invalid fields must set errors on the
 * form without any dialog. A sponsor the service has no member for must show the service's refusal
 * and store nothing.
 */
package mobile.twit.twitapp;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import example.StartApp;
import mobile.twit.twitapp.activities.HomeActivity;
import mobile.twit.twitapp.activities.Signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class SignupTest extends StandInCase {

    private Activity signup;

    @Before
    public void openFromLogin() {
        // With no stored login, StartApp.launch() yields the login screen, as SplashScreenTest
        // also checks. Its button only records an intent, which is then built into Signup so any
        // extras carry over.
        Activity login = StartApp.launch();
        login.findViewById(R.id.btnRegister).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(Signup.class.getName(), next.getComponent().getClassName());
        signup = Robolectric.buildActivity(Signup.class, next).setup().get();
    }

    private EditText field(int id) {
        return (EditText) signup.findViewById(id);
    }

    /**
     * Every call overwrites all five fields before pressing the button, so one test can try
     * several forms in a row.
     */
    private void register(String name, String mobile, String sponsor, String password, String again) {
        field(R.id.tvName).setText(name);
        field(R.id.tvPhone).setText(mobile);
        field(R.id.tvRefCode).setText(sponsor);
        field(R.id.tvPass).setText(password);
        field(R.id.tvRePass).setText(again);
        signup.findViewById(R.id.btnLogin).performClick();
    }

    @Test
    public void registersStoresTheLoginAndOpensHome() {
        register("Kiran Das", "9000000010", "9000000001", "pw", "pw");
        // The reply arrives asynchronously, so the test waits for the started intent. peek leaves
        // that intent in place for getNextStartedActivity below.
        waitFor(() -> shadowOf(signup).peekNextStartedActivity() != null);
        assertEquals("Registration Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(HomeActivity.class.getName(), shadowOf(signup).getNextStartedActivity().getComponent().getClassName());
        // The stored name proves the login row from the reply was inserted under the typed mobile
        // number.
        assertEquals("Kiran Das", record("select MemberName from tbl_Login_master where UserName='9000000010'"));
    }

    @Test
    public void fieldChecksStopIt() {
        // Three bad forms in turn: an empty mobile, a five-digit mobile, then mismatched
        // passwords. Each must put its own error string on the named field.
        register("Kiran Das", "", "9000000001", "pw", "pw");
        assertEquals(signup.getString(R.string.error_field_required), field(R.id.tvPhone).getError().toString());
        register("Kiran Das", "90000", "9000000001", "pw", "pw");
        assertEquals(signup.getString(R.string.error_invalid_mobile1), field(R.id.tvPhone).getError().toString());
        register("Kiran Das", "9000000010", "9000000001", "pw", "other");
        assertEquals(signup.getString(R.string.pass_doesnot_match), field(R.id.tvRePass).getError().toString());
        assertNull(ShadowAlertDialog.getLatestDialog());
    }

    @Test
    public void showsTheServersRefusal() {
        register("Kiran Das", "9000000010", "9999999999", "pw", "pw");
        // The service answers an unknown sponsor with an Error message, which the screen shows as
        // a toast. The empty login table shows nothing was stored.
        waitFor(() -> "Sponsor Not Found".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", record("select count(*) from tbl_Login_master"));
    }
}
