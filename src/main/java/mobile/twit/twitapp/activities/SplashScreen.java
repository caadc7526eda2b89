/*
 * Shows a splash screen, asks for runtime permissions on Android 6.0 and up, and then waits 4
 * seconds before routing. It opens HomeActivity when tbl_Login_master has a row and LoginActivity
 * otherwise. On older versions, or when every permission is already granted, onCreate goes
 * straight to the delayed routing; otherwise routing waits for onRequestPermissionsResult.
 */
package mobile.twit.twitapp.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;

import mobile.twit.twitapp.DataBase.Constants;
import mobile.twit.twitapp.DataBase.DatabaseHandler;
import mobile.twit.twitapp.R;

public class SplashScreen extends Activity {
    /**
     * Delay in milliseconds before routing.
     */
    private static int TIME_OUT = 4000;
    DatabaseHandler dbHandler;
    SQLiteDatabase db=null;
    Cursor cursor;
    /**
     * Request code that onRequestPermissionsResult matches against.
     */
    private int PERMISSION_ALL = 1;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        cursor = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            String[] PERMISSIONS = {Manifest.permission.WRITE_CONTACTS, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_SMS, Manifest.permission.CAMERA, Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR, Manifest.permission.SEND_SMS, Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_CONTACTS, Manifest.permission.ACCESS_COARSE_LOCATION};

            if (!hasPermissions(this, PERMISSIONS)) {
                ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
            } else {
                diff_choice_to_Open();
            }
        }else
        {
            diff_choice_to_Open();
        }
    }


    /*
      *
      * HAS PERMISSIONS METHOD FOR MARSHMALLOW VERSION
      *
      * */

    public static boolean hasPermissions(Context context, String... permissions) {
        // Starts false, so pre-M devices or null arguments yield false. On M and up it becomes
        // true, every entry is checked, and any single denied permission makes it false; an empty
        // list gives true.
        boolean flag = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            flag = true;
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    flag = false;
                }
            }
        }
        return flag;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Grant results are not inspected: routing goes ahead whenever the code matches and
        // isConnected returns true, and otherwise the activity stays on the splash.
        if (requestCode == PERMISSION_ALL) {

            if (DatabaseHandler.isConnected(this)) {
                diff_choice_to_Open();

            }
        }

    }


    public void diff_choice_to_Open() {
        // The Handler is created on the main thread, so the query and the activity switch run
        // there once TIME_OUT has passed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dbHandler = new DatabaseHandler(SplashScreen.this);
                db = dbHandler.getWritableDatabase();

                String[] cols = new String[]{"HRID", "Role", "UserName", "MemberId", "MemberName"};
                cursor = db.query("tbl_Login_master", cols, null, null, null, null, null);

                // The first login row is copied into Constants before HomeActivity starts.
                if (cursor.moveToNext()) {
                    Constants.UserName = cursor.getString(2);
                    Constants.HRID = cursor.getString(0);
                    Constants.Role = cursor.getString(1);
                    Constants.MemberID = cursor.getString(3);
                    Constants.MemberName = cursor.getString(4);
                    Intent i = new Intent(SplashScreen.this, HomeActivity.class);
                    startActivity(i);
                    // finish removes the splash so Back does not return to it.
                    finish();
                } else {
                    Intent i = new Intent(SplashScreen.this, LoginActivity.class);
                    startActivity(i);
                    finish();
                }
                cursor.close();
            }
        }, TIME_OUT);

    }

}
