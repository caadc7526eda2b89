/*
 * Posts a status-bar notification that opens the Notification activity and can show a picture
 * fetched from a URL. doInBackground downloads and decodes the image off the main thread.
 * onPostExecute, back on the main thread, builds a big-picture notification when a bitmap came
 * back, or a plain one otherwise. The index given at construction serves as both the notification
 * id and the PendingIntent request code.
 */
package mobile.twit.twitapp.Services;

import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import mobile.twit.twitapp.R;
import mobile.twit.twitapp.activities.Notification;

public class generatePictureStyleNotification extends AsyncTask<String, Void, Bitmap> {

    private Context mContext;
    private String title, message, imageUrl, table;
    private String data;

    int index;

    public generatePictureStyleNotification(Context context, String title, String message, String imageUrl, String table, int index, String data) {

        super();
        this.mContext = context;
        this.title = title;
        this.message = message;
        this.imageUrl = imageUrl;
        this.table = table;
        this.index = index;
        this.data = data;
    }

    @Override
    protected Bitmap doInBackground(String... params) {

        InputStream in;
        try {
            // An empty imageUrl skips the download and leads to a plain notification.
            if (!imageUrl.equalsIgnoreCase("")) {
                URL url = new URL(imageUrl);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                in = connection.getInputStream();
                // decodeStream returns null for data it cannot decode, which also leads to the
                // plain layout.
                Bitmap myBitmap = BitmapFactory.decodeStream(in);
                in.close();
                connection.disconnect();
                return myBitmap;
            } else {
                return null;
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
            Log.e("err1", "doInBackground: " + e.getMessage());
        } catch (IOException e) {
            Log.e("err2", "doInBackground: " + e.getMessage());
            e.printStackTrace();
        }
        // Reached only after a logged URL or I/O failure. The notification is still posted, just
        // without a picture.
        return null;
    }

    /**
     * Notification.Builder.build and BigPictureStyle need API 16, the level this annotation names.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onPostExecute(Bitmap result) {
        super.onPostExecute(result);

        try {

            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Intent intent = new Intent(mContext, Notification.class);
            // NEW_TASK is required to start an activity from a non-activity context. CLEAR_TASK
            // makes that activity the only one in its task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // Using index as the request code keeps each notification's PendingIntent distinct.
            // FLAG_UPDATE_CURRENT refreshes an existing one that has the same code.
            PendingIntent resultPendingIntent = PendingIntent.getActivity(mContext, index, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationManager notificationManager = (NotificationManager) mContext
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            android.app.Notification notification = null;
            if (result != null) {
                notification = new android.app.Notification.Builder(mContext)
                        .setContentIntent(resultPendingIntent)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setSound(alarmSound)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setLargeIcon(result)
                        .setStyle(new android.app.Notification.BigPictureStyle().bigPicture(result))
                        .build();
            } else {
                notification = new android.app.Notification.Builder(mContext)
                        .setContentIntent(resultPendingIntent)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setSound(alarmSound)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .build();
            }
            // Auto-cancel removes the notification once the user taps it.
            notification.flags |= android.app.Notification.FLAG_AUTO_CANCEL;
            Log.e("Index-->", "" + index);

            // Posting with an index that is already shown replaces that notification instead of
            // adding a new one.
            notificationManager.notify(index, notification);
        } catch (Exception ex) {
            ex.printStackTrace();

            Log.e("err3", "doInBackground: " + ex.getMessage());
        }

    }
}
