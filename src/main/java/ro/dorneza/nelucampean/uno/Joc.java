/*
 * Holds the state of one card game in memory: the seated players, a draw deck, the suit list and
 * whose turn it is, plus static helpers that load and downscale card images. Players are appended
 * with addJucator, which also remembers where the user-type player sits. Turns then move through
 * the player list by index, forward or backward depending on a reverse flag that reverseGame
 * flips. The deck is a plain list used as a stack: shuffleDeck reorders it and damiOCarte pops
 * from its end. The two static bitmap maps are shared by every instance and filled by
 * fillCardBitmaps.
 */
package ro.dorneza.nelucampean.uno;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

public class Joc {

    /**
     * Static and not final, so any assignment changes the card size for all code that reads it.
     */
    public static int CARD_WIDTH = 120;
    public static int CARD_HEIGHT = 200;
    /**
     * Keyed by resource names such as carte_rosu_2, built in fillCardBitmaps; being static, every
     * Joc instance sees the same map.
     */
    public static HashMap<String, Bitmap> CARD_BITMAPS = new HashMap<>();
    public static HashMap<Integer, Bitmap> GAME_BITMAPS = new HashMap<>();
    protected ArrayList<Jucator> jucatori = new ArrayList<Jucator>();
    protected ArrayList<Carte> deck = new ArrayList<Carte>();
    protected ArrayList<CuloareCarte> culoriCarti = new ArrayList<CuloareCarte>();
    protected Settings userSettings;
    /**
     * Index into jucatori of the player whose turn it is, not a player id; the turn methods wrap
     * it within 0 to size-1.
     */
    private int idJucatorCurent = 0;
    /**
     * Index into jucatori of the user-type player, set by addJucator and read by getJucatorUser;
     * stays 0 if no such player was added.
     */
    private int jucatorFizic = 0;
    private boolean reverseRotation = false;

    public Joc() {
    }

    public void addJucator(Jucator jucator) {
        // The index is taken before the add, so it equals the new player's position; with several
        // user-type players, the last one added wins.
        if (jucator.getTip() == Jucator.TIP_USER)
            this.jucatorFizic = jucatori.size();
        this.jucatori.add(jucator);
    }

    public void clearJucator() {
        this.jucatori.clear();
    }

    public void clearDeck() {
        this.deck.clear();
    }

    public void shuffleDeck() {
        // Seeding from the clock gives a different order on each call; the shuffle happens in
        // place on deck.
        long seed = System.nanoTime();
        Collections.shuffle(deck, new Random(seed));
    }

    /**
     * Treats the end of the list as the top of the deck, so removing the last element shifts
     * nothing. Returns null once the deck is empty, so callers must check before using the card.
     */
    public Carte damiOCarte() {
        int decksize = deck.size();
        if (decksize > 0) {
            Carte carte = deck.get(decksize - 1);
            deck.remove(decksize - 1);
            return carte;
        } else return null;
    }

    public void addCarteInDeck(Carte carte) {
        this.deck.add(carte);
    }

    public void removeJucator(Jucator jucator) {
        this.jucatori.remove(jucator);
    }

    public void removeCarteInDeck(Carte carte) {
        this.deck.remove(carte);
    }

    public void addCuloareCarte(int id, String nume, String grafic) {
        culoriCarti.add(new CuloareCarte(id, nume, grafic));
    }

    public void removeCuloareCarte(CuloareCarte culoare) {
        this.culoriCarti.remove(culoare);
    }

    public ArrayList<Jucator> getJucatori() {
        return jucatori;
    }

    public void setJucatori(ArrayList<Jucator> jucatori) {
        this.jucatori = jucatori;
    }

    public ArrayList<Carte> getDeck() {
        return deck;
    }

    public void setDeck(ArrayList<Carte> deck) {
        this.deck = deck;
    }

    public ArrayList<CuloareCarte> getCuloriCarti() {
        return culoriCarti;
    }

    public void setCuloriCarti(ArrayList<CuloareCarte> culoriCarti) {
        this.culoriCarti = culoriCarti;
    }

    public int getIdJucatorCurent() {
        return idJucatorCurent;
    }

    public Jucator getJucatorCurent() {
        // ArrayList.get throws IndexOutOfBoundsException if there are no players or the index is
        // past the end.
        return this.jucatori.get(idJucatorCurent);
    }

    public void setIdJucatorCurent(int idJucatorCurent) {
        this.idJucatorCurent = idJucatorCurent;
    }

    /**
     * Advances the turn with wraparound: with 4 players, forward goes from 3 to 0 and reverse goes
     * from 0 to 3. An empty player list leaves the index unchanged.
     */
    public void urmatorulJucator() {
        if (jucatori.size() < 1) return;
        if (reverseRotation) {
            if (idJucatorCurent > 0)
                idJucatorCurent--;
            else {
                idJucatorCurent = jucatori.size() - 1;
            }
        } else {
            if (idJucatorCurent < jucatori.size() - 1) {
                idJucatorCurent++;
            } else {
                idJucatorCurent = 0;
            }
        }
    }

    /**
     * Returns the next index forward with wraparound, without changing the current turn and
     * without regard to the reverse flag; with 4 players, id 3 gives 0, as does any id above 3.
     */
    public int rotesteIdJucator(int id) {
        int returnId = 0;
        if (id < jucatori.size() - 1) returnId = id + 1;
        return returnId;
    }

    public void setUserSettings(Settings userSettings) {
        this.userSettings = userSettings;
    }

    /**
     * Steps back one seat with wraparound whatever the reverse flag says: with 4 players, 0
     * becomes 3.
     */
    public void anteriorulJucator() {
        if (jucatori.size() < 1) return;
        if (idJucatorCurent == 0) {
            idJucatorCurent = jucatori.size() - 1;
        } else {
            idJucatorCurent--;
        }
    }

    /**
     * Uses the same forward wraparound as rotesteIdJucator, ignoring the reverse flag, then reads
     * that player's tip; with 3 players and current index 2 it reads player 0.
     */
    public int getTipUrmatorulJucator() {
        int id = 0;
        if (idJucatorCurent < jucatori.size() - 1) id = idJucatorCurent + 1;
        return jucatori.get(id).getTip();
    }

    public Jucator getJucatorUser() {
        return jucatori.get(jucatorFizic);
    }

    /**
     * True as soon as one player is still in STARE_IN_JOC; an empty player list gives false.
     */
    public boolean suntJucatoriValizi() {
        for (Jucator jucator : jucatori) {
            if (jucator.getStare() == Jucator.STARE_IN_JOC)
                return true;
        }
        return false;
    }

    /**
     * With min 1 and max 6, nextInt(6) gives 0 to 5 and adding 1 gives 1 to 6; max must not be
     * below min, since nextInt rejects a bound of zero or less.
     */
    public static int randInt(int min, int max) {

        // NOTE: Usually this should be a field rather than a method
        // variable so that it is not re-seeded every call.
        Random rand = new Random();

        // nextInt is normally exclusive of the top value,
        // so add 1 to make it inclusive
        int randomNum = rand.nextInt((max - min) + 1) + min;

        return randomNum;
    }

    /**
     * Linear search returning the first position whose graphic name equals numeGrafic, or -1 when
     * nothing matches or the list is empty.
     */
    public int getOrdineCarteByNumeGrafic(ArrayList<Carte> carti, String numeGrafic) {
        for (int i = 0; i < carti.size(); i++) {
            Carte carte = carti.get(i);
            if (carte.getNumeGrafic().equals(numeGrafic)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Clears the list first, so repeated calls leave exactly these four suits with ids 1 to 4.
     */
    public void setCuloriCartiPoker() {
        this.culoriCarti.clear();
        this.addCuloareCarte(1, "Roșu", "h");
        this.addCuloareCarte(2, "Verde", "s");
        this.addCuloareCarte(3, "Treflă", "c");
        this.addCuloareCarte(4, "Romb", "d");
    }

    /**
     * Builds one entry per suit and value pair, 4 times 8 = 32, looking up each drawable by name
     * at run time; clearing first means a second call rebuilds the map instead of adding to it.
     */
    public static void fillCardBitmaps(Context context) {
        Log.d("bmp", "init unguresti");
        CARD_BITMAPS.clear();
        String culori[] = new String[]{"rosu", "verde", "duba", "ghinda"};
        String valori[] = new String[]{"2", "3", "4", "7", "8", "9", "10", "as"};
        Resources res = context.getResources();
        for (String culoare : culori) {
            for (String valoare : valori) {
                String numeCarte = "carte_" + culoare + "_" + valoare;
                Bitmap bitmap = BitmapFactory.decodeResource(res, res.getIdentifier(numeCarte, "drawable", context.getPackageName()));
                CARD_BITMAPS.put(numeCarte, bitmap);
            }
        }
    }

    /**
     * Decodes in two passes: the first only reads the image dimensions into options without
     * allocating pixels, then the sample size is computed and the second pass decodes the reduced
     * bitmap.
     */
    public static Bitmap decodeBitmapResource(Resources res, int id,
                                              int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, id, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, id, options);
    }

    // sample size to load memory-size, based on width/height
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
                                            int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Only powers of two are chosen, doubling while both halved sides stay above the request.
        // For an image 800 high and 1000 wide with a 200 by 120 request, the halves are 400 and
        // 500; 400 > 200 and 500 > 120 give 2, then 200 > 200 fails, so the result is 2.
        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    public boolean isReverse() {
        return reverseRotation;
    }

    /**
     * Each call toggles the direction, so two calls restore the original order; among the turn
     * methods only urmatorulJucator reads this flag.
     */
    public void reverseGame() {
        this.reverseRotation = !this.reverseRotation;
    }

}
