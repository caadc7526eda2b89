/*
 * Checks the result screen reached from the $5 game. Two boards are filled and drawn in turn, and
 * then the previous-result link must show board 2 with exactly one cell in the winning colour, the
 * number recorded as its winner. A swipe must then move back to board 1 and its own winner.
 */
package mobile.twit.twitapp;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.GridView;

import org.junit.Test;
import org.robolectric.Robolectric;

import mobile.twit.twitapp.activities.MediumGame;
import mobile.twit.twitapp.activities.SmallGameResult;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class GameResultTest extends StandInCase {

    /** Member 2 fills the open $5 board and has it drawn; the sync brings the next one. */
    private void drawFiveDollarBoard(int masterId, int boardId, int next) {
        // All 50 numbers of the $5 board are placed, so the board is full before its draw is sent.
        for (int n = 1; n <= 50; n++) place("2", masterId, boardId, n);
        send("servicename", "Draw_Medium_Game", "MasterID", "" + masterId, "BoardID", "" + boardId, "Amount", "5");
        // The draw counts as done once the highest local MasterID is the next board's, such as 8
        // after drawing board 4.
        waitFor(() -> ("" + next).equals(record("select max(MasterID) from tbl_PlayMaster")));
    }

    private static int cellColour(GridView grid, int number) {
        // Builds a fresh view for adapter position number minus 1 and reads its background, which
        // the adapter sets as a ColorDrawable.
        return ((ColorDrawable) grid.getAdapter().getView(number - 1, null, grid).getBackground()).getColor();
    }

    @Test
    public void showsTheLatestDrawnBoardsWinningNumberAndSwipesToTheOneBefore() throws Exception {
        signIn("9000000001", "secret1");
        startSync();
        // Seven rows in tbl_PlayMaster mark the first sync as finished.
        waitFor(() -> "7".equals(record("select count(*) from tbl_PlayMaster")));
        drawFiveDollarBoard(4, 1, 8);
        drawFiveDollarBoard(8, 2, 9);
        // Two winning rows, one per draw, must be synced before the game screen opens.
        waitFor(() -> "2".equals(record("select count(*) from tbl_playGame where resultstatus='True'")));

        MediumGame game = openFromHome(R.id.btnMediumGame);
        // "Play 3" shows that the game has moved past the two drawn boards.
        waitFor(() -> "Play 3".equals(text(game, R.id.lblplay)));
        game.findViewById(R.id.lblpreresult).performClick();
        Intent open = shadowOf(game).getNextStartedActivity();
        SmallGameResult result = Robolectric.buildActivity(SmallGameResult.class, open).setup().get();
        GridView grid = (GridView) result.findViewById(R.id.grid_main);

        int winning = result.getResources().getColor(R.color.cell_winning);
        assertEquals("Board 2", text(result, R.id.lblplay));
        // The winner is read from the synced table rather than fixed, since the draw picks it.
        int won = Integer.parseInt(record("select number from tbl_playGame where MasterID=8 and resultstatus='True'"));
        assertEquals(winning, cellColour(grid, won));
        // Exactly one cell has the winning colour, so no other number matched the winning list.
        assertEquals(1, countCells(grid, winning));

        // A swipe running the other way from the medium game's next-amount swipe moves back to the
        // older board.
        swipe(grid, 50, 400);
        assertEquals("Board 1", text(result, R.id.lblplay));
        won = Integer.parseInt(record("select number from tbl_playGame where MasterID=4 and resultstatus='True'"));
        assertEquals(winning, cellColour(grid, won));
    }

    private static int countCells(GridView grid, int colour) {
        int count = 0;
        // Counts over the numbers 1 to getCount; cellColour shifts each one to its position.
        for (int n = 1; n <= grid.getAdapter().getCount(); n++) {
            if (cellColour(grid, n) == colour) count++;
        }
        return count;
    }
}
