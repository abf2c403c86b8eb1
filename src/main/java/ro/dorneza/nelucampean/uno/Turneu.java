/*
 * Stores a tournament as an ORMLite table row. The database generates the id, and game, lungime,
 * firstPlayer, idPlayer and puncte are persisted columns. The scores list has no DatabaseField, so
 * it is never stored and stays null until a caller sets it with setScores; getPercentage and
 * countPlayers both read it. The no-argument constructor is the one ORMLite uses to create objects
 * when reading rows.
 */
package ro.dorneza.nelucampean.uno;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;

@DatabaseTable
public class Turneu {

    /**
     * The database assigns this id when the row is created.
     */
    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private int game;

    @DatabaseField
    private int lungime;

    /**
     * Starts at -1, and none of the constructors changes it; only setFirstPlayer does.
     */
    @DatabaseField
    private int firstPlayer = -1;

    @DatabaseField
    private int idPlayer = 0;

    @DatabaseField
    private int puncte = 0;
    /**
     * Not persisted; callers fill it, for example with the list from getScoresForTournament.
     */
    private ArrayList<Scor> scores;

    public Turneu() {
    }

    public Turneu(int game, int lungime) {
        this.game = game;
        this.lungime = lungime;
    }

    public Turneu(int idPlayer, int puncte, int lungime) {
        this.idPlayer = idPlayer;
        this.puncte = puncte;
        this.lungime = lungime;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getLungime() {
        return lungime;
    }

    public void setLungime(int lungime) {
        this.lungime = lungime;
    }

    public int getIdPlayer() {
        return idPlayer;
    }

    public void setIdPlayer(int idPlayer) {
        this.idPlayer = idPlayer;
    }

    public int getPuncte() {
        return puncte;
    }

    public void setPuncte(int puncte) {
        this.puncte = puncte;
    }

    public ArrayList<Scor> getScores() {
        return scores;
    }

    public void setScores(ArrayList<Scor> scores) {
        this.scores = scores;
    }

    public int getGame() {
        return game;
    }

    public void setGame(int game) {
        this.game = game;
    }

    public int getPercentage() {
        // highest score as a percentage of the tournament length
        int max = 0;
        int percentage = 0;
        for (Scor scor : scores) {
            if (scor.getPuncte() > max) {
                max = scor.getPuncte();
            }
        }
        // When no score is above zero, the result stays 0 and no division happens.
        if (max > 0) {
            // Multiplying before dividing keeps int precision. Max 45 with lungime 60 gives 4500 /
            // 60 = 75, and max 7 with lungime 30 gives 700 / 30, truncated to 23.
            percentage = (max * 100) / lungime;
        }
        return percentage;
    }

    /**
     * The number of score entries set through setScores.
     */
    public int countPlayers() {
        return scores.size();
    }

    public int getFirstPlayer() {
        return firstPlayer;
    }

    public void setFirstPlayer(int firstPlayer) {
        this.firstPlayer = firstPlayer;
    }

    @Override
    public String toString() {
        return "Turneu{" +
                "id=" + id +
                ", game=" + game +
                ", lungime=" + lungime +
                ", firstPlayer=" + firstPlayer +
                ", idPlayer=" + idPlayer +
                ", puncte=" + puncte +
                ", scores=" + scores +
                '}';
    }
}
