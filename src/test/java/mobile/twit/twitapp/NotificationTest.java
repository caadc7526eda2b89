/*
 * Checks what the Notification screen does with rows written straight into the local Notification
 * table. With two unread rows it must list them newest first and leave none unread. With no rows
 * it must hide the list and show the empty view instead.
 */
package mobile.twit.twitapp;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;

import mobile.twit.twitapp.Beans.NotificationBean;
import mobile.twit.twitapp.activities.Notification;

import static org.junit.Assert.assertEquals;

public class NotificationTest extends StandInCase {

    @Test
    public void listsTheStoredNotificationsNewestFirstAndMarksThemRead() throws Exception {
        // Both rows have the same title. The second is dated a day after the first, so
        // newest-first order puts "Number 9 won" at position 0.
        db.insertFast(new JSONArray("[{\"NotificationID\":\"1\",\"NotificationDate\":\"2026-12-15 10:00:00\",\"NotificationDetails\":\"Number 4 won\","
                + "\"NotificationTitle\":\"Board Result\",\"OrderID\":\"7\",\"IsRead\":\"0\"},"
                + "{\"NotificationID\":\"2\",\"NotificationDate\":\"2026-12-16 10:00:00\",\"NotificationDetails\":\"Number 9 won\","
                + "\"NotificationTitle\":\"Board Result\",\"OrderID\":\"8\",\"IsRead\":\"0\"}]"), "Notification");
        // setup() takes the activity through create, start and resume, so the screen's own loading
        // and marking have already run before the first assertion.
        Activity screen = Robolectric.buildActivity(Notification.class).setup().get();

        ListView list = (ListView) screen.findViewById(R.id.lvNotification);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.noNotification).getVisibility());
        assertEquals("Number 9 won", ((NotificationBean) list.getAdapter().getItem(0)).getMessages());
        assertEquals("Number 4 won", ((NotificationBean) list.getAdapter().getItem(1)).getMessages());
        // A count of zero for IsRead=0 shows that opening the screen marked every stored row read,
        // not just the visible ones.
        assertEquals("0", record("select count(*) from Notification where IsRead=0"));
    }

    @Test
    public void showsNoNotificationWithoutAny() {
        // Nothing is inserted here, so the screen finds an empty Notification table and must
        // choose the empty-state view.
        Activity screen = Robolectric.buildActivity(Notification.class).setup().get();
        assertEquals(View.GONE, screen.findViewById(R.id.lvNotification).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.noNotification).getVisibility());
    }
}
