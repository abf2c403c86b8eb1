/*
 * Stores a game type as a database row with a generated id and maps the type to a localized name
 * for display. Resources are not persisted, so rows loaded by the ORM need setResources before
 * getName or toString is called.
 */
package ro.dorneza.nelucampean.uno;

import android.content.res.Resources;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class Game {
	@DatabaseField(generatedId = true)
	private int id;
	private Resources resources;
	@DatabaseField
	private int type;

	/**
	 * Needed by the ORM to build objects from rows read from the table.
	 */
	public Game() {}

	public Game(Resources resources, int type) {
		this.resources = resources;
		this.type = type;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getName() {
		switch (type) {
			case Rule.GAME_UNO:
				return resources.getString(R.string.gameUno);
			case Rule.GAME_MACAO:
				return resources.getString(R.string.gameMacao);
			case Rule.GAME_CRAZY_EIGHTS:
				return resources.getString(R.string.gameCrazyEights);
			case Rule.GAME_CUSTOM:
				return resources.getString(R.string.gameCustom);
			// Unknown types show as an empty name.
			default: return "";
		}
	}

	@Override
	public String toString() {
		return getName();
	}

	public void setResources(Resources resources) {
		this.resources = resources;
	}
}
