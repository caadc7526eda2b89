/*
 * Lists every stored notification, newest ID first, in a ListView, or shows an empty-state message
 * when there are none. Once at least one notification is listed, all unread rows are flagged as
 * read.
 */
package mobile.twit.twitapp.activities;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import mobile.twit.twitapp.Adaptors.NotificationAdapter;
import mobile.twit.twitapp.Beans.NotificationBean;
import mobile.twit.twitapp.DataBase.DatabaseHandler;
import mobile.twit.twitapp.R;

public class Notification extends Activity {

    DatabaseHandler dbhd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        setTitle("Notification");
        dbhd = new DatabaseHandler(this);
        displayNotifications();


    }

    public void displayNotifications() {
        ArrayList<NotificationBean> notification_list = new ArrayList<>();
        SQLiteDatabase sqld = dbhd.getReadableDatabase();
        Cursor cursor = sqld
                .rawQuery(
                        "select NotificationID,NotificationTitle,NotificationDetails,NotificationDate from Notification order by NotificationID desc",
                        null);
        // Each row becomes a NotificationBean built from ID, title, details and date, in that
        // column order.
        while (cursor.moveToNext())
            notification_list.add(new NotificationBean(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3)));
        cursor.close();

        ListView list = (ListView) findViewById(R.id.lvNotification);
        TextView noNotification = (TextView) findViewById(R.id.noNotification);
        list.setDivider(null);
        if (notification_list.size() > 0) {
            list.setVisibility(View.VISIBLE);
            noNotification.setVisibility(View.GONE);
            // Runs after the rows are loaded and only when the list is non-empty, marking every
            // isread=0 row in one statement.
            dbhd.runSingleRecord("update Notification set isread=1 where isread=0");
        } else {
            list.setVisibility(View.GONE);
            noNotification.setVisibility(View.VISIBLE);
        }
        // An adapter is set even when the list is empty, so the ListView never holds items from a
        // stale adapter.
        NotificationAdapter adapter = new NotificationAdapter(notification_list, this);
        list.setAdapter(adapter);
    }
}
