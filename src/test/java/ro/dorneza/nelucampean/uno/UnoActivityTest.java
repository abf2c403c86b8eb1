/*
 * Plays the game screen end to end under Robolectric, moving the main looper on with idle and
 * runOneTask. startGame starts a tournament from the players' screen and builds UnoActivity from
 * the intent it sends. The helpers then tap the user's cards, the deck, the skip arrow and the
 * suit dialog, and read the Joc model and the views. userTurn is the gate every user action waits
 * on, and beginUserTurn sets up a known position by editing the pile and the user's hand and then
 * calling the private joaca by reflection. The tests check scores against the database, the
 * raise-then-play tap for a crowded hand, drawing and sitting out, the pause popup, leaving during
 * a move, and the way back to the menu.
 */
package ro.dorneza.nelucampean.uno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Rounds of the game screen played as a user plays them, from the players' screen on.
 */
@RunWith(RobolectricTestRunner.class)
public class UnoActivityTest extends AppTest {

    /** Starts a tournament from the players' screen and opens the game it starts. */
    private static ActivityController<UnoActivity> startGame() {
        // The default choice of players is kept, so each game started here has four players with
        // the user last.
        ChoosePlayersActivity choose = start(ChoosePlayersActivity.class);
        choose.buttonOk.performClick();
        // The controller is returned rather than the activity, so tests can pause, resume or
        // destroy the screen.
        ActivityController<UnoActivity> controller = Robolectric.buildActivity(UnoActivity.class, nextStarted(choose)).setup();
        idle(100);
        return controller;
    }

    /**
     * The user's turn has begun: the hand is highlighted, no move is under way and no skip arrow
     * is about to pass the turn on.
     */
    private static boolean userTurn(UnoActivity game) {
        // Every condition must hold at once. The hand's background is checked for null first, so
        // shadowOf is never given a null drawable, and it must come from R.drawable.selected.
        return !game.lock && !game.dialogPopup.isShowing()
                && game.joc.getJucatorCurent().getTip() == Jucator.TIP_USER
                && (game.skipView.getParent() == null || game.skipView.isClickable())
                && game.cartiUserListView.getBackground() != null
                && shadowOf(game.cartiUserListView.getBackground()).getCreatedFromResId() == R.drawable.selected;
    }

    private static void waitForUserTurn(UnoActivity game) {
        // Tries up to 600 times with 100 ms of looper time each, one minute in all, then fails if
        // the user's turn never began.
        for (int i = 0; i < 600 && !userTurn(game); i++) {
            idle(100);
        }
        assertTrue(userTurn(game));
    }

    private static ImageView cardView(UnoActivity game, int position) {
        // Each hand row is a RelativeLayout whose first child is the card's image.
        return (ImageView) ((RelativeLayout) game.cartiUserListView.getChildAt(position)).getChildAt(0);
    }

    /** Plays the first card the hand allows, or sits out when only that is left; false if neither. */
    private static boolean userPlays(UnoActivity game) {
        for (int i = 0; i < game.cartiUserListView.getChildCount(); i++) {
            ImageView card = cardView(game, i);
            // An enabled card is one the user may play now.
            if (card.isEnabled()) {
                card.performClick();
                // In a crowded hand the first tap only raises the card and leaves lock false; a
                // tap that starts a move sets lock, and then the second tap is not made.
                if (!game.lock) {
                    card.performClick();
                }
                return true;
            }
        }
        // The skip arrow is used only when no card is enabled and the arrow is attached and
        // clickable.
        if (game.skipView.getParent() != null && game.skipView.isClickable()) {
            game.skipView.performClick();
            return true;
        }
        return false;
    }

    /** Lets the game run, answering the user's turns and the colour dialog, until a round ends. */
    private static void playRound(UnoActivity game) {
        // Stops once the round-end popup shows, or after 5000 steps of 200 ms of looper time.
        for (int i = 0; i < 5000 && !game.dialogPopup.isShowing(); i++) {
            idle(200);
            if (game.dialogCulori != null && game.dialogCulori.isShowing()) {
                // The suit dialog is answered with its first colour, so a played suit-changing
                // card does not hold up the loop.
                game.dialogCulori.findViewById(R.id.colorFirst).performClick();
            } else if (!game.dialogPopup.isShowing() && userTurn(game)) {
                userPlays(game);
            }
        }
        assertTrue(game.dialogPopup.isShowing());
    }

    private static Carte card(String face, int suit) {
        return new Carte(0, face, face, suit);
    }

    private static void giveUser(UnoActivity game, Carte... cards) {
        // The hand is replaced in place, so every view that holds this list sees the new cards.
        ArrayList<Carte> hand = game.joc.getJucatorUser().getCartiInMana();
        hand.clear();
        for (Carte carte : cards) {
            hand.add(carte);
        }
        // The overlap is worked out again for the new count and the list's width before the
        // adapter redraws; getCartiNotate runs on the new hand before the redraw too.
        OverlapDecoration.calcOverlap(hand.size(), game.cartiUserListView.getWidth());
        game.joc.getCartiNotate();
        game.cartiUserAdapter.notifyDataSetChanged();
    }

    /**
     * Lays the card on the pile with no card to take, gives the user the hand and begins the
     * user's turn again.
     */
    private static void beginUserTurn(UnoActivity game, Carte top, Carte... hand) throws Exception {
        // Cards owed by an earlier take are drawn first, through iaCarteInMana, until nothing is
        // left to take.
        while (game.joc.getCartiDeLuat() > 0) {
            game.joc.iaCarteInMana();
        }
        game.joc.cartiCurente.add(top);
        game.joc.setResetMod(false);
        // The colour chosen by an earlier suit change is cleared, so that choice does not carry
        // over to the new position.
        game.joc.setCuloareAleasa(Uno.CULOARE_NORMALA);
        giveUser(game, hand);
        // joaca is private, so reflection is used to begin the turn on the position set up above.
        Method joaca = UnoActivity.class.getDeclaredMethod("joaca");
        joaca.setAccessible(true);
        joaca.invoke(game);
    }

    /**
     * Gives the player after the user (the user is the last player) the hand, so that a card it
     * can play keeps the turn with the computers for a while after the user's move.
     */
    private static void giveNextPlayer(UnoActivity game, Carte... cards) {
        int players = game.joc.getJucatori().size();
        // With the user last, the next player is index 0, or players - 2 when play is reversed.
        ArrayList<Carte> hand = game.joc.getJucatori().get(game.joc.isReverse() ? players - 2 : 0).getCartiInMana();
        hand.clear();
        for (Carte carte : cards) {
            hand.add(carte);
        }
    }

    @Test
    public void tournamentIsPlayedRoundByRoundToItsEnd() {
        UnoActivity game = startGame().get();
        for (Jucator jucator : game.joc.getJucatori()) {
            // Four players with five cards each and one card turned onto the pile leave 52 - 20 -
            // 1 = 31 in the deck.
            assertEquals(5, jucator.getCartiInMana().size());
        }
        assertEquals(52 - 4 * 5 - 1, game.joc.getDeck().size());
        assertEquals(1, game.joc.cartiCurente.size());
        // The first three players are the computers; each avatar's description gives the name and
        // the five cards.
        for (int i = 0; i < 3; i++) {
            assertEquals(game.getString(R.string.player_X_cards, game.joc.getJucatori().get(i).getNume(), 5),
                    game.avatarViews.get(i).getContentDescription().toString());
        }
        int idTurneu = new Settings(game).getLastTournamentID();
        int firstPlayer = db().getTurnee().queryForId(idTurneu).getFirstPlayer();
        // The stored first player of the tournament opens the first round.
        assertEquals(firstPlayer, game.joc.getIdJucatorCurent());

        int rounds = 0;
        boolean over = false;
        while (!over) {
            playRound(game);
            rounds++;
            // After each round the first player moves on by one around the four seats: a first
            // player of 3 becomes (3 + 1) % 4 = 0 after one round.
            assertEquals((firstPlayer + rounds) % 4, db().getTurnee().queryForId(idTurneu).getFirstPlayer());
            assertEquals(4, game.recyclerView.getChildCount());
            for (Scor scor : db().getScoresForTournament(idTurneu)) {
                for (Jucator jucator : game.jucatori) {
                    if (jucator.getId() == scor.getIdJucator()) {
                        // Each stored score must equal the in-memory score of the same player once
                        // a round ends.
                        assertEquals(jucator.getTempScor().getPuncte(), scor.getPuncte());
                    }
                }
            }
            // The trophy view shows only after the tournament's last round; OK closes the popup
            // and goes on.
            over = game.dialogPopup.findViewById(R.id.trophy).getVisibility() == View.VISIBLE;
            game.dialogPopup.findViewById(R.id.buttonOk).performClick();
            // Thirty rounds is the cap, so a tournament that never ends fails here instead of
            // looping.
            assertTrue(rounds < 30);
        }
        assertEquals(ChoosePlayersActivity.class.getName(), nextStarted(game).getComponent().getClassName());
        assertTrue(game.isFinishing());
        // After the last round the game opens the players' screen, closes, and resets the last
        // tournament id to 0.
        assertEquals(0, new Settings(game).getLastTournamentID());

        Turneu turneu = db().getTurnee().queryForId(idTurneu);
        List<Scor> scores = db().getScoresForTournament(idTurneu);
        int best = 0;
        int wins = 0;
        for (Scor scor : scores) {
            best = Math.max(best, scor.getPuncte());
            Jucator jucator = scor.getJucator();
            assertEquals(1, jucator.getTotalTurnee());
            assertEquals(rounds, jucator.getTotalJocuri());
            assertEquals(scor.getPuncte(), jucator.getTotalPuncte());
            wins += jucator.getJocuriCastigate();
        }
        // Every round has one winner, so the wins summed over all players equal the number of
        // rounds.
        assertEquals(rounds, wins);
        assertTrue(best >= 100);
        // The best final score is stored as the tournament's points, and the winner's tournament
        // wins go to 1.
        assertEquals(best, turneu.getPuncte());
        Jucator winner = db().getJucatori().queryForId(turneu.getIdPlayer());
        assertEquals(1, winner.getTurneeCastigate());
        // A finished tournament is no longer active.
        assertTrue(db().getActiveTournaments().isEmpty());
    }

    @Test
    public void cardTappedBeforeTheUsersTurnBeginsEndsTheRoundOnce() throws Exception {
        // Each computer holds two kings and the user the king of spades and the 7 of clubs on a
        // king of hearts, so play returns to the user quickly and the 7 ends the round.
        UnoActivity game = startGame().get();
        waitForUserTurn(game);
        List<Integer> gamesPlayed = new ArrayList<>();
        for (Jucator jucator : game.joc.getJucatori()) {
            // Game counts from the database before the round, in the same order as getJucatori.
            gamesPlayed.add(db().getJucatori().queryForId(jucator.getId()).getTotalJocuri());
            if (jucator.getTip() != Jucator.TIP_USER) {
                jucator.getCartiInMana().clear();
                jucator.getCartiInMana().add(card("k", Rule.COLOR_DIAMOND));
                jucator.getCartiInMana().add(card("k", Rule.COLOR_CLUBS));
            }
        }
        beginUserTurn(game, card("k", Rule.COLOR_HEARTS), card("k", Rule.COLOR_SPADES), card("7", Rule.COLOR_CLUBS));
        // The user lays the king of spades.
        assertTrue(userPlays(game));
        // each computer lays a king; the user's last card is tapped as soon as the turn comes back
        while (game.lock || game.joc.getJucatorCurent().getTip() != Jucator.TIP_USER) {
            // One task at a time, so the next tap comes at the earliest moment the turn is back
            // with the user and lock is false.
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertTrue(userPlays(game));
        // playRound waits until the popup shows; the three seconds after it give any repeated
        // end-of-round handling time to show in the counts.
        playRound(game);
        idle(3000);
        for (int i = 0; i < game.joc.getJucatori().size(); i++) {
            Jucator jucator = game.joc.getJucatori().get(i);
            // Each player's game count rose by exactly one.
            assertEquals(gamesPlayed.get(i) + 1, db().getJucatori().queryForId(jucator.getId()).getTotalJocuri());
        }
        for (int i = 0; i < game.jucatori.size(); i++) {
            TextView total = (TextView) game.recyclerView.getChildAt(i).findViewById(R.id.total);
            int stored = db().getScores().queryForId(game.jucatori.get(i).getTempScor().getId()).getPuncte();
            // Each row's total on the popup equals that player's stored score.
            assertEquals(total.getText().toString(), "" + stored);
        }
    }

    @Test
    public void userRaisesACardThenPlaysItAndPicksTheSuit() throws Exception {
        UnoActivity game = startGame().get();
        waitForUserTurn(game);
        Carte seven = card("7", Rule.COLOR_SPADES);
        List<Carte> hand = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            // Nine kings, i % 4 giving the suits in turn, then the 7 of spades: ten cards on a
            // king of hearts.
            hand.add(card("k", i % 4));
        }
        hand.add(seven);
        beginUserTurn(game, card("k", Rule.COLOR_HEARTS), hand.toArray(new Carte[0]));
        int pile = game.joc.cartiCurente.size();
        // with ten cards they overlap by more than half: the first tap raises the card
        assertFalse(OverlapDecoration.directPlay);
        ImageView sevenView = cardView(game, 9);
        // The first tap raises the 7: the hand keeps all ten cards and the card is aligned to the
        // top of its row.
        sevenView.performClick();
        assertEquals(10, game.joc.getJucatorUser().getCartiInMana().size());
        RelativeLayout.LayoutParams raised = (RelativeLayout.LayoutParams) sevenView.getLayoutParams();
        assertEquals(RelativeLayout.TRUE, raised.getRules()[RelativeLayout.ALIGN_PARENT_TOP]);

        // The second tap plays it: nine cards remain, and after the flight the pile has grown by
        // one.
        sevenView.performClick();
        assertEquals(9, game.joc.getJucatorUser().getCartiInMana().size());
        idle(2000);
        assertEquals(pile + 1, game.joc.cartiCurente.size());
        // Here the played 7 brings up the suit dialog; colorSecond picks clubs, which arataCuloare
        // then shows.
        assertTrue(game.dialogCulori.isShowing());
        game.dialogCulori.findViewById(R.id.colorSecond).performClick();
        assertFalse(game.dialogCulori.isShowing());
        assertEquals(Rule.COLOR_CLUBS, game.joc.getCuloareAleasa());
        assertEquals(View.VISIBLE, game.arataCuloare.getVisibility());
        assertEquals("clubs", game.arataCuloare.getContentDescription().toString());
    }

    @Test
    public void userDrawsFromTheDeckAndMaySitOut() throws Exception {
        UnoActivity game = startGame().get();
        waitForUserTurn(game);
        // a king on the pile and no card to take: a tap on the deck draws one card
        beginUserTurn(game, card("k", Rule.COLOR_HEARTS), card("k", Rule.COLOR_SPADES), card("5", Rule.COLOR_CLUBS));
        // Kings and clubs let the next player play on the pile, so the turn stays away from the
        // user after the draw.
        giveNextPlayer(game, card("k", Rule.COLOR_DIAMOND), card("5", Rule.COLOR_CLUBS), card("6", Rule.COLOR_CLUBS));
        // MOD_NORMAL: no card to take and no ace to answer, so a tap on the deck draws.
        assertEquals(Uno.MOD_NORMAL, game.joc.getModJoc());
        game.deckImage.performClick();
        // the drawn card's flight takes the animation time, then the turn passes
        idle(500);
        // The hand grows from two cards to three, and the turn has passed on.
        assertEquals(3, game.joc.getJucatorUser().getCartiInMana().size());
        assertNotEquals(game.joc.getJucatori().indexOf(game.joc.getJucatorUser()), game.joc.getIdJucatorCurent());

        waitForUserTurn(game);
        // an ace on the pile makes the next player sit out unless an ace is played on it
        beginUserTurn(game, card("a", Rule.COLOR_HEARTS), card("a", Rule.COLOR_DIAMOND), card("k", Rule.COLOR_HEARTS));
        // MOD_AS enables only the ace of diamonds; the king of hearts stays disabled.
        assertEquals(Uno.MOD_AS, game.joc.getModJoc());
        assertTrue(cardView(game, 0).isEnabled());
        assertFalse(cardView(game, 1).isEnabled());
        assertTrue(game.skipView.isClickable());
        game.skipView.performClick();
        // Sitting out detaches the skip arrow, takes no card, so the hand stays at two, and passes
        // the turn on.
        assertNull(game.skipView.getParent());
        assertEquals(2, game.joc.getJucatorUser().getCartiInMana().size());
        assertFalse(game.joc.getJucatorCurent().getTip() == Jucator.TIP_USER);
    }

    @Test
    public void playedCardsPopupAndPause() throws Exception {
        ActivityController<UnoActivity> controller = startGame();
        UnoActivity game = controller.get();
        // Lets the first moves run so the pile holds some cards before the popup is opened.
        idle(3000);
        game.imageViewCarteData.performClick();
        PopupWindow popup = game.cartiPopup;
        assertTrue(popup.isShowing());
        ListView cards = (ListView) popup.getContentView().findViewById(R.id.list_carti);
        // The popup lists one row per card on the pile, the first row described by the first
        // card's getDescriere.
        assertEquals(game.joc.cartiCurente.size(), cards.getAdapter().getCount());
        View row = cards.getAdapter().getView(0, null, cards);
        assertEquals(game.joc.cartiCurente.get(0).getDescriere(),
                row.findViewById(R.id.userCardImage).getContentDescription().toString());
        // The back button closes the popup.
        popup.getContentView().findViewById(R.id.buttonInapoi).performClick();
        assertFalse(popup.isShowing());

        // paused between two computer turns, once the user's move is done
        waitForUserTurn(game);
        beginUserTurn(game, card("k", Rule.COLOR_HEARTS), card("k", Rule.COLOR_SPADES), card("5", Rule.COLOR_CLUBS));
        giveNextPlayer(game, card("k", Rule.COLOR_DIAMOND), card("5", Rule.COLOR_CLUBS), card("6", Rule.COLOR_CLUBS));
        assertTrue(userPlays(game));
        // Waits, up to 100 steps of 50 ms, until the user's move is over and a computer holds the
        // turn.
        for (int i = 0; i < 100 && (game.lock || game.joc.getJucatorCurent().getTip() == Jucator.TIP_USER); i++) {
            idle(50);
        }
        // Pausing and resuming brings up the pause popup.
        controller.pause().resume();
        PopupWindow paused = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(paused.isShowing());
        int played = game.joc.getCounter();
        int current = game.joc.getIdJucatorCurent();
        idle(5000);
        // While the popup shows, five seconds change neither the counter nor the current player.
        assertEquals(played, game.joc.getCounter());
        assertEquals(current, game.joc.getIdJucatorCurent());
        // Resume lets play go on, so the counter or the current player changes.
        paused.getContentView().findViewById(R.id.buttonResume).performClick();
        assertFalse(paused.isShowing());
        idle(5000);
        assertTrue(game.joc.getCounter() > played || game.joc.getIdJucatorCurent() != current);
    }

    @Test
    public void leavingTheGameDuringAMoveStopsThePlay() throws Exception {
        ChoosePlayersActivity choose = start(ChoosePlayersActivity.class);
        // Row 1 is deleted before row 0 so the first delete does not shift the second row's index;
        // two of the four players remain.
        choose.recyclerView.getChildAt(1).findViewById(R.id.delete).performClick();
        choose.recyclerView.getChildAt(0).findViewById(R.id.delete).performClick();
        choose.buttonOk.performClick();
        ActivityController<UnoActivity> controller = Robolectric.buildActivity(UnoActivity.class, nextStarted(choose)).setup();
        UnoActivity game = controller.get();
        waitForUserTurn(game);
        beginUserTurn(game, card("k", Rule.COLOR_HEARTS), card("k", Rule.COLOR_SPADES), card("5", Rule.COLOR_CLUBS));
        // The other player's only card, the king of diamonds, would end the round when played.
        giveNextPlayer(game, card("k", Rule.COLOR_DIAMOND));
        assertTrue(userPlays(game));
        // the other player's last card, which would end the round, is on its way to the pile
        while (game.avatarTop.getVisibility() == View.VISIBLE) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // Back and then destroy while that card is still moving.
        game.onBackPressed();
        controller.pause().stop().destroy();
        idle(3000);
        // Three seconds later the destroyed screen has not shown the round-end popup.
        assertFalse(game.dialogPopup.isShowing());

        // the same round opened again, and left while the user's last card is on its way
        controller = Robolectric.buildActivity(UnoActivity.class).setup();
        game = controller.get();
        waitForUserTurn(game);
        // Two kings on a king: playing the king of spades leaves the user one card.
        beginUserTurn(game, card("k", Rule.COLOR_HEARTS), card("k", Rule.COLOR_SPADES));
        assertTrue(userPlays(game));
        game.onBackPressed();
        controller.pause().stop().destroy();
        idle(3000);
        // After leaving during the user's move, neither the progress dialog nor the round-end
        // popup is showing.
        assertFalse(game.progressDialog.isShowing());
        assertFalse(game.dialogPopup.isShowing());
    }

    @Test
    public void roundEndOffersTheMenu() {
        UnoActivity game = startGame().get();
        // a limit no single round reaches, so the tournament goes on after this round
        Turneu turneu = db().getTurnee().queryForId(new Settings(game).getLastTournamentID());
        // The new limit is written back so the game reads it when the round ends.
        turneu.setLungime(100000);
        db().getTurnee().update(turneu);
        playRound(game);
        // reclama is still null when the round ends.
        assertNull(game.reclama);
        // Cancel on the round-end popup opens the menu; the unfinished tournament stays stored
        // under the last tournament id.
        game.dialogPopup.findViewById(R.id.buttonCancel).performClick();
        Intent menu = nextStarted(game);
        assertEquals(MenuActivity.class.getName(), menu.getComponent().getClassName());
        // the menu already under the game comes back and the game screen closes
        assertTrue((menu.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertNotNull(db().getTurnee().queryForId(new Settings(game).getLastTournamentID()));
    }
}
