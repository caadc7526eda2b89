/*
 * Shows the logged-in member's wallet entries for a chosen date range. On create it loads the
 * stored login row into Constants and fills both date fields with today as yyyy-MM-dd. It then
 * starts a UserLoginTask, which queues a POST request carrying the range and member ID. The reply
 * comes back through onResponse, which replaces the rows of tbl_WorkingWalletMaster with the
 * returned array; when the insert succeeds, displayResult reads the table back into the list.
 * Tapping a date field opens a picker seeded from that field's text, and the result button runs a
 * new task with the current range.
 */
package mobile.twit.twitapp.activities;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import mobile.twit.twitapp.Adaptors.ResultsAdapter;
import mobile.twit.twitapp.Beans.ResultsBean;
import mobile.twit.twitapp.DataBase.Constants;
import mobile.twit.twitapp.DataBase.DatabaseHandler;
import mobile.twit.twitapp.R;
import mobile.twit.twitapp.Services.CustomJSONObjectRequest;
import mobile.twit.twitapp.appcode;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Results extends AppCompatActivity implements VolleyResponse {

    /**
     * Shared by the task, which creates and shows it, and by onResponse and onError, which dismiss
     * it once the server answers.
     */
    private ProgressDialog progress;
    private ListView DisplayList;
    private TextView btnResult, DtFrom, DtTo, lvnoti;
    /**
     * Gives both date fields their starting text of today; showDatePickerDialog can overwrite it.
     */
    Date dateTemp = new Date();
    /**
     * Set by onResponse from the result of insertFast; doInBackground returns whatever value it
     * holds when the request is queued.
     */
    public boolean loginflag = false;
    /**
     * Cleared in onPostExecute and onCancelled; onCreate and the result button replace it without
     * checking whether a task is already running.
     */
    private UserLoginTask mAuthTask = null;
    /**
     * Scratch values parsed from a date field's text just before its picker opens.
     */
    private int mYear, mMonth, mDay;

    private String TAG = Results.class.getSimpleName();
    DatabaseHandler db1 = new DatabaseHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_results);
        lvnoti = (TextView) findViewById(R.id.lvnoti);
        btnResult = (TextView) findViewById(R.id.btnResult);

        DisplayList = (ListView) findViewById(R.id.DisplayList);
        DtTo = (TextView) findViewById(R.id.DtTo);
        DtFrom = (TextView) findViewById(R.id.DtFrom);

        // The "00" pattern pads month and day to two digits so picker output keeps the yyyy-MM-dd
        // shape, e.g. month index 2 becomes "03" and day 5 becomes "05".
        DecimalFormat numformat = new DecimalFormat("00");
        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd");
        DtTo.setText(date.format(dateTemp));
        DtFrom.setText(date.format(dateTemp));

        // Must run before the task is built, because the request URL reads Constants.MemberID.
        getUserDetails();
        mAuthTask = new UserLoginTask(DtFrom.getText().toString(), DtTo.getText().toString());
        mAuthTask.execute((Void) null);

        DtFrom.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String from = DtFrom.getText().toString();
                // Expects the field text in yyyy-MM-dd form; the month is reduced by one because
                // DatePickerDialog uses zero-based months, so "03" opens the picker on index 2.
                String[] sfrom = from.split("-");
                mYear = Integer.parseInt(sfrom[0]);
                mMonth = Integer.parseInt(sfrom[1]) - 1;
                mDay = Integer.parseInt(sfrom[2]);

                DatePickerDialog dpd = new DatePickerDialog(Results.this,
                        new DatePickerDialog.OnDateSetListener() {
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // monthOfYear is zero-based, so one is added back before padding.
                                DtFrom.setText(year + "-" + numformat.format(monthOfYear + 1)
                                        + "-" + numformat.format(dayOfMonth));
                            }
                        }, mYear, mMonth, mDay);
                dpd.show();
            }
        });
        DtTo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String from = DtTo.getText().toString();
                String[] sfrom = from.split("-");
                mYear = Integer.parseInt(sfrom[0]);
                mMonth = Integer.parseInt(sfrom[1]) - 1;
                mDay = Integer.parseInt(sfrom[2]);

                DatePickerDialog dpd = new DatePickerDialog(Results.this,
                        new DatePickerDialog.OnDateSetListener() {
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                DtTo.setText(year + "-" + numformat.format(monthOfYear + 1)
                                        + "-" + numformat.format(dayOfMonth));
                            }
                        }, mYear, mMonth, mDay);
                dpd.show();
            }
        });
        btnResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh task is built on each tap because an AsyncTask instance can be executed
                // only once.
                mAuthTask = new UserLoginTask(DtFrom.getText().toString(), DtTo.getText().toString());
                mAuthTask.execute((Void) null);
            }
        });

    }

    /**
     * Opens a picker seeded from a Date, adding 1900 because getYear counts years since 1900. A
     * picked day is applied only if it compares after c2, the current moment. In that case the
     * field text is set and dateTemp becomes that day at 23:59:59. c1 keeps its own time of day
     * and is created just before c2, so picking today is not after c2 and is ignored.
     */
    private void showDatePickerDialog(Date date, final TextView datetext) {
        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        Calendar c1 = Calendar.getInstance();
                        Calendar c2 = Calendar.getInstance();
                        c1.set(year, monthOfYear, dayOfMonth);
                        if (c1.after(c2)) {
                            setDateText(c1, datetext);
                            dateTemp = c1.getTime();
                            dateTemp.setHours(23);
                            dateTemp.setMinutes(59);
                            dateTemp.setSeconds(59);
                        }
                    }
                }, date.getYear() + 1900, date.getMonth(), date.getDate());
        datePickerDialog.show();
    }
    /**
     * Formats the calendar's time in the same yyyy-MM-dd form used by the date fields.
     */
    private void setDateText(Calendar c1, TextView t1) {
        Date date = c1.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String formattedDate = sdf.format(date);
        t1.setText(formattedDate);
    }

    @Override
    public void onResponse(JSONObject response, String tag) {
        // The progress dialog is dismissed before parsing, so it closes even when the body cannot
        // be read.
        if (progress != null) {
            if (progress.isShowing()) {
                progress.dismiss();
            }
        }
        JSONArray jsonArray = null;
        try {
            // The tag doubles as the JSON key and the table name; a missing key throws
            // JSONException and shows the no-data toast.
            jsonArray = response.getJSONArray(tag);
            // The table is emptied first, so it holds only the rows of this range; when insertFast
            // returns false, the list keeps what it showed before.
            db1.runSingleRecord("delete from tbl_WorkingWalletMaster");
            loginflag =  db1.insertFast(jsonArray,tag);
            if (loginflag) {
                displayResult();
            }else {
                Toast.makeText(Results.this, "No Data Available", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            Toast.makeText(Results.this, "No Data Available", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only the progress dialog is closed; the user sees no message for a failed request.
     */
    @Override
    public void onError(VolleyError error, String tag) {
        if (progress != null) {
            if (progress.isShowing()) {
                progress.dismiss();
            }
        }
    }

    /**
     * Copies the first row of tbl_Login_master into Constants by column position: 0 HRID, 1 Role,
     * 2 UserName, 3 MemberId, 4 MemberName. An empty table leaves Constants unchanged, and
     * exceptions are only printed. The cursor and database are closed in finally.
     */
    public void getUserDetails() {
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            db = db1.getWritableDatabase();
            cursor = db.query("tbl_Login_master",
                    new String[]{"HRID", "Role", "UserName","MemberId","MemberName"}, null, null, null, null, null);
            if (cursor.moveToNext()) {
                Constants.UserName = cursor.getString(2);
                Constants.HRID = cursor.getString(0);
                Constants.Role = cursor.getString(1);
                Constants.MemberID = cursor.getString(3);
                Constants.MemberName = cursor.getString(4);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
            if (db != null) db.close();
        }
    }

    /**
     * Rebuilds the list from tbl_WorkingWalletMaster with the highest WorkingWalletID first.
     * Column order in the query matches the ResultsBean constructor. With no rows, the lvnoti
     * placeholder is shown and the list is hidden; the adapter is set in both cases.
     */
    public void displayResult(){
        ArrayList<ResultsBean> al = new ArrayList<>();
        SQLiteDatabase db = db1.getReadableDatabase();
        Cursor rs = db.rawQuery("select WorkingWalletID ,Member_ID,Date ,Cr ,Dr ,Narration " +
                "from tbl_WorkingWalletMaster order by WorkingWalletID desc", null);
        while (rs.moveToNext()) {
            al.add(new ResultsBean(rs.getString(0), rs.getString(1),
                    rs.getString(2), rs.getString(3), rs.getString(4),
                    rs.getString(5)));
        }
        rs.close();
        DisplayList.setDivider(null);
        if (al.size() > 0) {
            lvnoti.setVisibility(View.GONE);
            DisplayList.setVisibility(View.VISIBLE);
        } else {
            lvnoti.setVisibility(View.VISIBLE);
            DisplayList.setVisibility(View.GONE);
        }
        ResultsAdapter adapter = new ResultsAdapter(al, Results.this);
        DisplayList.setAdapter(adapter);
    }

    /**
     * Carries one date range into a single request; the response is handled by the activity's
     * callbacks, not by this task.
     */
    public class UserLoginTask extends AsyncTask<Void, Void, Boolean> {
        private String FrmDate = "", ToDate = "";

        UserLoginTask(String FrmDate, String ToDate) {
            // This dialog is replaced in onPreExecute before anything shows it.
            progress = new ProgressDialog(Results.this);
            this.FrmDate = FrmDate;
            this.ToDate = ToDate;
        }

        @Override
        protected void onPreExecute() {
            progress = new ProgressDialog(Results.this);
            progress.setMessage("Please Wait..");
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setProgress(0);
            progress.setMax(100);
            progress.show();
            progress.setIndeterminate(false);
            // Cancelable is set false, so the user cannot back out while the spinner waits for
            // onResponse or onError.
            progress.setCancelable(false);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                // The date strings are placed into the query exactly as they appear in the fields.
                String url = Constants.ServiceUrl + "?servicename=Get_Results&frmDate=" + FrmDate + "&toDate=" + ToDate
                        + "&Member_ID=" + Constants.MemberID;
                Log.e(TAG, "getUrl: " + url);
                // The tag also names the response key and the local table that onResponse fills,
                // and Results.this receives both callbacks.
                CustomJSONObjectRequest jsonObjectRequest = new CustomJSONObjectRequest(Request.Method.POST, url, new JSONObject(), "tbl_WorkingWalletMaster", Results.this);
                appcode.getInstance().addToRequestQueue(jsonObjectRequest.getJsonObjectRequest(), "tbl_WorkingWalletMaster");
            } catch (Exception ex) {
                ex.printStackTrace();
                Log.e("Connect Error : ", ex.getMessage());
            }
            // The request is only queued here, so this value reflects an earlier response;
            // onPostExecute ignores it.
            return (loginflag);
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            mAuthTask = null;
        }

        @Override
        protected void onCancelled() {
            mAuthTask = null;
        }
    }

}
