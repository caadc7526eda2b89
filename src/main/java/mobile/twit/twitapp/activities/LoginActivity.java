/*
 * Runs the login screen: checks that the phone and password fields are filled in, then starts a
 * background task that queues a Volley POST carrying both values in its query string. The reply
 * comes back later through the VolleyResponse callbacks on this activity. onResponse hands the
 * returned array to DatabaseHandler.insertFast and opens HomeActivity when that returns true.
 * mAuthTask stays set while an attempt is in flight, so extra taps do nothing. The insertOrders,
 * insertSuppliers, insertHospitals and insertNotification methods each fetch service output
 * through ServiceHandler, cut off everything from the first "<", and run each element's "qry"
 * string as SQL on the local database.
 */
package mobile.twit.twitapp.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.net.URLEncoder;
import java.util.ArrayList;

import mobile.twit.twitapp.DataBase.Constants;
import mobile.twit.twitapp.DataBase.DatabaseHandler;
import mobile.twit.twitapp.R;
import mobile.twit.twitapp.Services.CustomJSONObjectRequest;
import mobile.twit.twitapp.Services.ServiceHandler;
import mobile.twit.twitapp.appcode;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener,VolleyResponse,StringsResponse {

    private EditText tvPhone, tvPass;

    SQLiteDatabase db;
    Cursor cursor;
    /**
     * Set and read only by insertOrders; the other sync methods use locals of the same names.
     */
    ArrayList<NameValuePair> nameValuePairs = null;
    String jsonResult = "";
    /**
     * Set from insertFast in onResponse; UserLoginTask.doInBackground returns whatever value it
     * holds at that moment.
     */
    public boolean loginflag = false;
    boolean cancel;
    View focusView;
    String modifieddate;
    /**
     * Non-null from the moment a login task is created until onPostExecute or onCancelled clears
     * it; attemptLogin does nothing while it is set.
     */
    private UserLoginTask mAuthTask = null;
    ServiceHandler service_handler = new ServiceHandler();
    private String TAG=LoginActivity.class.getSimpleName();

    /**
     * Built at field initialisation, before onCreate, with this activity as its context; it is the
     * handler whose insertFast decides the login outcome.
     */
    DatabaseHandler db1=new DatabaseHandler(this);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        tvPhone = (EditText) findViewById(R.id.tvPhone);
        tvPass = (EditText) findViewById(R.id.tvPass);
        // Writable handle kept for insertOrders; the other sync methods open their own.
        db=new DatabaseHandler(this).getWritableDatabase();

        Button btnLogin = (Button) findViewById(R.id.btnLogin);
        Button btnRegister = (Button) findViewById(R.id.btnRegister);


        btnLogin.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
    }

    /**
     * Runs only when no task is pending, clears old field errors, validates, and either focuses
     * the first empty field or starts UserLoginTask.
     */
    private void attemptLogin() {
        if (mAuthTask != null) {
            return;
        }

        // Reset errors.
        tvPhone.setError(null);
        tvPass.setError(null);

        // Store values at the time of the login attempt.
        String phone = tvPhone.getText().toString().trim();

        String password = tvPass.getText().toString().trim();


        // cancel and focusView are fields, so they are reset at the start of every attempt.
        cancel = false;
        focusView = null;

        // Check that both fields are filled in.
        if (TextUtils.isEmpty(phone)) {
            tvPhone.setError(getString(R.string.error_field_required));
            focusView = tvPhone;
            cancel = true;
        } else if (TextUtils.isEmpty(password)) {
            tvPass.setError(getString(R.string.error_field_required));
            focusView = tvPass;
            cancel = true;
        }

        if (cancel) {
            focusView.requestFocus();
        } else {
            // Values were trimmed, so a field holding only spaces counts as empty and never
            // reaches the task.
            mAuthTask = new UserLoginTask(phone, password);
            mAuthTask.execute((Void) null);
        }
    }


    /**
     * Counts characters, not digits: "9876543210" passes, "98765" fails, and ten letters would
     * also pass.
     */
    private boolean isPhoneValid(String phone) {
        return phone.length() == 10;
    }


    @Override
    public void onResponse(JSONObject response, String tag) {
        try {
            JSONArray jArray = response.getJSONArray(tag);
            loginflag=db1.insertFast(jArray,tag);
            if (loginflag) {
                Toast.makeText(LoginActivity.this, "Login Successfully", Toast.LENGTH_SHORT).show();
                // finish() removes this screen so Back from HomeActivity does not return to the
                // login form.
                finish();
                startActivity(new Intent(LoginActivity.this,HomeActivity.class));
            } else {
                Toast.makeText(LoginActivity.this, "Invalid Username or Password",
                        Toast.LENGTH_SHORT).show();
            }

        } catch (JSONException e) {

            // The button's listener is empty; pressing it only dismisses the dialog.
            new AlertDialog.Builder(LoginActivity.this)
                    .setMessage("Invalid User Name Or Password.Please Try New One")
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).show();
        }
    }

    @Override
    public void onResponse(String response, String tag) {
        // Shows the raw text of any string reply, prefixed with "String response".
        Toast.makeText(LoginActivity.this,"String response"+response,Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onError(VolleyError error, String tag) {
        Toast.makeText(LoginActivity.this,""+error,Toast.LENGTH_SHORT).show();
        Log.e("onError",""+tag+":"+error);
    }


    /**
     * Inner class so it can reach mAuthTask, loginflag and the activity as the Volley callback
     * target.
     */
    public class UserLoginTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * Created when the task is constructed on the UI thread in attemptLogin, since it needs
         * the activity as its context.
         */
        private ProgressDialog dialog = new ProgressDialog(LoginActivity.this);
        private final String mPhone;
        private final String mPass;

        @Override
        protected void onPreExecute() {
            dialog.setMessage("Log in Please wait...");
            dialog.show();
        }

        UserLoginTask(String phone, String password) {
            mPhone = phone;
            mPass = password;
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            try {

                // Both values are URL-encoded as UTF-8, so a phone typed as "98 76" is sent as
                // "98+76".
                String getUrl = Constants.ServiceUrl + "?servicename=Get_Member&UserName=" + URLEncoder.encode(mPhone, "UTF-8")+"&pass="+URLEncoder.encode(mPass, "UTF-8");
                Log.e(TAG,"getUrl: "+Constants.ServiceUrl);
                // POST with an empty JSON body. The tag "tbl_Login_master" is both the key
                // onResponse reads and the name the request is queued under, and this activity
                // receives the callbacks.
                CustomJSONObjectRequest request = new CustomJSONObjectRequest(Request.Method.POST,getUrl,new JSONObject(),"tbl_Login_master",LoginActivity.this);
                // Queuing returns at once; success or failure arrives later in onResponse or
                // onError, not in this method.
                appcode.getInstance().addToRequestQueue(request.getJsonObjectRequest(),"tbl_Login_master");

            } catch (Exception e) {
                e.printStackTrace();
                Log.e("Connect Error : ",e.getMessage());
            }

            // The login decision is made in onResponse; this return value does not drive
            // navigation.
            return loginflag;
        }


        @Override
        protected void onPostExecute(final Boolean success) {
            // Clearing the reference lets the next button press start a new attempt.
            mAuthTask = null;
            if (dialog.isShowing())
                dialog.dismiss();
        }

        @Override
        protected void onCancelled() {

            // Also cleared on cancellation, otherwise attemptLogin would stay blocked.
            mAuthTask = null;
        }
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btnLogin) {
            attemptLogin();
        } else if (v.getId() == R.id.btnRegister) {
            Intent i = new Intent(LoginActivity.this, Signup.class);

            // If Signup is already on the back stack, the screens above it are cleared and that
            // instance is reused instead of a new one being created.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |

                    Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(i);
        }

    }



        /**
         * Uses the largest local CustID as the filter. On an empty table, MAX returns a single
         * NULL row, so the criteria becomes "CustID=null".
         */
        public void insertOrders() {

            cursor = db.rawQuery("select Max(CustID) from Tbl_Customers", null);
            String CustID=null;
            if (cursor.moveToNext()) {
                CustID = cursor.getString(0);
            }
            cursor.close();
            nameValuePairs=new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("Criteria", "CustID="+CustID));
            nameValuePairs.add(new BasicNameValuePair("servicename","Get_Supliers_Orders"));

            String imgnmurl="";
            Log.e("imgnmurl112233", imgnmurl);

            ServiceHandler sh = new ServiceHandler();

            // Making a request to url and getting response
            jsonResult = sh.makeServiceCall("http://pharmacy-service.example/Service.aspx", ServiceHandler.GET, nameValuePairs);

            Log.d("jsonResult", jsonResult);

            // Keeps only the text before the first "<"; for example, "[...]#[...]<html>" becomes
            // "[...]#[...]".
            String resutl = (jsonResult.indexOf("<") == -1 ? jsonResult : jsonResult.substring(0, jsonResult.indexOf("<"))).trim();
            Log.e("SS",resutl);

            // The service signals no data with the word "fail", matched regardless of case.
            if (!(resutl.equalsIgnoreCase("fail"))){
                try {
                    // Expects two "#"-separated JSON arrays: orders first, then order details. If
                    // the second part is absent, indexing [1] throws, and the RuntimeException
                    // handler logs it.
                    String[] resutl2 = resutl.split("#");
                    JSONArray Orders = new JSONArray(resutl2[0]);
                    if (Orders.length()>0){
                        for (int i=0;i<Orders.length();i++){
                            // Each element's "qry" value is executed verbatim as a SQL statement.
                            db.execSQL(Orders.getJSONObject(i).getString("qry").trim());
                            Log.d("", "insertSupp: "+Orders.getJSONObject(i).getString("qry").toString());
                        }
                    }

                    JSONArray orderdetails = new JSONArray(resutl2[1]);
                    if (orderdetails.length()>0){
                        for (int i=0;i<orderdetails.length();i++){
                            db.execSQL(orderdetails.getJSONObject(i).getString("qry").trim());
                            Log.d("", "insertSupp: "+orderdetails.getJSONObject(i).getString("qry").toString());
                        }
                    }

                } catch (org.json.JSONException e) {
                    Log.e("", "onCreate: "+e.getMessage() );
                } catch (RuntimeException e){
                    Log.e("", "onCreate: "+e.getMessage() );
                }
            }


        }

    public void insertSuppliers() {
        // Local handle shadows the db field for this method.
        SQLiteDatabase db = new DatabaseHandler(this).getWritableDatabase();
        // Without a connection, only the "Check internet connection" toast is shown.
        if (DatabaseHandler.isConnected(LoginActivity.this))
            try {

                ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("carteria", "supid>0"));

                nameValuePairs.add(new BasicNameValuePair("servicename", "Get_Supplier"));

                // Making a request to url and getting response

                String jsonStr = service_handler.makeServiceCall(Constants.ServiceUrl, ServiceHandler.GET, nameValuePairs);

                String resutl = (jsonStr.indexOf("<") == -1 ? jsonStr : jsonStr.substring(0, jsonStr.indexOf("<"))).trim();
                if (!(resutl.equalsIgnoreCase("fail"))) {
                    String[] resutl2 = resutl.split("#");
                    // Uses only the second "#" segment. Parsing happens before the delete, so a
                    // malformed array leaves the existing suppliers in place.
                    JSONArray jArray = new JSONArray(resutl2[1]);
                    // Empties the table first, so the server's rows replace the local supplier
                    // list rather than adding to it.
                    db.execSQL("DELETE FROM Tbl_Suppliers ");

                    if (jArray.length() > 0) {
                        for (int i = 0; i < jArray.length(); i++) {
                            db.execSQL(jArray.getJSONObject(i).getString("qry").trim());
                            Log.d("", "insertSupp: " + jArray.getJSONObject(i).getString("qry").toString());
                        }

                    }

                    // Shown only when the reply was not "fail" and every statement ran without
                    // throwing.
                    Toast.makeText(this, "Supplier Added Successfully", Toast.LENGTH_LONG).show();
                }

            } catch (Exception e) {
                e.printStackTrace();

            }
        else
            Toast.makeText(LoginActivity.this, "Check internet connection", Toast.LENGTH_LONG).show();
    }

    /**
     * Runs the server's statements without clearing the table first, and shows no message when
     * offline.
     */
    public void insertHospitals() {
        final SQLiteDatabase db1 = new DatabaseHandler(this).getWritableDatabase();
        if (DatabaseHandler.isConnected(LoginActivity.this))
            try {
                ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("servicename", "Get_Hospital"));

                // Making a request to url and getting response

                String jsonStr = service_handler.makeServiceCall(Constants.ServiceUrl, ServiceHandler.GET, nameValuePairs);

                String resutl = (jsonStr.indexOf("<") == -1 ? jsonStr : jsonStr.substring(0, jsonStr.indexOf("<"))).trim();

                if (!(resutl.equalsIgnoreCase("fail"))) {
                    String[] resutl2 = resutl.split("#");
                    // As in insertSuppliers, only the second "#" segment is read.
                    JSONArray jArray = new JSONArray(resutl2[1]);

                    if (jArray.length() > 0) {
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject json_data = jArray.getJSONObject(i);
                            db1.execSQL(json_data.getString("qry").trim());
                            Log.d("", "insertHospital: "+json_data.getString("qry").toString());
                        }

                    }

                }

            } catch (org.json.JSONException e) {
                e.printStackTrace();
                Log.e("Connect Error : ",e.getMessage());
            } catch (RuntimeException e) {
                e.printStackTrace();
                Log.e("Connect Error : ",e.getMessage());
            }
    }

    public void insertNotification() {

        final SQLiteDatabase db1 = new DatabaseHandler(this).getWritableDatabase();
        if (DatabaseHandler.isConnected(LoginActivity.this))
            try {
                ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("servicename", "Notification"));

                // Making a request to url and getting response

                String jsonStr = service_handler.makeServiceCall(Constants.ServiceUrl, ServiceHandler.GET, nameValuePairs);

                String resutl = (jsonStr.indexOf("<") == -1 ? jsonStr : jsonStr.substring(0, jsonStr.indexOf("<"))).trim();

                if (!(resutl.equalsIgnoreCase("fail"))) {
                    // The whole jsonStr is parsed as one array; no "#" split is applied here.
                    JSONArray jArray = new JSONArray(jsonStr);

                    if (jArray.length() > 0) {
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject json_data = jArray.getJSONObject(i);
                            db1.execSQL(json_data.getString("qry").trim());
                        }

                    }

                }
            } catch (org.json.JSONException e) {
                e.printStackTrace();
                Log.e("Connect Error : ",e.getMessage());
            } catch (RuntimeException e) {
                e.printStackTrace();
                Log.e("Connect Error : ",e.getMessage());
            }
    }
}
