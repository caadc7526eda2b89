package mobile.twit.twitapp.Adaptors;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mobile.twit.twitapp.Beans.ListBean;
import mobile.twit.twitapp.R;

/**
 * Cells of a game board. The member's own numbers and other members' numbers (comma-separated)
 * each get a colour of their own; a taken cell carries the note "0", which the games' tap check
 * reads.
 */
public class MainAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<ListBean> list;
    private List<String> memberNumbers, otherNumbers;

    public MainAdapter(Context context, ArrayList<ListBean> list, String memberNumbers, String otherNumbers) {
        this.context = context;
        this.list = list;
        this.memberNumbers = Arrays.asList(memberNumbers.split(","));
        this.otherNumbers = Arrays.asList(otherNumbers.split(","));
        for (ListBean bean : list) {
            if (this.memberNumbers.contains(bean.getTitle()) || this.otherNumbers.contains(bean.getTitle()))
                bean.setNote("0");
        }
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
        String number = list.get(position).getTitle();
        int colour = memberNumbers.contains(number) ? R.color.cell_member
                : otherNumbers.contains(number) ? R.color.cell_other : R.color.cell_free;
        return cell(context, convertView, number, colour);
    }

    static TextView cell(Context context, View convertView, String number, int colour) {
        TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        tv.setText(number);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(8, 24, 8, 24);
        tv.setTextColor(0xFF000000);
        tv.setBackgroundColor(context.getResources().getColor(colour));
        return tv;
    }
}
