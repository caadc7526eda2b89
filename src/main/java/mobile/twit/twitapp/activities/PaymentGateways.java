/*
 * Shows a two-tab payments screen in which each tab maps to a ViewPager page. TabAdapter receives
 * the tab count, and the two listeners keep the tab strip and the pages in sync in both
 * directions.
 */
package mobile.twit.twitapp.activities;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import mobile.twit.twitapp.Adaptors.TabAdapter;
import mobile.twit.twitapp.R;

public class PaymentGateways extends AppCompatActivity {

    TabLayout tabLayout;
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payments);
        setTitle("Payments Gateways ");
        tabLayout = (TabLayout)findViewById(R.id.tabLayout);
        viewPager = (ViewPager)findViewById(R.id.viewPager);

        tabLayout.addTab(tabLayout.newTab().setText("Add Payments"));
        tabLayout.addTab(tabLayout.newTab().setText("Withdraw Payemts"));

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // Created after both tabs are added, so the count passed is 2 and matches the number of
        // pages.
        TabAdapter tabadapter = new TabAdapter(PaymentGateways.this,getSupportFragmentManager(),tabLayout.getTabCount());
        viewPager.setAdapter(tabadapter);
        // A swipe between pages updates the selected tab.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        // A tap on a tab moves the pager to the page at the same position; unselect and reselect
        // need no action.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

}
