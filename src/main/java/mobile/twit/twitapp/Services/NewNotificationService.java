/*
 * Keeps a sticky background service polling the server once a second and copying new rows into the
 * local SQLite database. On each tick, the TimerTask queues incremental Volley requests built from
 * the largest key already stored, refreshes the wallet balance when a member is set, and recounts
 * unread notifications. Replies come back through onResponse, where the request tag decides how
 * the JSON is stored and whether a notification is posted. onTaskRemoved and onDestroy try to get
 * the service running again.
 */
package mobile.twit.twitapp.Services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import mobile.twit.twitapp.DataBase.Constants;
import mobile.twit.twitapp.DataBase.DatabaseHandler;
import mobile.twit.twitapp.R;
import mobile.twit.twitapp.activities.VolleyResponse;
import mobile.twit.twitapp.appcode;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewNotificationService extends Service implements VolleyResponse {
    public int counter = 0;

    SQLiteDatabase db = null;
    DatabaseHandler db1 = new DatabaseHandler(this);
    long oldTime = 0;
    private static final String TAG = "";
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Static and incremented once per posted notification, so each notification gets its own id
     * and PendingIntent request code.
     */
    public static int notificationId = 0;

    public NewNotificationService(Context applicationContext) {
        super();
        Log.i("HERE", "here I am!");
    }

    public NewNotificationService() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        Log.d("", "NewNotificationService: start ");
        startTimer();
        // START_STICKY asks the system to recreate the service after killing it. That calls
        // onStartCommand again, which restarts the timer.
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        Log.d("", "TASK REMOVED");
        // Schedule a restart of this service after the task is removed
        PendingIntent service = PendingIntent.getService(
                getApplicationContext(),
                1001,
                new Intent(getApplicationContext(), NewNotificationService.class),
                PendingIntent.FLAG_ONE_SHOT);

        AlarmManager alarmService = (AlarmManager)getSystemService(ALARM_SERVICE);
        // ELAPSED_REALTIME fires one second from now without waking a sleeping device.
        // FLAG_ONE_SHOT lets the PendingIntent start the service only once.
        alarmService.set(
                AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + 1000,
                service);
    }
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("EXIT", "ondestroy!");
        // Sends a restart action as a broadcast before the timer is stopped. A receiver that
        // starts this service, as ReNotification does, can bring it back.
        Intent broadcastIntent = new Intent("subham.ActivityRecognition.RestartSensor");
        sendBroadcast(broadcastIntent);
        stoptimertask();
    }

    public void startTimer() {
        // Cancels any running timer first, so a repeated onStartCommand does not leave two timers
        // polling side by side.
        stoptimertask();
        timer = new Timer();
        initializeTimerTask();
        // The first run comes after 1 s, then one every 1 s. Timer runs the ticks one after
        // another on a single background thread, so a slow tick delays the next one instead of
        // overlapping it.
        timer.schedule(timerTask, 1000, 1000);
    }

    public void initializeTimerTask() {
        timerTask = new TimerTask() {
            public void run() {
                getServerDataVolley("tbl_PlayMaster", "MasterID", "%20and%20Status=%27False%27", "tbl_PlayMaster");
                getServerDataVolley("tbl_WalletUpdateRequest", "requestId", "", "tbl_WalletUpdateRequest");
                getServerDataVolley("Get_PlayGame", "playID", "", "tbl_playGame");
                // Uses the three-argument overload because the tag Get_PlayRemaining makes
                // onResponse read the array of that name and insert it into tbl_playGame.
                getServerDataVolley("Get_PlayRemaining", "" + Constants.MasterID, "" + Constants.BoardID);
                if (!Constants.MemberID.equalsIgnoreCase("")) {
                    getBal();
                }
                try {
                    String unread = db1.getSingleRecord("select count(notificationid) from notification where isread=0");
                    // A null result counts as zero unread. Non-numeric text falls into the catch
                    // below, which also resets the count to 0.
                    Constants.unreadNotificationCount = unread == null ? 0 : Integer.parseInt(unread);
                } catch (NumberFormatException ex) {
                    ex.printStackTrace();
                    Constants.unreadNotificationCount = 0;
                }
            }
        };
    }

    public void stoptimertask() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void getServerDataVolley(String serviceName, String masterId, String boardId) {
        try {
            String url = String.format(Constants.ServiceUrl + "?servicename=%s&MasterID=%s&BoardID=%s", serviceName, masterId, boardId);
            Log.e("tag", "getServerDataVolley: " + url);
            CustomJSONObjectRequest customJSONObjectRequest = new CustomJSONObjectRequest(Request.Method.POST, url, new JSONObject(), serviceName, NewNotificationService.this);
            appcode.getInstance().addToRequestQueue(customJSONObjectRequest.getJsonObjectRequest(), serviceName);
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("", "Error111: " + ex.getMessage());

        }
    }

    /**
     * Builds an incremental request: the highest key stored in tableName becomes a lower bound, so
     * the server returns only rows above it. For tbl_WalletUpdateRequest, rows modified after the
     * latest stored ModifiedDate are requested too.
     */
    public void getServerDataVolley(String serviceName, String key, String extraWhere, String tableName) {
        Cursor cursor = null;
        String modifiedDate = "";
        try {
            String query = "";
            if (tableName.equalsIgnoreCase("tbl_WalletUpdateRequest")) {
                // Only this table selects a second column. The read of column 1 below is keyed on
                // serviceName instead, so the timer passes the same name for both.
                query = "select Max(" + key + "),Max(ModifiedDate) from " + tableName;
            } else {
                query = "select Max(" + key + ") from " + tableName;
            }
            db = db1.getReadableDatabase();
            cursor = db.rawQuery(query, null);
            int maxId = 0;
            if (cursor.moveToNext()) {
                // On an empty table Max returns NULL, which getInt reads as 0, so every row with a
                // key above 0 is requested. A NULL date from getString leaves the date clause out.
                maxId = cursor.getInt(0);

                if (serviceName.equalsIgnoreCase("tbl_WalletUpdateRequest")) {

                    modifiedDate = cursor.getString(1);
                }

            }
            String condition;
            if (serviceName.equalsIgnoreCase("tbl_WalletUpdateRequest")) {
                String modifiedCondition = "";
                if (modifiedDate != null) {
                    modifiedCondition = " Or ModifiedDate >'" + modifiedDate + "'";

                }

                // Example: with maxId 42 and a stored date, the condition becomes requestId>42 Or
                // ModifiedDate >'<date>', which asks for new requests plus any edited since that
                // date.
                condition = key + ">" + maxId + modifiedCondition;

            } else {
                condition = key + ">" + maxId;
            }


            // Only the built condition goes through Uri.encode. extraWhere is appended as given,
            // so callers pass it already percent-encoded.
            String url = String.format(Constants.ServiceUrl + "?servicename=%s&condition=%s%s", serviceName, Uri.encode(condition), extraWhere);
            Log.e("tag", "getServerDataVolley: " + url);
            // The tag is tableName, not serviceName, so Get_PlayGame replies arrive tagged
            // tbl_playGame.
            CustomJSONObjectRequest customJSONObjectRequest = new CustomJSONObjectRequest(Request.Method.POST, url, new JSONObject(), tableName, NewNotificationService.this);
            appcode.getInstance().addToRequestQueue(customJSONObjectRequest.getJsonObjectRequest(), tableName);

        } catch (Exception ex) {
            ex.printStackTrace();

        } finally {
            if(cursor!=null)
            cursor.close();
        }
    }

    @Override
    public void onResponse(JSONObject response, String tag) {


        // Every tag except Get_PlayRemaining expects either an Error array or an object whose keys
        // are local table names mapped to arrays of rows.
        if (!tag.equalsIgnoreCase("Get_PlayRemaining")) {
            JSONArray errorArray = null;
            // A missing "Error" array means the response carries table data
            try {
                // getJSONArray throws when Error is absent. The exception is swallowed, so
                // errorArray stays null and the table branch runs.
                errorArray = response.getJSONArray("Error");
            } catch (JSONException exx) {
                exx.printStackTrace();
            }
            try {
                if (errorArray != null) {
                    for (int i = 0; i < errorArray.length(); i++) {
                        Log.e("", "onResponse: " + errorArray.getJSONObject(i).getString("Message"));
                    }
                } else {
                    Iterator<String> tableNames = response.keys();
                    while (tableNames.hasNext()) {
                        String key = tableNames.next();
                        // If a key's value is not an array, this throws, and the catch below skips
                        // all remaining keys in the response.
                        JSONArray localArray = response.getJSONArray(key);
                        if (localArray.length() > 0) {
                            // Rows go into the local table named by the key, the same table the
                            // next incremental query takes its maximum key from.
                            db1.insertFast(localArray, key);
                            if (key.equalsIgnoreCase("Notification")) {
                                // Posts one notification per batch, with the row count in its
                                // text. The empty image URL means no picture is downloaded.
                                new generatePictureStyleNotification(this, getResources().getString(R.string.app_name), "You have a " + localArray.length() + " new notification", "", "", notificationId++, "").execute();
                            }
                        }
                    }
                }
            } catch (JSONException exx) {

                Log.e("onResponse", "onResponseexp: " + exx.getMessage());
                exx.printStackTrace();
            }

        } else {
            try {
                JSONArray localArray = response.getJSONArray(tag);
                db1.insertFast(localArray, "tbl_playGame");
            } catch (JSONException exx) {

                Log.e("onResponse", "onResponseexp: " + exx.getMessage());
                exx.printStackTrace();
            }


        }
    }

    @Override
    public void onError(VolleyError error, String tag) {
        // Failures are only logged. No retry is needed, because the next tick rebuilds the same
        // request from the unchanged local maximum.
        Log.e("onError1122", tag + ":" + error);
        if (error instanceof TimeoutError || error instanceof NoConnectionError) {

        } else if (error instanceof AuthFailureError) {

        } else if (error instanceof ServerError) {

        } else if (error instanceof NetworkError) {

        } else if (error instanceof ParseError) {

        }
    }

    public void getBal() {
        String balance;
        try {
            balance = DatabaseHandler.sendDataThrService(new String[]{"UserID", "servicename"}, new String[]{Constants.MemberID, "Get_Balance"}, "GET", true);

            // Everything from the first '<' on is dropped, so "125.5<br/>" becomes "125.5". Blank
            // text becomes 0, and other unparsable text ends in the NumberFormatException catch.
            // Negative amounts leave the stored balance untouched.
            if (balance.indexOf("<") != -1) {
                balance = balance.substring(0, balance.indexOf("<"));
            }
            double amount = Double.parseDouble(balance.trim().equals("") ? "0" : balance.trim());
            if (amount >= 0) {
                db1.runSingleRecord("update WalletBalance set balance=" + amount);
            }

        } catch (NumberFormatException ex) {
            ex.printStackTrace();


        }
    }
}
