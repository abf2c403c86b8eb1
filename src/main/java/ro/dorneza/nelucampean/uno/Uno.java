/*
 * Runs a card game in the style of Uno, played with a poker deck, and picks moves by scoring each
 * card in a hand. A list of Rule objects gives each face, and optionally each suit, a type such as
 * take, change, skip or reverse. Several fields hold the shared state: the discard pile, the
 * current mode, the chosen suit, the number of cards the next player must take and a count of
 * cards played. On a turn, decideMod reads the top of the pile. Then getCartiNotate or alegeCarte
 * scores the current player's hand, puneCarteJos lays a card and sets the next mode, and
 * iaCarteInMana draws one card at a time. calcScore and calcFinalScores turn the play count and
 * the cards left in hands into points.
 */
package ro.dorneza.nelucampean.uno;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The deck, the player list, the current player and the damiOCarte draw all come from Joc. This
 * class adds the pile, the modes and the card scoring on top of them.
 */
public class Uno extends Joc {
    public static final int MOD_NORMAL = 1;
    /**
     * Means a take card is on the pile and cartiDeLuat cards are still owed.
     */
    public static final int MOD_DOIAR = 2;
    /**
     * A skip card is on the pile, so only another skip card can answer it.
     */
    public static final int MOD_AS = 3;
    /**
     * A change card is on the pile.
     */
    public static final int MOD_SEPTAR = 4;
    public static final int MOD_CULOARE_LA_ALEGERE = 5;
    /**
     * Set only by a reverse card while more than two players are active.
     */
    public static final int MOD_REVERSING = 6;
    /**
     * Sentinel values for culoareAleasa. Values 0 to 3 name a suit that must be followed, -1 means
     * no suit is imposed, and -2 means any suit may be played.
     */
    public static final int CULOARE_NORMALA = -1;
    public static final int CULOARE_LA_ALEGERE = -2;
    public static final int ACTION_BAGA_IN_CASA = 1000;
    public static final int ACTION_PRINDE = 1001;
    public static final int ACTION_TUR_COMPLET = 1002;
    public static final int ACTION_JOC_TERMINAT = 1003;
    public static final int ACTION_REFILL_DECK = 1004;
    public static final int GAME_MANUAL = 2120;
    public static final int GAME_AUTO = 2121;
    private int firstPlayer = 0;
    private int lastPointsWon = 0;
    /**
     * Holds the card to be answered. getCarteCeruta, getCarteInitiala and alegeCarte overwrite it.
     */
    private Carte carteCeruta = null;
    private int modJoc = MOD_NORMAL;
    /**
     * While true, the next decideMod sets normal mode, whatever card is on top.
     */
    private boolean resetMod = false;
    private int culoareAleasa = CULOARE_NORMALA;
    /**
     * Counts the cards owed from stacked take cards. Each draw lowers it by one, and it never goes
     * below zero.
     */
    private int cartiDeLuat = 0;
    /**
     * Counts the cards put down; it is the basis of each player's score.
     */
    private int counter = 0;
    private Context context;
    private int gameMode = GAME_MANUAL;
    /**
     * The discard pile. Its last element is the top card that must be answered.
     */
    protected ArrayList<Carte> cartiCurente;

    private List<Rule> rules;

    public Uno(Context context, List<Rule> rules) {
        this.context = context;
        cartiCurente = new ArrayList<Carte>();
        this.rules = rules;
    }

    /**
     * Each player gets 5 cards through Joc's damiOCarte, not iaOCarte, so the pile is not used to
     * refill the deck during the deal.
     */
    public void dealCards() {
        for (Jucator jucator : jucatori) {
            for (int i = 0; i < 5; i++) {
                jucator.iaOCarte(super.damiOCarte());
            }
        }
    }

    /**
     * Returns null on an empty pile. Otherwise it returns the top card and also stores it in
     * carteCeruta.
     */
    public Carte getCarteCeruta() {
        if (cartiCurente.size() == 0) return null;
        carteCeruta = cartiCurente.get(cartiCurente.size() - 1);
        return carteCeruta;
    }

    /**
     * Takes the last card of the deck as the opening card. It is not added to cartiCurente, so
     * getCarteCeruta returns null until a card goes on the pile.
     */
    public Carte getCarteInitiala() {
        carteCeruta = deck.get(deck.size() - 1);
        deck.remove(carteCeruta);
        return carteCeruta;
    }

    /**
     * Refill the deck with all cards from the current pile except last one
     */
    public void refillDeck() {
        // The top card stays on the pile and every card under it goes back into the deck,
        // shuffled. For example, a pile of 6 leaves 1 card on the pile and adds 5 to the deck.
        ArrayList<Carte> newCards = new ArrayList<Carte>();
        newCards.addAll(cartiCurente);
        Carte lastCard = getCarteCeruta();
        // Takes the top card out of the copy, so the same card is not in both the deck and the
        // pile.
        newCards.remove(lastCard);
        cartiCurente.clear();
        cartiCurente.add(lastCard);
        Collections.shuffle(newCards);
        deck.addAll(newCards);
    }

    /**
     * A player counts as active from STARE_IN_JOC on; play goes on while at least two are
     * active.
     */
    public boolean maiAvemDeJucat() {
        int numberOfActivePlayers = 0;
        for (Jucator jucator : jucatori) {
            if (jucator.getStare() >= Jucator.STARE_IN_JOC) {
                numberOfActivePlayers++;
            }
        }
        if (numberOfActivePlayers > 1) return true;
        return false;
    }

    public Carte iaOCarte() {
        // The deck is refilled only when it is completely empty, before the draw.
        if (deck.size() == 0) {
            refillDeck();
        }
        return super.damiOCarte();
    }

    /**
     * Sets the mode from the rule type of the top card. Cards with no rule and reverse cards both
     * lead to normal mode.
     */
    public void decideMod() {
        carteCeruta = getCarteCeruta();
        if (resetMod) {
            this.modJoc = MOD_NORMAL;
        } else {
            int ruleType = getRuleType(carteCeruta);
            switch (ruleType) {
                case Rule.TYPE_TAKE:
                    this.modJoc = MOD_DOIAR;
                    break;
                case Rule.TYPE_CHANGE:
                    this.modJoc = MOD_SEPTAR;
                    break;
                case Rule.TYPE_SKIP:
                    this.modJoc = MOD_AS;
                    break;
                default:
                    this.modJoc = MOD_NORMAL;
                    break;
            }
        }
        // A take card whose cards have all been drawn no longer forces a take. For example, after
        // the penalty is paid, cartiDeLuat is 0 and play goes back to normal.
        if (modJoc == MOD_DOIAR && cartiDeLuat == 0) {
            modJoc = MOD_NORMAL;
        }
    }

    /**
     * Stores a score on the card. 0 means the card cannot be played, and a higher score is
     * preferred. Branches are tried in this order: joker, any suit, imposed suit, then the current
     * mode.
     */
    private void noteazaCarteUno(Carte carte) {
        int nota = 0;
        int ruleType = getRuleType(carte);

        // A joker scores 2 in any mode except skip. The check lower-cases the card's display name
        // before comparing it.
        if (modJoc != MOD_AS && carte.getDenumire().toLowerCase().equals("joker")) {
            carte.setNota(2);
            return;
        }

        // The suit is open to choice, so every card is scored by how many cards of its suit are in
        // the hand. The card itself is counted if held, e.g. 3 hearts gives 12. Above the beginner
        // level a change card loses 5, and a result below 1 becomes 5.
        if (culoareAleasa == CULOARE_LA_ALEGERE) {
            nota = 4 * countCuloare(carte);
            if (getNivelJucator() > Jucator.NIVEL_INCEPATOR && ruleType == Rule.TYPE_CHANGE) {
                nota -= 5;
                if (nota < 1) nota = 5;
            }
            carte.setNota(nota);
            return;
        }

        // A suit id (0 to 3) is a suit that must be followed; only that suit or a change card
        // scores above 0.
        if (culoareAleasa > CULOARE_NORMALA) {
            // A card in the imposed suit scores 10. A change card in that suit keeps 10 for a
            // beginner and drops to 5 above that level.
            if (carte.getIdCuloare() == culoareAleasa) {
                carte.setNota(10);
                if (ruleType == Rule.TYPE_CHANGE) {
                    if (getNivelJucator() == Jucator.NIVEL_INCEPATOR) nota = 10;
                    else nota = 5;
                    carte.setNota(nota);
                }
                return;
            }
            if (ruleType == Rule.TYPE_CHANGE) {
                carte.setNota(5);
            } else {
                carte.setNota(0);
            }
            return;
        }

        switch (modJoc) {
            case MOD_SEPTAR:
                if (carte.getIdCuloare() == culoareAleasa) {
                    nota = 15;
                    if (ruleType == Rule.TYPE_CHANGE) {
                        if (getNivelJucator() == Jucator.NIVEL_INCEPATOR) nota = 13;
                        else nota = 5;
                    }
                } else {
                    if (ruleType == Rule.TYPE_CHANGE) {
                        nota = 10;
                    }
                }
                break;
            // Only a skip card can answer a skip. It scores 3 for a beginner and 10 otherwise, and
            // every other card stays at 0.
            case MOD_AS:
                if (ruleType == Rule.TYPE_SKIP) {
                    if (getNivelJucator() == Jucator.NIVEL_INCEPATOR) nota = 3;
                    else nota = 10;
                }
                break;
            case MOD_DOIAR:
                // Only a take card can answer a pending take, so the player either stacks one or
                // must draw.
                if (ruleType == Rule.TYPE_TAKE) {
                    nota = 10;
                }
                break;
            // Same value adds 14, or sets 13 for a card other than a change card, or sets 9 for a
            // change card above the medium level. Same suit then adds 20 less a level penalty.
            // E.g. a plain card matching both scores 13 + 20 = 33; an advanced player's change
            // card scores 9 + 20 - 5 = 24.
            default:
                if (carte.getValoare() == getCarteCeruta().getValoare()) {
                    nota += 14;
                    if (ruleType == Rule.TYPE_CHANGE) {
                        if (getNivelJucator() > Jucator.NIVEL_MEDIU) {
                            nota = 9;
                        }
                    } else {
                        nota = 13;
                    }
                }
                if (carte.getIdCuloare() == getCarteCeruta().getIdCuloare()) {
                    nota += 20;
                    if (ruleType == Rule.TYPE_CHANGE) {
                        if (getNivelJucator() > Jucator.NIVEL_MEDIU) {
                            nota -= 5;
                        } else {
                            nota--;
                        }
                    }
                    if (ruleType == Rule.TYPE_TAKE) {
                        if (getNivelJucator() > Jucator.NIVEL_INCEPATOR) {
                            nota -= 2;
                        }
                    }
                    if (ruleType == Rule.TYPE_SKIP) {
                        if (getNivelJucator() > Jucator.NIVEL_INCEPATOR) {
                            nota--;
                        }
                    }
                }
                // A change card that matches nothing still scores 5, so it stays playable on any
                // card.
                if (nota == 0 && ruleType == Rule.TYPE_CHANGE) {
                    nota += 5;
                }
        }
        carte.setNota(nota);

    }

    /**
     * Scores every card in the current player's hand. The scores are stored on the cards
     * themselves, and the hand list is returned.
     */
    public ArrayList<Carte> getCartiNotate() {
        ArrayList<Carte> cartiMana = this.getJucatorCurent().getCartiInMana();
        for (Carte carte : cartiMana) {
            noteazaCarteUno(carte);
        }
        return cartiMana;
    }

    /**
     * Picks the best-scoring card like alegeCarte, but changes no mode, suit or flag.
     */
    public Carte getCarteForUser() {
        ArrayList<Carte> cartiJucabile = getCartiNotate();
        Carte carte = alegeCartePreferata(cartiJucabile);
        return carte;
    }

    /**
     * Chooses the current player's card and updates the mode for it. It does not take the card
     * from the hand or put it on the pile; puneCarteJos adds it to the pile.
     */
    public Carte alegeCarte() {
        ArrayList<Carte> cartiMana = getCartiNotate();
        Carte carte = alegeCartePreferata(cartiMana);
        // An open suit choice lasts for one pick only, after which no suit is imposed.
        if (culoareAleasa == CULOARE_LA_ALEGERE) culoareAleasa = CULOARE_NORMALA;
        if (carte != null) {
            resetMod = false;
            this.getJucatorCurent().getStareUNO();
            carteCeruta = carte;
            int ruleType = getRuleType(carte);
            // A skip card leads to skip mode and a take card to take mode. Any other card clears
            // the chosen suit.
            if (ruleType == Rule.TYPE_SKIP) {
                modJoc = MOD_AS;
            } else {
                if (ruleType == Rule.TYPE_TAKE) {
                    modJoc = MOD_DOIAR;
                } else {
                    culoareAleasa = CULOARE_NORMALA;
                    // Answering a change card with an ordinary one makes the next decideMod return
                    // to normal mode.
                    if (modJoc == Uno.MOD_SEPTAR) {
                        resetMod = true;
                    }
                }
            }
        }
        return carte;
    }

    /**
     * Only a score above the current best replaces it, so ties keep the earlier card. Cards scored
     * 0 are never chosen, and the method returns null when no card scores above 0.
     */
    private Carte alegeCartePreferata(ArrayList<Carte> cartiDisponibile) {
        int maxim = 0;
        Carte returnCarte = null;
        for (Carte carte : cartiDisponibile) {
            int currentNota = carte.getNota();
            if (currentNota > maxim) {
                maxim = currentNota;
                returnCarte = carte;
            }
        }
        return returnCarte;
    }

    /**
     * Draws one card for the current player. Drawing ends a skip, and each draw pays off one owed
     * card. For example, with 4 owed cards the fourth call sets normal mode.
     */
    public void iaCarteInMana() {
        if (modJoc == MOD_AS) {
            modJoc = MOD_NORMAL;
        }
        this.getJucatorCurent().getCartiInMana().add(iaOCarte());
        if (cartiDeLuat > 0) {
            scadeCartiDeLuat();
            if (cartiDeLuat == 0) {
                modJoc = MOD_NORMAL;
            }
        }
    }

    /**
     * Adds the card to the pile and counts it, then sets the mode for the next player from the
     * card's rule type. It does not remove the card from the hand.
     */
    public void puneCarteJos(Carte carte) {
        int ruleType = getRuleType(carte);
        cartiCurente.add(carte);
        counter++;
        if (ruleType == Rule.TYPE_CHANGE) {
            modJoc = MOD_SEPTAR;
            // Works on a copy, so the played card is excluded from the suit choice without
            // changing the hand.
            ArrayList<Carte> carti = new ArrayList<Carte>();
            carti.addAll(this.getJucatorCurent().getCartiInMana());
            carti.remove(carte);
            // With no other cards left, the next player may play any suit.
            if (carti.size() > 0) culoareAleasa = getIdCuloarePreferata(carti);
            else culoareAleasa = CULOARE_LA_ALEGERE;
        } else {
            modJoc = MOD_NORMAL;
            culoareAleasa = CULOARE_NORMALA;
            resetMod = false;
        }
        if (ruleType == Rule.TYPE_SKIP) {
            modJoc = MOD_AS;
        }
        if (ruleType == Rule.TYPE_TAKE) {
            modJoc = MOD_DOIAR;
            // Extras add up, so stacked take cards raise the number the next player must take.
            cartiDeLuat = cartiDeLuat + getRuleForCarte(carte).getExtra();
        }
        // With only two active players, a reverse card leaves the mode at normal.
        if (ruleType == Rule.TYPE_REVERSE && countJucatoriActivi() > 2) {
            modJoc = MOD_REVERSING;
        }
    }

    private int getNivelJucator() {
        return this.getJucatorCurent().getNivel();
    }

    /**
     * Unlike maiAvemDeJucat, which counts every state from STARE_IN_JOC upward, this counts only
     * two states.
     */
    private int countJucatoriActivi() {
        int noJucatori = 0;
        for (Jucator jucator : jucatori) {
            // Only players still in the game or with one card left count here.
            if (jucator.getStare() == Jucator.STARE_IN_JOC || jucator.getStare() == Jucator.STARE_UNA_RAMASA) {
                noJucatori++;
            }
        }
        return noJucatori;
    }

    /**
     * Each card adds 5 to its suit, and a change card adds only 3. Ties go to the lowest suit
     * index. Suit ids must be 0 to 3 to index the array. E.g. a plain club plus a plain heart and
     * a change card in hearts gives {0, 5, 0, 8}, so 3 is chosen.
     */
    public int getIdCuloarePreferata(ArrayList<Carte> carti) {
        int[] culoareCoef = new int[]{0, 0, 0, 0};
        for (Carte carte : carti) {
            int idCuloare = carte.getIdCuloare();
            culoareCoef[idCuloare]++;
            culoareCoef[idCuloare] = culoareCoef[idCuloare] + 4;
            int ruleType = getRuleType(carte);
            if (ruleType == Rule.TYPE_CHANGE) {
                culoareCoef[idCuloare] = culoareCoef[idCuloare] - 2;
            }
        }
        int preferata = 0;
        // Starting below zero means an empty list, or all zero counts, still picks suit 0.
        int max = -1;
        for (int i = 0; i < 4; i++) {
            if (culoareCoef[i] > max) {
                max = culoareCoef[i];
                preferata = i;
            }
        }
        return preferata;
    }

    /**
     * Counts the current hand's cards that share the given card's suit, including the card itself
     * when it is in the hand.
     */
    private int countCuloare(Carte carte) {
        int no = 0;
        for (Carte carteCurenta : this.getJucatorCurent().getCartiInMana()) {
            if (carte.getIdCuloare() == carteCurenta.getIdCuloare()) no++;
        }
        return no;
    }

    /**
     * The bonus is the total number of cards held by all players at the time of the call. The
     * score is the number of cards played so far.
     */
    public void calcScore(Jucator jucator) {
        int scorIntermediar = 0;
        for (Jucator jucCurent : jucatori) {
            scorIntermediar = scorIntermediar + jucCurent.getCartiInMana().size();
        }
        jucator.setBonus(scorIntermediar);
        jucator.setScor(this.counter);
    }

    /**
     * First adds every card still held to counter. Then each player with a positive score gets
     * (counter + bonus - score) × (5 - number of players). For example, with counter 38, bonus 10,
     * score 20 and 3 players: (38 + 10 - 20) × 2 = 56.
     */
    public void calcFinalScores() {
        for (Jucator jucator : jucatori) {
            int cartiInMana = jucator.getCartiInMana().size();
            counter = counter + cartiInMana;
        }
        for (Jucator jucator : jucatori) {
            int scorJuc = jucator.getScor();
            // A player whose score is 0 keeps 0, but still has it added to the totals and the game
            // counted.
            if (scorJuc > 0) {
                jucator.setScor((counter + jucator.getBonus() - scorJuc) * (5 - jucatori.size()));
            }
            jucator.getTempScor().addPuncte(jucator.getScor());
            jucator.addTotalPuncte(jucator.getScor());
            jucator.addJoc();
        }
    }

    private void scadeCartiDeLuat() {
        if (cartiDeLuat > 0) {
            cartiDeLuat--;
        }
    }

    /**
     * Builds an icon resource name: icon_d, icon_c, icon_s, icon_h or icon_any, or icon_x when no
     * suit is set.
     */
    public String getStringCuloare() {
        String locatieIcon = "icon_";
        String culoareNume = "x";
        switch (this.culoareAleasa) {
            case Rule.COLOR_DIAMOND:
                culoareNume = "d";
                break;
            case Rule.COLOR_CLUBS:
                culoareNume = "c";
                break;
            case Rule.COLOR_SPADES:
                culoareNume = "s";
                break;
            case Rule.COLOR_HEARTS:
                culoareNume = "h";
                break;
            case CULOARE_LA_ALEGERE:
                culoareNume = "any";
                break;
        }

        return locatieIcon + culoareNume;

    }

    /**
     * Returns the localized suit name, or an empty string when no suit is set.
     */
    public String getDescriptionCuloare() {
        String culoareNume;
        switch (this.culoareAleasa) {
            case Rule.COLOR_DIAMOND:
                culoareNume = context.getResources().getString(R.string.pokerCardColorDiamond);
                break;
            case Rule.COLOR_CLUBS:
                culoareNume = context.getResources().getString(R.string.pokerCardColorClubs);
                break;
            case Rule.COLOR_SPADES:
                culoareNume = context.getResources().getString(R.string.pokerCardColorSpades);
                break;
            case Rule.COLOR_HEARTS:
                culoareNume = context.getResources().getString(R.string.pokerCardColorHearts);
                break;
            case CULOARE_LA_ALEGERE:
                culoareNume = context.getResources().getString(R.string.anyColor);
                break;
            default:
                culoareNume = "";
        }

        return culoareNume;

    }

    public int getRuleType(Carte carte) {
        Rule rule = this.getRuleForCarte(carte);
        // 0 stands for an ordinary card with no rule.
        return rule != null ? rule.getType() : 0;
    }

    /**
     * Rules are checked in list order and the first match wins. Within one rule the exact suit is
     * tested before any suit, but an earlier rule for any suit still beats a later rule for an
     * exact suit.
     */
    public Rule getRuleForCarte(Carte carte) {
        for (Rule rule : this.rules) {
            if (rule.getFace().equals(carte.getIdValoare()) && rule.getColor() == carte.getIdCuloare()) {
                return rule;
            }
            if (rule.getFace().equals(carte.getIdValoare()) && rule.getColor() == Rule.COLOR_ANY) {
                return rule;
            }
        }
        // No rule for this card; getRuleType turns this into 0, an ordinary card.
        return null;
    }

    public void fillDeck() {
        fillPokerDeck();
    }

    /**
     * Clears the deck, then adds 13 cards in each of suits 0 to 3, 52 in all, plus any jokers the
     * rules ask for. The ace gets id 11, below the jack, queen and king.
     */
    private void fillPokerDeck() {
        clearDeck();
        for (int i = 0; i < 4; i++) {
            //idValoare, valoare, denumire, idCuloare
            addCarteInDeck(new Carte(2, "2", context.getString(R.string.cardPokerValue2), i));
            addCarteInDeck(new Carte(3, "3", context.getString(R.string.cardPokerValue3), i));
            addCarteInDeck(new Carte(4, "4", context.getString(R.string.cardPokerValue4), i));
            addCarteInDeck(new Carte(5, "5", context.getString(R.string.cardPokerValue5), i));
            addCarteInDeck(new Carte(6, "6", context.getString(R.string.cardPokerValue6), i));
            addCarteInDeck(new Carte(7, "7", context.getString(R.string.cardPokerValue7), i));
            addCarteInDeck(new Carte(8, "8", context.getString(R.string.cardPokerValue8), i));
            addCarteInDeck(new Carte(9, "9", context.getString(R.string.cardPokerValue9), i));
            addCarteInDeck(new Carte(10, "10", context.getString(R.string.cardPokerValue10), i));
            addCarteInDeck(new Carte(11, "a", context.getString(R.string.cardPokerValueAce), i));
            addCarteInDeck(new Carte(12, "j", context.getString(R.string.cardPokerValueJack), i));
            addCarteInDeck(new Carte(13, "q", context.getString(R.string.cardPokerValueQueen), i));
            addCarteInDeck(new Carte(14, "k", context.getString(R.string.cardPokerValueKing), i));
        }
        //jokers
        for (Rule rule : this.rules) {
            // A joker rule for any color adds two jokers, in hearts and spades; a rule for spades
            // or hearts adds one joker. Each joker rule adds its own jokers.
            if (rule.getFace().equals("joker")) {
                switch (rule.getColor()) {
                    case Rule.COLOR_ANY:
                        addCarteInDeck(new Carte(15, "joker", context.getString(R.string.cardPokerValueJoker), Rule.COLOR_HEARTS));
                        addCarteInDeck(new Carte(15, "joker", context.getString(R.string.cardPokerValueJoker), Rule.COLOR_SPADES));
                        break;
                    case Rule.COLOR_SPADES:
                        addCarteInDeck(new Carte(15, "joker", context.getString(R.string.cardPokerValueJoker), Rule.COLOR_SPADES));
                        break;
                    case Rule.COLOR_HEARTS:
                        addCarteInDeck(new Carte(15, "joker", context.getString(R.string.cardPokerValueJoker), Rule.COLOR_HEARTS));
                        break;
                }
            }
        }
    }

    public int getLastPointsWon() {
        return lastPointsWon;
    }

    public boolean isResetMod() {
        return resetMod;
    }

    public void setResetMod(boolean resetMod) {
        this.resetMod = resetMod;
    }

    public int getModJoc() {
        return modJoc;
    }

    public void setModJoc(int modJoc) {
        this.modJoc = modJoc;
    }

    public void setCuloareAleasa(int culoareAleasa) {
        this.culoareAleasa = culoareAleasa;
    }

    public int getCuloareAleasa() {
        return culoareAleasa;
    }


    public int getCartiDeLuat() {
        return cartiDeLuat;
    }

    public int getCounter() {
        return counter;
    }

    public void setCounter(int counter) {
        this.counter = counter;
    }

    public void setRules(List<Rule> rules) {
        this.rules = rules;
    }

    public int getGameMode() {
        return gameMode;
    }

    public void setGameMode(int gameMode) {
        this.gameMode = gameMode;
    }
}
