package mobile.twit.twitapp.Adaptors;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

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
public class MainAdapter extends BeanAdapter<ListBean> {

    private List<String> memberNumbers, otherNumbers;

    public MainAdapter(Context context, ArrayList<ListBean> list, String memberNumbers, String otherNumbers) {
        super(context, list);
        this.memberNumbers = Arrays.asList(memberNumbers.split(","));
        this.otherNumbers = Arrays.asList(otherNumbers.split(","));
        for (ListBean bean : list) {
            if (this.memberNumbers.contains(bean.getTitle()) || this.otherNumbers.contains(bean.getTitle()))
                bean.setNote("0");
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String number = list.get(position).getTitle();
        return cell(convertView, number, memberNumbers.contains(number) ? R.color.cell_member
                : otherNumbers.contains(number) ? R.color.cell_other : R.color.cell_free);
    }
}
