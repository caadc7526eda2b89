/*
 * Moves money from the signed-in member's wallet to another member. onCreate shows the locally
 * stored balance from the walletbalance table, and trnsferBalance checks the entered amount
 * against that displayed text, so onCreate must fill it first. With a network connection it then
 * sends the recipient code, Constants.MemberID and the amount to the Wallet_Transfer service on a
 * background thread. A numeric reply is taken as the new balance, written to WalletBalance and
 * shown, while "fail", "Member Not Found" or any error brings up a dialog instead.
 */
package mobile.twit.twitapp.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.text.DecimalFormat;

import mobile.twit.twitapp.DataBase.Constants;
import mobile.twit.twitapp.DataBase.DatabaseHandler;
import mobile.twit.twitapp.R;

public class WalletTransfer extends AppCompatActivity {

    private CardView cardview;
    private EditText tvRefCode;
    private EditText tvAmount ,tvbalance;
    private Button btnTransfer;

    private DatabaseHandler dbhd;
    private ProgressDialog progress;
    /**
     * The parsed amount is kept in a field so the background task can send it.
     */
    public double transferamt;

    /**
     * Always gives two decimals, e.g. 250 shows as "250.00".
     */
    private static DecimalFormat df = new DecimalFormat("0.00");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_transfer);

        dbhd = new DatabaseHandler(this);
        cardview = (CardView) findViewById(R.id.card_view);
        btnTransfer = (Button) findViewById(R.id.btnTransfer);
        tvAmount = (EditText) findViewById(R.id.tvAmount);
        tvRefCode = (EditText) findViewById(R.id.tvRefCode);
        tvbalance = (EditText) findViewById(R.id.tvbalance);

        setTitle("Wallet Transfer");


        // The transfer later sends Constants.MemberID as the sender.
        Constants.getDetails(this);



        try {

            String leftbal = dbhd.getSingleRecord("select balance from walletbalance");
            double balance;

            // A blank result means 0; any exception, including one from a null or non-numeric
            // result, falls to the catch, which shows "0".
            if(!leftbal.trim().equals("") && leftbal != null) {
                balance = Double.parseDouble(leftbal.trim());
            }else {
                balance = 0;
            }

            tvbalance.setText(df.format(balance));


        }
        catch (Exception e){
            e.printStackTrace();
            tvbalance.setText("0");

        }

        btnTransfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                trnsferBalance();

            }
        });

    }



    public void trnsferBalance() {

        // Both fields must hold numbers; an empty or other amount is asked for again.
        double balance = Double.parseDouble(tvbalance.getText().toString());
        try {
            transferamt = Double.parseDouble(tvAmount.getText().toString());
        } catch (NumberFormatException e) {
            Toast.makeText(this, "Please Enter Amount in Doller ", Toast.LENGTH_SHORT).show();
            return;
        }



        // One builder is reused for every outcome dialog; it is final so the task's callbacks can
        // reach it.
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(WalletTransfer.this);

        // Only a strictly larger amount is refused, e.g. a balance of 50.00 with an amount of 50
        // goes ahead.
        if(balance < transferamt){

            alertDialogBuilder.setMessage("Insufficient Balance").setPositiveButton("Ok", new DialogInterface.OnClickListener()

            {
                @Override
                public void onClick(DialogInterface arg0, int arg1)

                {


                }
            });

            alertDialogBuilder.show();
        }

         else {

            // Without a connection nothing is sent and only a toast appears.
            if (DatabaseHandler.isConnected(this)) {

                new AsyncTask<Void, Void, String>() {

                    String ToMemberNum;
                    @Override
                    protected void onPreExecute() {

                        super.onPreExecute();
                        // The spinner cannot be cancelled, so the screen stays blocked until
                        // onPostExecute dismisses it.
                        progress = new ProgressDialog(WalletTransfer.this);
                        progress.setMessage("Please Wait..");
                        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progress.setProgress(0);
                        progress.setMax(100);
                        progress.show();
                        progress.setIndeterminate(false);
                        progress.setCancelable(false);

                        // Read here on the UI thread so doInBackground needs no view access.
                        ToMemberNum = tvRefCode.getText().toString().trim();

                    }


                    @Override
                    protected String doInBackground(Void... strings) {

                        // Names and values pair by index; the amount goes through String.valueOf,
                        // so 25 is sent as "25.0".
                        String[] varNames = new String[]{"ToMemberNum", "FromMemberID", "Amount", "servicename"};
                        String[] varValue = new String[]{ToMemberNum, Constants.MemberID, String.valueOf(transferamt), "Wallet_Transfer"};
                        // Runs off the UI thread; its returned string is handed to onPostExecute.
                        return DatabaseHandler.sendDataThrService(varNames, varValue, "GET", true);

                    }


                    @Override
                    protected void onPostExecute(String result) {
                        super.onPostExecute(result);
                        try {

                            // cut off any markup appended to the service response
                            if(result.indexOf("<")!= - 1)
                            {
                                // E.g. a reply of "75.50<br>" keeps "75.50".
                                result = result.substring(0, result.indexOf("<"));
                            }


                            // A null result throws at indexOf above and ends in the failure
                            // dialog; the checks ignore case, so "FAIL" also counts as failure.
                            if (!result.equalsIgnoreCase("fail")) {

                                if(result.equalsIgnoreCase("Member Not Found")){

                                    alertDialogBuilder.setMessage("Member Not Found.").setPositiveButton("Ok", new DialogInterface.OnClickListener()

                                    {
                                        @Override
                                        public void onClick(DialogInterface arg0, int arg1)

                                        {
                                        }
                                    });

                                    alertDialogBuilder.show();

                                }else {

                                    // This throws for any non-numeric reply, so only a number
                                    // reaches the update below. On such a reply the catch skips
                                    // the update and shows the failure dialog.
                                    Double.parseDouble(result.trim());
                                    // The update has no where clause, so every row in
                                    // WalletBalance takes the new value.
                                    dbhd.runSingleRecord("update WalletBalance set balance="+result.trim());



                                    tvAmount.setText("");
                                    tvRefCode.setText("");
                                    // The reply is shown as received, not through df, so "75.5"
                                    // stays "75.5".
                                    tvbalance.setText(result.trim());

                                    alertDialogBuilder.setMessage("Wallet Successfully Transferd  .").setPositiveButton("Ok", new DialogInterface.OnClickListener()

                                    {
                                        @Override
                                        public void onClick(DialogInterface arg0, int arg1)

                                        {
                                        }
                                    });

                                    alertDialogBuilder.show();
                                }
                            }
                            else {

                                alertDialogBuilder.setMessage("Wallet Transfer Failed.Please try after sometime.").setPositiveButton("Ok", new DialogInterface.OnClickListener()

                                {
                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1)

                                    {
                                    }
                                });

                                alertDialogBuilder.show();
                            }



                        } catch (Exception e) {
                            Log.e("TAG", "onClick: " + e.getMessage());
                            e.printStackTrace();
                            // A null listener means Ok just closes the dialog.
                            alertDialogBuilder.setMessage("Wallet Transfer Failed.Please try after sometime.").setPositiveButton("Ok", null).show();

                        } finally {

                            // Runs on every outcome, exceptions included, so the spinner is always
                            // taken down.
                            if (progress != null && progress.isShowing()) {
                                progress.dismiss();
                            }

                        }


                    }
                }.execute();


            } else {
                Toast.makeText(this, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
