/*
 * Drives the player-choice screen through the widgets the activity exposes and checks what it
 * stores: the tournament row and its score rows in the database, and the player ids, game and
 * limit index kept in Settings. Each test starts a new screen on the seeded defaults, acts on the
 * views, then presses OK and reads the stored values back.
 */
package ro.dorneza.nelucampean.uno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Choosing the players, the game and the point limit, and starting a tournament.
 */
@RunWith(RobolectricTestRunner.class)
public class ChoosePlayersActivityTest extends AppTest {

    /**
     * getChildAt indexes the rows that are laid out. These match adapter positions here because
     * the list holds at most four players and every row fits without scrolling.
     */
    private static String name(RecyclerView list, int position) {
        return ((TextView) list.getChildAt(position).findViewById(R.id.name)).getText().toString();
    }

    @Test
    public void startStoresTheTournamentAndOpensTheGame() {
        ChoosePlayersActivity choose = start(ChoosePlayersActivity.class);
        // The default list has four players, with the user's row last.
        assertEquals(4, choose.recyclerView.getChildCount());
        assertEquals("John", name(choose.recyclerView, 0));
        assertEquals("You", name(choose.recyclerView, 3));
        assertEquals("Play to 100 points", choose.textViewRounds.getText().toString());

        choose.buttonOk.performClick();
        // OK starts the game screen and closes this one.
        assertEquals(UnoActivity.class.getName(), nextStarted(choose).getComponent().getClassName());
        assertTrue(choose.isFinishing());
        Settings settings = new Settings(choose);
        Turneu turneu = db().getTurnee().queryForId(settings.getLastTournamentID());
        assertEquals(Rule.GAME_UNO, turneu.getGame());
        assertEquals(100, turneu.getLungime());
        // There is one score row per chosen player. Each is in the same order as the saved player
        // ids and starts at zero points.
        List<Scor> scores = db().getScoresForTournament(turneu.getId());
        assertEquals(4, scores.size());
        for (int i = 0; i < 4; i++) {
            assertEquals(0, scores.get(i).getPuncte());
            assertEquals(settings.getCurrentPlayerIDs().get(i).intValue(), scores.get(i).getIdJucator());
        }
    }

    @Test
    public void playersCanBeRemovedAndAddedWithinTwoToFour() {
        ChoosePlayersActivity choose = start(ChoosePlayersActivity.class);
        // The add button is hidden while the list is full at four.
        assertEquals(View.INVISIBLE, choose.add.getVisibility());
        // the user's own row has no delete button
        assertEquals(View.INVISIBLE, choose.recyclerView.getChildAt(3).findViewById(R.id.delete).getVisibility());
        // Removing row 1 and then row 0 deletes the first two players and leaves the third, Anna,
        // followed by the user. With two players OK still shows, and with one it hides.
        choose.recyclerView.getChildAt(1).findViewById(R.id.delete).performClick();
        choose.recyclerView.getChildAt(0).findViewById(R.id.delete).performClick();
        assertEquals(2, choose.recyclerView.getChildCount());
        assertEquals("Anna", name(choose.recyclerView, 0));
        assertEquals(View.VISIBLE, choose.buttonOk.getVisibility());
        choose.recyclerView.getChildAt(0).findViewById(R.id.delete).performClick();
        assertEquals(View.INVISIBLE, choose.buttonOk.getVisibility());

        // Picking a reserve closes the popup and puts that player at the top. The user stays last,
        // so the saved ids run picked player first, then the user.
        choose.add.performClick();
        assertTrue(choose.dialogPopup.isShowing());
        assertEquals(6, choose.recyclerViewRezerve.getChildCount());
        choose.recyclerViewRezerve.getChildAt(1).performClick();
        assertFalse(choose.dialogPopup.isShowing());
        assertEquals("Mary", name(choose.recyclerView, 0));
        assertEquals(View.VISIBLE, choose.buttonOk.getVisibility());

        choose.buttonOk.performClick();
        ArrayList<Integer> saved = new Settings(choose).getCurrentPlayerIDs();
        assertEquals(2, saved.size());
        assertEquals(2, saved.get(0).intValue());
        assertEquals(7, saved.get(1).intValue());
    }

    @Test
    public void pointLimitFollowsTheSeekBar() {
        ChoosePlayersActivity choose = start(ChoosePlayersActivity.class);
        // The bar refuses index 0 and raises it to 1.
        choose.seekBarRounds.setProgress(0);
        assertEquals(1, choose.seekBarRounds.getProgress());
        choose.seekBarRounds.setProgress(4);
        assertEquals("Play to 500 points", choose.textViewRounds.getText().toString());
        choose.buttonOk.performClick();
        Settings settings = new Settings(choose);
        assertEquals(500, db().getTurnee().queryForId(settings.getLastTournamentID()).getLungime());
        // Settings keeps the bar's index, while the tournament row gets the points it stands for.
        assertEquals(4, settings.getLimitaTurneuIndex());
    }

    @Test
    public void chosenGameAndItsRulesAreShown() {
        ChoosePlayersActivity choose = start(ChoosePlayersActivity.class);
        // Idling lets the spinner's selection listener run before the next screen reads the stored
        // choice.
        choose.spinnerGame.setSelection(1);
        idle(100);
        // the screen opens on the game chosen last
        assertEquals(1, start(ChoosePlayersActivity.class).spinnerGame.getSelectedItemPosition());
        choose.textViewRules.performClick();
        Dialog rules = choose.dialogRules;
        assertEquals("Rules for Macao", ((TextView) rules.findViewById(R.id.textViewRules)).getText().toString());
        // Position 1 is Macao, whose seeded rules give six rows in the dialog.
        assertEquals(6, ((ListView) rules.findViewById(R.id.listViewRules)).getAdapter().getCount());
        rules.findViewById(R.id.buttonCancel).performClick();
        assertFalse(rules.isShowing());

        choose.buttonOk.performClick();
        assertEquals(Rule.GAME_MACAO, db().getTurnee().queryForId(new Settings(choose).getLastTournamentID()).getGame());
    }

    @Test
    public void addedRuleIsDeletedFromTheRulesDialog() {
        // The added rule joins the three seeded Uno rules as the fourth row. Deleting it needs the
        // confirm dialog's positive button, and then it is gone from both the dialog's list and
        // the database.
        db().getRules().create(new Rule(Rule.GAME_UNO, "5", Rule.COLOR_SPADES, Rule.TYPE_TAKE, 3));
        ChoosePlayersActivity choose = start(ChoosePlayersActivity.class);
        choose.textViewRules.performClick();
        ListView list = choose.dialogRules.findViewById(R.id.listViewRules);
        assertEquals(4, list.getAdapter().getCount());
        list.getAdapter().getView(3, null, list).findViewById(R.id.buttonDelete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(3, db().getRulesForGame(Rule.GAME_UNO).size());

        choose.buttonOk.performClick();
        assertEquals(UnoActivity.class.getName(), nextStarted(choose).getComponent().getClassName());
    }

    @Test
    public void gameWithoutChangeRuleIsRefused() {
        // With every custom rule deleted, choosing position 3 shows the no-change-rule alert and
        // the spinner falls back to position 2. That game, Crazy Eights, is what the tournament
        // then gets.
        for (Rule rule : db().getRulesForGame(Rule.GAME_CUSTOM)) {
            db().getRules().delete(rule);
        }
        ChoosePlayersActivity choose = start(ChoosePlayersActivity.class);
        choose.spinnerGame.setSelection(3);
        idle(100);
        AlertDialog sorry = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(sorry.isShowing());
        assertEquals(choose.getString(R.string.noChangeRulePresent), shadowOf(sorry).getMessage().toString());
        assertEquals(2, choose.spinnerGame.getSelectedItemPosition());
        choose.buttonOk.performClick();
        assertEquals(Rule.GAME_CRAZY_EIGHTS, db().getTurnee().queryForId(new Settings(choose).getLastTournamentID()).getGame());

        // the first game has no entry before it: the screen moves on to the second
        for (Rule rule : db().getRulesForGame(Rule.GAME_UNO)) {
            // Only the change rules are deleted. The other Uno rules stay.
            if (rule.getType() == Rule.TYPE_CHANGE) {
                db().getRules().delete(rule);
            }
        }
        choose = start(ChoosePlayersActivity.class);
        choose.spinnerGame.setSelection(0);
        idle(100);
        // Falling back from position 0 lands on position 1, and Macao becomes the current game in
        // Settings.
        assertEquals(1, choose.spinnerGame.getSelectedItemPosition());
        assertEquals(Rule.GAME_MACAO, new Settings(choose).getCurrentGameTypeID());
    }
}
