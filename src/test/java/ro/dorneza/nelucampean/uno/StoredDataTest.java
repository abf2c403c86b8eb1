/*
 * Checks the stored data the app starts with and the logic around it without opening any screen.
 * The database tests read the seeded games, players and rules, then build tournaments with scores.
 * The settings test reads and writes the shared preferences that Settings wraps, including
 * malformed player lists and the ad counter. The overlap test calls OverlapDecoration.calcOverlap
 * and reads the static fields it sets; those fields and Joc.CARD_WIDTH are shared statics, so
 * CARD_WIDTH is restored in a finally block.
 */
package ro.dorneza.nelucampean.uno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.graphics.Rect;
import android.preference.PreferenceManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The database's seeds and queries, the stored settings, a tournament's progress and the overlap of
 * the hand's cards.
 */
@RunWith(RobolectricTestRunner.class)
public class StoredDataTest extends AppTest {

    @Test
    public void databaseIsSeededWithGamesPlayersAndRules() {
        List<Integer> types = new ArrayList<>();
        for (Game game : db().getGames()) {
            types.add(game.getType());
        }
        // The game types in the order getGames returns them.
        assertEquals(Arrays.asList(1, 2, 3, 100), types);
        assertEquals(7, db().getJucatori().countOf());
        Jucator user = db().getPlayerUser();
        // The user is the last of the seven seeded players.
        assertEquals(7, user.getId());
        assertEquals("avatar_user", user.getIcon());
        assertEquals(3, db().getRulesForGame(Rule.GAME_UNO).size());
        assertEquals(6, db().getRulesForGame(Rule.GAME_MACAO).size());
        assertEquals(4, db().getRulesForGame(Rule.GAME_CRAZY_EIGHTS).size());
        List<Rule> custom = db().getRulesForGame(Rule.GAME_CUSTOM);
        assertEquals(1, custom.size());
        assertFalse(custom.get(0).isForced());
        // hasChangeRule is true for the custom game's single rule and false for an empty list.
        assertTrue(Settings.hasChangeRule(new ArrayList<>(custom)));
        assertFalse(Settings.hasChangeRule(new ArrayList<>()));
    }

    @Test
    public void activeTournamentsComeWithTheirScoresAndPlayers() {
        // Only the tournament with no winner id set comes back as active; the one given
        // setIdPlayer(4) is left out.
        Turneu open = new Turneu(Rule.GAME_UNO, 200);
        Turneu won = new Turneu(Rule.GAME_MACAO, 100);
        won.setIdPlayer(4);
        db().getTurnee().create(open);
        db().getTurnee().create(won);
        db().getScores().create(new Scor(4, open.getId(), 150));
        db().getScores().create(new Scor(7, open.getId(), 99));
        db().getScores().create(new Scor(4, won.getId(), 100));
        List<Turneu> active = db().getActiveTournaments();
        assertEquals(1, active.size());
        Turneu turneu = active.get(0);
        assertEquals(2, turneu.countPlayers());
        // Scores come highest first: Helen's 150 before the user's 99.
        assertEquals("Helen", turneu.getScores().get(0).getJucator().getNume());
        // the best score's share of the limit, rounded down
        assertEquals(75, turneu.getPercentage());
        // 150 of the limit 200 gives 75; once the best score is 0, the best is 99, and 99 of 200
        // is 49.5, rounded down to 49.
        turneu.getScores().get(0).setPuncte(0);
        assertEquals(49, turneu.getPercentage());
        // Both scores are now 0 and -5, and the percentage stays at 0 rather than going below it.
        turneu.getScores().get(1).setPuncte(-5);
        assertEquals(0, turneu.getPercentage());
    }

    @Test
    public void settingsKeepWhatIsStored() {
        Settings settings = new Settings(app());
        // The defaults: current players 1, 4, 6 and 7, game speed 700, animation speed 400, sounds
        // on.
        assertEquals(Arrays.asList(1, 4, 6, 7), settings.getCurrentPlayerIDs());
        assertEquals(700, settings.getGameSpeed());
        assertEquals(400, settings.getAnimationSpeed());
        assertTrue(settings.isUseSounds());
        assertEquals(1, settings.getLimitaTurneuIndex());
        // subList(4, 7) takes the fifth to seventh players returned by queryForAll, whose ids come
        // back as 5, 6 and 7.
        ArrayList<Jucator> players = new ArrayList<>(db().getJucatori().queryForAll().subList(4, 7));
        settings.setCurrentPlayers(players);
        assertEquals(Arrays.asList(5, 6, 7), settings.getCurrentPlayerIDs());
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app());
        // The stored list is JSON: a non-number entry is skipped, so [2,"x",7] gives 2 and 7.
        preferences.edit().putString("keyCurrentPlayers", "[2,\"x\",7]").commit();
        assertEquals(Arrays.asList(2, 7), settings.getCurrentPlayerIDs());
        preferences.edit().putString("keyCurrentPlayers", "not json").commit();
        // Text that is not JSON gives an empty list instead of an exception.
        assertTrue(settings.getCurrentPlayerIDs().isEmpty());
        // The map links each speed value to its description, so 1200 maps to Slow.
        assertEquals("Slow", settings.getAssocSetting(R.array.game_speed_vals, R.array.game_speed_desc).get("1200"));

        // At AD_TRIGGER an ad may show and the counter goes back to 0, so the very next call says
        // no.
        Settings.AD_STEP = Settings.AD_TRIGGER;
        assertTrue(settings.canShowAds());
        assertEquals(0, Settings.AD_STEP);
        assertFalse(settings.canShowAds());
        Settings.AD_STEP = Settings.AD_TRIGGER;
        // Premium blocks ads even at the trigger, and resetSettings turns premium off.
        settings.setPremium(true);
        assertFalse(settings.canShowAds());
        settings.resetSettings();
        assertFalse(settings.isPremium());
    }

    /**
     * A bare view tagged with its position under R.string.keyPosition is enough for
     * getItemOffsets, which here gets null for both the parent and the state.
     */
    private static Rect offsets(int position) {
        View card = new View(app());
        card.setTag(R.string.keyPosition, position);
        Rect rect = new Rect();
        new OverlapDecoration().getItemOffsets(rect, card, null, null);
        return rect;
    }

    @Test
    public void handCardsOverlapToFitTheWidth() {
        int cardWidth = Joc.CARD_WIDTH;
        // A card width of 100 gives round numbers, and it is put back even when an assertion
        // fails.
        Joc.CARD_WIDTH = 100;
        try {
            overlaps();
        } finally {
            Joc.CARD_WIDTH = cardWidth;
        }
    }

    private static void overlaps() {
        // Three cards of 100 in 500 leave 200 spare, so the first card is offset by half of it,
        // 100, and the cards do not overlap.
        OverlapDecoration.calcOverlap(3, 500);
        assertEquals(100, OverlapDecoration.firstOffset);
        assertEquals(0, OverlapDecoration.vertOverlap);
        assertTrue(OverlapDecoration.directPlay);
        // Only position 0 gets firstOffset as its left offset; position 2 gets vertOverlap, here
        // 0.
        assertEquals(100, offsets(0).left);
        assertEquals(0, offsets(2).left);

        // Six cards would need 600, so each of the five later cards moves 20 left: 600 - 5 × 20 =
        // 500.
        OverlapDecoration.calcOverlap(6, 500);
        assertEquals(0, OverlapDecoration.firstOffset);
        assertEquals(-20, OverlapDecoration.vertOverlap);
        assertEquals(-20, offsets(1).left);
        assertTrue(OverlapDecoration.directPlay);

        // Eleven cards need 60 each over their ten gaps, 1100 - 600 = 500; an overlap of more than
        // half the width turns directPlay off.
        OverlapDecoration.calcOverlap(11, 500);
        assertEquals(-60, OverlapDecoration.vertOverlap);
        assertFalse(OverlapDecoration.directPlay);
        assertFalse(OverlapDecoration.scrollToEnd);
        // Thirty cards would need about 86 each to fit in 500, but the overlap stops at 75 and
        // scrollToEnd turns on.
        OverlapDecoration.calcOverlap(30, 500);
        assertEquals(-75, OverlapDecoration.vertOverlap);
        assertTrue(OverlapDecoration.scrollToEnd);

        // One card is centred: (500 - 100) / 2 = 200.
        OverlapDecoration.calcOverlap(1, 500);
        assertEquals(200, OverlapDecoration.firstOffset);
        assertEquals(0, OverlapDecoration.vertOverlap);
    }
}
