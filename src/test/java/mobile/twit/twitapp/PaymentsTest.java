/*
 * Drives the add-payment and withdraw tabs of the payments screen, which is opened from
 * HomeActivity once the background sync has stored member 1's balance. Each test fills the fields
 * of one tab's fragment and clicks its button. It then checks either the toast a failed field
 * check shows, or the dialog and stored row that the local service's reply produces. Withdrawal
 * checks are judged against the synced balance of 500.0 that the setup waits for.
 */
package mobile.twit.twitapp;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import mobile.twit.twitapp.activities.AddPayment;
import mobile.twit.twitapp.activities.WithdrawPayment;

import static org.junit.Assert.assertEquals;

public class PaymentsTest extends StandInCase {

    private AppCompatActivity payments;

    @Before
    public void openWithTheSyncedBalance() throws Exception {
        payments = openWithTheSyncedBalance(R.id.btnPayments);
    }

    /**
     * Selecting a tab only schedules the fragment change, so idle() runs the main looper before
     * the lookup. The first attached fragment of the wanted class supplies the view. If none is
     * attached, an AssertionError names the class, for example when the tab order has changed.
     */
    private View tab(int position, Class<? extends Fragment> fragment) {
        ((TabLayout) payments.findViewById(R.id.tabLayout)).getTabAt(position).select();
        idle();
        for (Fragment shown : payments.getSupportFragmentManager().getFragments()) {
            if (fragment.isInstance(shown)) return shown.getView();
        }
        throw new AssertionError(fragment + " not shown");
    }

    /**
     * setText replaces the whole field, so passing "" clears a field left filled by an earlier
     * step or case.
     */
    private static void fill(View form, int field, String value) {
        ((EditText) form.findViewById(field)).setText(value);
    }


    @Test
    public void addsAPaymentRequest() {
        View form = tab(0, AddPayment.class);
        fill(form, R.id.input_amount, "25");
        form.findViewById(R.id.btnAddPayment).performClick();
        // The first click has an amount but no transaction ID, so the screen stops at its own
        // check and shows this toast.
        assertEquals("Please Enter Transaction ID ", ShadowToast.getTextOfLatestToast());
        fill(form, R.id.input_transaction, "TX-9");
        form.findViewById(R.id.btnAddPayment).performClick();
        // waitForDialog keeps running the main looper until the reply dialog appears, and fails
        // after 20 seconds.
        waitForDialog("Payment Request Successfully Sent  .");
        // The service's reply row is stored locally with the typed transaction ID, and a
        // successful send empties the amount field.
        assertEquals("TX-9", record("select transactionId from tbl_WalletUpdateRequest where dollar='25'"));
        assertEquals("", ((EditText) form.findViewById(R.id.input_amount)).getText().toString());
    }

    @Test
    public void asksForAWithdrawal() {
        View form = tab(1, WithdrawPayment.class);
        fill(form, R.id.input_address, "addr-1");
        fill(form, R.id.input_amount, "60");
        form.findViewById(R.id.btnWithdraw).performClick();
        waitForDialog("Withdrawal Request Successfully Sent  .");
        assertEquals("addr-1", record("select refAddress from tbl_WithdrawalRequestMaster where Amount='60'"));
    }

    @Test
    public void aWithdrawalThatGetsNoAnswerSaysItFailed() {
        View form = tab(1, WithdrawPayment.class);
        // Stopping the local server before the click means the withdrawal request gets no answer.
        // The screen must show its failure dialog and keep what was typed.
        stopStandIn();
        fill(form, R.id.input_address, "addr-1");
        fill(form, R.id.input_amount, "60");
        form.findViewById(R.id.btnWithdraw).performClick();
        waitForDialog("Withdrawal Request Failed.Please try after sometime.");
        assertEquals("addr-1", ((EditText) form.findViewById(R.id.input_address)).getText().toString());
    }

    @Test
    public void withdrawalChecksStopIt() {
        View form = tab(1, WithdrawPayment.class);
        // Each case is address, amount and expected toast. 600 is above the 500 balance, 40 is
        // under the $50 minimum, and a lone "." must give the same toast as an empty amount.
        String[][] cases = {{"", "60", "Please Enter Your Address "}, {"addr-1", "", "Please Enter Amount in Doller "},
                {"addr-1", "600", "You don't have sufficent balance"}, {"addr-1", "40", "You can withdraw only $50 and more"},
                {"addr-1", ".", "Please Enter Amount in Doller "}};
        for (String[] check : cases) {
            fill(form, R.id.input_address, check[0]);
            fill(form, R.id.input_amount, check[1]);
            form.findViewById(R.id.btnWithdraw).performClick();
            assertEquals(check[2], ShadowToast.getTextOfLatestToast());
        }
        // Pending main-looper work runs before the count. Zero rows means no case got as far as
        // storing a withdrawal.
        idle();
        assertEquals("0", record("select count(*) from tbl_WithdrawalRequestMaster"));
    }
}
