/*
 * Shows a 100-cell number grid for one played board, marks the numbers of that board's winning
 * plays, and lets the user swipe between boards of the same amount. onCreate reads the amount and
 * lastboard extras and loads the login row into Constants. getPlayDetails then picks a board and
 * fills the shared MasterID, BoardID and Amount fields. The labels and setData read those fields
 * afterwards, so getPlayDetails must run first. setData pulls the winning numbers from
 * tbl_playGame and fillData rebuilds the adapter, while horizontal flings caught by
 * MyGestureListener rerun that same sequence one board back or forward.
 */
package mobile.twit.twitapp.activities;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import mobile.twit.twitapp.Adaptors.GameResultAdapter;
import mobile.twit.twitapp.Beans.ListBean;
import mobile.twit.twitapp.DataBase.Constants;
import mobile.twit.twitapp.DataBase.DatabaseHandler;
import mobile.twit.twitapp.R;
import mobile.twit.twitapp.Services.NewNotificationService;
import mobile.twit.twitapp.Services.ServiceHandler;

public class SmallGameResult extends AppCompatActivity {

    /**
     * Set by getPlayDetails from the selected tbl_PlayMaster row; when no row matches they keep
     * their previous values, which are 0 before any match.
     */
    public int MasterID;
    public int BoardID;
    public int Amount;
    public int WBalance;

    TextView lblamount, lblplay, lblWallet;
    int ConstPosition = 0;
    int Seconds = 2;

    /**
     * Raw intent extras: the amount every shown board must match, and the board number that all
     * browsing stays strictly below.
     */
    String ResultView_Amount;
    String LastBoard;

    private Intent mServiceIntent;
    private NewNotificationService NewNotificationService;

    ArrayList<ListBean> grid_bean_array;

    private static Parcelable state;

    private ServiceHandler service_handler;

    private ProgressDialog progress, progress1;


    private DatabaseHandler dbhd;

    /**
     * The grid holds the numbers 1 through this value, so 100 cells.
     */
    private int BoardMaxNumber = 100;

    private int MINAMT = 0;
    private int MAXAMT = 99;


    private GridView gridmain;
    private GameResultAdapter adapter ;


    SimpleDateFormat sdf;


    private float x1,x2;
    static final int MIN_DISTANCE = 70;
    private GestureDetectorCompat detector;


    String otherstr = "";
    String MemberStr = "";





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resultteview);

        dbhd = new DatabaseHandler(this);

        Intent i = getIntent();
        if (i != null){
            ResultView_Amount = i.getStringExtra("amount");
            LastBoard = i.getStringExtra("lastboard");
        }


        Log.e("TAG", "onCreate: "+ResultView_Amount+"---"+LastBoard );

        getUserDetails();
        // The lastboard extra must be an integer string or parseInt throws; "<" selects the
        // highest matching board below it.
        getPlayDetails(Integer.parseInt(LastBoard),"<");

        gridmain = (GridView) findViewById(R.id.grid_main);
        grid_bean_array = new ArrayList<>();
        lblamount = (TextView) findViewById(R.id.lblamount);
        lblplay = (TextView) findViewById(R.id.lblplay);
        lblWallet = (TextView) findViewById(R.id.lblWallet);
        service_handler = new ServiceHandler();
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // These labels read the fields just set by getPlayDetails; with no match they show "$0"
        // and "Board 0".
        lblamount.setText("$"+Amount);
        lblplay.setText("Board "+BoardID);
        dbhd.getSingleRecord("select balance from walletbalance");
        lblWallet.setText("Win History");
        setData(MasterID);


        detector = new GestureDetectorCompat(this, new MyGestureListener());
        // ConstPosition is still 0 here, so the grid opens at its first cell.
        gridmain.setSelection(ConstPosition);
        gridmain.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch to the grid so it still scrolls, while the
                // detector sees the same events and can report flings.
                detector.onTouchEvent(event);
                return false;
            }
        });



    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches outside the grid reach the detector here, so swipes work across the whole
        // screen.
        this.detector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    /**
     * Turns a fling into one of four swipe callbacks, choosing the axis with the larger travel.
     */
    class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        private static final int SWIPE_THRESHOLD = 100;
        private static final int SWIPE_VELOCITY_THRESHOLD = 100;

        @Override
        public boolean onDown(MotionEvent event) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            float diffX = e2.getX() - e1.getX();
            float diffY = e2.getY() - e1.getY();

            // Along the dominant axis both the travel (over 100 px) and the speed (over 100 px per
            // second) must pass. Example: diffX -150, diffY 30 and velocityX -800 pick the
            // horizontal axis, and the negative diffX calls onSwipeLeft, the next board.
            if(Math.abs(diffX) > Math.abs(diffY)) {
                // horizontal swipe
                if(Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                    if(diffX > 0)
                        onSwipeRight();  // left to right
                    else
                        onSwipeLeft();  // right to left
                }
            } else {
                // vertical swipe
                if(Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                    if(diffY > 0)
                        onSwipeBottom();  // top to bottom
                    else
                        onSwipeTop();  // bottom to top
                }
            }

            // Every fling is reported as consumed, even one below the thresholds.
            return true;
        }

    }



    /**
     * group_concat returns the matching numbers as one comma-separated string, or null when this
     * master has no winning play on the board; null becomes "" so nothing is marked. It filters on
     * the BoardID field, so getPlayDetails must have set it first.
     */
    public void setData(int Masterid) {
        String selquery = "";

        try {
            selquery = "select group_concat(number) from tbl_playGame where MasterID='" + Masterid + "' and resultstatus='True' and board="+BoardID;
            Log.e("TAG", "setData1111: " + selquery);
            String Num = dbhd.getSingleRecord(selquery);

            otherstr = "";
            if (Num != null)
                MemberStr = Num;
            else
                MemberStr = "";


            fillData(Num != null ? Num : "", otherstr);


        } catch (IllegalStateException is) {
            // Failures are only logged, which leaves the grid as it was.
            Log.d("refreshTask Error", "------>" + is.getMessage());
        } catch (NullPointerException ne) {
            Log.d("refreshTask Error", "------>" + ne.getMessage());
        }

    }


    /**
     * The parameters shadow the fields of the same names, so the adapter gets the strings passed
     * in, not the fields.
     */
    private void fillData(String MemberStr, String otherstr) {

        grid_bean_array.clear();

        // Cell labels run from "1" to "100"; the list is cleared first so each call starts from
        // empty.
        for (int i = 1; i <= BoardMaxNumber; i++) {
            grid_bean_array.add(new ListBean(i + ""));

        }

        // A new adapter is built on every call rather than the old one being updated.
        adapter = new GameResultAdapter(SmallGameResult.this, grid_bean_array, MemberStr,otherstr);
        gridmain.setAdapter(adapter);
        adapter.notifyDataSetChanged();

    }

    /**
     * Walks the running services and returns on the first one whose class name equals the given
     * class's name.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) { //to  check service is running or not
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                Log.i ("isMyServiceRunning?", true+"");
                return true;
            }
        }
        Log.i ("isMyServiceRunning?", false+"");
        return false;
    }




    /**
     * Finds one Status 'True' row in tbl_PlayMaster that has the intent's amount, lies below
     * LastBoard and lies on the given side of BoardID. "<" takes the nearest lower board (desc
     * order), and any other condition takes the nearest higher one. Example with LastBoard 10 and
     * matching boards 3, 5 and 8: the start gives 8, "<" from 8 gives 5, ">" from 5 gives 8, and
     * ">" from 8 finds none, so the fields stay unchanged.
     */
    public void getPlayDetails(int BoardID, String condition) {
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            db = dbhd.getWritableDatabase();

            String operator = condition.equalsIgnoreCase("<") ? "<" : ">";

            String query = "select MasterID,BoardID,Amount,Status from tbl_PlayMaster where Status='True' " +
                    "and Amount=? and BoardID"+operator+"? " +
                    "and BoardID <? " +
                    "order by BoardID "+(condition.equalsIgnoreCase("<") ? " desc " : " asc ") +
                    "limit 0,1 ";


            Log.e("TAG", "getPlayDetails1111: "+query);


            // Bind values follow the placeholders in order: the amount, the reference board, then
            // the LastBoard ceiling.
            cursor = db.rawQuery(query, new String[]{ResultView_Amount, String.valueOf(BoardID), LastBoard});

            if (cursor.moveToNext()) {

                MasterID = cursor.getInt(0);
                // this. is needed because the parameter BoardID shadows the field.
                this.BoardID  = cursor.getInt(1);
                Amount = cursor.getInt(2);

            }
            cursor.close();
            db.close();

        }catch (Exception e)

        {
            // An error leaves MasterID, BoardID and Amount as they were.
            e.printStackTrace();
            Log.e("TAG","Eroor: "+ e.getMessage());

        }finally {
            if(cursor != null)
                cursor.close();
            if(db != null)
                db.close();

        }
    }

    /**
     * Copies the first tbl_Login_master row into the static Constants fields; an empty table
     * leaves them untouched.
     */
    public void getUserDetails() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {

            db =dbhd.getWritableDatabase();
            String[] cols = new String[]{"HRID", "Role", "UserName", "MemberId", "MemberName"};
            cursor = db.query("tbl_Login_master", cols, null, null, null, null, null);

            if (cursor.moveToNext()) {
                Constants.UserName = cursor.getString(2);
                Constants.HRID = cursor.getString(0);
                Constants.Role = cursor.getString(1);
                Constants.MemberID = cursor.getString(3);
                Constants.MemberName = cursor.getString(4);
            }

        }catch (Exception e)
        {
            e.printStackTrace();

        }finally {
            if(cursor != null)
                cursor.close();
            if(db != null)
                db.close();

        }

    }



    /**
     * Loads the nearest higher board below LastBoard; when none exists the fields stay put and the
     * current board is redrawn.
     */
    private void onSwipeLeft() { // To NExt Board

            getPlayDetails(BoardID,  ">");
            lblamount.setText("$" + Amount);
            lblplay.setText("Board "+BoardID);
            setData(MasterID);

    }

    private void onSwipeRight() {  // To Previous Board

        // Moves only once a board has been found, since MasterID stays 0 until then.
        if (MasterID >= 1) {
            getPlayDetails(BoardID,  "<");
            lblamount.setText("$" + Amount);
            lblplay.setText("Board "+BoardID);
            setData(MasterID);

        }
    }
    private void onSwipeTop() {

        // Records the grid position after a vertical swipe in ConstPosition.
        ConstPosition = gridmain.getLastVisiblePosition();



    }
    private void onSwipeBottom() {

        ConstPosition = gridmain.getFirstVisiblePosition();
    }

}
