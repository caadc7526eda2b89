/*
 * Registers a new member with the service. onClick sends the btnLogin button to attemptLogin and
 * the btnRegister button to LoginActivity. attemptLogin checks the fields in a fixed order and
 * either focuses the first failing field or starts a UserLoginTask. That task queues a POST
 * request to Insert_Member whose URL comes from getUrl. onResponse shows the server's error
 * messages or stores the returned rows and moves to HomeActivity. The insert methods fetch a
 * response, keep the part before any '<', split it on '#', and run the SQL text held in each "qry"
 * field against the local database.
 */
package mobile.twit.twitapp.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.util.ArrayList;

import mobile.twit.twitapp.DataBase.Constants;
import mobile.twit.twitapp.DataBase.DatabaseHandler;
import mobile.twit.twitapp.R;
import mobile.twit.twitapp.Services.CustomJSONObjectRequest;
import mobile.twit.twitapp.Services.ServiceHandler;
import mobile.twit.twitapp.appcode;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Signup extends AppCompatActivity implements View.OnClickListener, VolleyResponse, StringsResponse {

    private ImageView imageView2;

    private CardView cardview;
    private Button btnRegister, btnLogin;
    private TextView textView3;
    private EditText tvPass, tvRePass, tvName, tvRefCode, tvPhone;
    /**
     * Validation state written by attemptLogin: cancel marks a failed check and focusView is the
     * field that receives focus.
     */
    boolean cancel;
    View focusView;

    /**
     * Used by insertOrders to hold its request parameters and the raw response body.
     */
    ArrayList<NameValuePair> nameValuePairs = null;
    String jsonResult = "";
    public boolean loginflag = false;
    /**
     * attemptLogin returns early while this is non-null. It is cleared in onPostExecute, which
     * runs once the request is queued rather than when the server answers.
     */
    private UserLoginTask mAuthTask = null;

    ServiceHandler service_handler = new ServiceHandler();
    /**
     * Uses LoginActivity's simple name, so log lines from this screen appear under that tag.
     */
    private String TAG = LoginActivity.class.getSimpleName();
    DatabaseHandler db1 = new DatabaseHandler(this);
    String modifieddate;
    /**
     * Writable database opened in onCreate and used, along with cursor, by insertOrders.
     */
    SQLiteDatabase db;
    Cursor cursor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);

        btnRegister = (Button) findViewById(R.id.btnRegister);
        textView3 = (TextView) findViewById(R.id.textView3);
        cardview = (CardView) findViewById(R.id.card_view);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        tvRePass = (EditText) findViewById(R.id.tvRePass);
        tvPass = (EditText) findViewById(R.id.tvPass);
        tvName = (EditText) findViewById(R.id.tvName);
        tvRefCode = (EditText) findViewById(R.id.tvRefCode);
        tvPhone = (EditText) findViewById(R.id.tvPhone);
        db = new DatabaseHandler(this).getWritableDatabase();

        btnLogin.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
    }

    private void attemptLogin() {
        // Prevents a second task from starting while one is still set.
        if (mAuthTask != null) return;

        // Reset errors.
        tvPhone.setError(null);
        cancel = false;
        focusView = null;

        final String mMobile = tvPhone.getText().toString();
        final String mRePass = tvRePass.getText().toString();
        final String mPass = tvPass.getText().toString();
        final String mName = tvName.getText().toString();
        final String mRefCode = tvRefCode.getText().toString();

        // Checks run in a fixed order: empty mobile, name, password, repeat, reference code, then
        // mobile length, reference code length, and last whether the passwords match. Only the
        // first failure is flagged.
        if (TextUtils.isEmpty(mMobile)) {
            tvPhone.setError(getString(R.string.error_field_required));
            focusView = tvPhone;
            cancel = true;
        } else if (TextUtils.isEmpty(mName)) {
            tvName.setError(getString(R.string.error_field_required));
            focusView = tvName;
            cancel = true;
        } else if (TextUtils.isEmpty(mPass)) {
            tvPass.setError(getString(R.string.error_field_required));
            focusView = tvPass;
            cancel = true;
        } else if (TextUtils.isEmpty(mRePass)) {
            tvRePass.setError(getString(R.string.error_field_required));
            focusView = tvRePass;
            cancel = true;
        } else if (TextUtils.isEmpty(mRefCode)) {
            tvRefCode.setError(getString(R.string.error_field_required));
            focusView = tvRefCode;
            cancel = true;
        } else if (!isPhoneValid(mMobile)) {
            tvPhone.setError(getString(R.string.error_invalid_mobile1));
            focusView = tvPhone;
            cancel = true;
        } else if (!isPhoneValid(mRefCode)) {
            tvRefCode.setError(getString(R.string.error_invalid_mobile1));
            focusView = tvRefCode;
            cancel = true;
        }else if (!mPass.equals(mRePass)) {
            tvRePass.setError(getString(R.string.pass_doesnot_match));
            focusView = tvRePass;
            cancel = true;
        }

        if (cancel) {
            focusView.requestFocus();
        } else {
            // Argument order matches the constructor (reference code, name, phone, password);
            // mRePass equals mPass once the match check has passed.
            mAuthTask = new UserLoginTask(mRefCode,mName,mMobile,mRePass);
            mAuthTask.execute((Void) null);
        }
    }

    /**
     * Accepts any string of exactly ten characters without checking that they are digits, so a
     * nine-digit entry fails and ten letters pass. It is also used for the reference code.
     */
    private boolean isPhoneValid(String mobileno) {
        if (mobileno.length() == 10) {
            return true;
        }
        return false;
    }

    @Override
    public void onResponse(JSONObject response, String tag) {
        JSONArray jsonArray = null;
        try {
            // When the reply carries an "Error" array, each entry's Message is shown as a toast
            // and nothing is stored.
            if (response.has("Error")) {
                jsonArray = response.getJSONArray("Error");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jObject = jsonArray.getJSONObject(i);
                    Toast.makeText(Signup.this, jObject.getString("Message"), Toast.LENGTH_SHORT).show();
                }
            } else {
                // The tag (tbl_Login_master) is both the JSON key and the table insertFast writes.
                // A missing key is only printed, and a false result shows nothing.
                jsonArray = response.getJSONArray(tag);
                loginflag = db1.insertFast(jsonArray, tag);
                if (loginflag) {
                    Toast.makeText(Signup.this, "Registration Successfully", Toast.LENGTH_SHORT).show();
                    finish();
                    // finish is called before startActivity, so this screen leaves the back stack
                    // and Back from HomeActivity does not return here.
                    startActivity(new Intent(Signup.this, HomeActivity.class));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(String strResponse, String tag) {
        // Shows the raw string body with no parsing.
        Toast.makeText(Signup.this, "String response" + strResponse, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(VolleyError error, String tag) {
        // Shows the error's string form to the user and logs it together with the request tag.
        Toast.makeText(Signup.this, "" + error, Toast.LENGTH_SHORT).show();
        Log.e("onError", tag + ":" + error);
    }

    /**
     * Queues one registration request. The dialog is created with the task, shown in onPreExecute,
     * and dismissed in onPostExecute. Because onPostExecute runs right after the request is
     * queued, the dialog usually closes before the server replies.
     */
    public class UserLoginTask extends AsyncTask<Void, Void, Boolean> {
        private final String mPhone, mRefCode, mName, mPass;
        private ProgressDialog dialog = new ProgressDialog(Signup.this);

        @Override
        protected void onPreExecute() {
            this.dialog.setMessage("Log in Please wait...");
            this.dialog.show();
        }

        UserLoginTask(String mRefCode,String mName,String mPhone,String mPass) {
            this.mPhone = mPhone;
            this.mRefCode = mRefCode;
            this.mName = mName;
            this.mPass = mPass;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                String url = getUrl(mRefCode,mName,mPhone,mPass,"Insert_Member");
                // The logged URL leaves out the password
                Log.e(TAG, "getUrl: " + getUrl(mRefCode,mName,mPhone,"","Insert_Member"));
                // The tag names both the JSON key onResponse reads and the local table it fills;
                // Signup.this receives the callbacks.
                CustomJSONObjectRequest jsonObjectRequest = new CustomJSONObjectRequest(Request.Method.POST, url, new JSONObject(), "tbl_Login_master", Signup.this);
                appcode.getInstance().addToRequestQueue(jsonObjectRequest.getJsonObjectRequest(), "tbl_Login_master");
            } catch (Exception ex) {
                ex.printStackTrace();
                Log.e("Connect Error : ", ex.getMessage());
            }
            // This reports loginflag as set by an earlier response, since the new request has only
            // been queued; onPostExecute ignores it.
            return (loginflag);
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            mAuthTask = null;
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        @Override
        protected void onCancelled() {
            mAuthTask = null;
        }
    }

    /**
     * The btnLogin button starts registration, while the btnRegister button goes to LoginActivity.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnLogin) {
            attemptLogin();
        } else if (view.getId() == R.id.btnRegister) {
            Intent i = new Intent(this, LoginActivity.class);
            // CLEAR_TOP with SINGLE_TOP brings an existing LoginActivity in the task forward and
            // removes the activities above it, instead of stacking a new copy.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(i);
        }
    }

    /**
     * Sends the largest local CustID as the Criteria value and runs the returned statements in two
     * passes, first arr[0] and then arr[1]. An empty Tbl_Customers makes Max return null, so the
     * criteria text becomes "CustID=null". A response with no '#' makes arr[1] throw an index
     * exception; that exception is caught as a RuntimeException after the arr[0] statements have
     * already run.
     */
    public void insertOrders() {
        String maxid = null;
        cursor = db.rawQuery("select Max(CustID) from Tbl_Customers", null);
        if (cursor.moveToNext()) {
            maxid = cursor.getString(0);
        }
        cursor.close();
        nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("Criteria", "CustID=" + maxid));
        nameValuePairs.add(new BasicNameValuePair("servicename", "Get_Supliers_Orders"));
        Log.e("imgnmurl112233", "");
        jsonResult = new ServiceHandler().makeServiceCall("http://pharmacy.example/Service.aspx", ServiceHandler.GET,
                nameValuePairs);
        Log.d("jsonResult", jsonResult);
        // Everything from the first '<' on is dropped, so "[...]#[...]<html>" keeps only
        // "[...]#[...]", which is then trimmed.
        int markup = jsonResult.indexOf("<");
        String result = markup == -1 ? jsonResult : jsonResult.substring(0, markup);
        result = result.trim();
        Log.e("SS", result);
        // The comparison ignores case, so a reply of "FAIL" or "fail" skips all statements.
        if (!result.equalsIgnoreCase("fail")) {
            try {
                // Response holds two '#'-separated JSON arrays of SQL statements
                String[] arr = result.split("#");
                JSONArray orders = new JSONArray(arr[0]);
                if (orders.length() > 0) {
                    for (int i = 0; i < orders.length(); i++) {
                        db.execSQL(orders.getJSONObject(i).getString("qry").trim());
                        Log.d("", "insertSupp: " + orders.getJSONObject(i).getString("qry").toString());
                    }
                }
                JSONArray orderdetails = new JSONArray(arr[1]);
                if (orderdetails.length() > 0) {
                    for (int i = 0; i < orderdetails.length(); i++) {
                        db.execSQL(orderdetails.getJSONObject(i).getString("qry").trim());
                        Log.d("", "insertSupp: " + orderdetails.getJSONObject(i).getString("qry").toString());
                    }
                }
            } catch (JSONException ex) {
                Log.e("", "onCreate: " + ex.getMessage());
            } catch (RuntimeException ex) {
                Log.e("", "onCreate: " + ex.getMessage());
            }
        }
    }

    /**
     * Fetches supplier statements and runs only those in arr[1], first deleting every row of
     * Tbl_Suppliers. The local db1 shadows the helper field. The delete happens after arr[1]
     * parses, so a malformed array leaves the table as it was. Exceptions are printed, and the
     * toast appears only after every statement has run.
     */
    public void insertSuppliers() {
        SQLiteDatabase db1 = new DatabaseHandler(this).getWritableDatabase();
        if (DatabaseHandler.isConnected(this)) {
            try {
                ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
                nameValuePairs.add(new BasicNameValuePair("carteria", "supid>0"));
                nameValuePairs.add(new BasicNameValuePair("servicename", "Get_Supplier"));
                String jsonResult = service_handler.makeServiceCall(Constants.ServiceUrl, ServiceHandler.GET, nameValuePairs);
                int markup = jsonResult.indexOf("<");
                String result = markup == -1 ? jsonResult : jsonResult.substring(0, markup);
                result = result.trim();
                if (!result.equalsIgnoreCase("fail")) {
                    String[] arr = result.split("#");
                    JSONArray jArray = new JSONArray(arr[1]);
                    db1.execSQL("DELETE FROM Tbl_Suppliers ");
                    if (jArray.length() > 0) {
                        for (int i = 0; i < jArray.length(); i++) {
                            db1.execSQL(jArray.getJSONObject(i).getString("qry").trim());
                            Log.d("", "insertSupp: " + jArray.getJSONObject(i).getString("qry").toString());
                        }
                    }
                    Toast.makeText(Signup.this, "Supplier Added Successfully", Toast.LENGTH_LONG).show();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            Toast.makeText(Signup.this, "Check internet connection", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Runs the hospital statements from arr[1] without deleting existing rows first, so the result
     * depends on what the statements themselves do. When offline, it returns silently with no
     * message.
     */
    public void insertHospitals() {
        SQLiteDatabase db1 = new DatabaseHandler(this).getWritableDatabase();
        if (DatabaseHandler.isConnected(this)) {
            try {
                ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
                nameValuePairs.add(new BasicNameValuePair("servicename", "Get_Hospital"));
                String jsonResult = service_handler.makeServiceCall(Constants.ServiceUrl, ServiceHandler.GET, nameValuePairs);
                int markup = jsonResult.indexOf("<");
                String result = markup == -1 ? jsonResult : jsonResult.substring(0, markup);
                result = result.trim();
                if (!result.equalsIgnoreCase("fail")) {
                    String[] arr = result.split("#");
                    JSONArray jArray = new JSONArray(arr[1]);
                    if (jArray.length() > 0) {
                        for (int i = 0; i < jArray.length(); i++) {
                            db1.execSQL(jArray.getJSONObject(i).getString("qry").trim());
                            Log.d("", "insertHospital: " + jArray.getJSONObject(i).getString("qry").toString());
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e("Connect Error : ", e.getMessage());
            } catch (RuntimeException e) {
                e.printStackTrace();
                Log.e("Connect Error : ", e.getMessage());
            }
        }
    }

    /**
     * Unlike the other insert methods, this parses the whole raw jsonResult rather than the
     * trimmed text before '<', and it runs the statements without logging them.
     */
    public void insertNotification() {
        SQLiteDatabase db1 = new DatabaseHandler(this).getWritableDatabase();
        if (DatabaseHandler.isConnected(this)) {
            try {
                ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
                nameValuePairs.add(new BasicNameValuePair("servicename", "Notification"));
                String jsonResult = service_handler.makeServiceCall(Constants.ServiceUrl, ServiceHandler.GET, nameValuePairs);
                int markup = jsonResult.indexOf("<");
                String result = markup == -1 ? jsonResult : jsonResult.substring(0, markup);
                result = result.trim();
                if (!result.equalsIgnoreCase("fail")) {
                    JSONArray jArray = new JSONArray(jsonResult);
                    if (jArray.length() > 0) {
                        for (int i = 0; i < jArray.length(); i++) {
                            db1.execSQL(jArray.getJSONObject(i).getString("qry").trim());
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e("Connect Error : ", e.getMessage());
            } catch (RuntimeException e) {
                e.printStackTrace();
                Log.e("Connect Error : ", e.getMessage());
            }
        }
    }

    /**
     * Uri.Builder percent-encodes each query value. The name first passes through escapeSql, which
     * doubles single quotes, so a'b is sent as a''b before encoding. The parameters go out in the
     * order servicename, SponsorID, Name, MobileNo, pass.
     */
    public String getUrl(String mRefCode,String mName,String mPhone,String mPass ,String servicename) {
        String baseURL = Constants.ServiceUrl;
        Uri uri = Uri.parse(baseURL).buildUpon().appendQueryParameter("servicename", servicename)
                .appendQueryParameter("SponsorID", mRefCode)
                .appendQueryParameter("Name", StringEscapeUtils.escapeSql(mName))
                .appendQueryParameter("MobileNo", mPhone).appendQueryParameter("pass", mPass).build();
        return uri.toString();
    }

}
