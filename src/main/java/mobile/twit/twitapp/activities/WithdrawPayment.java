/*
 * Lets a member ask to withdraw wallet balance to an address they type in. When the view is
 * created, it reads the stored balance once from the local database. The button's click handler
 * then checks the address, the amount, the balance and the minimum before calling
 * withdraw_payment. When online, that method sends the member ID, amount and address to a remote
 * service on a background task. Back on the UI thread it parses the reply, stores any returned
 * rows locally, clears the inputs and shows a result dialog.
 */
package mobile.twit.twitapp.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import mobile.twit.twitapp.DataBase.Constants;
import mobile.twit.twitapp.DataBase.DatabaseHandler;
import mobile.twit.twitapp.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class WithdrawPayment extends Fragment {
    View rootview;

    private RadioGroup radioGroup;
    RadioButton radioBitcoin ;
    RadioButton radioEthereum ;


    EditText input_amount;
    EditText input_address;

    TextView txtRemark;
    TextView Remark;

    Button btnWithdraw;

    /**
     * Set only in onCreateView, so every click is checked against the balance read when the view
     * was created, not a later one.
     */
    Double WBalance=0.0;

    private DatabaseHandler dbhd;
    /**
     * Kept as a field because onPreExecute creates it and the finally block in onPostExecute
     * dismisses it.
     */
    private ProgressDialog progress;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview=inflater.inflate(R.layout.fragment_withdraw_payment,container,false);

        radioGroup=(RadioGroup) rootview.findViewById(R.id.radioGroup);
        radioBitcoin=(RadioButton) rootview.findViewById(R.id.radioBitcoin);
        radioEthereum=(RadioButton) rootview.findViewById(R.id.radioEthereum);
        input_amount=(EditText)rootview.findViewById(R.id.input_amount);
        input_address=(EditText)rootview.findViewById(R.id.input_address);
        txtRemark=(TextView) rootview.findViewById(R.id.txtRemark);
        Remark=(TextView) rootview.findViewById(R.id.Remark);
        btnWithdraw=(Button) rootview.findViewById(R.id.btnWithdraw);


        // Bitcoin starts selected, and both remark views stay hidden; nothing in this class shows
        // them again.
        radioBitcoin.setChecked(true);
        txtRemark.setVisibility(View.GONE);
        Remark.setVisibility(View.GONE);

        dbhd = new DatabaseHandler(getActivity());
        String balance = dbhd.getSingleRecord("select balance from walletbalance");
        // A missing or empty balance counts as zero, which makes every later click fail the
        // balance check.
        if(balance==null || balance.equals(""))
            balance="0";
        WBalance=Double.parseDouble(balance);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Any change of coin wipes the address, so a typed address is never carried over
                // to the other coin.
                input_address.setText("");
            }
        });

        btnWithdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in order (address, then amount text, then number format), so only the
                // first failing check shows its toast.
                if(input_address.getText().toString().trim().isEmpty())
                {
                    Toast.makeText(getActivity(), "Please Enter Your Address ", Toast.LENGTH_SHORT).show();
                }
                else if(input_amount.getText().toString().trim().isEmpty())
                {
                    Toast.makeText(getActivity(), "Please Enter Amount in Doller ", Toast.LENGTH_SHORT).show();
                } else {

                    Double ReqAmount;
                    try {
                        // Surrounding spaces are trimmed, so " 60 " gives 60.0; "abc" throws,
                        // shows the amount toast and sends nothing.
                        ReqAmount=Double.parseDouble(input_amount.getText().toString().trim());
                    } catch (NumberFormatException e) {
                        Toast.makeText(getActivity(), "Please Enter Amount in Doller ", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The balance must cover the request, so a balance of 55 allows a request of
                    // 55. The balance must also be at least 50.
                    if(WBalance >= ReqAmount && WBalance >=50) {
                        // 50 and more passes, 49.5 does not.
                        if(ReqAmount >=50) {
                            // withdraw_payment reads both fields again itself, so what is sent is
                            // the text on screen when the task starts.
                            withdraw_payment();
                        }else
                            Toast.makeText(getActivity(), "You can withdraw only $50 and more", Toast.LENGTH_SHORT).show();

                    }else
                        Toast.makeText(getActivity(), "You don't have sufficent balance", Toast.LENGTH_SHORT).show();

                }
            }
        });

        return rootview;
    }

    public void withdraw_payment()
    {

        // With no connection, only a toast is shown; no task is started and no spinner appears.
        if(DatabaseHandler.isConnected(getActivity())){
            new AsyncTask<Void, Void, String>() {
                String amount, ref_ID;
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    progress = new ProgressDialog(getActivity());
                    progress.setMessage("Please Wait..");
                    progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progress.setProgress(0);
                    progress.setMax(100);
                    progress.show();
                    progress.setIndeterminate(false);
                    progress.setCancelable(false);

                    // Both values are read here, on the UI thread, because doInBackground runs off
                    // it and must not touch the views.
                    amount =input_amount.getText().toString().trim();
                    ref_ID=input_address.getText().toString().trim();
                }

                @Override
                protected String doInBackground(Void... voids) {
                    // Names and values are paired by position, and the servicename value picks the
                    // remote operation; the amount goes as the trimmed text, not the parsed
                    // number.
                    return DatabaseHandler.sendDataThrService(new String[]{"Member_ID","Amount", "Ref_Add","servicename"},
                            new String[]{Constants.MemberID,amount,ref_ID, "Insert_tblWithdrawalRequestMaster"}, "GET", true);
                }

                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    // The screen was left or recreated while the request ran: nothing to show it on.
                    if (getActivity() == null) {
                        return;
                    }
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
                    try {
                        String realData = s;
                        // Only the text before the first "<" is kept, so
                        // '{"tbl_WithdrawalRequestMaster":[]}<br>' becomes just the JSON part;
                        // with no "<", the whole reply is used. A null reply throws here and ends
                        // in the failure dialog.
                        int pos = realData.indexOf("<");
                        if (pos != -1) {
                            realData = realData.substring(0, realData.indexOf("<"));
                        }

                        // A "fail" reply in any letter case, like an unreadable one, shows the
                        // failure dialog and keeps the inputs; the finally block closes the spinner.
                        if (!realData.equalsIgnoreCase("fail")) {
                            // The reply must be a JSON object holding an array under this key. Bad
                            // JSON or a missing key throws and goes to the catch below, so the
                            // inputs are kept.
                            JSONArray jsonRecords = new JSONObject(realData).getJSONArray("tbl_WithdrawalRequestMaster");
                            // An empty array stores nothing but still counts as success: the
                            // inputs are cleared and the success dialog is shown.
                            if (jsonRecords.length()>0) {
                                dbhd.insertFast(jsonRecords, "tbl_WithdrawalRequestMaster");
                            }
                            // The inputs are cleared only on success, so after a failure the user
                            // can retry without retyping.
                            input_address.setText("");
                            input_amount.setText("");


                            builder1.setMessage("Withdrawal Request Successfully Sent  .")
                                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                        }
                                    })
                                    .show();

                        } else {
                            builder1.setMessage("Withdrawal Request Failed.Please try after sometime.").setPositiveButton("Ok", null).show();
                        }
                    } catch (Exception ex) {
                        // Any exception, including a null or non-JSON reply, ends in the same
                        // failure dialog the "fail" reply gets.
                        Log.e("TAG", "onClick: " + ex.getMessage());
                        ex.printStackTrace();
                        builder1.setMessage("Withdrawal Request Failed.Please try after sometime.").setPositiveButton("Ok", null).show();
                    } finally {
                        // Guarded because the spinner may already be gone if its window was closed
                        // while the request ran.
                        if (progress != null && progress.isShowing()) {
                            progress.dismiss();
                        }
                    }
                }
            }.execute();

        }else {
            Toast.makeText(getActivity(), "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
        }


    }

}
