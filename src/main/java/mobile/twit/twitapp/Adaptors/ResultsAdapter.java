/*
 * Fills one row_result row per ResultsBean, copying its date, credit, debit and narration into the
 * row's four text views.
 */
package mobile.twit.twitapp.Adaptors;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import mobile.twit.twitapp.Beans.ResultsBean;
import mobile.twit.twitapp.R;

/**
 * A row per wallet entry: date, Cr, Dr and narration.
 */
public class ResultsAdapter extends BeanAdapter<ResultsBean> {

    public ResultsAdapter(ArrayList<ResultsBean> list, Context context) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is and every field is overwritten below, so no text from
        // an earlier bean stays; all four ids must exist in row_result, or setText throws.
        View row = row(convertView, parent, R.layout.row_result);
        ResultsBean bean = list.get(position);
        ((TextView) row.findViewById(R.id.txtDate)).setText(bean.getDate());
        ((TextView) row.findViewById(R.id.txtCr)).setText(bean.getCr());
        ((TextView) row.findViewById(R.id.txtDr)).setText(bean.getDr());
        ((TextView) row.findViewById(R.id.txtNarration)).setText(bean.getNarration());
        return row;
    }
}
