/*
 * Fills one row_notification row per NotificationBean, copying its title, messages and date into
 * the row's three text views.
 */
package mobile.twit.twitapp.Adaptors;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import mobile.twit.twitapp.Beans.NotificationBean;
import mobile.twit.twitapp.R;

/**
 * A row per notification: title, message and date.
 */
public class NotificationAdapter extends BeanAdapter<NotificationBean> {

    public NotificationAdapter(ArrayList<NotificationBean> list, Context context) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when the list passes one, otherwise inflates row_notification
        // unattached; all three ids must exist in that layout, or findViewById returns null and
        // setText throws.
        View row = row(convertView, parent, R.layout.row_notification);
        NotificationBean bean = list.get(position);
        ((TextView) row.findViewById(R.id.txtTitle)).setText(bean.getTitle());
        ((TextView) row.findViewById(R.id.txtMessage)).setText(bean.getMessages());
        ((TextView) row.findViewById(R.id.txtDate)).setText(bean.getDate());
        return row;
    }
}
