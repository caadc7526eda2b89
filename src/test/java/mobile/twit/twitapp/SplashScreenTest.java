/*
 * Checks the first screen that StartApp.launch() yields: LoginActivity when no login is stored,
 * and HomeActivity once signIn has stored member 1's login row and loaded it into Constants.
 */
package mobile.twit.twitapp;

import org.junit.Test;

import example.StartApp;

import mobile.twit.twitapp.activities.HomeActivity;
import mobile.twit.twitapp.activities.LoginActivity;

import static org.junit.Assert.assertEquals;

public class SplashScreenTest extends StandInCase {

    @Test
    public void opensLoginWithoutAStoredLogin() {
        assertEquals(LoginActivity.class, StartApp.launch().getClass());
    }

    @Test
    public void opensHomeForAStoredLogin() throws Exception {
        signIn("9000000001", "secret1");
        assertEquals(HomeActivity.class, StartApp.launch().getClass());
    }
}
