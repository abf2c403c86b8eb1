/*
 * Fills the database with tournaments and checks what TournamentsActivity lists and what its rows
 * and buttons do. tournament stores a Turneu with a game, a limit and a winner id, then one Scor
 * for each player id and points pair. The tests read the screen's ListView, answer its
 * confirmation dialogs, and check which activity is started next and that the list screen
 * finishes.
 */
package ro.dorneza.nelucampean.uno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The list of unfinished tournaments: resuming, deleting and starting one.
 */
@RunWith(RobolectricTestRunner.class)
public class TournamentsActivityTest extends AppTest {

    /**
     * playersAndPoints is read two at a time, player id then points, so it must have an even
     * length.
     */
    private static Turneu tournament(int game, int lungime, int idPlayer, int... playersAndPoints) {
        Turneu turneu = new Turneu(game, lungime);
        turneu.setIdPlayer(idPlayer);
        // create sets the tournament's id, which each score below takes through getId.
        db().getTurnee().create(turneu);
        for (int i = 0; i < playersAndPoints.length; i += 2) {
            db().getScores().create(new Scor(playersAndPoints[i], turneu.getId(), playersAndPoints[i + 1]));
        }
        return turneu;
    }

    @Test
    public void unfinishedTournamentsAreListedWithProgressAndPlayers() {
        // Macao with limit 200 and a best score of 120; Uno already won by player 4; a custom game
        // at 0 for every player.
        tournament(Rule.GAME_MACAO, 200, 0, 1, 50, 4, 120, 7, 10);
        tournament(Rule.GAME_UNO, 100, 4, 4, 100, 7, 20);
        tournament(Rule.GAME_CUSTOM, 300, 0, 2, 0, 7, 0);
        TournamentsActivity list = start(TournamentsActivity.class);
        ListView listView = list.findViewById(R.id.listViewStart);
        // The won Uno tournament is not listed, which leaves two rows.
        assertEquals(2, listView.getAdapter().getCount());
        assertEquals(View.GONE, list.findViewById(R.id.emptyTournament).getVisibility());

        View row = listView.getChildAt(0);
        assertEquals("Macao", ((TextView) row.findViewById(R.id.textViewGame)).getText().toString());
        // Progress is the best score's share of the limit: 120 of 200 is 60%.
        assertEquals("60% played", row.findViewById(R.id.imageViewProgress).getContentDescription().toString());
        RecyclerView players = row.findViewById(R.id.listPlayers);
        assertEquals(3, players.getChildCount());
        // Players are shown by points, highest first.
        String[] points = {"120", "50", "10"};
        for (int i = 0; i < 3; i++) {
            assertEquals(points[i], ((TextView) players.getChildAt(i).findViewById(R.id.textViewScor)).getText().toString());
        }
        // Player 4, the 120 at the top, is Helen.
        assertEquals("Helen", players.getChildAt(0).findViewById(R.id.imageViewAvatar).getContentDescription().toString());
        View second = listView.getChildAt(1);
        assertEquals("Custom game", ((TextView) second.findViewById(R.id.textViewGame)).getText().toString());
        // With every score at 0 the progress is 0%.
        assertEquals("0% played", second.findViewById(R.id.imageViewProgress).getContentDescription().toString());
    }

    @Test
    public void rowResumesItsTournament() {
        tournament(Rule.GAME_UNO, 100, 0, 1, 30, 7, 40);
        Turneu second = tournament(Rule.GAME_MACAO, 100, 0, 2, 30, 7, 40);
        TournamentsActivity list = start(TournamentsActivity.class);
        // A click on the second row resumes that tournament: it starts the game, stores the
        // tournament's id as the last one and closes the list.
        shadowOf((ListView) list.findViewById(R.id.listViewStart)).performItemClick(1);
        assertEquals(UnoActivity.class.getName(), nextStarted(list).getComponent().getClassName());
        assertEquals(second.getId(), new Settings(list).getLastTournamentID());
        assertTrue(list.isFinishing());
    }

    @Test
    public void deleteAsksFirst() {
        tournament(Rule.GAME_UNO, 100, 0, 1, 30, 7, 40);
        tournament(Rule.GAME_MACAO, 100, 0, 2, 30, 7, 40);
        TournamentsActivity list = start(TournamentsActivity.class);
        ListView listView = list.findViewById(R.id.listViewStart);
        // Deleting asks first with the confirmTournamentDelete message.
        listView.getChildAt(0).findViewById(R.id.buttonDelete).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(list.getString(R.string.confirmTournamentDelete), shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(100);
        assertEquals(2, db().getActiveTournaments().size());
        // Cancelling keeps both tournaments, in the database and in the list.
        assertEquals(2, listView.getAdapter().getCount());

        listView.getChildAt(0).findViewById(R.id.buttonDelete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        // Confirming removes the first row, Uno, and leaves Macao.
        assertEquals(1, listView.getAdapter().getCount());
        assertEquals(Rule.GAME_MACAO, db().getActiveTournaments().get(0).getGame());
        assertEquals("Macao", ((TextView) listView.getChildAt(0).findViewById(R.id.textViewGame)).getText().toString());

        listView.getChildAt(0).findViewById(R.id.buttonDelete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        // Deleting the last tournament shows the empty-state view.
        assertEquals(View.VISIBLE, list.findViewById(R.id.emptyTournament).getVisibility());
    }

    @Test
    public void startNewAndCancel() {
        TournamentsActivity list = start(TournamentsActivity.class);
        // With no tournaments at all, the empty view shows from the start.
        assertEquals(View.VISIBLE, list.findViewById(R.id.emptyTournament).getVisibility());
        list.findViewById(R.id.buttonStartNew).performClick();
        // Starting new opens the players' screen and closes this one; a second instance is started
        // to test cancel.
        assertEquals(ChoosePlayersActivity.class.getName(), nextStarted(list).getComponent().getClassName());
        assertTrue(list.isFinishing());
        TournamentsActivity other = start(TournamentsActivity.class);
        other.findViewById(R.id.buttonCancel).performClick();
        assertTrue(other.isFinishing());
    }
}
