/*
 * Runs a number-picking game on boards of 100 cells, each stored as an open row in the local
 * tbl_PlayMaster table. getPlayDetails chooses the current board and writes its MasterID, BoardID
 * and Amount into static Constants fields. setData, insertGame and the draw methods all read those
 * fields, so they always act on whatever board was chosen last. A tap sends the number to a remote
 * Insert_Game service and stores the returned picks and balance. A 2-second scheduler rebuilds the
 * grid from tbl_playGame. When a board holds its last pick, Draw_Game is called, the board is
 * marked Status='True' and the next open board at the same amount is loaded.
 */
package mobile.twit.twitapp.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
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
import android.widget.LinearLayout;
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

public class SmallGame extends AppCompatActivity {

    /**
     * Grid position that every scheduler tick restores with setSelection; the vertical swipe
     * handlers update it.
     */
    int ConstPosition=0;
    /**
     * Period, in seconds, of the refresh task started in onCreate.
     */
    int Seconds=2;
    /**
     * Index of the highlighted amount label in the bottom panel, whose labels have ids 0, 1, 2 and
     * so on. It starts at -1, so the first successful ">" lookup in onCreate moves it to 0.
     */
    int boardposition=-1;
    private GridView gridmain;
    ArrayList<ListBean> grid_bean_array;
    private ProgressDialog progress,progress1;
    private DatabaseHandler dbhd;
    SimpleDateFormat sdf;
    private MainAdapter adapter;
    private static Parcelable state;
    /**
     * Number of cells per board; a board with this many picks is ready to draw.
     */
    private int BoardMaxNumber=100;
    /**
     * Amount range used in every board query, half open: MINAMT is included and MAXAMT is
     * excluded, so only amounts 1 to 3 qualify here.
     */
    private int MINAMT=1,MAXAMT=4;
    /**
     * Formats wallet values to two decimals, e.g. 12.5 becomes "12.50".
     */
    private static DecimalFormat df = new DecimalFormat("0.00");
    TextView lblamount,lblWallet,lblplay,lblpreresult;
    private LinearLayout bottompanel;
    /**
     * Comma-joined numbers on the current board, for other members and for this member; setData
     * replaces them and stores "" rather than null.
     */
    String otherstr="",MemberStr="";

    private GestureDetectorCompat detector;

    private float x1,x2;
    static final int MIN_DISTANCE = 70;
    private NewNotificationService NewNotificationService;
    private Intent mServiceIntent;
    private ServiceHandler service_handler;
    /**
     * Runs the periodic refresh; it is shut down in onDestroy.
     */
    private ScheduledExecutorService scheduler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        this.gridmain = (GridView) findViewById(R.id.grid_main);
        this.grid_bean_array = new ArrayList<>();
        this.lblamount=(TextView)findViewById(R.id.lblamount);
        this.lblplay=(TextView)findViewById(R.id.lblplay);
        this.lblWallet=(TextView)findViewById(R.id.lblWallet);
        this.lblpreresult=(TextView)findViewById(R.id.lblpreresult);
        this.bottompanel=(LinearLayout) findViewById(R.id.bottompanel);

        service_handler = new ServiceHandler();

        this.dbhd = new DatabaseHandler(this);
        this.dbhd.countRecords();
        this.dbhd.UpdateBalance();
        // Timestamp format for the datewithtime value that insertGame sends.
        sdf= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // An amount of 0 drops the amount filter, so the lowest open amount in range is loaded.
        // This runs asynchronously, and true makes it show a spinner and check for a pending draw
        // once the board is known.
        getPlayDetails(0, ">",true);

        String balance=dbhd.getSingleRecord("select balance from walletbalance");
        // A null or blank balance is shown as 0, e.g. "7.5" displays as "Wallet $ 7.50".
        lblWallet.setText("Wallet $ "+df.format(Double.parseDouble((balance==null || balance.trim().equals(""))?"0":balance.trim())));

        // Runs synchronously, so Constants.MemberID is set before any onPostExecute or scheduler
        // tick can run on the main thread.
        getUserDetails();
        // Must run before boldCurrentBoard, because the label ids it looks up are created here.
        setBottomPanelView();
        boldCurrentBoard(boardposition,"p");

        detector= new GestureDetectorCompat(this,new MyGestureListener());


        lblpreresult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Amount and board are passed as strings built from the current Constants.
                Intent intent = new Intent(SmallGame.this, SmallGameResult.class);
                intent.putExtra("amount",""+Constants.Amount);
                intent.putExtra("lastboard",""+Constants.BoardID);
                startActivity(intent);

            }
        });

        // Each tick is posted to the UI thread, because updateGame and setData touch views.
        // setData builds a new adapter, which resets the scroll, so the selection is restored
        // afterwards.
        scheduler = Executors.newScheduledThreadPool(2);
        scheduler.scheduleAtFixedRate(new Runnable()
        {
            public void run()
            {
                runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        updateGame();
                        setData(Constants.MasterID);
                        gridmain.setSelection(ConstPosition);
                    }
                });

            }

        }, 0L, Seconds, TimeUnit.SECONDS);


        gridmain.setSelection(ConstPosition);

        // Returning false lets the grid keep handling its own scrolling and item clicks; the
        // detector only watches for flings.
        gridmain.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                detector.onTouchEvent(motionEvent);
                return false;
            }
        });

        this.gridmain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                ListBean bean = grid_bean_array.get(position);
                // A cell whose note equals "0" ignores taps; a null or any other note allows a
                // pick.
                if(bean.getNote()==null || !bean.getNote().equalsIgnoreCase("0")) {
                    // The stored balance is read again on every tap and must cover the current
                    // board's amount.
                    if (Double.parseDouble(dbhd.getSingleRecord("select balance from WalletBalance").trim()) >= Constants.Amount) {
                        // The pick is sent with result status "False". The request is
                        // asynchronous, so the new row is not yet in tbl_playGame when the lines
                        // below run.
                        insertGame(sdf.format(new Date()), Constants.MemberID, Constants.BoardID + "", bean.getTitle(), "False", Constants.MasterID + "");
                        // Immediate feedback only; the next setData rebuild redraws the cell from
                        // the database.
                        view.setBackgroundColor(Color.BLUE);
                        if (MemberStr != null && otherstr != null) {
                            // flag true lowers the draw threshold to 99, because the pick just
                            // sent is not stored yet. For example, with 99 rows stored, this tap
                            // completes the board and triggers Draw_Game.
                            drawGameProcess(Constants.MasterID, Constants.BoardID, true);
                        }
                        Log.e("TAG", "onItemClick: " + Constants.MasterID + "  ");
                    } else {
                        new AlertDialog.Builder(SmallGame.this).setMessage("Please Check Wallet Balance")
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                                .show();
                    }
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the refresh task so it no longer posts work to this activity after destruction.
        scheduler.shutdown();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Touches outside the grid also reach the detector, so swipes work anywhere on the screen.
        this.detector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    public void drawGame(final String memberid,final String otherid,final String MasterID)
    {
       // Counts comma-separated entries in both strings, where an empty string counts as 0. For
       // example, "3,7" and "12" give 2 + 1 = 3.
       int total = (memberid.equalsIgnoreCase("") ? 0 : (memberid.indexOf(",")==-1)? 1 :memberid.split(",").length )+
               (otherid.equalsIgnoreCase("") ? 0 : (otherid.indexOf(",")==-1)? 1 :otherid.split(",").length);

       // Draws only when one cell is left, i.e. 99 numbers are taken.
       if(total==BoardMaxNumber-1) {

           if (DatabaseHandler.isConnected(this)) {
               AsyncTask<Void, Void, String> a=  new AsyncTask<Void, Void, String>() {

                   @Override
                   protected void onPreExecute() {
                       super.onPreExecute();
                       progress = new ProgressDialog(SmallGame.this);
                       progress.setMessage("Please Wait..");
                       progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                       progress.setProgress(0);
                       progress.setMax(100);
                       progress.show();
                       progress.setIndeterminate(false);
                       progress.setCancelable(false);
                   }

                   @Override
                   protected void onPostExecute(String result) {
                       super.onPostExecute(result);

                       try {

                           // Everything from the first "<" onward is dropped before the text is
                           // parsed as JSON.
                           if (result.indexOf("<")!=-1){
                               result=result.substring(0,result.indexOf("<"));
                           }

                           // A "fail" reply changes nothing locally.
                           if (result.equalsIgnoreCase("fail")) {
                           } else {
                               JSONObject json = new JSONObject(result);

                               JSONArray PlayMaster=json.getJSONArray("tbl_PlayMaster");

                               Log.e("tbl_PlayMaster","onResponse: ");

                               // Stores the board rows returned by the draw into tbl_PlayMaster.
                               if(PlayMaster.length()>0)
                                   dbhd.insertFast(PlayMaster, "tbl_PlayMaster");

                               if(progress!=null) {
                                   if (progress.isShowing()) {
                                       progress.dismiss();
                                       progress=null;
                                   }
                               }

                               if(progress1!=null) {
                                   if (progress1.isShowing()) {
                                       progress1.dismiss();
                                   }
                               }

                               // Closing the drawn board stops getPlayDetails and updateGame from
                               // picking it again.
                               dbhd.runSingleRecord("update tbl_PlayMaster set Status='True' where MasterID="+MasterID);

                               // "=" reloads an open board at the same amount, normally the next
                               // board of that price.
                               getPlayDetails(Constants.Amount, "=",false);

                               setData(Constants.MasterID);

                           }
                       } catch (Exception ex) {
                           Log.e("TAG", "onClick: "+ex.getMessage());
                           ex.printStackTrace();
                       } finally {
                           // Dismisses the spinner even when parsing threw.
                           if (progress != null && progress.isShowing()) {
                               progress.dismiss();
                           }
                       }

                   }

                   @Override
                   protected String doInBackground(Void... params) {


                       return DatabaseHandler.sendDataThrService(
                               new String[]{"MasterID","BoardID","Amount","servicename"},
                               new String[]{MasterID,String.valueOf(Constants.BoardID),String.valueOf(Constants.Amount),"Draw_Game"}, "GET",true);
                   }
               };
               a.execute();

           } else {
               Toast.makeText(this,
                       "Please Check Internet Connection", Toast.LENGTH_SHORT).show();

           }
       }
    }

    /**
     * group_concat returns comma-joined numbers, or null when the board has no rows. Other
     * members' picks and this member's picks are read separately, so the adapter can tell them
     * apart.
     */
    public void setData(final int MasterID) {

        try {
            String other = dbhd.getSingleRecord("select group_concat(number) from tbl_playGame where MasterID='"+MasterID+"' and memberid!="+Constants.MemberID);
            String member = dbhd.getSingleRecord("select group_concat(number) from tbl_playGame where MasterID='" + MasterID + "' and memberid=" + Constants.MemberID);

            // Null becomes "", so drawGame-style counting and the adapter get an empty list
            // instead of null.
            other=(other==null)?"":other;
            otherstr=other;

            member=(member==null)?"":member;
            MemberStr=member;

            fillData(member, other);

        } catch (IllegalStateException e) {

            Log.d("refreshTask Error", "------>" + e.getMessage());

        }catch (NullPointerException e) {

            Log.d("refreshTask Error", "------>" + e.getMessage());


        }
    }

    /**
     * Rebuilds cells "1" to "100" and replaces the adapter on every call, passing the pick strings
     * so the adapter can mark taken cells.
     */
    private void fillData(String membergames, String othergames) {

        this.grid_bean_array.clear();

        for (int i = 1; i <= this.BoardMaxNumber; i++) {
            this.grid_bean_array.add(new ListBean(""+i));
        }

        this.adapter = new MainAdapter(this, this.grid_bean_array,membergames,othergames);
        this.gridmain.invalidateViews();
        this.gridmain.setAdapter(this.adapter);


    }

    /**
     * The reply is one of "fail", "Already Taken", or a JSON object with the stored picks followed
     * by "#" and the new balance. Any other reply without "#" is ignored.
     */
    public void insertGame(final String datewithtime,final String memberid,final String board,
                           final String number, final String resultstatus,final  String MasterID)
    {
        if (DatabaseHandler.isConnected(this)) {
            AsyncTask<Void, Void, String> a = new AsyncTask<Void, Void, String>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    progress1 = new ProgressDialog(SmallGame.this);
                    progress1.setMessage("Placing Your Number.Please Wait..");
                    progress1.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progress1.setProgress(0);
                    progress1.setMax(100);
                    progress1.show();
                    progress1.setIndeterminate(false);
                    progress1.setCancelable(false);
                }

                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);

                    // The placing spinner is closed before parsing, so it also closes when the
                    // reply is unusable.
                    if (progress1 != null) {
                        progress1.dismiss();
                    }

                    try {

                        if (result.indexOf("<") != -1) {
                            result = result.substring(0, result.indexOf("<"));
                        }

                        if (result.equalsIgnoreCase("fail")) {

                        } else if (result.equalsIgnoreCase("Already Taken")) {
                            Toast.makeText(SmallGame.this, "Already Taken", Toast.LENGTH_LONG).show();
                        } else {
                            if (result.indexOf("#") != -1) {

                                // For example, a reply of {"tbl_playGame":[...]}#37.5 stores the
                                // rows, writes 37.5 to the wallet and shows "Wallet $ 37.50".
                                String resultarr[] = result.split("#");

                                JSONObject json = new JSONObject(resultarr[0]);


                                JSONArray playGame = json.getJSONArray("tbl_playGame");
                                Log.e("tbl_playGame", "onResponse: ");
                                if (playGame.length() > 0)
                                    dbhd.insertFast(playGame, "tbl_playGame");

                                double newBalance = Double.parseDouble(resultarr[1].trim());
                                SQLiteDatabase walletdb = dbhd.getWritableDatabase();
                                // The update has no WHERE clause, so it sets the balance on every
                                // row of WalletBalance.
                                walletdb.execSQL("update WalletBalance set balance=?", new Object[]{newBalance});
                                lblWallet.setText("Wallet $ " + df.format(Double.parseDouble((resultarr[1].trim().equals("") || resultarr[1] == null) ? "0" : resultarr[1].trim())));


                            }
                        }
                    } catch (Exception ex) {
                        Log.e("TAG", "onClick: " + ex.getMessage());
                        ex.printStackTrace();
                    }


                }

                @Override
                protected String doInBackground(Void... params) {

                    return DatabaseHandler.sendDataThrService(
                            new String[]{"datewithtime", "memberid", "board", "number", "resultstatus", "MasterID","servicename"},
                            new String[]{datewithtime, memberid, board, number, resultstatus, MasterID, "Insert_Game"}, "GET",true);

                }
            };
            a.execute();
        }
        else
        {
            Toast.makeText(this, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Sends the numbers still free on a board to get_Remaining and stores the returned picks.
     * Nothing is sent when the board has no picks, because taken is then null.
     */
    public void getRemaining(final String MasterID, final String BoardID)
    {
        String taken=dbhd.getSingleRecord("select group_concat(number) from tbl_playGame where MasterID="+MasterID+" and board="+ BoardID);

        if(taken!=null) {
            AsyncTask<Void, Void, String> a1 = new AsyncTask<Void, Void, String>() {
                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);

                    try {

                        if (result.indexOf("<") != -1) {
                            result = result.substring(0, result.indexOf("<"));
                        }

                        if (result.equalsIgnoreCase("fail")) {

                        } else {

                            JSONObject json = new JSONObject(result);

                            JSONArray playGame = json.getJSONArray("tbl_playGame");

                            if (playGame.length() > 0)
                                dbhd.insertFast(playGame, "tbl_playGame");



                        }
                    } catch (Exception ex) {
                        Log.e("TAG", "onClick: " + ex.getMessage());
                        ex.printStackTrace();
                    }


                }

                @Override
                protected String doInBackground(Void... params) {


                    // Re-reads the taken list on the worker thread, so picks stored since the
                    // check above are included.
                    String taken = dbhd.getSingleRecord("select group_concat(number) from tbl_playGame where MasterID="+MasterID+" and board="+ BoardID);
                    // Free numbers are the tbl_series srno values not yet taken; commas become
                    // underscores before sending, e.g. "4,9,15" is sent as "4_9_15".
                    String dbStr = dbhd.getSingleRecord("select group_concat(srno) from tbl_series where srno not in("+taken+")");
                    dbStr=(dbStr==null)?"":dbStr;


                    return DatabaseHandler.sendDataThrService(
                            new String[]{"MasterID","BoardID","RemaingStr",
                                    "servicename"},
                            new String[]{MasterID,BoardID,dbStr.replace(",","_"),
                                    "get_Remaining"}, "POST",true);
                }
            };
            a1.execute();
        }
    }

    /**
     * Finds one open board next to the current amount and stores it in Constants. op chooses the
     * direction: ">" means the next higher amount, "<" the next lower, and "=" the same amount.
     * chekavailable adds a spinner and a draw check.
     */
    public void getPlayDetails(final int Amt,final String op,final boolean chekavailable)
    {
        AsyncTask<Void,Void,Boolean> a= new AsyncTask<Void,Void,Boolean>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (chekavailable) {
                    progress = new ProgressDialog(SmallGame.this);
                    progress.setMessage("Please Wait....");
                    progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progress.setProgress(0);
                    progress.setMax(100);
                    progress.show();
                    progress.setIndeterminate(false);
                    progress.setCancelable(false);
                }
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {

                super.onPostExecute(aBoolean);

                // The progress field is shared with the draw methods, so this dismisses whatever
                // dialog that field currently holds.
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                    progress = null;
                }

                if (aBoolean) {
                    // Only "<" moves the bottom-panel highlight back and ">" moves it forward by
                    // one; "=" stays on the same amount.
                    if(op.equalsIgnoreCase("<"))
                    {
                        boldCurrentBoard(--boardposition,"p");
                    }
                    else if(!op.equals("="))
                    {
                        boldCurrentBoard(++boardposition,"n");
                    }
                }

                // Updated even when no board was found; the labels then keep showing the previous
                // Constants values.
                lblamount.setText("$"+Constants.Amount);
                lblplay.setText("Play "+Constants.BoardID);
                // the board that onCreate loads is drawn at once if it is already full
                if (chekavailable && aBoolean) {
                    drawGameProcess(Constants.MasterID,Constants.BoardID,false);
                }
            }

            @Override
            protected Boolean doInBackground(Void... voids) {

                boolean id=false;

                SQLiteDatabase mydatabase=null;
                Cursor c=null;

                try {

                    mydatabase= dbhd.getWritableDatabase();

                    // With Amt=2: op ">" sorts ascending and returns amount 3, op "<" sorts
                    // descending and returns 1, and "=" returns another board at 2. Amt 0 omits
                    // the amount condition. LIMIT 0,1 keeps only the first row.
                    String qry="select MasterID,BoardID,Amount,Status from tbl_PlayMaster where Status='False' "+((Amt>0)?" and Amount "+op+Amt:"")+" And(Amount <"+MAXAMT+" and Amount>="+MINAMT+")order by Amount "+((op.equalsIgnoreCase("<"))?" desc ":" asc ")+"limit 0,1 ";

                    Log.e("TAG", "getPlayDetails: "+qry );

                    c=mydatabase.rawQuery(qry,null);

                    // When no row matches, Constants keeps its old values and the method returns
                    // false, so the highlight does not move.
                    if (c.moveToNext())
                    {

                        Constants.MasterID = c.getInt(0);
                        Constants.BoardID=c.getInt(1);
                        Constants.Amount=c.getInt(2);
                        id=true;
                    }

                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
                finally {
                    if(c!=null)
                        c.close();

                    if(mydatabase!=null)
                        mydatabase.close();
                }

                return id;

            }
        };
        a.execute();

    }

    /**
     * Copies the first tbl_Login_master row into Constants; with no row, the fields keep their
     * previous values.
     */
    public void getUserDetails()
    {

        SQLiteDatabase mydatabase=null;
        Cursor c=null;

        try {

            mydatabase= dbhd.getWritableDatabase();

            c=mydatabase.query("tbl_Login_master",new String[]{"HRID","Role","UserName","MemberId","MemberName"}
                    ,null,null,null,null,null);

            if (c.moveToNext())
            {
                Constants.UserName =c.getString(2);
                Constants.HRID=c.getString(0);
                Constants.Role=c.getString(1);
                Constants.MemberID=c.getString(3);
                Constants.MemberName=c.getString(4);
            }

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally {
            if(c!=null)
                c.close();

            if(mydatabase!=null)
                mydatabase.close();
        }
    }

    /**
     * Turns a fling into one of four swipe handlers, according to the axis that moved more.
     */
    class MyGestureListener extends  GestureDetector.SimpleOnGestureListener
    {
        private static final int SWIPE_THRESHOLD = 100;
        private static final int SWIPE_VELOCITY_THRESHOLD = 100;

        @Override
        public boolean onDown(MotionEvent motionEvent) {
            // Returning true from onDown lets GestureDetector go on to report onFling for the
            // gesture.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float velocityX, float velocityY) {

            float diffY = motionEvent1.getY() - motionEvent.getY();
            float diffX = motionEvent1.getX() - motionEvent.getX();


            // Both distance and speed must exceed 100 on the dominant axis. For example,
            // diffX=-150 and diffY=40 with a fast enough velocity count as a left swipe.
            if (Math.abs(diffX) > Math.abs(diffY)) {
                if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                    if (diffX > 0) {
                        onSwipeRight();
                    } else {
                        onSwipeLeft();
                    }
                }
            } else {
                if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                    if (diffY > 0) {
                        onSwipeBottom();
                    } else {
                        onSwipeTop();
                    }
                }
            }
            return true;
        }
    }

    /**
     * Moves to the next higher amount. setData and drawGameProcess run right away, before
     * getPlayDetails has updated Constants on its worker thread, so they use the board that was
     * current before the swipe.
     */
    private void onSwipeLeft()
    {
        getPlayDetails(Constants.Amount, ">", false);
        setData(Constants.MasterID);
        drawGameProcess(Constants.MasterID,Constants.BoardID,false);
    }

    private void onSwipeRight()
    {
        // Moves to the next lower amount, but only once a board with MasterID 1 or more has been
        // loaded.
        if(Constants.MasterID>=1) {
            getPlayDetails(Constants.Amount, "<", false);
            setData(Constants.MasterID);
            drawGameProcess(Constants.MasterID,Constants.BoardID,false);
        }
    }

    private void onSwipeTop()
    {
        // Only records the position; the next scheduler tick applies it with setSelection.
        ConstPosition = gridmain.getLastVisiblePosition();
    }

    private void onSwipeBottom()
    {
        ConstPosition=gridmain.getFirstVisiblePosition();
    }

    /**
     * When more than one board is open at the current amount, the one with the lowest MasterID is
     * closed and the next one is loaded. For example, with open boards 5 and 8 at $2, board 5 is
     * closed and "=" loads 8.
     */
    public void updateGame()
    {
        try {
            SQLiteDatabase mydb = dbhd.getReadableDatabase();

            Cursor c=mydb.rawQuery("select MasterID from tbl_PlayMaster where Status='False' and Amount="+Constants.Amount+" order by MasterID ",null);

            if(c.getCount()>1)
            {
                c.moveToFirst();
                mydb.execSQL("update tbl_PlayMaster set Status='True' where MasterID="+c.getString(0));
                getPlayDetails(Constants.Amount, "=",false);
                setData(Constants.MasterID);
            }
            c.close();
        }
        catch (Exception ex)
        {ex.printStackTrace();}

    }
    /**
     * Counts stored picks on the board and calls Draw_Game when the count hits the threshold. flag
     * true means one pick is still in flight, so the threshold is 99; false means 100.
     */
    public void drawGameProcess(final int MasterID,final int BoardID,boolean flag)
    {
        String TotalCount=dbhd.getSingleRecord("select count(PlayID) from  tbl_playGame where MasterID="+MasterID+" and board="+BoardID);
        // count() always returns one row, so the text parses as a number, with 0 for an empty
        // board.
        int total=Integer.parseInt(TotalCount);
        Log.e("TotalCount","TotalCount:"+TotalCount);

        int finalTotal=(flag)?BoardMaxNumber-1:BoardMaxNumber;
        if(total==finalTotal) {
            Log.e("TotalCount","TotalCount Inside:"+TotalCount);
            if (DatabaseHandler.isConnected(this)) {
                AsyncTask<Void, Void, String>  a= new AsyncTask<Void, Void, String>() {

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        progress = new ProgressDialog(SmallGame.this);
                        progress.setMessage("Please Wait..");
                        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progress.setProgress(0);
                        progress.setMax(100);
                        progress.show();
                        progress.setIndeterminate(false);
                        progress.setCancelable(false);
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        super.onPostExecute(s);

                        try {

                            if (s.indexOf("<")!=-1){
                                s=s.substring(0,s.indexOf("<"));
                            }

                            if (s.equalsIgnoreCase("fail")) {

                                Log.e("TAG", "onPostExecute: getfailed ");

                            } else {

                                JSONObject json = new JSONObject(s);

                                JSONArray playMasterObject=json.getJSONArray("tbl_PlayMaster");

                                Log.e("tbl_PlayMaster","onResponse: ");

                                if(playMasterObject.length()>0)
                                    dbhd.insertFast(playMasterObject, "tbl_PlayMaster");

                                // Marks the drawn board closed before the reload, so "=" cannot
                                // return it again.
                                dbhd.runSingleRecord("update tbl_PlayMaster set Status='True' where MasterID="+MasterID);

                                getPlayDetails(Constants.Amount, "=",false);

                                // Re-reads the stored wallet balance after the draw rows are
                                // saved.
                                String balance=dbhd.getSingleRecord("select balance from walletbalance");
                                lblWallet.setText("Wallet $ "+df.format(Double.parseDouble((balance==null || balance.trim().equals(""))?"0":balance.trim())));

                                // Closes any surplus open board at this amount and reloads the
                                // grid.
                                updateGame();
                            }
                            if(progress!=null) {
                                if (progress.isShowing()) {
                                    progress.dismiss();
                                    progress=null;
                                }
                            }

                            if(progress1!=null) {
                                if (progress1.isShowing()) {
                                    progress1.dismiss();
                                }
                            }

                        } catch (Exception ex) {
                            // On a parse error both spinners are still dismissed, but the board
                            // stays open.
                            if(progress!=null) {
                                if (progress.isShowing()) {
                                    progress.dismiss();
                                }
                            }
                            if(progress1!=null) {
                                if (progress1.isShowing()) {
                                    progress1.dismiss();
                                }
                            }
                            Log.e("TAG", "onClick: "+ex.getMessage());
                            ex.printStackTrace();
                        }

                    }

                    @Override
                    protected String doInBackground(Void... params) {
                        return DatabaseHandler.sendDataThrService(
                                new String[]{"MasterID","BoardID","Amount",
                                        "servicename"},
                                new String[]{String.valueOf(MasterID),String.valueOf(BoardID),String.valueOf(Constants.Amount),
                                        "Draw_Game"}, "GET",true);
                    }
                };
                a.execute();
            } else {
                Toast.makeText(this,
                        "Please Check Internet Connection", Toast.LENGTH_SHORT).show();

            }
        }
    }

    /**
     * Adds one bold black label per distinct open amount in range, in ascending order, with ids 0,
     * 1, 2 and so on. Labels are only appended, never cleared. For example, amounts 1, 2 and 3
     * give "$ 1" with id 0 up to "$ 3" with id 2.
     */
    public void setBottomPanelView()
    {
        try {
            SQLiteDatabase mydb = this.dbhd.getReadableDatabase();

            String qry="select Distinct Amount from tbl_PlayMaster where Status='False'  And (Amount <"+MAXAMT+" and Amount>="+MINAMT+") order by Amount ";

            Cursor c=mydb.rawQuery(qry,null);

            int index=0;

            while (c.moveToNext())
            {
                TextView tv=new TextView(getApplicationContext());
                tv.setText("$ "+c.getString(0));
                tv.setPadding(16,16,16,16);
                tv.setId(index);
                tv.setTypeface(tv.getTypeface(), Typeface.BOLD);
                tv.setTextColor(Color.BLACK);
                index++;
                this.bottompanel.addView(tv);
            }
            c.close();

        }
        catch (Exception ex)
        {ex.printStackTrace();}
    }

    /**
     * Colours the label with this id red and resets its neighbour to black. "n" means the move was
     * forward, so the label before it is reset; any other type resets the label after it. For
     * example, ("1","n") turns id 1 red and id 0 black.
     */
    public void boldCurrentBoard(int position,String type)
    {
        Log.e("TAG", "boldCurrentBoard: "+position );
        TextView tv=(TextView)findViewById(position);

        if(tv!=null)
        {
            tv.setTextColor(Color.RED);

            TextView tv1=(TextView)findViewById(((type.equalsIgnoreCase("n"))?position-1:position+1));

            if(tv1!=null)
            {
                tv1.setTextColor(Color.BLACK);
            }
        }
    }

    /**
     * Keeps the first visible item, then scrolls by 3dp minus the top child's offset. For example,
     * at density 2 the offset is 6px, and a top child at -20 gives scrollBy(0, 26).
     */
    public void setScrollPosition() {
        final float density = getResources().getDisplayMetrics().density;
        int positionOffsetPx = (int) (density * 3.0F);
        int indexOfTopPosition= gridmain.getFirstVisiblePosition();
        View topChildView = gridmain.getChildAt(0);
        int topViewTop =  (topChildView == null) ? positionOffsetPx : positionOffsetPx - topChildView.getTop();
        gridmain.setSelection(indexOfTopPosition);
        gridmain.scrollBy(0, topViewTop);
    }

}
