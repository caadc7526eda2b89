/*
 * Keeps app-wide static state for the signed-in user and the current play, such as name, role,
 * member id, balance, board and amount, plus helpers that talk to the web service and the local
 * store. getDetails fills the user fields from tbl_Login_master through DatabaseHandler, so those
 * fields stay unset until a login row has been stored and getDetails has run. getUrl builds
 * request addresses against ServiceUrl, and insertJsonString runs SQL statements that arrive as
 * JSON. All fields are plain statics that any caller can read and change.
 */
package mobile.twit.twitapp.DataBase;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Constants {
    public static int unreadNotificationCount = 10;
    public static boolean isdownloading = false;
    public static String UserName;
    public static String HRID;

    public static String Role;
    public static int MasterID;
    public static int Amount;
    public static double WBalance;
    public static int BoardID;
    public static String MemberID;

    public static String MemberName;

    private static String TAG ="";
    public static String ServiceUrl = "http://service.example/NewSoftwareOrder.aspx";
    public static ArrayList<String> ExceptNotification=new ArrayList<>(Arrays.asList(
            "Tbl_Notification","Tbl_Orders"));
    /**
     * Expects a JSON array of objects, each with a "qry" string, and runs each trimmed statement
     * on db in array order. No transaction wraps them, so if parsing fails at item 3, items 0 to 2
     * stay applied; a SQL error from execSQL is not caught here and reaches the caller.
     */
    public static void insertJsonString(String jsonstr, SQLiteDatabase db)
    {
        try {
            JSONArray jsonArray = new JSONArray(jsonstr);

            if (jsonArray.length()>0)
            {   JSONObject jsonObject;
                for (int i = 0; i< jsonArray.length(); i++)
                {
                    jsonObject = jsonArray.getJSONObject(i);
                    db.execSQL(jsonObject.getString("qry").trim());
                }
            }

        } catch (JSONException e) {
            Log.e(TAG, "insertJsonString: "+e.getMessage() );
        }

    }
    /**
     * Uri.Builder percent-encodes both values, so for example an Otherdata of "a b" is sent as
     * Criteria=a%20b.
     */
    public static String getUrl(String procedureName,String Otherdata) {
        Uri builtUri = Uri.parse(ServiceUrl).buildUpon()
                .appendQueryParameter("servicename", procedureName)
                .appendQueryParameter("Criteria", Otherdata)
                .build();
        return builtUri.toString();
    }

    public static void getDetails(Context context) {
        DatabaseHandler dbd = new DatabaseHandler(context);
        SQLiteDatabase db = null;
        Cursor cur = null;
        try {
            db = dbd.getWritableDatabase();

            cur = db.query("tbl_Login_master", new String[]{
                            "HRID", "Role", "UserName","MemberId",  "MemberName"},
                    null, null, null, null, null);

            // Only the first row is read, and with an empty table the static fields keep whatever
            // they held before. Indices follow the projection above: 0 HRID, 1 Role, 2 UserName, 3
            // MemberId, 4 MemberName.
            if (cur.moveToNext()) {
                UserName=cur.getString(2);
                HRID=cur.getString(0);
                Role=cur.getString(1);
                MemberID=cur.getString(3);
                MemberName=cur.getString(4);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null)
                cur.close();
            // Closing here releases the reference that DatabaseHandler.getWritableDatabase took
            // for this call.
            if (db != null)
                db.close();
        }
    }

}
