package ro.dorneza.nelucampean.uno;

/**
 * A card suit: its id, its name and the key of its graphics.
 */
public class CuloareCarte {

    private int id;
    private String nume;
    private String grafic;

    public CuloareCarte(int id, String nume, String grafic) {
        this.id = id;
        this.nume = nume;
        this.grafic = grafic;
    }
}
