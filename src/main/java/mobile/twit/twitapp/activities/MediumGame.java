/*
 * Runs a number-picking board game: the user places numbers 1 to 50 on an open board of a chosen
 * amount. A local SQLite copy holds boards, plays and the wallet balance, and a remote service
 * keeps it in sync. The current board lives in static fields of Constants: getPlayDetails picks an
 * open tbl_PlayMaster row and stores its MasterID, BoardID and Amount there, and setData,
 * insertGame, drawGameProcess and updateGame read those values. A scheduled task re-runs
 * updateGame and setData every two seconds on the UI thread, so the grid follows the local tables.
 * Horizontal swipes step to a lower or higher amount, taps place a number, and a full board
 * triggers a draw request whose result closes that board and loads the next one.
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

public class MediumGame extends AppCompatActivity {
    private DatabaseHandler dbhd;
    private GestureDetectorCompat detector;
    /**
     * Dialog shared by getPlayDetails, drawGame and drawGameProcess; each of them creates a new
     * one, and whichever reply arrives first dismisses the one held at that moment.
     */
    private ProgressDialog progress;
    /**
     * Dialog shown while insertGame places a number; the draw handlers also dismiss it, since a
     * draw can follow a placement.
     */
    private ProgressDialog progress1;
    static final int MIN_DISTANCE = 70;
    private float x1, x2;
    /**
     * Grid position re-applied with setSelection on every refresh tick, so the grid keeps
     * returning to it; only the vertical swipes change it.
     */
    int ConstPosition = 0;
    private LinearLayout bottompanel;
    /**
     * Period in seconds of the refresh task scheduled in onCreate.
     */
    int Seconds = 2;
    private static Parcelable state;
    /**
     * Formats wallet amounts with two decimals, for example 12.5 becomes "12.50".
     */
    private static DecimalFormat df = new DecimalFormat("0.00");
    private MainAdapter adapter;
    private GridView gridmain;
    /**
     * Id of the highlighted amount label in the bottom panel; labels get ids 0, 1, 2 in ascending
     * amount order, and -1 means nothing has been highlighted yet.
     */
    int boardposition = -1;
    /**
     * Boards hold numbers 1 to BoardMaxNumber, and only amounts with MINAMT <= Amount < MAXAMT are
     * offered, so with these values amounts 5 to 48.
     */
    private int BoardMaxNumber = 50, MINAMT = 5, MAXAMT = 49;
    TextView lblWallet;
    TextView lblamount;
    TextView lblplay;
    TextView lblpreresult;
    SimpleDateFormat sdf;
    /**
     * Comma lists of numbers placed on the current board by other members and by this member,
     * refreshed by setData; both start as "" and setData never stores null in them.
     */
    String otherstr = "",MemberStr="";
    private Intent mServiceIntent;
    private NewNotificationService NewNotificationService;
    private ServiceHandler service_handler;
    /**
     * One bean per board number, rebuilt by fillData and read by grid position in the click
     * handler.
     */
    ArrayList<ListBean> grid_bean_array;
    private ScheduledExecutorService scheduler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        gridmain = (GridView) findViewById(R.id.grid_main);
        grid_bean_array=new ArrayList<>();
        lblamount = (TextView) findViewById(R.id.lblamount);
        lblplay = (TextView) findViewById(R.id.lblplay);
        lblWallet = (TextView) findViewById(R.id.lblWallet);
        lblpreresult = (TextView) findViewById(R.id.lblpreresult);
        bottompanel = (LinearLayout) findViewById(R.id.bottompanel);
        service_handler = new ServiceHandler();
        dbhd = new DatabaseHandler(this);
        dbhd.countRecords();
        dbhd.UpdateBalance();
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Amt 0 drops the amount filter, so this loads the cheapest open board in range, shows a
        // dialog and moves the highlight onto the first panel label; the result arrives only after
        // onCreate has returned.
        getPlayDetails(0, ">", true);
        String bal = dbhd.getSingleRecord("select balance from walletbalance");
        // A null or blank balance is read as 0 and shown as "Wallet $ 0.00".
        lblWallet.setText("Wallet $ " + df.format((Double.parseDouble(bal == null ? "0" : bal.trim().equals("") ? "0" : bal.trim()))));
        // Runs synchronously, so Constants.MemberID is set before the refresh task is scheduled
        // and before any tap can read it.
        getUserDetails();
        // Must run before boldCurrentBoard, because it creates the labels whose ids the highlight
        // looks up.
        setBottomPanelView();
        // boardposition is still -1 here, below the first panel id of 0.
        boldCurrentBoard(boardposition, "p");
        detector = new GestureDetectorCompat(this, new MyGestureListener());
        lblpreresult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens the result screen with the current amount and board id passed as strings.
                Intent intent = new Intent(
                        MediumGame.this, SmallGameResult.class);
                intent.putExtra("amount", Constants.Amount + "");
                intent.putExtra("lastboard", Constants.BoardID + "");
                startActivity(intent);

            }
        });

        // Each tick only posts its work to the UI thread, so the grid updates run on the same
        // thread as the click handlers.
        scheduler = Executors.newScheduledThreadPool(2);
        final Runnable refresh = new Runnable() {
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // updateGame runs first so that setData draws the board that remains after
                        // any older open board at the same amount has been closed.
                        updateGame();
                        setData(Constants.MasterID);
                        // Rebuilding the adapter resets the scroll position, so the saved position
                        // is applied again after each tick.
                        gridmain.setSelection(ConstPosition);
                    }
                });


            }
        };

        // The first run starts with no delay and then repeats every Seconds until onDestroy shuts
        // the scheduler down.
        scheduler.scheduleAtFixedRate(refresh,
                0, Seconds, TimeUnit.SECONDS);

        gridmain.setSelection(ConstPosition);
        gridmain.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent gesture) {

                // Returning false leaves the touch unconsumed, so the grid still scrolls and
                // delivers item clicks while the detector watches for flings.
                detector.onTouchEvent(gesture);
                return false;

            }
        });

        gridmain.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View v, int position, long id) {
                ListBean bean = grid_bean_array.get(position);
                // Taps on a bean whose note is "0" do nothing; a null note lets the tap through.
                if (bean.getNote() != null) {
                    if (bean.getNote().equalsIgnoreCase("0")) {
                        return;
                    }
                }

                String balance = dbhd.getSingleRecord("select balance from WalletBalance");
                // A play costs Constants.Amount, so the balance must be at least that much; for
                // example a balance of 10.00 passes on a $10 board.
                if (Double.parseDouble(balance.trim()) >= Constants.Amount) {
                    final String datewithtime = sdf.format(new Date());
                    final String memberid = Constants.MemberID;
                    final String board = "" + Constants.BoardID;
                    final String number = bean.getTitle();
                    final String resultstatus = "False";
                    final String MasterID = "" + Constants.MasterID;
                    // insertGame works in the background, so the local play table does not yet
                    // hold this number when drawGameProcess counts below.
                    insertGame(datewithtime, memberid, board, number, resultstatus, MasterID);
                    // Marks the tapped cell at once; the next refresh rebuilds the grid from the
                    // tables.
                    v.setBackgroundColor(Color.BLUE);


                    if (MemberStr != null && otherstr != null) {
                        // Passing true makes drawGameProcess fire when 49 plays are already
                        // stored, that is, when this tap fills the 50th slot.
                        drawGameProcess(Constants.MasterID, Constants.BoardID, true);
                    }

                        Log.e("TAG", "onItemClick: " + Constants.MasterID + "  ");

                } else {
                    new AlertDialog.Builder(MediumGame.this).setMessage("Please Check Wallet Balance").setPositiveButton("OK", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {

                        }
                    }).show();
                }
            }
        });


    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        this.detector.onTouchEvent(event);
        // Be sure to call the superclass implementation
        return super.onTouchEvent(event);
    }

    /**
     * Turns a fling into one of four swipe directions, judged along whichever axis moved further.
     */
    class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        private static final int SWIPE_THRESHOLD = 100;
        private static final int SWIPE_VELOCITY_THRESHOLD = 100;

        @Override
        public boolean onDown(MotionEvent event) {
            // Returning true from onDown lets the detector go on and report onFling for the same
            // gesture.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
            float diffY = event2.getY() - event1.getY();
            float diffX = event2.getX() - event1.getX();
            // Example: a move of -150 px in x and 40 px in y at -300 px/s is horizontal, passes
            // both thresholds of 100 and counts as a left swipe; a 60 px move is ignored.
            if (Math.abs(diffX) > Math.abs(diffY)) {
                if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                    if (diffX > 0) {
                        onSwipeRight();
                    } else {
                        onSwipeLeft();
                    }
                }
            } else if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                if (diffY > 0) {
                    onSwipeBottom();
                } else {
                    onSwipeTop();
                }
            }

            return true;
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops further refresh ticks, so no more work is posted for this activity.
        scheduler.shutdown();
    }

    /**
     * Counts the numbers in both comma lists: "3,7,12" gives 3, "5" gives 1 and "" gives 0. Only a
     * total of BoardMaxNumber - 1, 49 here, sends the draw request; after a successful reply the
     * board at the same amount is reloaded and redrawn.
     */
    public void drawGame(String strmemberid, String strotherid, final String MasterID) {
        int othernumberscount = 0;
        int membernumberscount = 0;
        if (!strmemberid.equalsIgnoreCase("")) {
            if (strmemberid.indexOf(",") == -1) {
                membernumberscount = 1;
            } else {
                membernumberscount = strmemberid.split(",").length;
            }

        }
        if (!strotherid.equalsIgnoreCase("")) {
            if (strotherid.indexOf(",") == -1) {
                othernumberscount = 1;
            } else {
                othernumberscount = strotherid.split(",").length;
            }

        }
        int count = membernumberscount + othernumberscount;
        if (count == BoardMaxNumber - 1) {

            if (DatabaseHandler.isConnected(MediumGame.this)) {

                AsyncTask<Void, Void, String> asyncTask = new AsyncTask<Void, Void, String>() {

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        progress = new ProgressDialog(MediumGame.this);
                        progress.setMessage("Please Wait..");
                        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progress.setProgress(0);
                        progress.setMax(100);
                        progress.show();
                        progress.setIndeterminate(false);
                        progress.setCancelable(false);

                    }

                    @Override
                    protected String doInBackground(Void... params) {
                        String[] Keys = {"MasterID", "BoardID", "Amount", "servicename"};
                        String[] values = {MasterID, String.valueOf(Constants.BoardID), String.valueOf(Constants.Amount), "Draw_Medium_Game"};
                        return DatabaseHandler.sendDataThrService(Keys, values, "GET", true);
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        super.onPostExecute(s);
                        try {
                            // Everything from the first "<" onward is cut off, so only the leading
                            // text is parsed as JSON or compared with "fail".
                            if (s.indexOf("<") != -1) {
                                s = s.substring(0, s.indexOf("<"));
                            }

                            if (!s.equalsIgnoreCase("fail")) {
                                JSONObject obj = new JSONObject(s);
                                // Only the tbl_PlayMaster array is read, and its rows are stored
                                // with insertFast when it is not empty.
                                JSONArray playMaster = obj.getJSONArray("tbl_PlayMaster");
                                Log.e("tbl_PlayMaster", "onResponse: ");
                                if (playMaster.length() > 0) {
                                    dbhd.insertFast(playMaster, "tbl_PlayMaster");
                                }
                                if (progress != null && progress.isShowing()) {
                                    progress.dismiss();
                                    progress = null;
                                }
                                if (progress1 != null && progress1.isShowing()) {
                                    progress1.dismiss();
                                }
                                // Status 'True' takes the board out of every Status='False' query,
                                // so the "=" reload below picks another open board at the same
                                // amount.
                                dbhd.runSingleRecord("update tbl_PlayMaster set Status='True' where MasterID=" + MasterID);
                                getPlayDetails(Constants.Amount, "=", false);
                                setData(Constants.MasterID);
                            }
                        } catch (Exception ex) {
                            Log.e("TAG", "onClick: " + ex.getMessage());
                            ex.printStackTrace();
                        } finally {
                            // Dismisses the dialog even when parsing throws; progress1 is left as
                            // it is on that path.
                            if (progress != null && progress.isShowing()) {
                                progress.dismiss();
                            }
                        }
                    }
                };

                asyncTask.execute();
            } else {

                Toast.makeText(this, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();

            }

        }
    }

    /**
     * Reads the numbers placed on board MasterID and redraws the grid from them; when one of the
     * caught exceptions occurs, the grid and both lists keep their previous state.
     */
    public void setData(final int MasterID) {

        try {

            // other holds the numbers of other members and member holds this member's own.
            // group_concat gives null when there are no rows, and that is mapped to "".
            String other = dbhd.getSingleRecord("select group_concat(number) from tbl_playGame where MasterID='" + MasterID + "' and memberid!=" + Constants.MemberID);
            String member = dbhd.getSingleRecord("select group_concat(number) from tbl_playGame where MasterID='" + MasterID + "' and memberid=" + Constants.MemberID);
            otherstr = other == null ? "" : other;
            MemberStr = member == null ? "" : member;
            fillData(member == null ? "" : member, other == null ? "" : other);


        } catch (IllegalStateException ex) {
            Log.d("refreshTask Error", "------>" + ex.getMessage());

        } catch (NullPointerException ex) {
            Log.d("refreshTask Error", "------>" + ex.getMessage());

        }


    }

    private void fillData(String membergames, String othergames) {

        // Clearing first keeps exactly BoardMaxNumber beans, titled "1" through "50", however
        // often the refresh runs.
        grid_bean_array.clear();
        for (int i = 1; i <= BoardMaxNumber; i++) {
            grid_bean_array.add(new ListBean(i + ""));

        }
        // The adapter receives both comma lists at construction, so each refresh builds a new
        // adapter instead of updating the old one.
        adapter = new MainAdapter(MediumGame.this, grid_bean_array, membergames, othergames);
        gridmain.invalidateViews();
        gridmain.setAdapter(adapter);

    }

    /**
     * Sends one placed number to the Insert_Game service, with every field passed as a string,
     * behind a dialog that blocks input until the reply arrives.
     */
    public void insertGame(final String datewithtime, final String memberid, final String board, final String number, final String resultstatus, final String MasterID) {
        if (DatabaseHandler.isConnected(MediumGame.this)) {

            AsyncTask<Void, Void, String> asyncTask = new AsyncTask<Void, Void, String>() {

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    progress1 = new ProgressDialog(MediumGame.this);
                    progress1.setMessage("Placing Your Number.Please Wait..");
                    progress1.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progress1.setProgress(0);
                    progress1.setMax(100);
                    progress1.show();
                    progress1.setIndeterminate(false);
                    progress1.setCancelable(false);

                }

                @Override
                protected String doInBackground(Void... params) {
                    String[] Keys = {"datewithtime", "memberid", "board", "number", "resultstatus", "MasterID", "servicename"};
                    String[] values = {datewithtime, memberid, board, number, resultstatus, MasterID, "Insert_Game"};
                    return DatabaseHandler.sendDataThrService(Keys, values, "GET", true);
                }

                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    // Dismissed before parsing, so a reply that throws does not leave the dialog
                    // on screen.
                    if (progress1 != null) {
                        progress1.dismiss();
                    }
                    try {
                        if (s.indexOf("<") != -1) {
                            s = s.substring(0, s.indexOf("<"));
                        }
                        if (!s.equalsIgnoreCase("fail")) {
                            // A successful reply has the form "<json>#<balance>". For "{...}#95.5"
                            // the tbl_playGame rows from the JSON are stored locally, and the
                            // wallet becomes 95.5, shown as "Wallet $ 95.50".
                            if (s.indexOf("#") != -1) {
                                String[] ps = s.split("#");

                                JSONObject obj = new JSONObject(ps[0]);
                                JSONArray playGame = obj.getJSONArray("tbl_playGame");
                                Log.e("tbl_playGame", "onResponse: ");
                                if (playGame.length() > 0) {
                                    dbhd.insertFast(playGame, "tbl_playGame");
                                }
                                double balance = Double.parseDouble(ps[1].trim());
                                dbhd.runSingleRecord("update WalletBalance set balance=" + balance);
                                lblWallet.setText("Wallet $ " + df.format((Double.parseDouble(ps[1].trim().equals("") ? "0" : ps[1] == null ? "0" : ps[1].trim()))));

                            } else if (s.equalsIgnoreCase("Already Taken")) {
                                Toast.makeText(MediumGame.this, "Already Taken", Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (Exception ex) {
                        Log.e("TAG", "onClick: " + ex.getMessage());
                        ex.printStackTrace();
                    }


                }
            };
            asyncTask.execute();
        } else {

            Toast.makeText(this, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();

        }


    }

    /**
     * Runs only when this board already has a locally stored play, because group_concat returns
     * null for no rows. The same query is repeated in the background to build the "not in(...)"
     * list.
     */
    public void getRemaining(String MasterID, String BoardID) {
        String taken = dbhd.getSingleRecord("select group_concat(number) from tbl_playGame where MasterID=" + MasterID + " and board=" + BoardID);
        if (taken != null) {
            AsyncTask<Void, Void, String> asyncTask = new AsyncTask<Void, Void, String>() {

                @Override
                protected String doInBackground(Void... params) {
                    String[] Keys = {"MasterID", "BoardID", "RemaingStr", "servicename"};
                    String taken = dbhd.getSingleRecord("select group_concat(number) from tbl_playGame where MasterID=" + MasterID + " and board=" + BoardID);
                    // Example: with taken "1,2" and tbl_series holding 1 to 4, remaining is "3,4",
                    // which is sent as "3_4".
                    String remaingnumbers = dbhd.getSingleRecord("select group_concat(srno) from tbl_series where srno not in(" + taken + ")");
                    String[] values = {MasterID, BoardID, remaingnumbers == null ? "" : remaingnumbers.replace(",", "_"), "get_Remaining"};
                    // This request uses POST, unlike the other service calls here; rows in the
                    // reply are added to tbl_playGame.
                    return DatabaseHandler.sendDataThrService(Keys, values, "POST", true);
                }

                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    try {
                        if (s.indexOf("<") != -1) {
                            s = s.substring(0, s.indexOf("<"));
                        }
                        if (!s.equalsIgnoreCase("fail")) {
                            JSONObject obj = new JSONObject(s);
                            JSONArray playGame = obj.getJSONArray("tbl_playGame");
                            if (playGame.length() > 0) {
                                dbhd.insertFast(playGame, "tbl_playGame");
                            }

                        }
                    } catch (Exception ex) {
                        Log.e("TAG", "onClick: " + ex.getMessage());
                        ex.printStackTrace();
                    }

                }
            };
            asyncTask.execute();
        }
    }

    /**
     * Finds the next open board relative to amount Amt and stores it in Constants. op chooses the
     * direction, and chekavailable adds a dialog plus a check for an immediate draw.
     */
    public void getPlayDetails(final int Amt, final String op, final boolean chekavailable) {
        AsyncTask<Void, Void, Boolean> asyncTask = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (chekavailable) {
                    progress = new ProgressDialog(MediumGame.this);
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
            protected Boolean doInBackground(Void... params) {
                Boolean isproceed = false;
                SQLiteDatabase sqLiteDatabase = null;
                Cursor cursor = null;
                try {
                    sqLiteDatabase = dbhd.getWritableDatabase();


                    // Example with Amt 10 and op ">": "... and Amount >10 And (Amount <49 and
                    // Amount>=5) order by Amount asc limit 0,1" gives the cheapest open board
                    // above $10. With op "<" the sort is descending, giving the nearest lower
                    // amount, and "=" stays at $10.
                    String tbl_master_query = "select MasterID,BoardID,Amount,Status from tbl_PlayMaster where Status='False' " + (Amt > 0 ? " and Amount " + op + Amt : "") + " And (Amount <" + MAXAMT + " and Amount>=" + MINAMT + ") order by Amount " + (op.equalsIgnoreCase("<") ? " desc " : " asc ") + "limit 0,1 ";
                    Log.e("TAG", "getPlayDetails: " + tbl_master_query);
                    cursor = sqLiteDatabase.rawQuery(tbl_master_query, null);
                    // Only the first row is used. Constants move only when a row is found.
                    while (cursor.moveToNext()) {
                        Constants.MasterID = cursor.getInt(0);
                        Constants.BoardID = cursor.getInt(1);
                        Constants.Amount = cursor.getInt(2);
                        isproceed = true;
                        break;


                    }


                } catch (Exception ex) {
                    ex.printStackTrace();

                } finally {
                    if (cursor != null) {

                        cursor.close();
                    }
                    if (sqLiteDatabase != null) {
                        sqLiteDatabase.close();
                    }

                }
                return isproceed;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                    progress = null;
                }
                // The highlight moves only when a row was found: "<" steps it back, ">" steps it
                // forward and "=" keeps the same amount.
                if (aBoolean) {
                    if (op.equalsIgnoreCase("<")) {
                        // The prefix operators change the field before the call, so boardposition
                        // keeps the new label id.
                        boldCurrentBoard(--boardposition, "p");
                    } else if (!op.equals("=")) {
                        boldCurrentBoard(++boardposition, "n");
                    }
                }
                // The labels are set even when no row was found, so they then show the unchanged
                // board.
                lblamount.setText("$" + Constants.Amount);
                lblplay.setText("Play " + Constants.BoardID);
                // Draws right away if the board that onCreate loads already holds all BoardMaxNumber plays.
                if (chekavailable && aBoolean) {
                    drawGameProcess(Constants.MasterID, Constants.BoardID, false);
                }

            }


        };
        asyncTask.execute();
    }

    /**
     * Copies the first login row into Constants. The cursor indexes follow the order of the
     * cols array, and an empty table leaves Constants unchanged.
     */
    public void getUserDetails() {
        SQLiteDatabase sqLiteDatabase = null;
        Cursor cursor = null;
        try {
            sqLiteDatabase = dbhd.getWritableDatabase();


            String[] cols = {"HRID", "Role", "UserName", "MemberId", "MemberName"};
            cursor = sqLiteDatabase.query("tbl_Login_master",
                    cols,
                    null,
                    null,
                    null,
                    null,
                    null);
            while (cursor.moveToNext()) {
                Constants.UserName = cursor.getString(2);
                Constants.HRID = cursor.getString(0);
                Constants.Role = cursor.getString(1);
                Constants.MemberID = cursor.getString(3);
                Constants.MemberName = cursor.getString(4);
                break;


            }



        } catch (Exception ex) {
            ex.printStackTrace();

        } finally {
            if (cursor != null) {

                cursor.close();
            }
            if (sqLiteDatabase != null) {
                sqLiteDatabase.close();
            }


        }
    }

    /**
     * Moves to the next higher amount. getPlayDetails returns before its query runs, so setData
     * and drawGameProcess here still use the current board; the next refresh tick shows the new
     * one.
     */
    private void onSwipeLeft() {

        getPlayDetails(Constants.Amount, ">", false);
        setData(Constants.MasterID);
        // Passing false means a draw is requested only when all 50 plays are stored.
        drawGameProcess(Constants.MasterID, Constants.BoardID, false);

    }

    private void onSwipeRight() {

        // Returns when no board with a MasterID of at least 1 has been loaded.
        if (Constants.MasterID < 1) {
            return;
        }
        getPlayDetails(Constants.Amount, "<", false);
        setData(Constants.MasterID);
        drawGameProcess(Constants.MasterID, Constants.BoardID, false);

    }

    private void onSwipeTop() {

        // An upward swipe remembers the last visible cell and a downward swipe the first one; the
        // refresh tick then keeps scrolling back to it.
        ConstPosition = gridmain.getLastVisiblePosition();
    }

    private void onSwipeBottom() {
        ConstPosition = gridmain.getFirstVisiblePosition();
    }

    /**
     * Closes the oldest of several open boards at the current amount. For open boards 12 and 15 at
     * $10, board 12 gets Status 'True' and 15 is left for the "=" reload. With one open board or
     * none nothing changes, so a single open board at an amount is kept.
     */
    public void updateGame() {
        try {
            SQLiteDatabase sqLiteDatabase = dbhd.getReadableDatabase();
            String tbl_master_query = "select MasterID from tbl_PlayMaster where Status='False' " + " and Amount=" + Constants.Amount + " order by MasterID ";
            Cursor cursor = sqLiteDatabase.rawQuery(tbl_master_query,
                    null);
            if (cursor.getCount() > 1) {
                cursor.moveToFirst();
                sqLiteDatabase.execSQL("update tbl_PlayMaster set Status='True' where MasterID=" + cursor.getString(0));
                getPlayDetails(Constants.Amount, "=", false);
                setData(Constants.MasterID);
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }

    // Requests the draw from the service once the board holds the expected number of plays
    public void drawGameProcess(final int MasterID, final int BoardID, boolean isdrawlastnumber) {
        // The count comes back as a numeric string and is parsed before the comparison.
        String countstr = dbhd.getSingleRecord("select count(PlayID) from  tbl_playGame where MasterID=" + MasterID + " and board=" + BoardID);
        int count = Integer.parseInt(countstr);
        Log.e("TotalCount", "TotalCount:" + countstr);
        // With BoardMaxNumber 50, a true flag fires at 49 stored plays, for a tap about to add the
        // 50th, and a false flag fires only at 50.
        if (count == (isdrawlastnumber ? BoardMaxNumber - 1 : BoardMaxNumber)) {
            Log.e("TotalCount", "TotalCount Inside:" + countstr);
            if (DatabaseHandler.isConnected(MediumGame.this)) {

                AsyncTask<Void, Void, String> asyncTask = new AsyncTask<Void, Void, String>() {

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        progress = new ProgressDialog(MediumGame.this);
                        progress.setMessage("Please Wait..");
                        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progress.setProgress(0);
                        progress.setMax(100);
                        progress.show();
                        progress.setIndeterminate(false);
                        progress.setCancelable(false);

                    }

                    @Override
                    protected String doInBackground(Void... params) {
                        String[] Keys = {"MasterID", "BoardID", "Amount", "servicename"};
                        // Amount is taken from Constants when the request is built, not from the
                        // method's arguments.
                        String[] values = {String.valueOf(MasterID), String.valueOf(BoardID), String.valueOf(Constants.Amount), "Draw_Medium_Game"};
                        return DatabaseHandler.sendDataThrService(Keys, values, "GET", true);
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        super.onPostExecute(s);
                        try {
                            if (s.indexOf("<") != -1) {
                                s = s.substring(0, s.indexOf("<"));
                            }

                            if (!s.equalsIgnoreCase("fail")) {
                                JSONObject obj = new JSONObject(s);
                                JSONArray playMaster = obj.getJSONArray("tbl_PlayMaster");
                                Log.e("tbl_PlayMaster", "onResponse: ");
                                if (playMaster.length() > 0) {
                                    dbhd.insertFast(playMaster, "tbl_PlayMaster");
                                }
                                // Closes this board, reloads another open board at the same
                                // amount, refreshes the wallet from the local table, then runs
                                // updateGame to close any extra open board at that amount.
                                dbhd.runSingleRecord("update tbl_PlayMaster set Status='True' where MasterID=" + MasterID);
                                getPlayDetails(Constants.Amount, "=", false);
                                String bal = dbhd.getSingleRecord("select balance from walletbalance");
                                lblWallet.setText("Wallet $ " + df.format((Double.parseDouble(bal == null ? "0" : bal.trim().equals("") ? "0" : bal.trim()))));
                                updateGame();
                            } else {
                                Log.e("TAG", "onPostExecute: getfailed ");
                            }
                            // Both dialogs are closed here, including a progress1 still shown from
                            // a placement.
                            if (progress != null && progress.isShowing()) {
                                progress.dismiss();
                                progress = null;
                            }
                            if (progress1 != null && progress1.isShowing()) {
                                progress1.dismiss();
                            }
                        } catch (Exception ex) {
                            if (progress != null && progress.isShowing()) {
                                progress.dismiss();
                            }
                            if (progress1 != null && progress1.isShowing()) {
                                progress1.dismiss();
                            }
                            Log.e("TAG", "onClick: " + ex.getMessage());
                            ex.printStackTrace();
                        }
                    }
                };

                asyncTask.execute();
            } else {

                Toast.makeText(this, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();

            }

        }
    }

    /**
     * Adds one bold black label per distinct open amount from 5 to 48, in ascending order. For
     * open amounts 5, 10 and 20 the labels read "$ 5", "$ 10" and "$ 20". Labels are only ever
     * appended here, never removed.
     */
    public void setBottomPanelView() {
        try {
            SQLiteDatabase sqLiteDatabase = this.dbhd.getReadableDatabase();
            String tbl_master_query = "select Distinct Amount from tbl_PlayMaster where Status='False' " + " And (Amount <" + MAXAMT + " and Amount>=" + MINAMT + ") order by Amount ";
            Cursor cursor = sqLiteDatabase.rawQuery(tbl_master_query,
                    null);
            int viewID = 0;
            while (cursor.moveToNext()) {
                TextView tv = new TextView(getApplicationContext());
                tv.setText("$ " + cursor.getString(0));
                tv.setPadding(16, 16, 16, 16);
                // Each id equals the label's index, which is what boardposition counts, so the
                // highlight steps in line with the ascending amounts that getPlayDetails walks
                // through.
                tv.setId(viewID);
                viewID++;
                tv.setTypeface(tv.getTypeface(), Typeface.BOLD);
                tv.setTextColor(Color.BLACK);
                bottompanel.addView(tv);

            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }

    /**
     * Colours the label with id boardposition red and resets the neighbour it came from to black:
     * "n" (stepping up) resets id - 1 and "p" (stepping down) resets id + 1. For example, (2, "n")
     * makes label 2 red and label 1 black. The parameter hides the field, so the decrement changes
     * only the local copy.
     */
    public void boldCurrentBoard(int boardposition, String op) {

        TextView tv;
        Log.e("TAG", "boldCurrentBoard: " + boardposition);
        tv = (TextView) findViewById(boardposition);
        if (tv != null) {
            tv.setTextColor(Color.RED);
            TextView tv1 = (TextView) findViewById(op.equalsIgnoreCase("n") ? --boardposition : ++boardposition);
            if (tv1 != null) {
                tv1.setTextColor(Color.BLACK);
            }

        }
    }

    /**
     * Keeps the first visible cell and scrolls by 3 dp minus that child's top. At density 2 with a
     * top of -20 px, y is 6 - (-20) = 26 px; with no child, y is just 6 px.
     */
    public void setScrollPosition() {

        int index = gridmain.getFirstVisiblePosition();
        float paddingTop = 3;
        float density = getResources().getDisplayMetrics().density;
        float densityPadding = paddingTop * density;
        //first visible child of the grid
        View v = gridmain.getChildAt(0);
        int y = (v == null) ? (int) densityPadding : (int) densityPadding - v.getTop();
        gridmain.setSelection(index);
        gridmain.scrollBy(0, y);
    }
}
