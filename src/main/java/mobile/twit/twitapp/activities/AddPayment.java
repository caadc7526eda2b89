/*
 * Fragment for a wallet top-up request. The button first checks that both fields hold text, then
 * add_payment sends the member id, amount and transaction id to the service as
 * Insert_WalletUpdateRequest off the main thread. onPreExecute shows a blocking progress dialog
 * and reads the fields on the UI thread, and doInBackground only makes the call. onPostExecute
 * cuts the reply down to its JSON, stores any returned rows in the local table of the same name,
 * clears the form and confirms. The progress dialog is a field, so the finally block can dismiss
 * it whatever the reply.
 */
package mobile.twit.twitapp.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import mobile.twit.twitapp.DataBase.Constants;
import mobile.twit.twitapp.DataBase.DatabaseHandler;
import mobile.twit.twitapp.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment that lets the member ask for a payment into the wallet: the amount paid in dollars and
 * the transaction id of that payment.
 */
public class AddPayment extends Fragment {
    View rootview;

    EditText input_amount;
    EditText input_transaction;

    Button btnAddPayment;

    private DatabaseHandler dbhd;
    private ProgressDialog progress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the fragment manager adds the returned view to the container
        // itself.
        rootview = inflater.inflate(R.layout.fragment_add_payment, container, false);

        input_amount = (EditText) rootview.findViewById(R.id.input_amount);
        input_transaction = (EditText) rootview.findViewById(R.id.input_transaction);
        btnAddPayment = (Button) rootview.findViewById(R.id.btnAddPayment);

        // One handler per view creation, used in onPostExecute to store the rows that the server
        // returns.
        dbhd = new DatabaseHandler(getActivity());

        btnAddPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank input counts as empty after trim, and the amount is checked first, so with
                // both fields empty only the amount toast shows.
                if (input_amount.getText().toString().trim().isEmpty()) {
                    Toast.makeText(getActivity(), "Please Enter Amount in Doller ", Toast.LENGTH_SHORT).show();
                } else if (input_transaction.getText().toString().trim().isEmpty()) {
                    Toast.makeText(getActivity(), "Please Enter Transaction ID ", Toast.LENGTH_SHORT).show();
                } else {
                    add_payment();
                }
            }
        });

        return rootview;
    }

    public void add_payment() {
        // The connection check runs before any dialog, so an offline tap shows only a toast.
        if (DatabaseHandler.isConnected(getActivity())) {
            new AsyncTask<Void, Void, String>() {
                String amount, transactionID;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // setCancelable(false) stops a back press from closing the dialog; only the
                    // finally block in onPostExecute dismisses it.
                    progress = new ProgressDialog(getActivity());
                    progress.setMessage("Please Wait..");
                    progress.setCancelable(false);
                    progress.show();
                    // Read here on the main thread because doInBackground must not touch views;
                    // the values are trimmed, so " 25 " is sent as "25".
                    amount = input_amount.getText().toString().trim();
                    transactionID = input_transaction.getText().toString().trim();
                }

                @Override
                protected String doInBackground(Void... voids) {
                    // The two arrays are paired by index, so each parameter name takes the value
                    // at the same place, and servicename picks the server action.
                    return DatabaseHandler.sendDataThrService(new String[]{"Member_ID", "Amount", "TransactionID", "servicename"},
                            new String[]{Constants.MemberID, amount, transactionID, "Insert_WalletUpdateRequest"}, "GET", true);
                }

                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    try {
                        // Keeps only what precedes the first '<', so a reply of {...}<html>
                        // becomes {...}; a reply that starts with '<' becomes empty, and the JSON
                        // parse then throws into the catch.
                        if (s.indexOf("<") != -1) {
                            s = s.substring(0, s.indexOf("<"));
                        }
                        // A reply of "fail", in any letter case, skips the rest, so no dialog
                        // appears and the fields keep their values.
                        if (!s.equalsIgnoreCase("fail")) {
                            // Any other reply must be a JSON object holding the array
                            // tbl_WalletUpdateRequest; a missing key or bad JSON jumps to the
                            // catch before the form is cleared.
                            JSONArray jsonRecords = new JSONObject(s).getJSONArray("tbl_WalletUpdateRequest");
                            if (jsonRecords.length() > 0) {
                                // Only a non-empty array is written to the local table; an empty
                                // one still counts as success.
                                dbhd.insertFast(jsonRecords, "tbl_WalletUpdateRequest");
                            }
                            input_amount.setText("");
                            input_transaction.setText("");
                            new AlertDialog.Builder(getActivity())
                                    .setMessage("Payment Request Successfully Sent  .")
                                    .setPositiveButton("Ok", null)
                                    .show();
                        }
                    } catch (Exception ex) {
                        Log.e("TAG", "onClick: " + ex.getMessage());
                        ex.printStackTrace();
                    } finally {
                        // Runs after success, "fail" and exceptions alike; the checks cover a
                        // dialog that is already gone.
                        if (progress != null && progress.isShowing()) {
                            progress.dismiss();
                        }
                    }
                }
            }.execute();
        } else {
            // Without a connection nothing is sent and the fields keep their text.
            Toast.makeText(getActivity(), "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }
}
