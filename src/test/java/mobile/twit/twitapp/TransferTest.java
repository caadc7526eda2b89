package mobile.twit.twitapp;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import mobile.twit.twitapp.activities.WalletTransfer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class TransferTest extends StandInCase {

    private WalletTransfer transfer;

    @Before
    public void openWithTheSyncedBalance() throws Exception {
        signIn("9000000001", "secret1");
        startSync();
        Activity home = home();
        waitFor(() -> "500.0".equals(record("select balance from WalletBalance")));
        transfer = open(home, R.id.btnWalletTransfer);
        assertEquals("500.00", text(transfer, R.id.tvbalance));
        stopSync();
    }

    private void send(String mobile, String amount) {
        ((EditText) transfer.findViewById(R.id.tvRefCode)).setText(mobile);
        ((EditText) transfer.findViewById(R.id.tvAmount)).setText(amount);
        transfer.findViewById(R.id.btnTransfer).performClick();
    }

    private void waitForDialog(String message) {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
    }

    @Test
    public void movesTheMoneyAndShowsTheNewBalance() {
        send("9000000003", "50");
        waitForDialog("Wallet Successfully Transferd  .");
        assertEquals("450.0", text(transfer, R.id.tvbalance));
        assertEquals("450.0", record("select balance from WalletBalance"));
    }

    @Test
    public void refusesAnAmountAboveTheBalanceAndAnUnknownMember() {
        send("9000000003", "600");
        waitForDialog("Insufficient Balance");
        send("9111111111", "50");
        waitForDialog("Member Not Found.");
        assertEquals("500.00", text(transfer, R.id.tvbalance));
    }
}
