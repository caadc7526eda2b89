/*
 * Tests the wallet transfer screen, opened with member 1's synced balance shown as 500.00. A valid
 * transfer must lower both the shown and the stored balance. A refusal must show the service's
 * dialog or the screen's toast and leave the balance as it was. A request with no answer must show
 * the failure dialog.
 */
package mobile.twit.twitapp;

import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import mobile.twit.twitapp.activities.WalletTransfer;

import static org.junit.Assert.assertEquals;

public class TransferTest extends StandInCase {

    private WalletTransfer transfer;

    @Before
    public void openWithTheSyncedBalance() throws Exception {
        transfer = openWithTheSyncedBalance(R.id.btnWalletTransfer);
        assertEquals("500.00", text(transfer, R.id.tvbalance));
    }

    /**
     * Hides StandInCase.send. Instead of calling the service directly, it types the target mobile
     * and amount into the screen and presses transfer.
     */
    private void send(String mobile, String amount) {
        ((EditText) transfer.findViewById(R.id.tvRefCode)).setText(mobile);
        ((EditText) transfer.findViewById(R.id.tvAmount)).setText(amount);
        transfer.findViewById(R.id.btnTransfer).performClick();
    }


    @Test
    public void movesTheMoneyAndShowsTheNewBalance() {
        send("9000000003", "50");
        waitForDialog("Wallet Successfully Transferd  .");
        // 500 minus 50. After the reply the shown balance takes the service's "450.0" form rather
        // than the two-decimal form shown on opening.
        assertEquals("450.0", text(transfer, R.id.tvbalance));
        assertEquals("450.0", record("select balance from WalletBalance"));
    }

    @Test
    public void refusesAnAmountAboveTheBalanceAndAnUnknownMember() {
        // 600 is above the 500 balance. The next mobile has no member at the service. The empty
        // amount is stopped on the screen with a toast and never sent.
        send("9000000003", "600");
        waitForDialog("Insufficient Balance");
        send("9111111111", "50");
        waitForDialog("Member Not Found.");
        send("9000000003", "");
        assertEquals("Please Enter Amount in Doller ", ShadowToast.getTextOfLatestToast());
        assertEquals("500.00", text(transfer, R.id.tvbalance));
    }

    @Test
    public void aTransferThatGetsNoAnswerSaysItFailed() {
        // Stopping the local server first means the transfer request gets no answer.
        stopStandIn();
        send("9000000003", "50");
        waitForDialog("Wallet Transfer Failed.Please try after sometime.");
        assertEquals("500.00", text(transfer, R.id.tvbalance));
    }
}
