/*
 * A card rule stored by ORMLite in the rules table. For one game it ties a card face and a color
 * to an action type, with an extra number and a forced flag. The constants give the values that
 * games, types and colors take. The helpers turn those values into localized labels, icon resource
 * names and the lists the rule editor offers. Type values are distinct powers of two, but every
 * helper compares a single value with ==, so a combined value matches no label.
 */
package ro.dorneza.nelucampean.uno;

import android.content.Context;
import android.content.res.Resources;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.HashMap;

@DatabaseTable(tableName = "rules")
public class Rule {

    /**
     * Generated by the database when the row is created; it is 0 on an object not yet saved.
     */
    @DatabaseField(generatedId = true)
    private int id;
    /**
     * One of the GAME_ constants, used to select the rules of a game.
     */
    @DatabaseField
    private int game;
    /**
     * Card face; the rule editor stores it in lowercase.
     */
    @DatabaseField
    private String face;
    @DatabaseField
    private int color;
    @DatabaseField
    private int type;
    /**
     * Number used by TAKE rules, which the rule editor sets from a picker ranging from 2 to 10. It
     * is 0 when a constructor without extra is used.
     */
    @DatabaseField
    private int extra;

    @DatabaseField
    private boolean forced;

    public static final int GAME_CUSTOM = 100;

    public static final int GAME_UNO = 1;
    public static final int GAME_MACAO = 2;
    public static final int GAME_CRAZY_EIGHTS = 3;


    public static final int TYPE_CHANGE = 1;
    public static final int TYPE_TAKE = 2;
    public static final int TYPE_SKIP = 4;
    public static final int TYPE_REVERSE = 8;

    public static final int COLOR_ANY = -1;
    public static final int COLOR_DIAMOND = 0;
    public static final int COLOR_CLUBS = 1;
    public static final int COLOR_SPADES = 2;
    public static final int COLOR_HEARTS = 3;

    /**
     * Across the overloaded constructors, fields that are not given keep Java defaults, so extra
     * is 0 and forced is false.
     */
    public Rule(int game, String face, int color, int type) {
        this.game = game;
        this.face = face;
        this.color = color;
        this.type = type;
    }

    public Rule(int game, String face, int color, int type, int extra) {
        this.game = game;
        this.face = face;
        this.color = color;
        this.type = type;
        this.extra = extra;
    }

    public Rule(int game, String face, int color, int type, boolean forced) {
        this.game = game;
        this.face = face;
        this.color = color;
        this.type = type;
        this.forced = forced;
    }

    public Rule(int game, String face, int color, int type, int extra, boolean forced) {
        this.game = game;
        this.face = face;
        this.color = color;
        this.type = type;
        this.extra = extra;
        this.forced = forced;
    }


    /**
     * ORMLite needs a no-argument constructor to build objects from rows.
     */
    public Rule() {

    }

    public int getGame() {
        return game;
    }

    public void setGame(int game) {
        this.game = game;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getExtra() {
        return extra;
    }

    public void setExtra(int extra) {
        this.extra = extra;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public boolean isForced() {
        return forced;
    }

    public void setForced(boolean forced) {
        this.forced = forced;
    }

    /**
     * Returns an empty string for any type that is not exactly one of the four constants.
     */
    public String getTypeString(Context context) {
        Resources resources = context.getResources();
        switch (this.type) {
            case TYPE_CHANGE:
                return resources.getString(R.string.ruleChange);

            case TYPE_SKIP:
                return resources.getString(R.string.ruleSkip);


            case TYPE_TAKE:
                return resources.getString(R.string.ruleTake);

            case TYPE_REVERSE:
                return resources.getString(R.string.ruleReverse);

        }
        return "";
    }

    /**
     * Describes the color passed in, not this rule's own color. Unknown values give an empty
     * string.
     */
    public String getColorDescription(Context context, int color) {
        Resources resources = context.getResources();
        switch (color) {
            case COLOR_ANY:
                return resources.getString(R.string.anyColor);
            case COLOR_DIAMOND:
                return resources.getString(R.string.pokerCardColorDiamond);
            case COLOR_CLUBS:
                return resources.getString(R.string.pokerCardColorClubs);
            case COLOR_SPADES:
                return resources.getString(R.string.pokerCardColorSpades);
            case COLOR_HEARTS:
                return resources.getString(R.string.pokerCardColorHearts);
        }
        return "";

    }

    /**
     * Builds an icon resource name from this rule's color; for example, COLOR_HEARTS with english
     * true gives "icon_h". The flag picks between two sets of suffixes. A color outside the
     * constants gives "icon_x".
     */
    public String getColorString(boolean english) {
        String colorString = "";
        switch (getColor()) {
            case COLOR_ANY:

                colorString = english ? "any" : "toate";
                break;
            case COLOR_DIAMOND:
                colorString = english ? "d" : "hun_d";
                break;
            case COLOR_CLUBS:
                colorString = english ? "c" : "hun_g";
                break;

            case COLOR_SPADES:
                colorString = english ? "s" : "hun_v";
                break;

            case COLOR_HEARTS:
                colorString = english ? "h" : "hun_r";
                break;
            default:
                colorString = "x";
                break;

        }
        return "icon_" + colorString;
    }

    /**
     * Returns a fresh list on each call, so callers may remove entries. The order is any, diamond,
     * clubs, spades, hearts.
     */
    public static ArrayList<Integer> getAvailableColors() {
        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(COLOR_ANY);
        colors.add(COLOR_DIAMOND);
        colors.add(COLOR_CLUBS);
        colors.add(COLOR_SPADES);
        colors.add(COLOR_HEARTS);
        return colors;
    }

    /**
     * Maps each localized label to its type, so a label picked in a spinner can be turned back
     * into a value. HashMap iteration order is not defined, so lists built from the keys have no
     * fixed order. TAKE is listed under ruleTakeSimple, while getTypeString labels it with
     * ruleTake.
     */
    public static HashMap<String, Integer> getAvailableTypes(Context context) {
        Resources resources = context.getResources();
        HashMap<String, Integer> types = new HashMap<>();
        types.put(resources.getString(R.string.ruleChange), TYPE_CHANGE);
        types.put(resources.getString(R.string.ruleTakeSimple), TYPE_TAKE);
        types.put(resources.getString(R.string.ruleSkip), TYPE_SKIP);
        types.put(resources.getString(R.string.ruleReverse), TYPE_REVERSE);
        return types;
    }

    @Override
    public String toString() {
        return "Rule{" +
                "id=" + id +
                ", game=" + game +
                ", face='" + face + '\'' +
                ", color=" + color +
                ", type=" + type +
                ", extra=" + extra +
                ", forced=" + forced +
                '}';
    }
}
