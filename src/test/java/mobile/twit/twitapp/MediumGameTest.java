/*
 * Checks the $5 game after the first sync. A free number must be placed and the wallet shown lower
 * by the amount, and a number taken on the server must show Already Taken. A swipe must move to
 * the $10 board, and a destroyed screen must stop acting on new boards.
 */
package mobile.twit.twitapp;

import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import mobile.twit.twitapp.activities.MediumGame;

import static org.junit.Assert.assertEquals;

public class MediumGameTest extends StandInCase {

    private MediumGame game;
    private GridView grid;

    @Before
    public void openTheSyncedBoard() throws Exception {
        signIn("9000000001", "secret1");
        startSync();
        waitFor(() -> "7".equals(record("select count(*) from tbl_PlayMaster")));
        game = openFromHome(R.id.btnMediumGame);
        grid = (GridView) game.findViewById(R.id.grid_main);
        // A balance of 500.0, "$5" on screen and 50 cells show that the board is ready before each
        // test.
        waitFor(() -> "500.0".equals(record("select balance from WalletBalance")) && "$5".equals(text(game, R.id.lblamount))
                && grid.getAdapter() != null && grid.getAdapter().getCount() == 50);
    }

    @Test
    public void placesAFreeNumberAndShowsTheNewBalance() {
        tap(grid, 12);
        // One $5 play turns 500.00 into 495.00 on the label, and the row for number 12 on board 4
        // belongs to member 1.
        waitFor(() -> "Wallet $ 495.00".equals(text(game, R.id.lblWallet)));
        assertEquals("1", record("select memberid from tbl_playGame where MasterID=4 and number=12"));
    }

    @Test
    public void aNumberTheServerHasTakenShowsAlreadyTaken() {
        // Stopping the sync keeps number 30 free locally while the server already holds it.
        stopSync();
        place("2", 4, 1, 30);
        tap(grid, 30);
        waitFor(() -> "Already Taken".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void swipesToTheNextAmount() {
        // The swipe arguments run opposite to the result test's swipe back, so this one moves
        // forward to the next amount.
        swipe(grid, 400, 50);
        waitFor(() -> "$10".equals(text(game, R.id.lblamount)));
    }

    @Test
    public void aLeftScreenStopsRefreshing() {
        stopSync();
        opened.destroy();
        db.runSingleRecord("insert into tbl_PlayMaster(MasterID,BoardID,Amount,Status) values(8,2,5,'False')");
        idleFor(3000);
        // Board 4 is still undrawn after idling, so the destroyed screen did nothing with the new
        // board 8.
        assertEquals("False", record("select Status from tbl_PlayMaster where MasterID=4"));
    }
}
