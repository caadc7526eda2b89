/*
 * Tests the small-game board with member 1 signed in and member 2 having already taken number 7 on
 * board MasterID 1. The setup waits until the background sync has copied the boards and that play
 * into the local tables, the balance row reads 500.0, and the screen shows its 100-cell grid. The
 * tests then tap a free cell, swipe to the next amount, and leave the screen.
 */
package mobile.twit.twitapp;

import android.content.Intent;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;

import mobile.twit.twitapp.Beans.ListBean;
import mobile.twit.twitapp.activities.SmallGame;
import mobile.twit.twitapp.activities.SmallGameResult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class SmallGameTest extends StandInCase {

    private SmallGame game;
    private GridView grid;

    @Before
    public void openTheSyncedBoard() throws Exception {
        signIn("9000000001", "secret1");
        // This play is placed before the sync starts, so it reaches the app only through the sync
        // and becomes the grid's one taken cell.
        place("2", 1, 1, 7);
        startSync();
        waitFor(() -> "7".equals(record("select count(*) from tbl_PlayMaster")) && "1".equals(record("select count(*) from tbl_playGame")));
        game = openFromHome(R.id.btnSmallGame);
        grid = (GridView) game.findViewById(R.id.grid_main);
        // The grid is built only after data arrives, so the adapter is checked for null before its
        // count.
        waitFor(() -> "500.0".equals(record("select balance from WalletBalance")) && "Play 1".equals(text(game, R.id.lblplay))
                && grid.getAdapter() != null && grid.getAdapter().getCount() == 100);
    }

    @Test
    public void placesAFreeNumberAndShowsTheNewBalance() {
        assertEquals("$1", text(game, R.id.lblamount));
        // Index 6 is number 7, the cell member 2 took, and it carries a note. Free number 5 at
        // index 4 has none.
        assertEquals("0", ((ListBean) grid.getAdapter().getItem(6)).getNote());
        assertNull(((ListBean) grid.getAdapter().getItem(4)).getNote());
        // tap takes the 1-based number and clicks index number - 1. Placing on the $1 board moves
        // the wallet from 500 to 499.00.
        tap(grid, 5);
        waitFor(() -> "Wallet $ 499.00".equals(text(game, R.id.lblWallet)));
        // The new play row comes back from the service under memberid 1, which shows the tap was
        // sent as the signed-in member.
        assertEquals("1", record("select memberid from tbl_playGame where MasterID=1 and number=5"));
    }

    @Test
    public void swipesToTheNextAmountAndOpensThePreviousResult() {
        // A leftward drag from x=400 to x=50 must move the board to the next amount.
        swipe(grid, 400, 50);
        waitFor(() -> "$2".equals(text(game, R.id.lblamount)));
        game.findViewById(R.id.lblpreresult).performClick();
        Intent result = shadowOf(game).getNextStartedActivity();
        assertEquals(SmallGameResult.class.getName(), result.getComponent().getClassName());
        // The result screen receives the current amount as a string extra, "2" after the swipe.
        assertEquals("2", result.getStringExtra("amount"));
    }

    @Test
    public void aLeftScreenStopsRefreshing() {
        stopSync();
        // opened is the controller that open() built for this screen. destroy() runs the same
        // teardown as leaving it.
        opened.destroy();
        db.runSingleRecord("insert into tbl_PlayMaster(MasterID,BoardID,Amount,Status) values(8,2,1,'False')");
        // With the sync stopped and the screen gone, a new board row plus three seconds of looper
        // time must leave MasterID 1 untouched.
        idleFor(3000);
        assertEquals("False", record("select Status from tbl_PlayMaster where MasterID=1"));
    }
}
