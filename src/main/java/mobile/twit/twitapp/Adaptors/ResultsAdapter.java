package mobile.twit.twitapp.Adaptors;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import mobile.twit.twitapp.Beans.ResultsBean;
import mobile.twit.twitapp.R;

/**
 * A row per wallet entry: date, Cr, Dr and narration.
 */
public class ResultsAdapter extends BaseAdapter {

    private ArrayList<ResultsBean> list;
    private Context context;

    public ResultsAdapter(ArrayList<ResultsBean> list, Context context) {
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
                : LayoutInflater.from(context).inflate(R.layout.row_result, parent, false);
        ResultsBean bean = list.get(position);
        ((TextView) row.findViewById(R.id.txtDate)).setText(bean.getDate());
        ((TextView) row.findViewById(R.id.txtCr)).setText(bean.getCr());
        ((TextView) row.findViewById(R.id.txtDr)).setText(bean.getDr());
        ((TextView) row.findViewById(R.id.txtNarration)).setText(bean.getNarration());
        return row;
    }
}
