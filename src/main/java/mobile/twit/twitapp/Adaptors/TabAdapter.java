/*
 * Supplies the payment pager's fragments: position 0 is an AddPayment and every other position is
 * a WithdrawPayment, up to the tab count that the caller passes in.
 */
package mobile.twit.twitapp.Adaptors;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import mobile.twit.twitapp.activities.AddPayment;
import mobile.twit.twitapp.activities.WithdrawPayment;

/**
 * The payment tabs: "Add Payments" first, then "Withdraw Payemts".
 */
public class TabAdapter extends FragmentPagerAdapter {

    private int tabCount;

    public TabAdapter(Context context, FragmentManager fm, int tabCount) {
        super(fm);
        this.tabCount = tabCount;
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is built on each call; any position other than 0 falls to
        // WithdrawPayment.
        return position == 0 ? new AddPayment() : new WithdrawPayment();
    }

    @Override
    public int getCount() {
        // With 2 the tabs are AddPayment then WithdrawPayment, and each extra tab would be another
        // WithdrawPayment.
        return tabCount;
    }
}
