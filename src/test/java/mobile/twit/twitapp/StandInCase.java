package mobile.twit.twitapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import mobile.twit.twitapp.DataBase.Constants;
import mobile.twit.twitapp.DataBase.DatabaseHandler;
import mobile.twit.twitapp.Services.NewNotificationService;
import mobile.twit.twitapp.activities.HomeActivity;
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
    /** The screen that open() built last, to be destroyed as leaving it does. */
    protected static ActivityController<? extends Activity> opened;
    private ServiceController<NewNotificationService> sync;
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
        stopSync();
        server.stop(0);
    }

    protected void stopSync() {
        if (sync != null) sync.destroy();
        sync = null;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, where Volley and AsyncTask deliver, for that long. */
    protected static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Runs the main looper, where Volley and AsyncTask deliver, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            idle();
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

    /** A number placed on a board by another member's app. */
    protected static String place(String memberId, int masterId, int boardId, int number) {
        return send("servicename", "Insert_Game", "datewithtime", "2026-12-16 10:00:00", "memberid", memberId,
                "board", "" + boardId, "number", "" + number, "resultstatus", "False", "MasterID", "" + masterId);
    }

    /** Stores the member's login as LoginActivity does and loads it into Constants. */
    protected void signIn(String mobile, String password) throws Exception {
        String reply = send("servicename", "Get_Member", "UserName", mobile, "pass", password);
        db.insertFast(new JSONObject(reply).getJSONArray("tbl_Login_master"), "tbl_Login_master");
        Constants.getDetails(RuntimeEnvironment.getApplication());
    }

    /** Starts the background sync as HomeActivity does; it runs until the test ends. */
    protected void startSync() {
        sync = Robolectric.buildService(NewNotificationService.class).create().startCommand(0, 1);
    }

    /** HomeActivity, as login opens it. */
    protected static Activity home() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** Opens a screen with its button on HomeActivity, as a user does. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T open(Activity home, int button) {
        home.findViewById(button).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        opened = Robolectric.buildActivity((Class<T>) shadowOf(next).getIntentClass(), next).setup();
        return (T) opened.get();
    }

    /** Signs member 1 in, lets the sync fill HomeActivity's balance row, then opens the screen. */
    protected <T extends Activity> T openWithTheSyncedBalance(int button) throws Exception {
        signIn("9000000001", "secret1");
        startSync();
        Activity home = home();
        waitFor(() -> "500.0".equals(record("select balance from WalletBalance")));
        stopSync();
        return open(home, button);
    }

    protected static <T extends Activity> T openFromHome(int button) {
        return open(home(), button);
    }

    /** A quick horizontal swipe over the view, from one x to the other. */
    protected static void swipe(View view, float fromX, float toX) {
        long start = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        for (int step = 1; step <= 4; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(start, start + 10 * step, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * step / 4, 100, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + 40, MotionEvent.ACTION_UP, toX, 100, 0));
    }

    protected static void waitForDialog(String message) {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
    }

    /** Taps a number of a game's board. */
    protected static void tap(GridView grid, int number) {
        grid.performItemClick(grid.getAdapter().getView(number - 1, null, grid), number - 1, number - 1);
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    protected String record(String sql) {
        return db.getSingleRecord(sql);
    }
}
