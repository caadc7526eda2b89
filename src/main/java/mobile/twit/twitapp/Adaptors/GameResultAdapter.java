/*
 * Colours each cell of a finished board by its number, the bean's title: a number found in the
 * comma-separated winning list gets the winning colour, and every other number gets the free
 * colour.
 */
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
 * Cells of a drawn board, the winning numbers (comma-separated) marked.
 */
public class GameResultAdapter extends BeanAdapter<ListBean> {

    private List<String> winningNumbers;

    public GameResultAdapter(Context context, ArrayList<ListBean> list, String winningNumbers, String other) {
        super(context, list);
        // Split once so getView only does a list lookup; with "7,12" the list is ["7","12"], so
        // cell 12 is marked but cells 1 and 2 are not, because whole strings are matched without
        // trimming.
        this.winningNumbers = Arrays.asList(winningNumbers.split(","));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String number = list.get(position).getTitle();
        return cell(convertView, number, winningNumbers.contains(number) ? R.color.cell_winning : R.color.cell_free);
    }
}
