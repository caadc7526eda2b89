/*
 * Shows one board of ten numbered cells in a grid, lets the member place a number on it, and asks
 * a remote service to draw the board once it is full. The current board is held in the static
 * Constants fields (MasterID, BoardID, Amount) set by getPlayDetails from the local
 * tbl_PlayMaster, and the member comes from tbl_Login_master through getUserDetails. A two-second
 * timer on the UI thread runs updateGame and setData, which rebuild the grid from the local
 * tbl_playGame. A click calls insertGame (the Insert_Game service, then a local insert and a
 * wallet update) and then drawGameProcess, which calls Draw_Large_Game once the board is full,
 * marks it Status='True' and loads the next open board. Each network reply is cut at its first '<'
 * and is then either "fail" or JSON whose array insertFast copies into the matching local table.
 */
package mobile.twit.twitapp.activities;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import mobile.twit.twitapp.Adaptors.MainAdapter;
import mobile.twit.twitapp.Beans.ListBean;
import mobile.twit.twitapp.DataBase.Constants;
import mobile.twit.twitapp.DataBase.DatabaseHandler;
import mobile.twit.twitapp.R;
import mobile.twit.twitapp.Services.NewNotificationService;
import mobile.twit.twitapp.Services.ServiceHandler;

import org.json.JSONArray;
import org.json.JSONObject;

public class LargeGame extends AppCompatActivity {

    /**
     * Shared two-decimal format for wallet labels, for example 12.5 is shown as "12.50".
     */
    private static DecimalFormat df = new DecimalFormat("0.00");
    private DatabaseHandler dbhd;
    private GridView gridmain;
    ArrayList<ListBean> grid_bean_array;
    private ServiceHandler service_handler;
    /**
     * progress is shown by getPlayDetails, drawGame and drawGameProcess, and progress1 by
     * insertGame; the draw handlers dismiss both, so a placement spinner still open closes with
     * the draw.
     */
    private ProgressDialog progress,progress1;
    private MainAdapter adapter;
    private Intent mServiceIntent;
    private NewNotificationService NewNotificationService;
    private ScheduledExecutorService service;
    /**
     * Grid index stored by vertical swipes; each timer tick selects ConstPosition+3.
     */
    int ConstPosition=0;
    /**
     * Period of the refresh timer, in seconds.
     */
    int Seconds=2;
    TextView lblamount;
    TextView lblplay, lblWallet;
    /**
     * Cells per board: fillData creates the numbers 1..BoardMaxNumber, and the draw checks compare
     * play counts with it or with one less.
     */
    private int BoardMaxNumber = 10;
    private int MINAMT = 100;
    private int MAXAMT = 100;
    private float x1,x2;
    private GestureDetectorCompat detector;
    static final int MIN_DISTANCE = 70;
    SimpleDateFormat sdf;
    /**
     * Comma-separated numbers already taken on the current board by other members (otherstr) and
     * by this member (MemberStr); setData refreshes both, and "" means none.
     */
    String otherstr = "";
    String MemberStr = "";

    private static Parcelable state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_large);
        gridmain = (GridView) findViewById(R.id.grid_main);
        grid_bean_array = new ArrayList<ListBean>();
        lblamount = (TextView) findViewById(R.id.lblamount);
        lblplay = (TextView) findViewById(R.id.lblplay);
        lblWallet = (TextView) findViewById(R.id.lblWallet);
        service_handler = new ServiceHandler();
        dbhd = new DatabaseHandler(this);
        dbhd.countRecords();
        dbhd.UpdateBalance();
        sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Loads the open board whose amount is exactly 100, showing a spinner; this runs in the
        // background, so Constants may still hold old values while the rest of onCreate runs.
        getPlayDetails(100, "=",true);
        // A null or blank balance is treated as "0" so the parse cannot fail on it; " 250.5 "
        // becomes 250.5 and is shown as "Wallet $ 250.50".
        String balance = dbhd.getSingleRecord("select balance from walletbalance");
        double amt=0.0;
        if(balance==null || balance.trim().equals("")) {
            balance="0";
        }else{
            balance = balance.trim();
        }
        amt = Double.parseDouble(balance);
        lblWallet.setText("Wallet $ " + df.format(amt));
        // Runs synchronously and must come before the timer and the click handler, which read
        // Constants.MemberID.
        getUserDetails();
        detector = new GestureDetectorCompat(this,new MyGestureListener());
        // The instance serves only to supply the service class; the service is started unless
        // ActivityManager already lists it as running.
        NewNotificationService = new NewNotificationService(this);
        mServiceIntent = new Intent(this, NewNotificationService.getClass());
        if (!isMyServiceRunning(NewNotificationService.getClass())) {
            startService(mServiceIntent);
        }
        // Each tick posts its work to the UI thread, because the grid, labels and adapter may only
        // be touched there; onDestroy shuts the pool down so the ticks stop with the activity.
        service = Executors.newScheduledThreadPool(2);
        service.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //update any ui elements inside this section
                        updateGame();
                        // Rebuilds the adapter from the local plays, so numbers taken by others
                        // show up within one period.
                        setData(Constants.MasterID);
                        gridmain.setSelection(ConstPosition+3);
                    }
                });
            }
        }, 0, Seconds, TimeUnit.SECONDS);

        gridmain.setSelection(ConstPosition);

        // Grid touches also feed the gesture detector, and returning false leaves the grid free to
        // scroll and report clicks.
        gridmain.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                detector.onTouchEvent(motionEvent);
                return false;
            }
        });
        gridmain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, int position, long id) {
                // Beans are created in order "1".."10", so the clicked position's title is the
                // number being placed.
                final ListBean lb = grid_bean_array.get(position);
                // A cell whose note is "0" is ignored and nothing is sent.
                if (lb.getNote() != null && lb.getNote().equalsIgnoreCase("0")) {
                    return;
                }
                // The balance is read fresh from WalletBalance and must be at least the board
                // amount; for example, 80 against a board amount of 100 shows the wallet dialog
                // instead.
                double amt=Double.parseDouble(dbhd.getSingleRecord("select balance from WalletBalance").trim());
                if(amt>=Constants.Amount) {
                    // Sends the current time in the sdf format, the member, the board and the
                    // number, with result status "False".
                    insertGame(sdf.format(new Date()), Constants.MemberID, Constants.BoardID + "", lb.getTitle(), "False", Constants.MasterID + "");
                    // The cell turns blue at once, before the server answers; the next setData
                    // tick repaints it from tbl_playGame.
                    view.setBackgroundColor(Color.BLUE);
                    if (MemberStr != null && otherstr != null) {
                        // isPlaced=true because insertGame has not yet stored this placement
                        // locally, so the board counts as full at BoardMaxNumber-1 local rows.
                        drawGameProcess(Constants.MasterID,Constants.BoardID,true);
                    }
                    Log.e("TAG", "onItemClick: "+Constants.MasterID+"  ");
                }else{
                    new AlertDialog.Builder(LargeGame.this).setMessage("Please Check Wallet Balance")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).show();
                }

            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        service.shutdown();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches on the activity itself also reach the gesture detector before normal handling.
        this.detector.onTouchEvent(event);
        // Be sure to call the superclass implementation
        return super.onTouchEvent(event);
    }

    /**
     * Counts entries in both comma lists: "" counts 0, a list without a comma counts 1, otherwise
     * the split length; for example "1,4,7" plus "2" gives 3+1=4, and the draw starts only when
     * the total is BoardMaxNumber-1, which is 9.
     */
    public void drawGame(final String otherstr, final String selfStr, final String MasterID){
        if((((otherstr.equalsIgnoreCase("") ? 0 : otherstr.indexOf(",") == -1 ? 1 : otherstr.split(",").length) +
                (selfStr.equalsIgnoreCase("") ? 0 : selfStr.indexOf(",") == -1 ? 1 : selfStr.split(",").length))==BoardMaxNumber-1)){
            if (DatabaseHandler.isConnected(LargeGame.this)){
                new AsyncTask<Void, Void, String>() {
                    protected void onPreExecute() {
                        super.onPreExecute();
                        progress = new ProgressDialog(LargeGame.this);
                        progress.setMessage("Please Wait..");
                        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progress.setProgress(0);
                        progress.setMax(100);
                        progress.show();
                        progress.setIndeterminate(false);
                        progress.setCancelable(false);
                    }
                    @Override
                    protected String doInBackground(Void... params){
                        // Calls the Draw_Large_Game service by GET with the given MasterID and the
                        // current Constants board and amount.
                        return DatabaseHandler.sendDataThrService(
                                new String[]{"MasterID", "BoardID", "Amount", "servicename"},
                                new String[]{MasterID, String.valueOf(Constants.BoardID),String.valueOf(Constants.Amount), "Draw_Large_Game"},
                                "GET", true);
                    }
                    protected void onPostExecute(String result) {
                        super.onPostExecute(result);
                        try {
                            // Everything from the first '<' onward is dropped, so
                            // '{"tbl_PlayMaster":[]}<br>' parses as the JSON part only.
                            if (result.indexOf("<") != -1) {
                                result = result.substring(0, result.indexOf("<"));
                            }
                            if (!result.equalsIgnoreCase("fail")) {
                                JSONObject js = new JSONObject(result);
                                JSONArray jsonarray = js.getJSONArray("tbl_PlayMaster");
                                Log.e("tbl_PlayMaster", "onResponse: ");
                                if (jsonarray.length() > 0)
                                    dbhd.insertFast(jsonarray, "tbl_PlayMaster");
                                if ((progress != null) && progress.isShowing()) {
                                    progress.dismiss();
                                    progress = null;
                                }
                                if ((progress1 != null) && progress1.isShowing()) {
                                    progress1.dismiss();
                                }
                                // Marks the drawn board closed locally, then asks getPlayDetails
                                // for the next open board at the same amount and refreshes the
                                // grid.
                                dbhd.runSingleRecord("update tbl_PlayMaster set Status='True' where MasterID=" + MasterID);
                                getPlayDetails(Constants.Amount, "=",false);
                                setData(Constants.MasterID);
                            }
                        } catch (Exception e1) {
                            Log.e("TAG", "onClick: " + e1.getMessage());
                            e1.printStackTrace();
                        } finally {
                            // The finally block also closes progress after a "fail" reply or a
                            // parse error, so the spinner cannot stay up.
                            if ((progress != null) && progress.isShowing()) {
                                progress.dismiss();
                            }
                        }
                    }

                }.execute();

            }else{
                Toast.makeText(LargeGame.this, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Reads two group_concat lists for the board, one of other members' numbers and one of this
     * member's; a null result (no rows) becomes "", both lists are kept in the fields read by the
     * click handler, and fillData redraws. These two exception types are only logged and leave the
     * grid as it was.
     */
    public void setData(int MasterID) {
        try {
            String otherstr1 = dbhd.getSingleRecord("select group_concat(number) from tbl_playGame where MasterID='" + MasterID+"' and memberid!="+Constants.MemberID);
            String MemberStr1 = dbhd.getSingleRecord("select group_concat(number) from tbl_playGame where MasterID='" + MasterID+"' and memberid="+Constants.MemberID);
            otherstr = otherstr1 == null ? "" : otherstr1;
            MemberStr = MemberStr1 == null ? "" : MemberStr1;
            fillData((MemberStr1 == null ? "" : MemberStr1), (otherstr1 == null ? "" : otherstr1));
        } catch (IllegalStateException s) {
            Log.d("refreshTask Error", "------>" + s.getMessage());
        } catch (NullPointerException e) {
            Log.d("refreshTask Error", "------>" + e.getMessage());
        }
    }
    /**
     * Rebuilds the beans 1..BoardMaxNumber and a new adapter on every call, passing both number
     * lists so the adapter can mark taken cells.
     */
    private void fillData(String MemberStr,String OtherStr) {
        grid_bean_array.clear();

        for (int i = 1; i <= BoardMaxNumber; i++) {
            grid_bean_array.add(new ListBean("" + i));
        }
        adapter = new MainAdapter(this, grid_bean_array, MemberStr, OtherStr);
        gridmain.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
    /**
     * Matches by class name against every running service that ActivityManager reports.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                Log.i("isMyServiceRunning?", true + "");
                return true;
            }
        }
        Log.i("isMyServiceRunning?", false + "");
        return false;
    }
    /**
     * Runs the Insert_Game service by GET with the given fields; without a connection it shows a
     * toast and sends nothing.
     */
    public void insertGame(final String datewithtime, final String memberid, final String board, final String number, final String resultstatus, final String MasterID) {
        if (DatabaseHandler.isConnected(LargeGame.this)){
            new AsyncTask<Void, Void, String>() {
                protected void onPreExecute() {
                    super.onPreExecute();
                    progress1 = new ProgressDialog(LargeGame.this);
                    progress1.setMessage("Placing Your Number.Please Wait..");
                    progress1.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progress1.setProgress(0);
                    progress1.setMax(100);
                    progress1.show();
                    progress1.setIndeterminate(false);
                    progress1.setCancelable(false);
                }
                @Override
                protected String doInBackground(Void... params){
                    return DatabaseHandler.sendDataThrService(
                            new String[]{"datewithtime", "memberid", "board","number","resultstatus","MasterID", "servicename"},
                            new String[]{datewithtime,memberid,board,number,resultstatus,MasterID, "Insert_Game"},
                            "GET", true);

                }


                protected void onPostExecute(String result) {
                    super.onPostExecute(result);
                    // progress1 is dismissed before the reply is parsed, so it closes whatever the
                    // reply is.
                    if ((progress1 != null)) {
                        progress1.dismiss();
                    }
                    try {
                        if (result.indexOf("<") != -1) {
                            result = result.substring(0, result.indexOf("<"));
                        }
                        // "Already Taken" only shows a toast; no local data changes.
                        if (result.equalsIgnoreCase("Already Taken")) {
                            Toast.makeText(LargeGame.this, "Already Taken", Toast.LENGTH_LONG).show();
                        } else if (!result.equalsIgnoreCase("fail")) {
                            // A success reply has the form "<json>#<balance>", for example
                            // '{"tbl_playGame":[...]}#150.00' splits into the JSON and "150.00"; a
                            // reply without '#' changes nothing.
                            if (result.indexOf("#")!=-1){
                                String[] str=result.split("#");
                                JSONObject js = new JSONObject(str[0]);
                                JSONArray jsonarray = js.getJSONArray("tbl_playGame");
                                Log.e("tbl_playGame", "onResponse: ");
                                if (jsonarray.length() > 0)
                                    dbhd.insertFast(jsonarray, "tbl_playGame");
                                // The server balance is written into every row of WalletBalance
                                // (the update has no WHERE) through a bound parameter.
                                double newBalance = Double.parseDouble(str[1].trim());
                                SQLiteDatabase walletDb = dbhd.getWritableDatabase();
                                walletDb.execSQL("update WalletBalance set balance=?", new Object[]{newBalance});
                                double amt=0.0;
                                if(str[1].trim().equals("") || str[1]==null) {
                                    str[1]="0";
                                }else{
                                    str[1] = str[1].trim();
                                }
                                amt = Double.parseDouble(str[1]);
                                lblWallet.setText("Wallet $ " + df.format(amt));
                            }
                        }
                    } catch (Exception e1) {
                        Log.e("TAG", "onClick: " + e1.getMessage());
                        e1.printStackTrace();
                    }
                }

            }.execute();
        }else{
            Toast.makeText(LargeGame.this, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Returns early when the board has no local plays (group_concat gives null). Otherwise the
     * background step asks tbl_series for every srno not taken, for example taken "1,4" gives
     * "2,3,5,…", and sends it with commas replaced by '_' ("2_3_5") to get_Remaining by POST; any
     * returned tbl_playGame rows are stored locally.
     */
    public void getRemaining(final String MasterID,final String BoardID){
        String taken = dbhd.getSingleRecord("select group_concat(number) from tbl_playGame where MasterID=" + MasterID+" and board="+BoardID);
        if(taken==null){
            return;
        }
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params){
                String taken = dbhd.getSingleRecord("select group_concat(number) from tbl_playGame where MasterID=" + MasterID+" and board="+BoardID);
                String remaining = dbhd.getSingleRecord("select group_concat(srno) from tbl_series where srno not in("+taken+")");
                remaining = remaining==null?"":remaining;
                return DatabaseHandler.sendDataThrService(new String[]{"MasterID", "BoardID", "RemaingStr", "servicename"},
                        new String[]{MasterID, BoardID, remaining.replace(",","_"), "get_Remaining"},
                        "POST", true);

            }


            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                try {
                    if (result.indexOf("<") != -1) {
                        result = result.substring(0, result.indexOf("<"));
                    }
                    if (!result.equalsIgnoreCase("fail")) {
                        JSONObject js = new JSONObject(result);

                        JSONArray jsonarray = js.getJSONArray("tbl_playGame");
                        if(jsonarray.length()>0)
                            dbhd.insertFast(jsonarray,"tbl_playGame");

                    }
                } catch (Exception e) {
                    Log.e("TAG", "onClick: "+e.getMessage() );
                    e.printStackTrace();
                }
            }

        }.execute();
    }

    /**
     * Builds a query for one open board (Status='False'); when Amt>0 it adds "Amount op Amt" and
     * sorts descending for "<", ascending otherwise. For Amt=100 and "<" this is "and Amount <100
     * order by Amount desc limit 0,1", the highest amount below 100; ">" gives the next higher and
     * "=" the same amount. A found row sets Constants and returns true, and no row leaves
     * Constants unchanged and returns false.
     */
    public void getPlayDetails(final int Amt, final String op,final boolean chekavailable){
        new AsyncTask<Void, Void, Boolean>() {
            protected void onPreExecute() {
                super.onPreExecute();
                // The spinner is shown only for the call made from onCreate.
                if(chekavailable) {
                    progress = new ProgressDialog(LargeGame.this);
                    progress.setMessage("Please Wait..");
                    progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progress.setProgress(0);
                    progress.setMax(100);
                    progress.show();
                    progress.setIndeterminate(false);
                    progress.setCancelable(false);
                }
            }
            @Override
            protected Boolean doInBackground(Void... params){
                Cursor csr = null;
                SQLiteDatabase mydb = null;
                boolean gameavailable=false;
                try{
                    mydb = dbhd.getWritableDatabase();
                    String sel = "select MasterID,BoardID,Amount,Status from tbl_PlayMaster where Status='False' "+ (Amt>0?" and Amount "+op+""+Amt:"") +"   order by Amount "+(op.equalsIgnoreCase("<")?" desc ":" asc ")+"limit 0,1 ";
                    Log.e("TAG", "getPlayDetails: "+sel );
                    csr = mydb.rawQuery(sel, null);
                    if(csr.moveToNext()){
                        Constants.MasterID = csr.getInt(0);
                        Constants.BoardID = csr.getInt(1);
                        Constants.Amount = csr.getInt(2);
                        gameavailable=true;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }finally {
                    if(csr!=null){
                        csr.close();
                    }
                    if(mydb!=null){
                        mydb.close();
                    }
                }
                return gameavailable;
            }
            protected void onPostExecute(Boolean b) {
                super.onPostExecute(b);
                if ((progress != null) && progress.isShowing()) {
                    progress.dismiss();
                    progress=null;
                }
                // The labels show whatever Constants holds, which is the previous board when no
                // row was found.
                lblamount.setText("$" + Constants.Amount);
                lblplay.setText("Play " + Constants.BoardID);
                // the board that onCreate loads is drawn at once if it is already full
                if (chekavailable && b) {
                    drawGameProcess(Constants.MasterID,Constants.BoardID,false);
                }
            }

        }.execute();
    }

    /**
     * Copies the first row of tbl_Login_master into Constants on the calling thread; an empty
     * table leaves the previous values, and errors are only printed.
     */
    public void getUserDetails(){
        SQLiteDatabase mydb = null;
        Cursor c2=null;
        try{
            mydb = dbhd.getWritableDatabase();
            c2= mydb.query(
                    "tbl_Login_master", new String[]{"HRID", "Role", "UserName", "MemberId", "MemberName"}, null, null, null, null, null);
            if (c2.moveToNext()) {

                Constants.UserName = c2.getString(2);
                Constants.HRID = c2.getString(0);
                Constants.Role = c2.getString(1);
                Constants.MemberID = c2.getString(3);
                Constants.MemberName = c2.getString(4);
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(c2!=null){
                c2.close();
            }
            if(mydb!=null){
                mydb.close();
            }
        }
    }

    private void onSwipeLeft() {
        getPlayDetails(Constants.Amount,">",false);
        setData(Constants.MasterID);
        drawGameProcess(Constants.MasterID,Constants.BoardID,false);
    }

    private void onSwipeRight() {
        if(Constants.MasterID>=1) {
            getPlayDetails(Constants.Amount, "<", false);
            setData(Constants.MasterID);
            drawGameProcess(Constants.MasterID,Constants.BoardID,false);
        }
    }
    private void onSwipeTop() {
        // Stores the last visible cell after an upward fling; the timer then selects
        // ConstPosition+3.
        ConstPosition = gridmain.getLastVisiblePosition();

    }
    private void onSwipeBottom() {
        // Stores the first visible cell after a downward fling.
        ConstPosition = gridmain.getFirstVisiblePosition();
    }

    /**
     * Turns grid and activity touches into vertical scroll positions through onSwipeTop and
     * onSwipeBottom.
     */
    class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        private static final int SWIPE_THRESHOLD = 100;
        private static final int SWIPE_VELOCITY_THRESHOLD = 100;

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true from onDown keeps the detector tracking the gesture, so onFling is
            // reported.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
            boolean result = false;
            float diffY = event2.getY() - event1.getY();
            float diffX = event2.getX() - event1.getX();
            // The larger axis decides the direction; a vertical fling must move more than 100 px
            // at more than 100 px/s, and a positive diffY (finger moving down) counts as a bottom
            // swipe.
            if (Math.abs(diffX) > Math.abs(diffY)) {
                if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                    // Horizontal swipes do not change the board
                }
                result = true;
            }
            else if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                if (diffY > 0) {
                    onSwipeBottom();
                } else {
                    onSwipeTop();
                }
            }
            result = true;

            return result;
        }
    }
    /**
     * Finds open boards at the current amount in MasterID order. When there is more than one, it
     * closes the lowest-ID one locally and reloads the open board at that amount; for example,
     * open boards 12 and 15 at amount 100 leave only 15 open. The cursor is closed only on the
     * normal path, and errors are printed.
     */
    public void updateGame(){
        try{
            SQLiteDatabase mydb = dbhd.getReadableDatabase();
            Cursor c=mydb.rawQuery("select MasterID from tbl_PlayMaster where Status='False' and Amount="+Constants.Amount+" order by MasterID ",null);
            if(c.getCount()>1){
                c.moveToFirst();
                mydb.execSQL("update tbl_PlayMaster set Status='True' where MasterID="+c.getString(0));
                getPlayDetails(Constants.Amount,"=",false);
                setData(Constants.MasterID);
            }
            c.close();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Counts the local plays for the board and starts the draw when the count is 9 with isPlaced
     * (the caller's own placement is not yet stored) or 10 without it; for example, 9 rows draw
     * only when isPlaced is true. Without a connection it shows a toast instead.
     */
    public void drawGameProcess(final int MasterID,final int BoardID,boolean isPlaced) {
        String totalcount= dbhd.getSingleRecord("select count(PlayID) from  tbl_playGame where MasterID=" + MasterID +" and board="+BoardID);
        int count = Integer.parseInt(totalcount);
        Log.e("TotalCount","TotalCount:"+totalcount);
        if(count==(isPlaced?BoardMaxNumber-1:BoardMaxNumber)){
            Log.e("TotalCount","TotalCount Inside:"+totalcount);
            if (DatabaseHandler.isConnected(LargeGame.this)){
                new AsyncTask<Void, Void, String>() {
                    protected void onPreExecute() {
                        super.onPreExecute();
                        progress = new ProgressDialog(LargeGame.this);
                        progress.setMessage("Drawing game,Please Wait..");
                        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progress.setProgress(0);
                        progress.setMax(100);
                        progress.show();
                        progress.setIndeterminate(false);
                        progress.setCancelable(false);
                    }
                    @Override
                    protected String doInBackground(Void... params){
                        // Same Draw_Large_Game request as drawGame, but with this method's own
                        // MasterID and BoardID.
                        return DatabaseHandler.sendDataThrService(
                                new String[]{"MasterID", "BoardID", "Amount", "servicename"},
                                new String[]{String.valueOf(MasterID), String.valueOf(BoardID), String.valueOf(Constants.Amount), "Draw_Large_Game"},
                                "GET", true);
                    }
                    protected void onPostExecute(String result) {
                        super.onPostExecute(result);
                        try {
                            if (result.indexOf("<") != -1) {
                                result = result.substring(0, result.indexOf("<"));
                            }
                            if (!result.equalsIgnoreCase("fail")) {
                                JSONObject js = new JSONObject(result);
                                JSONArray jsonarray = js.getJSONArray("tbl_PlayMaster");
                                Log.e("tbl_PlayMaster", "onResponse: ");
                                if (jsonarray.length() > 0)
                                    dbhd.insertFast(jsonarray, "tbl_PlayMaster");
                                // After storing the server rows, closes the board locally, loads
                                // the next open board at the same amount, refreshes the wallet
                                // label from the local balance (blank or null counts as 0), and
                                // runs updateGame.
                                dbhd.runSingleRecord("update tbl_PlayMaster set Status='True' where MasterID=" + MasterID);
                                getPlayDetails(Constants.Amount, "=", false);
                                String balance = dbhd.getSingleRecord("select balance from walletbalance");
                                double amt = 0.0;
                                if (balance == null || balance.trim().equals("")) {
                                    balance = "0";
                                } else {
                                    balance = balance.trim();
                                }
                                amt = Double.parseDouble(balance);
                                lblWallet.setText("Wallet $ " + df.format(amt));
                                updateGame();
                            } else {
                                Log.e("TAG", "onPostExecute: getfailed ");
                            }
                            // Both spinners are closed on the success and "fail" paths, and the
                            // catch block closes them again on parse errors.
                            if ((progress != null) && progress.isShowing()) {
                                progress.dismiss();
                                progress=null;
                            }
                            if ((progress1 != null) && progress1.isShowing()) {
                                progress1.dismiss();
                            }
                        } catch (Exception e1) {
                            if ((progress != null) && progress.isShowing()) {
                                progress.dismiss();
                            }
                            if ((progress1 != null) && progress1.isShowing()) {
                                progress1.dismiss();
                            }

                            Log.e("TAG11", "onClick: " + e1.getMessage());
                            e1.printStackTrace();

                        }
                    }
                }.execute();
            }else{
                Toast.makeText(LargeGame.this, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
            }
    }
    }
}
