/*
 * Checks the statement screen. With member 1 signed in and one play placed, the default range must
 * list that single entry. After both date pickers are set to the same past day and the button is
 * pressed, the list must empty and hide, and the no-entries view must show.
 */
package mobile.twit.twitapp;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import mobile.twit.twitapp.Beans.ResultsBean;
import mobile.twit.twitapp.activities.Results;

import static org.junit.Assert.assertEquals;

public class StatementTest extends StandInCase {

    @Test
    public void listsTodaysEntriesAndThenTheChosenRange() throws Exception {
        signIn("9000000001", "secret1");
        // The service records the play as a debit of the $1 board's amount in its ledger, which
        // becomes the "1.0" Dr row listed below.
        place("1", 1, 1, 8);
        Results results = openFromHome(R.id.btnResults);
        ListView list = (ListView) results.findViewById(R.id.DisplayList);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("1.0", ((ResultsBean) list.getAdapter().getItem(0)).getDr());
        assertEquals(View.GONE, results.findViewById(R.id.lvnoti).getVisibility());

        for (int field : new int[]{R.id.DtFrom, R.id.DtTo}) {
            results.findViewById(field).performClick();
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            // updateDate takes a 0-based month, so 0 is January. Both ends get the same day, which
            // lies before any entry made in this run.
            picker.updateDate(2020, 0, 15);
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
        }
        assertEquals("2020-01-15", text(results, R.id.DtFrom));
        results.findViewById(R.id.btnResult).performClick();
        waitFor(() -> list.getAdapter().getCount() == 0);
        assertEquals(View.VISIBLE, results.findViewById(R.id.lvnoti).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }
}
