package mobile.twit.twitapp;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import mobile.twit.twitapp.DataBase.Constants;
import mobile.twit.twitapp.DataBase.DatabaseHandler;
import mobile.twit.twitapp.Services.NewNotificationService;
import example.StartApp;
import stubs.ServiceStandIn;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against a fresh stand-in of the web service on a free port of this machine,
 * with Constants.ServiceUrl pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInCase {

    private HttpServer server;
    protected DatabaseHandler db;

    @Before
    public void startStandIn() throws IOException {
        server = ServiceStandIn.start(0, Paths.get("stubs/service-data.txt"));
        Constants.ServiceUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/NewSoftwareOrder.aspx";
        Constants.MemberID = null;
        db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        StartApp.connectNetwork();
    }

    @After
    public void stopStandIn() {
        server.stop(0);
    }

    /** Runs the main looper, where Volley and AsyncTask deliver, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** A request to the service as another member's app would send it. */
    protected static String send(String... namesAndValues) {
        String[] names = new String[namesAndValues.length / 2], values = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = namesAndValues[2 * i];
            values[i] = namesAndValues[2 * i + 1];
        }
        return DatabaseHandler.sendDataThrService(names, values, "GET", true);
    }

    /** Stores the member's login as LoginActivity does and loads it into Constants. */
    protected void signIn(String mobile, String password) throws Exception {
        String reply = send("servicename", "Get_Member", "UserName", mobile, "pass", password);
        db.insertFast(new JSONObject(reply).getJSONArray("tbl_Login_master"), "tbl_Login_master");
        Constants.getDetails(RuntimeEnvironment.getApplication());
    }

    /** Runs the background sync until the condition holds on the local tables. */
    protected static void sync(BooleanSupplier until) {
        ServiceController<NewNotificationService> service = Robolectric.buildService(NewNotificationService.class).create().startCommand(0, 1);
        try {
            waitFor(until);
        } finally {
            service.destroy();
        }
    }

    protected String record(String sql) {
        return db.getSingleRecord(sql);
    }
}
