/*
 * Starts NewNotificationService again whenever a broadcast reaches this receiver, after logging
 * that the service had stopped.
 */
package mobile.twit.twitapp.Services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ReNotification extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.e(ReNotification.class.getSimpleName(), "Service Stops! Oooooooooooooppppssssss!!!!");

        context.startService(new Intent(context, NewNotificationService.class));
    }

}
