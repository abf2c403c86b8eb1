/*
 * Models one playing card: an int valoare, a display name, a colour id and a value key, which
 * together give a localized colour name, a description string and a drawable name of the form
 * card_<id_valoare>_<key>. Localized text comes through MenuActivity.getAppContext(), so
 * getCuloare and getDescriere need that context to exist. The nota and rule fields start unset and
 * are filled in later through their setters.
 */
package ro.dorneza.nelucampean.uno;

public class Carte {

    private int valoare;
    private int id_culoare;
    /**
     * Starts at 0, and the adapter treats a card as playable only when nota is above 0.
     */
    private int nota = 0;
    private String denumire;
    private String id_valoare;
    private CuloareCarte culoare;
    private Rule rule;

    public Carte() {
    }

    public Carte(int valoare, String id_valoare, String denumire, int id_culoare) {
        this.valoare = valoare;
        this.denumire = denumire;
        this.id_culoare = id_culoare;
        this.id_valoare = id_valoare;
    }

    /**
     * This constructor stores a CuloareCarte but leaves id_culoare at 0, so getCuloare,
     * getNumeGrafic and isJokerMatching answer as for colour id 0.
     */
    public Carte(int valoare, CuloareCarte culoare, String denumire, String id_valoare) {
        this.valoare = valoare;
        this.culoare = culoare;
        this.denumire = denumire;
        this.id_valoare = id_valoare;
    }

    public String getDenumire() {
        return denumire;
    }

    public String getCuloare() {
        // Ids 0 to 3 map to the four poker suits and 4 and 5 to the two joker colours; any other
        // id gives an empty string.
        switch (id_culoare) {
            case 0:
                return MenuActivity.getAppContext().getString(R.string.pokerCardColorDiamond);
            case 1:
                return MenuActivity.getAppContext().getString(R.string.pokerCardColorClubs);
            case 2:
                return MenuActivity.getAppContext().getString(R.string.pokerCardColorSpades);
            case 3:
                return MenuActivity.getAppContext().getString(R.string.pokerCardColorHearts);
            case 4:
                return MenuActivity.getAppContext().getString(R.string.jockerCardColorRed);
            case 5:
                return MenuActivity.getAppContext().getString(R.string.jockerCardColorBlack);
        }
        return "";
    }

    public boolean isJokerMatching(int id_culoare_user) {
        // Only a card whose lowercased name equals "joler" can match; every other card returns
        // false.
        if (getDenumire().toLowerCase().equals("joler")) {
            // A card with id 0 or 3 matches a user colour of 0 or 3, and 1 or 2 matches 1 or 2;
            // for example, id 3 with user colour 0 gives true, while ids 4 and 5 never match.
            switch (this.id_culoare) {
                case 0:
                case 3:
                    return id_culoare_user == 0 || id_culoare_user == 3;
                case 1:
                case 2:
                    return id_culoare_user == 1 || id_culoare_user == 2;
                default:
                    return false;
            }

        }
        return false;
    }

    private String getCheieCuloare() {
        switch (id_culoare) {
            case 0:
                return "d";
            case 1:
                return "c";
            case 2:
                return "s";
            case 3:
                return "h";
            default:
                return "x";
        }
    }

    public String getDescriere() {
        return String.format(MenuActivity.getAppContext().getString(R.string.cardDescription), denumire, getCuloare());
    }

    public void setDenumire(String denumire) {
        this.denumire = denumire;
    }

    public int getValoare() {
        return valoare;
    }

    public void setValoare(int valoare) {
        this.valoare = valoare;
    }

    public String getNumeGrafic() {
        // For id_valoare "7" and id_culoare 3 this yields "card_7_h", and colour ids outside 0 to
        // 3 give the suffix "x".
        return "card_" + id_valoare + "_" + getCheieCuloare();
    }

    public int getNota() {
        return nota;
    }

    public int getIdCuloare() {
        return id_culoare;
    }

    public void setNota(int nota) {
        this.nota = nota;
    }

    public String getIdValoare() {
        return id_valoare;
    }

    public Rule getRule() {
        return rule;
    }

    public void setRule(Rule rule) {
        this.rule = rule;
    }
}
