/*
 * Checks the $100 game, whose board holds 10 numbers. A play that fills the board must bring its
 * draw and the next board, and a balance below the amount must be refused with nothing stored. A
 * number taken on the server must show Already Taken, and a board left in Constants by another
 * game must not be drawn on open. A draw that gets no answer must leave no dialog showing, and a
 * destroyed screen must stop acting on new boards.
 */
package mobile.twit.twitapp;

import android.app.Dialog;
import android.widget.GridView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import mobile.twit.twitapp.DataBase.Constants;
import mobile.twit.twitapp.activities.LargeGame;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class LargeGameTest extends StandInCase {

    private LargeGame game;
    private GridView grid;

    /** Member 2 holds the numbers 1 to taken of the $100 board, and the member opens it after the sync. */
    private void open(String mobile, String password, int taken) throws Exception {
        signIn(mobile, password);
        // Places the numbers 1 to taken for member 2 on board 1 of master 7; with 0 nothing is
        // placed.
        for (int n = 1; n <= taken; n++) place("2", 7, 1, n);
        startSync();
        // Waits for all seven boards and exactly the placed numbers, so the game opens on settled
        // tables.
        waitFor(() -> "7".equals(record("select count(*) from tbl_PlayMaster")) && ("" + taken).equals(record("select count(*) from tbl_playGame")));
        game = openFromHome(R.id.btnLargeGame);
        grid = (GridView) game.findViewById(R.id.grid_main);
        // A balance starting with a non-zero digit, "Play 1" and a 10-cell grid show that the
        // screen has finished loading.
        waitFor(() -> record("select balance from WalletBalance").matches("[1-9].*") && "Play 1".equals(text(game, R.id.lblplay))
                && grid.getAdapter() != null && grid.getAdapter().getCount() == 10);
    }

    @Test
    public void thePlayThatFillsTheBoardBringsItsDrawAndTheNextBoard() throws Exception {
        open("9000000001", "secret1", 9);
        // Tapping 10 after 1 to 9 fills the board, so the screen must move to Play 2 with board 7
        // drawn and board 8 open.
        tap(grid, 10);
        waitFor(() -> "Play 2".equals(text(game, R.id.lblplay)));
        assertEquals("True", record("select Status from tbl_PlayMaster where MasterID=7"));
        assertEquals("False", record("select Status from tbl_PlayMaster where MasterID=8"));
        assertEquals("$100", text(game, R.id.lblamount));
    }

    @Test
    public void aBalanceBelowTheAmountIsRefusedAndNothingSent() throws Exception {
        open("9000000003", "secret3", 0);
        // Member 3 signs in with too little for $100; the count of 0 afterwards proves that no
        // play was stored.
        tap(grid, 3);
        assertEquals("Please Check Wallet Balance", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("0", record("select count(*) from tbl_playGame"));
    }

    @Test
    public void aNumberTheServerHasTakenShowsAlreadyTaken() throws Exception {
        open("9000000001", "secret1", 0);
        // The sync stops first, so number 4, placed on the server, is still free in the local
        // table when it is tapped.
        stopSync();
        place("2", 7, 1, 4);
        tap(grid, 4);
        waitFor(() -> "Already Taken".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Member 2 holds the numbers 1 to taken of the board, synced to member 1's tables; then the sync stops. */
    private void syncFullBoard(int masterId, int boardId, int taken) throws Exception {
        signIn("9000000001", "secret1");
        for (int n = 1; n <= taken; n++) place("2", masterId, boardId, n);
        startSync();
        waitFor(() -> "7".equals(record("select count(*) from tbl_PlayMaster")) && ("" + taken).equals(record("select count(*) from tbl_playGame")));
        stopSync();
    }

    @Test
    public void opensWithoutDrawingTheBoardThatAnotherGameLeftInConstants() throws Exception {
        syncFullBoard(1, 1, 10);
        // Board 1 is full and left in Constants as another game might leave it; opening the large
        // game must still show $100 and leave board 1 undrawn.
        Constants.MasterID = 1;
        Constants.BoardID = 1;
        // the board's lookup runs only after onCreate, as it may on a device
        PausedExecutorService background = new PausedExecutorService();
        // Queued AsyncTasks wait on this executor until runAll, so the test decides when the
        // lookup runs.
        ShadowPausedAsyncTask.overrideExecutor(background);
        game = openFromHome(R.id.btnLargeGame);
        // Loops because a finished task may queue another; idle lets the main thread run each
        // onPostExecute in between.
        while (background.hasQueuedTasks()) {
            background.runAll();
            idle();
        }
        assertEquals("$100", text(game, R.id.lblamount));
        assertEquals("False", record("select Status from tbl_PlayMaster where MasterID=1"));
    }

    @Test
    public void aDrawThatGetsNoAnswerLeavesNoDialogOpen() throws Exception {
        syncFullBoard(7, 1, 10);
        // With no server to answer, the draw of the full board 7 never gets a reply.
        stopStandIn();
        game = openFromHome(R.id.btnLargeGame);
        // the lookup's dialog, then the draw's
        waitFor(() -> ShadowDialog.getShownDialogs().size() == 2 && ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        // Board 7 stays undrawn, since its draw never completed.
        assertEquals("False", record("select Status from tbl_PlayMaster where MasterID=7"));
    }

    @Test
    public void aLeftScreenStopsRefreshing() throws Exception {
        open("9000000001", "secret1", 0);
        stopSync();
        // The screen is destroyed before a new open board 8 appears.
        opened.destroy();
        db.runSingleRecord("insert into tbl_PlayMaster(MasterID,BoardID,Amount,Status) values(8,2,100,'False')");
        idleFor(3000);
        // After idling 3000, board 7 is still undrawn, so no refresh acted on the new board.
        assertEquals("False", record("select Status from tbl_PlayMaster where MasterID=7"));
    }
}
