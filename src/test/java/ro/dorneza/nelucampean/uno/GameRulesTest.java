/*
 * Builds Uno game objects straight from each game's seeded rule rows and checks one mechanic per
 * test: the deck, rule lookup, how the computer scores and picks cards, the play modes, turn
 * order, the deck refill and the final scores. The players are made fresh before each test.
 * Instead of playing whole rounds, the tests set the pile, hands, counter, mode or current player
 * by hand, then call the one method under test.
 */
package ro.dorneza.nelucampean.uno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * The rules a round rests on: the deck, rule lookup, card scores and modes, turn order, refills and
 * scores, on the seeded rules of each game.
 */
@RunWith(RobolectricTestRunner.class)
public class GameRulesTest extends AppTest {
    private Jucator first;
    private Jucator second;
    private Jucator third;

    @Before
    public void context() {
        // The menu class holds a static context, which is set to the test application before any
        // game is built.
        MenuActivity.setContext(app());
        first = new Jucator("John", Jucator.TIP_COMPUTER, Jucator.NIVEL_AVANSAT);
        second = new Jucator("Mary", Jucator.TIP_COMPUTER, Jucator.NIVEL_AVANSAT);
        third = new Jucator("You", Jucator.TIP_USER, Jucator.NIVEL_AVANSAT);
    }

    /**
     * Players are added in argument order, so a player's seat index is its place in the argument
     * list.
     */
    private Uno game(int gameType, Jucator... players) {
        Uno uno = new Uno(app(), db().getRulesForGame(gameType));
        for (Jucator jucator : players) {
            uno.addJucator(jucator);
        }
        return uno;
    }

    private static Carte card(String face, int value, int suit) {
        // The face serves as both the graphic name and the description, while the value is given
        // separately.
        return new Carte(value, face, face, suit);
    }

    private static void hand(Jucator jucator, Carte... cards) {
        // Empties the hand first, so the hand holds exactly the cards given, in order.
        jucator.getCartiInMana().clear();
        for (Carte carte : cards) {
            jucator.iaOCarte(carte);
        }
    }

    @Test
    public void deckHasEveryFaceAndTheGameJokers() {
        Uno uno = game(Rule.GAME_UNO);
        uno.fillDeck();
        // There are 52 cards with 52 distinct graphic names, each resolving to a drawable. The ace
        // of hearts at index 48 pins the order in which the deck is filled.
        assertEquals(52, uno.getDeck().size());
        HashSet<String> names = new HashSet<>();
        for (Carte carte : uno.getDeck()) {
            names.add(carte.getNumeGrafic());
            assertNotEquals(0, Settings.getImageId(app(), carte.getNumeGrafic()));
        }
        assertEquals(52, names.size());
        assertEquals("Ace of hearts", uno.getDeck().get(48).getDescriere());

        Uno macao = game(Rule.GAME_MACAO);
        macao.fillDeck();
        // Macao's rules add its two jokers after the 52 plain cards, at indexes 52 and 53.
        assertEquals(54, macao.getDeck().size());
        assertEquals("card_joker_h", macao.getDeck().get(52).getNumeGrafic());
        assertEquals("card_joker_s", macao.getDeck().get(53).getNumeGrafic());
        assertNotEquals(0, Settings.getImageId(app(), "card_joker_h"));

        List<Rule> anyJoker = new ArrayList<>(db().getRulesForGame(Rule.GAME_UNO));
        anyJoker.add(new Rule(Rule.GAME_UNO, "joker", Rule.COLOR_ANY, Rule.TYPE_SKIP));
        Uno withJokers = new Uno(app(), anyJoker);
        withJokers.fillDeck();
        // A single joker rule for any suit also yields both jokers, one per joker graphic.
        assertEquals(54, withJokers.getDeck().size());
    }

    @Test
    public void ruleLookupMatchesFaceAndSuitOrAnySuit() {
        Uno macao = game(Rule.GAME_MACAO);
        // The two jokers differ only in suit, and each finds its own rule: extra 5 for hearts, 10
        // for spades.
        assertEquals(5, macao.getRuleForCarte(card("joker", 15, Rule.COLOR_HEARTS)).getExtra());
        assertEquals(10, macao.getRuleForCarte(card("joker", 15, Rule.COLOR_SPADES)).getExtra());
        assertEquals(Rule.TYPE_TAKE, macao.getRuleType(card("3", 3, Rule.COLOR_CLUBS)));
        assertEquals(Rule.TYPE_CHANGE, macao.getRuleType(card("a", 11, Rule.COLOR_DIAMOND)));
        // A face with no rule gives a null rule and type 0.
        assertNull(macao.getRuleForCarte(card("9", 9, Rule.COLOR_CLUBS)));
        assertEquals(0, macao.getRuleType(card("9", 9, Rule.COLOR_CLUBS)));

        List<Rule> rules = new ArrayList<>();
        rules.add(new Rule(Rule.GAME_CUSTOM, "8", Rule.COLOR_ANY, Rule.TYPE_SKIP));
        rules.add(new Rule(Rule.GAME_CUSTOM, "8", Rule.COLOR_CLUBS, Rule.TYPE_REVERSE));
        // the first matching rule wins, so the any-suit rule hides the clubs one
        assertEquals(Rule.TYPE_SKIP, new Uno(app(), rules).getRuleType(card("8", 8, Rule.COLOR_CLUBS)));
    }

    @Test
    public void computerPlaysTheBestScoredCard() {
        Uno uno = game(Rule.GAME_UNO, first, second);
        // The top card is the nine of hearts. Same suit scores 20, same face 13, and a seven of
        // another suit 5, while a card matching nothing scores 0. The highest-scored card is
        // chosen.
        uno.cartiCurente.add(card("9", 9, Rule.COLOR_HEARTS));
        Carte sameFace = card("9", 9, Rule.COLOR_CLUBS);
        Carte sameSuit = card("5", 5, Rule.COLOR_HEARTS);
        Carte change = card("7", 7, Rule.COLOR_SPADES);
        Carte none = card("k", 14, Rule.COLOR_SPADES);
        hand(first, none, sameFace, change, sameSuit);
        uno.getCartiNotate();
        assertEquals(13, sameFace.getNota());
        assertEquals(20, sameSuit.getNota());
        assertEquals(5, change.getNota());
        assertEquals(0, none.getNota());
        assertSame(sameSuit, uno.alegeCarte());

        hand(first, none);
        // When no card in the hand scores, there is nothing to play.
        assertNull(uno.alegeCarte());
    }

    @Test
    public void changeCardAsksForTheSuitMostHeld() {
        Uno uno = game(Rule.GAME_UNO, first, second);
        uno.cartiCurente.add(card("9", 9, Rule.COLOR_HEARTS));
        Carte seven = card("7", 7, Rule.COLOR_HEARTS);
        // After the seven leaves, the hand holds two clubs and one heart, so clubs is asked for
        // and its icon key is icon_c.
        hand(first, seven, card("3", 3, Rule.COLOR_CLUBS), card("4", 4, Rule.COLOR_CLUBS), card("5", 5, Rule.COLOR_HEARTS));
        uno.puneCarteJos(seven);
        assertEquals(Uno.MOD_SEPTAR, uno.getModJoc());
        assertEquals(Rule.COLOR_CLUBS, uno.getCuloareAleasa());
        assertEquals("icon_c", uno.getStringCuloare());

        uno.urmatorulJucator();
        Carte club = card("k", 14, Rule.COLOR_CLUBS);
        Carte heart = card("9", 9, Rule.COLOR_HEARTS);
        Carte otherSeven = card("7", 7, Rule.COLOR_DIAMOND);
        hand(second, heart, club, otherSeven);
        uno.getCartiNotate();
        // Under an asked suit, only that suit (10) or another change card (5) scores. The nine of
        // hearts matches the top card but scores 0.
        assertEquals(10, club.getNota());
        assertEquals(0, heart.getNota());
        assertEquals(5, otherSeven.getNota());

        // the last card being a change card leaves the suit open
        hand(first, seven);
        uno.setIdJucatorCurent(0);
        uno.puneCarteJos(seven);
        assertEquals(Uno.CULOARE_LA_ALEGERE, uno.getCuloareAleasa());
    }

    @Test
    public void takeCardsStackUntilDrawn() {
        Uno uno = game(Rule.GAME_UNO, first, second);
        // Filling the deck gives the forced draws later in the test cards to take.
        uno.fillDeck();
        Carte two = card("2", 2, Rule.COLOR_HEARTS);
        uno.puneCarteJos(two);
        assertEquals(Uno.MOD_DOIAR, uno.getModJoc());
        // One two makes two cards to take. A second two stacked on it raises the count to four.
        assertEquals(2, uno.getCartiDeLuat());
        uno.urmatorulJucator();
        Carte anotherTwo = card("2", 2, Rule.COLOR_CLUBS);
        hand(second, card("5", 5, Rule.COLOR_HEARTS), anotherTwo);
        uno.decideMod();
        uno.getCartiNotate();
        // While draws are owed, only another two can answer, so the five scores 0.
        assertEquals(0, second.getCartiInMana().get(0).getNota());
        assertEquals(10, anotherTwo.getNota());
        uno.puneCarteJos(anotherTwo);
        assertEquals(4, uno.getCartiDeLuat());

        uno.urmatorulJucator();
        for (int i = 0; i < 4; i++) {
            // The mode holds through each single draw and returns to normal once the count reaches
            // zero. By then all four cards are in the first player's hand.
            assertEquals(Uno.MOD_DOIAR, uno.getModJoc());
            uno.iaCarteInMana();
        }
        assertEquals(0, uno.getCartiDeLuat());
        assertEquals(Uno.MOD_NORMAL, uno.getModJoc());
        assertEquals(4, first.getCartiInMana().size());
    }

    @Test
    public void skipHoldsUntilAnsweredOrDrawn() {
        Uno uno = game(Rule.GAME_UNO, first, second);
        uno.fillDeck();
        uno.puneCarteJos(card("a", 11, Rule.COLOR_HEARTS));
        uno.urmatorulJucator();
        uno.decideMod();
        // An ace puts the next player in skip mode after decideMod, and only another ace scores as
        // an answer.
        assertEquals(Uno.MOD_AS, uno.getModJoc());
        Carte ace = card("a", 11, Rule.COLOR_CLUBS);
        Carte sameSuit = card("5", 5, Rule.COLOR_HEARTS);
        hand(second, sameSuit, ace);
        uno.getCartiNotate();
        assertEquals(0, sameSuit.getNota());
        assertEquals(10, ace.getNota());

        uno.iaCarteInMana();
        assertEquals(Uno.MOD_NORMAL, uno.getModJoc());
        // the skipped player sitting out resets the mode for the next one
        uno.setModJoc(Uno.MOD_AS);
        uno.setResetMod(true);
        uno.decideMod();
        assertEquals(Uno.MOD_NORMAL, uno.getModJoc());
    }

    @Test
    public void reverseNeedsMoreThanTwoPlayersAndTurnsGoBack() {
        List<Rule> rules = new ArrayList<>();
        rules.add(new Rule(Rule.GAME_CUSTOM, "k", Rule.COLOR_ANY, Rule.TYPE_REVERSE));
        Uno two = new Uno(app(), rules);
        two.addJucator(first);
        two.addJucator(second);
        two.puneCarteJos(card("k", 14, Rule.COLOR_CLUBS));
        // Reverse is ignored with two players, and the mode stays normal.
        assertEquals(Uno.MOD_NORMAL, two.getModJoc());

        Uno three = new Uno(app(), rules);
        three.addJucator(first);
        three.addJucator(second);
        three.addJucator(third);
        three.puneCarteJos(card("k", 14, Rule.COLOR_CLUBS));
        assertEquals(Uno.MOD_REVERSING, three.getModJoc());

        assertSame(third, three.getJucatorUser());
        three.urmatorulJucator();
        three.urmatorulJucator();
        three.urmatorulJucator();
        // Three moves from seat 0 go 1, 2, and back to 0.
        assertEquals(0, three.getIdJucatorCurent());
        three.reverseGame();
        three.urmatorulJucator();
        // After the reversal, turns run backwards: 0 to 2 to 1.
        assertEquals(2, three.getIdJucatorCurent());
        three.urmatorulJucator();
        assertEquals(1, three.getIdJucatorCurent());
        assertEquals(0, three.rotesteIdJucator(2));
        assertEquals(2, three.rotesteIdJucator(1));
    }

    @Test
    public void emptyDeckIsRefilledFromThePileUnderItsTopCard() {
        Uno uno = game(Rule.GAME_UNO, first, second);
        Carte bottom = card("3", 3, Rule.COLOR_CLUBS);
        Carte middle = card("4", 4, Rule.COLOR_CLUBS);
        Carte top = card("5", 5, Rule.COLOR_CLUBS);
        uno.cartiCurente.add(bottom);
        uno.cartiCurente.add(middle);
        uno.cartiCurente.add(top);
        Carte drawn = uno.iaOCarte();
        // The empty deck takes every pile card except the top one, and one of those is drawn at
        // once. That leaves one card in the deck and the top card alone on the pile, still the
        // card to match.
        assertTrue(drawn == bottom || drawn == middle);
        assertEquals(1, uno.getDeck().size());
        assertEquals(1, uno.cartiCurente.size());
        assertSame(top, uno.getCarteCeruta());
    }

    @Test
    public void roundEndsWithOnePlayerLeftAndScoresTheOthersByOrder() {
        Jucator fourth = new Jucator("Anna", Jucator.TIP_COMPUTER);
        Uno uno = game(Rule.GAME_UNO, first, second, fourth, third);
        for (Jucator jucator : uno.getJucatori()) {
            jucator.setTempScor(new Scor(0, 1, 10));
        }
        hand(first);
        hand(second, card("3", 3, 0));
        hand(fourth, card("3", 3, 0), card("4", 4, 0));
        hand(third, card("3", 3, 0), card("4", 4, 0), card("5", 5, 0));
        // Each getStareUNO call moves the state on: an empty hand reads won once, then retired.
        // Calling it is therefore a step in the round, not just a query.
        assertEquals(Jucator.STARE_CASTIGAT, first.getStareUNO());
        assertEquals(Jucator.STARE_RETRAS, first.getStareUNO());
        assertEquals(Jucator.STARE_UNA_RAMASA, second.getStareUNO());
        assertTrue(uno.maiAvemDeJucat());

        uno.setCounter(20);
        // calcScore records the counter at the moment the player goes out, here 20.
        uno.calcScore(first);
        assertEquals(20, first.getScor());
        assertEquals(6, first.getBonus());
        hand(second);
        second.getStareUNO();
        uno.setCounter(22);
        uno.calcScore(second);
        hand(fourth);
        fourth.getStareUNO();
        // With three of the four players out, only the user is left and the round is over.
        assertFalse(uno.maiAvemDeJucat());

        uno.calcFinalScores();
        // counter 22 plus the 3 cards left; (25 + bonus - score) * (5 - 4 players)
        assertEquals(25 + 6 - 20, first.getScor());
        assertEquals(25 + 5 - 22, second.getScor());
        assertEquals(0, third.getScor());
        // This round's 11 points add to the 10 already in the temporary score, while
        // getTotalPuncte shows only the 11. The user, left holding cards, scores 0 but has the
        // game counted.
        assertEquals(10 + 11, first.getTempScor().getPuncte());
        assertEquals(11, first.getTotalPuncte());
        assertEquals(1, third.getTotalJocuri());
    }
}
