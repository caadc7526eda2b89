/*
 * Home screen. On create it loads the stored member into Constants, titles itself with the
 * member's name, refreshes the wallet balance row, starts NewNotificationService unless it is
 * already running, and sends each of seven buttons to its screen. onResume redraws the
 * notification count from Constants each time the screen comes back to the front.
 */
package mobile.twit.twitapp.activities;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import mobile.twit.twitapp.DataBase.Constants;
import mobile.twit.twitapp.DataBase.DatabaseHandler;
import mobile.twit.twitapp.R;
import mobile.twit.twitapp.Services.NewNotificationService;

/**
 * Where the splash, login and sign-up lead: loads the stored login into Constants, starts the
 * background sync and opens each screen with a button.
 */
public class HomeActivity extends AppCompatActivity implements View.OnClickListener {

    private Button btnNotification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // Must run before setTitle, which reads the MemberName that this call fills.
        Constants.getDetails(this);
        setTitle(Constants.MemberName);
        // the row of WalletBalance that the sync keeps in step with the server
        new DatabaseHandler(this).UpdateBalance();

        // Skips startService when a running service with the same class name is already listed.
        if (!isMyServiceRunning(NewNotificationService.class)) {
            startService(new Intent(this, NewNotificationService.class));
        }

        // All seven buttons share this activity as their listener, and onClick tells them apart by
        // id.
        int[] buttons = {R.id.btnSmallGame, R.id.btnMediumGame, R.id.btnLargeGame, R.id.btnResults,
                R.id.btnNotification, R.id.btnPayments, R.id.btnWalletTransfer};
        for (int id : buttons) {
            findViewById(id).setOnClickListener(this);
        }
        // Kept in a field because onResume, which runs after onCreate and on every return,
        // rewrites its label.
        btnNotification = (Button) findViewById(R.id.btnNotification);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With a count of 3 the label reads "Notifications (3)"; it changes only when home
        // resumes.
        btnNotification.setText("Notifications (" + Constants.unreadNotificationCount + ")");
    }

    @Override
    public void onClick(View v) {
        Class<?> screen;
        switch (v.getId()) {
            case R.id.btnSmallGame: screen = SmallGame.class; break;
            case R.id.btnMediumGame: screen = MediumGame.class; break;
            case R.id.btnLargeGame: screen = LargeGame.class; break;
            case R.id.btnResults: screen = Results.class; break;
            case R.id.btnNotification: screen = Notification.class; break;
            case R.id.btnPayments: screen = PaymentGateways.class; break;
            // The default covers btnWalletTransfer and any other id that reaches this listener.
            default: screen = WalletTransfer.class;
        }
        startActivity(new Intent(this, screen));
    }

    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Matches on full class names across every entry that getRunningServices returns; newer
        // Android versions list only the app's own services there.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
