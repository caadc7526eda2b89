package mobile.twit.twitapp.Adaptors;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * What the app's adapters share: a list of beans and the context that their views come from.
 */
abstract class BeanAdapter<T> extends BaseAdapter {

    protected Context context;
    protected ArrayList<T> list;

    BeanAdapter(Context context, ArrayList<T> list) {
        this.context = context;
        this.list = list;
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

    View row(View convertView, ViewGroup parent, int layout) {
        return convertView != null ? convertView : LayoutInflater.from(context).inflate(layout, parent, false);
    }

    /** A board's cell: the number on a background of the given colour. */
    TextView cell(View convertView, String number, int colour) {
        TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        tv.setText(number);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(8, 24, 8, 24);
        tv.setTextColor(0xFF000000);
        tv.setBackgroundColor(context.getResources().getColor(colour));
        return tv;
    }
}
