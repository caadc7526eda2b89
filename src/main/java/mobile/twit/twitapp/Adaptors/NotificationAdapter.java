package mobile.twit.twitapp.Adaptors;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import mobile.twit.twitapp.Beans.NotificationBean;
import mobile.twit.twitapp.R;

/**
 * A row per notification: title, message and date.
 */
public class NotificationAdapter extends BaseAdapter {

    private ArrayList<NotificationBean> list;
    private Context context;

    public NotificationAdapter(ArrayList<NotificationBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.row_notification, parent, false);
        NotificationBean bean = list.get(position);
        ((TextView) row.findViewById(R.id.txtTitle)).setText(bean.getTitle());
        ((TextView) row.findViewById(R.id.txtMessage)).setText(bean.getMessages());
        ((TextView) row.findViewById(R.id.txtDate)).setText(bean.getDate());
        return row;
    }
}
