/*
 * Represents one player, both as an ORMLite-mapped row of the jucatori table and as live game
 * state. Fields marked DatabaseField hold the long-term record: level, type, totals, name and
 * icon. The unannotated fields exist only in memory: round score, bonus, hand, taken cards, state
 * and the temporary Scor. A round starts with incepeRundaNoua, cards arrive through iaOCarte, and
 * getStareUNO derives the state from the hand size and stores it.
 */
package ro.dorneza.nelucampean.uno;

import android.util.Log;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;

@DatabaseTable(tableName = "jucatori")
public class Jucator {

    /**
     * Player type values stored in tip; Joc compares against TIP_USER to find the person at the
     * device.
     */
    public static final int TIP_COMPUTER = 1;
    public static final int TIP_USER = 2;
    public static final int NIVEL_INCEPATOR = 1;
    public static final int NIVEL_MEDIU = 2;
    public static final int NIVEL_AVANSAT = 3;
    /**
     * State values start at 3; STARE_IN_JOC is the default for a new player and after
     * incepeRundaNoua.
     */
    public static final int STARE_RETRAS = 3;
    public static final int STARE_PIERDUT = 4;
    public static final int STARE_CASTIGAT = 5;
    public static final int STARE_IN_JOC = 6;
    public static final int STARE_UNA_RAMASA = 7;
    /**
     * Generated by ORMLite on insert, so a player built with a constructor has id 0 until it is
     * saved.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private int nivel = NIVEL_MEDIU;
    @DatabaseField
    private int tip = TIP_COMPUTER;
    @DatabaseField
    private int totalPuncte = 0;
    @DatabaseField
    private int totalJocuri = 0;
    @DatabaseField
    private int totalTurnee = 0;
    @DatabaseField
    private int turneeCastigate = 0;
    @DatabaseField
    private int jocuriCastigate = 0;
    @DatabaseField
    private String nume;
    @DatabaseField
    private String icon;
    /**
     * This field and the ones after it have no annotation, so they are not mapped to columns; scor
     * is the score for the current game, separate from totalPuncte.
     */
    private int scor = 0;
    private int bonus = 0;
    private ArrayList<Carte> cartiInMana = new ArrayList<Carte>();
    private ArrayList<Carte> cartiInCasa = new ArrayList<Carte>();
    private int stare = STARE_IN_JOC;
    private Scor tempScor;

    /**
     * No-argument constructor, which ORMLite needs to build objects from rows.
     */
    public Jucator() {
    }

    public Jucator(String nume, int tip) {
        this.nume = nume;
        this.tip = tip;
    }

    public Jucator(String nume, int tip, int nivel) {
        this.nume = nume;
        this.tip = tip;
        this.nivel = nivel;
    }

    public Jucator(String nume, String icon, int tip, int nivel) {
        this.nume = nume;
        this.icon = icon;
        this.tip = tip;
        this.nivel = nivel;
    }

    /**
     * Reads the last card added to the hand; an empty hand makes get throw
     * IndexOutOfBoundsException.
     */
    public String getIDUltimaCarte() {
        String numeCarte = cartiInMana.get(cartiInMana.size() - 1).getNumeGrafic();
        Log.i("carte ceruta ", numeCarte);
        return numeCarte;
    }

    public void iaOCarte(Carte carte) {
        this.cartiInMana.add(carte);
    }

    /**
     * Clears both card lists and sets the state back to in game; scor and the lifetime totals are
     * kept.
     */
    public void incepeRundaNoua() {
        this.cartiInMana.clear();
        this.cartiInCasa.clear();
        this.stare = Jucator.STARE_IN_JOC;
    }

    /**
     * A withdrawn player stays withdrawn. Otherwise the hand size decides: 5 cards give
     * STARE_IN_JOC and 1 gives STARE_UNA_RAMASA. 0 returns STARE_CASTIGAT but stores STARE_RETRAS,
     * so the next call returns STARE_RETRAS through the first check.
     */
    public int getStareUNO() {
        if (stare == STARE_RETRAS) {
            stare = Jucator.STARE_RETRAS;
            return Jucator.STARE_RETRAS;
        }
        if (cartiInMana.size() > 1) {
            stare = STARE_IN_JOC;
            return Jucator.STARE_IN_JOC;
        } else if (cartiInMana.size()==1){
            stare = STARE_UNA_RAMASA;
            return Jucator.STARE_UNA_RAMASA;
        }else if (cartiInMana.size()  == 0){
            stare = STARE_RETRAS;
            return Jucator.STARE_CASTIGAT;
        }
        return stare;
    }

    /**
     * Adds one line per card in the hand, giving its name and suit, after a header line.
     */
    public String getCartiAsString() {
        StringBuilder rez = new StringBuilder("Carti: \n");
        for (Carte carte : cartiInMana)
            rez.append(carte.getDenumire()).append(", ").append(carte.getCuloare()).append("\n");
        return rez.toString();
    }

    public String getNume() {
        return nume;
    }

    public void setNume(String nume) {
        this.nume = nume;
    }

    public ArrayList<Carte> getCartiInMana() {
        return cartiInMana;
    }

    /**
     * Replaces the list object itself, so later iaOCarte calls add to the caller's list.
     */
    public void setCartiInMana(ArrayList<Carte> cartiInMana) {
        this.cartiInMana = cartiInMana;
    }

    public ArrayList<Carte> getCartiInCasa() {
        return cartiInCasa;
    }

    public void setCartiInCasa(ArrayList<Carte> cartiInCasa) {
        this.cartiInCasa = cartiInCasa;
    }

    public int getTip() {
        return tip;
    }

    public void setTip(int tip) {
        this.tip = tip;
    }

    public int getStare() {
        return stare;
    }

    public void setStare(int stare) {
        this.stare = stare;
    }

    public int getScor() {
        return scor;
    }

    public void setScor(int scor) {
        this.scor = scor;
    }

    /**
     * Adds to the current-game score only; totalPuncte changes through addTotalPuncte.
     */
    public void addToScor(int puncte) {
        this.scor += puncte;
    }

    public int getNivel() {
        return nivel;
    }

    public Integer getPuncteSeptica() {
        return 0;
    }

    public void updateScor() {
        this.scor += getPuncteSeptica();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * Includes only some fields: none of the totals, the bonus or the cards.
     */
    @Override
    public String toString() {
        return "Jucator{" +
                "id=" + id +
                ", nume='" + nume + '\'' +
                ", nivel=" + nivel +
                ", tip=" + tip +
                ", icon=" + icon +
                ", scor=" + scor +
                ", stare=" + stare +
                '}';
    }

    public int getBonus() {
        return bonus;
    }

    public void setBonus(int bonus) {
        this.bonus = bonus;
    }

    public int getTurneeCastigate() {
        return turneeCastigate;
    }

    public void setTurneeCastigate(int turneeCastigate) {
        this.turneeCastigate = turneeCastigate;
    }

    public int getTotalPuncte() {
        return totalPuncte;
    }

    public void setTotalPuncte(int totalPuncte) {
        this.totalPuncte = totalPuncte;
    }

    public int getTotalJocuri() {
        return totalJocuri;
    }

    public void setTotalJocuri(int totalJocuri) {
        this.totalJocuri = totalJocuri;
    }

    public int getTotalTurnee() {
        return totalTurnee;
    }

    public void setTotalTurnee(int totalTurnee) {
        this.totalTurnee = totalTurnee;
    }

    public int getJocuriCastigate() {
        return jocuriCastigate;
    }

    public void setJocuriCastigate(int jocuriCastigate) {
        this.jocuriCastigate = jocuriCastigate;
    }

    public void setNivel(int nivel) {
        this.nivel = nivel;
    }

    /**
     * Each of these counters goes up by one per call and changes only the in-memory field.
     */
    public void addTurneuCastigat() {
        this.turneeCastigate++;
    }

    public void addJocCastigat() {
        this.jocuriCastigate++;
    }

    public void addTurneu() {
        this.totalTurnee++;
    }

    public void addJoc() {
        this.totalJocuri++;
    }

    public void addTotalPuncte(int puncte) {
        this.totalPuncte += puncte;
    }

    public Scor getTempScor() {
        return tempScor;
    }

    /**
     * ListScorAdapter reads this object's points as the player's total, so it must be set before
     * that list binds.
     */
    public void setTempScor(Scor tempScor) {
        this.tempScor = tempScor;
    }
}
