/*
 * ORMLite table row holding one player's points in one tournament, linked by the plain integer
 * columns idJucator and idTurneu. The jucator field has no DatabaseField annotation, so it is not
 * stored and is only set by callers for display. The no-argument constructor lets ORMLite build
 * rows when reading, and addPuncte adds a round's points onto the stored total.
 */
package ro.dorneza.nelucampean.uno;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class Scor {
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private int idJucator;

	public Jucator getJucator() {
		return jucator;
	}

	public void setJucator(Jucator jucator) {
		this.jucator = jucator;
	}

	private Jucator jucator;
	@DatabaseField
	private int idTurneu;
	@DatabaseField
	private int puncte;
	@DatabaseField
	private boolean finished;

	public Scor() {

	}

	public Scor(int idJucator, int idTurneu, int puncte) {
		this.idJucator = idJucator;
		this.idTurneu = idTurneu;
		this.puncte = puncte;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getIdJucator() {
		return idJucator;
	}

	public void setIdJucator(int idJucator) {
		this.idJucator = idJucator;
	}

	public int getIdTurneu() {
		return idTurneu;
	}

	public void setIdTurneu(int idTurneu) {
		this.idTurneu = idTurneu;
	}

	public int getPuncte() {
		return puncte;
	}

	public void setPuncte(int puncte) {
		this.puncte = puncte;
	}

	/**
	 * Adds to the total rather than replacing it, e.g. 20 then addPuncte(15) gives 35.
	 */
	public void addPuncte(int puncte) {
		this.puncte += puncte;
	}
}
