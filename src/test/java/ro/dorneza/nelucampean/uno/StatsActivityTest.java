/*
 * Changes one stored player's counters, writes them back, then opens StatsActivity and checks that
 * player's row and the close button.
 */
package ro.dorneza.nelucampean.uno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The statistics screen shows every stored player's results.
 */
@RunWith(RobolectricTestRunner.class)
public class StatsActivityTest extends AppTest {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void everyPlayerWithTournamentsGamesAndPoints() {
        // Player id 4, Helen, is the fourth of the seven stored players and so row 3; the counters
        // change only in memory until update writes them.
        Jucator helen = db().getJucatori().queryForId(4);
        helen.addTurneu();
        helen.addTurneuCastigat();
        helen.addJoc();
        helen.addJoc();
        helen.addJocCastigat();
        helen.addTotalPuncte(134);
        db().getJucatori().update(helen);

        StatsActivity stats = start(StatsActivity.class);
        ListView list = stats.findViewById(R.id.listViewStats);
        // One row per stored player, all seven.
        assertEquals(7, list.getAdapter().getCount());
        View row = list.getChildAt(3);
        assertEquals("Helen", text(row, R.id.name));
        // Each pair shows won, then total: 1 of 1 tournaments, 1 of 2 games, and 134 points.
        assertEquals("1", text(row, R.id.turnee));
        assertEquals("1", text(row, R.id.turneeTotal));
        assertEquals("1", text(row, R.id.partide));
        assertEquals("2", text(row, R.id.partideTotal));
        assertEquals("134", text(row, R.id.puncteTotal));
        // A player who was not changed shows 0 points.
        assertEquals("0", text(list.getChildAt(0), R.id.puncteTotal));

        stats.findViewById(R.id.buttonCancel).performClick();
        // Cancel closes the screen.
        assertTrue(stats.isFinishing());
    }
}
