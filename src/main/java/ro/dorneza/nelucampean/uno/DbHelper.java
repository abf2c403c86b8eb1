/*
 * Opens the uno.db SQLite database through OrmLite, using the table config in the raw
 * ormlite_config resource, and hands out cached DAOs for players, tournaments, rules, scores and
 * games. On first creation it builds the five tables. It also seeds four games, seven players (six
 * computer players at three levels and one user player) and fourteen rules. An upgrade drops every
 * table and runs the same creation again, so stored data is lost. The query helpers return an
 * empty list when their query throws. The score and tournament queries also attach the related
 * objects.
 */
package ro.dorneza.nelucampean.uno;

import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DbHelper extends OrmLiteSqliteOpenHelper {
	private static final String DATABASE_NAME = "uno.db";
	private static final int DATABASE_VERSION = 1;

	private RuntimeExceptionDao<Jucator, Integer> jucatoriDao = null;
	private RuntimeExceptionDao<Turneu, Integer> turneeDao = null;
	private RuntimeExceptionDao<Rule, Integer> rulesDao = null;
	private RuntimeExceptionDao<Scor, Integer> scoresDao = null;
	private RuntimeExceptionDao<Game, Integer> gamesDao = null;
	/**
	 * Kept from the constructor so that onCreate can read localized player names and give the
	 * games their labels.
	 */
	private Resources res;

	public DbHelper(Context ctx) {
		// Version 1. Raising this number triggers onUpgrade, which rebuilds everything.
		super(ctx, DATABASE_NAME, null, DATABASE_VERSION, R.raw.ormlite_config);
		this.res = ctx.getResources();
	}

	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, Jucator.class);
			TableUtils.createTable(connectionSource, Turneu.class);
			TableUtils.createTable(connectionSource, Rule.class);
			TableUtils.createTable(connectionSource, Scor.class);
			TableUtils.createTable(connectionSource, Game.class);
			Log.d(Game.class.getName(), "Adding game types");
			// Uses the getter so that the cached DAO field is filled.
			RuntimeExceptionDao<Game, Integer> gameDao = this.getGamesDao();
			gameDao.create(new Game(res, Rule.GAME_UNO));
			gameDao.create(new Game(res, Rule.GAME_MACAO));
			gameDao.create(new Game(res, Rule.GAME_CRAZY_EIGHTS));
			gameDao.create(new Game(res, Rule.GAME_CUSTOM));
			Log.d(Jucator.class.getName(), "Adding default players");
			RuntimeExceptionDao<Jucator, Integer> jucatorDao = this.getJucatori();
			// Each player gets a name from resources, an avatar key, a type and a skill level.
			jucatorDao.create(new Jucator(res.getString(R.string.playerName1), "avatar_m1", Jucator.TIP_COMPUTER, Jucator.NIVEL_INCEPATOR));
			jucatorDao.create(new Jucator(res.getString(R.string.playerName2), "avatar_f1", Jucator.TIP_COMPUTER, Jucator.NIVEL_INCEPATOR));
			jucatorDao.create(new Jucator(res.getString(R.string.playerName3), "avatar_m2", Jucator.TIP_COMPUTER, Jucator.NIVEL_MEDIU));
			jucatorDao.create(new Jucator(res.getString(R.string.playerName4), "avatar_f2", Jucator.TIP_COMPUTER, Jucator.NIVEL_MEDIU));
			jucatorDao.create(new Jucator(res.getString(R.string.playerName5), "avatar_m3", Jucator.TIP_COMPUTER, Jucator.NIVEL_AVANSAT));
			jucatorDao.create(new Jucator(res.getString(R.string.playerName6), "avatar_f3", Jucator.TIP_COMPUTER, Jucator.NIVEL_AVANSAT));
			jucatorDao.create(new Jucator(res.getString(R.string.playerNameUser), "avatar_user",
						Jucator.TIP_USER, Jucator.NIVEL_AVANSAT));
			Log.d(Rule.class.getName(), "Adding Uno rules");
			RuntimeExceptionDao<Rule, Integer> ruleDao = this.getRules();
			// Each rule gives a game, a card value, a color, an action and a flag. Take rules also
			// carry a count, such as 2.
			ruleDao.create(new Rule(Rule.GAME_UNO, "a", Rule.COLOR_ANY, Rule.TYPE_SKIP, true));
			ruleDao.create(new Rule(Rule.GAME_UNO, "7", Rule.COLOR_ANY, Rule.TYPE_CHANGE, true));
			ruleDao.create(new Rule(Rule.GAME_UNO, "2", Rule.COLOR_ANY, Rule.TYPE_TAKE, 2, true));
			ruleDao.create(new Rule(Rule.GAME_MACAO, "a", Rule.COLOR_ANY, Rule.TYPE_CHANGE, true));
			ruleDao.create(new Rule(Rule.GAME_MACAO, "2", Rule.COLOR_ANY, Rule.TYPE_TAKE, 2, true));
			ruleDao.create(new Rule(Rule.GAME_MACAO, "3", Rule.COLOR_ANY, Rule.TYPE_TAKE, 3, true));
			ruleDao.create(new Rule(Rule.GAME_MACAO, "4", Rule.COLOR_ANY, Rule.TYPE_SKIP, true));
			// In Macao the two jokers differ by color: hearts take 5, and spades take 10.
			ruleDao.create(new Rule(Rule.GAME_MACAO, "joker", Rule.COLOR_HEARTS, Rule.TYPE_TAKE, 5, true));
			ruleDao.create(new Rule(Rule.GAME_MACAO, "joker", Rule.COLOR_SPADES, Rule.TYPE_TAKE, 10, true));
			ruleDao.create(new Rule(Rule.GAME_CRAZY_EIGHTS, "8", Rule.COLOR_ANY, Rule.TYPE_CHANGE, true));
			ruleDao.create(new Rule(Rule.GAME_CRAZY_EIGHTS, "q", Rule.COLOR_ANY, Rule.TYPE_SKIP, true));
			ruleDao.create(new Rule(Rule.GAME_CRAZY_EIGHTS, "a", Rule.COLOR_ANY, Rule.TYPE_REVERSE, true));
			ruleDao.create(new Rule(Rule.GAME_CRAZY_EIGHTS, "2", Rule.COLOR_ANY, Rule.TYPE_TAKE, 2, true));
			// The custom game starts with only a change rule, which ChoosePlayersActivity requires
			// before it accepts a game.
			ruleDao.create(new Rule(Rule.GAME_CUSTOM, "7", Rule.COLOR_ANY, Rule.TYPE_CHANGE, false));
		} catch(SQLException e) {
			Log.e(DbHelper.class.getName(), "Can't create databases", e);
			// Rethrown unchecked because the overridden method cannot declare SQLException.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {

			// The true argument ignores errors for tables that are missing.
			TableUtils.dropTable(connectionSource, Jucator.class, true);
			TableUtils.dropTable(connectionSource, Turneu.class, true);
			TableUtils.dropTable(connectionSource, Rule.class, true);
			TableUtils.dropTable(connectionSource, Scor.class, true);
			TableUtils.dropTable(connectionSource, Game.class, true);
			// Recreates the tables and seeds them again from scratch.
			onCreate(database, connectionSource);
		} catch(SQLException e) {
			Log.e(DbHelper.class.getName(), "Can't drop databases", e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * Fetched lazily and kept until close; the other DAO getters work the same way.
	 */
	public RuntimeExceptionDao<Jucator, Integer> getJucatori() {
		if(jucatoriDao == null) {
			jucatoriDao = getRuntimeExceptionDao(Jucator.class);
		}
		return jucatoriDao;
	}

	public RuntimeExceptionDao<Turneu, Integer> getTurnee() {
		if(turneeDao == null) {
			turneeDao = getRuntimeExceptionDao(Turneu.class);
		}
		return turneeDao;
	}

	public RuntimeExceptionDao<Rule, Integer> getRules() {
		if(rulesDao == null) {
			rulesDao = getRuntimeExceptionDao(Rule.class);
		}
		return rulesDao;
	}

	public RuntimeExceptionDao<Scor, Integer> getScores() {
		if(scoresDao == null) {
			scoresDao = getRuntimeExceptionDao(Scor.class);
		}
		return scoresDao;
	}

	public RuntimeExceptionDao<Game, Integer> getGamesDao() {
		if(gamesDao == null) {
			gamesDao = getRuntimeExceptionDao(Game.class);
		}
		return gamesDao;
	}

	public Jucator getPlayerUser() {
		for (Jucator jucator : getJucatori().queryForAll()) {
			// The first match wins; returns null when no player is TIP_USER.
			if(jucator.getTip() == Jucator.TIP_USER) {
				return jucator;
			}
		}
		return null;
	}

	/**
	 * The cast relies on queryForAll returning an ArrayList. The games come back without
	 * Resources, so callers must set them before using names.
	 */
	public ArrayList<Game> getGames() {
		ArrayList<Game> games = (ArrayList<Game>) getGamesDao().queryForAll();
		return games;
	}

	public List<Rule> getRulesForGame(int game_type) {
		QueryBuilder<Rule, Integer> builder = getRules().queryBuilder();
		List<Rule> rules = new ArrayList<>();
		try {
			// Filters on the game column. On SQLException, the empty list created above is
			// returned.
			builder.where().eq("game", game_type);
			rules = builder.query();
		} catch(SQLException e) {
			e.printStackTrace();
		}
		return rules;
	}

	public List<Scor> getScoresForTournament(int tournamentId) {
		QueryBuilder<Scor, Integer> builder = getScores().queryBuilder();
		List<Scor> scores = new ArrayList<>();
		try {
			builder.where().eq("idTurneu", tournamentId);
			scores = builder.query();
		} catch(SQLException e) {
			e.printStackTrace();
		}
		// Each score gets its player through a separate lookup, so n scores cost n extra queries.
		for (Scor score : scores) {
			score.setJucator(getJucatori().queryForId(score.getIdJucator()));
		}
		return scores;
	}

	public List<Turneu> getActiveTournaments() {
		QueryBuilder<Turneu, Integer> builder = getTurnee().queryBuilder();
		List<Turneu> turnee = new ArrayList<>();
		try {
			// Only tournaments whose idPlayer column is 0 count as active here.
			builder.where().eq("idPlayer", 0);
			turnee = builder.query();
		} catch(SQLException e) {
			e.printStackTrace();
		}
		for (Turneu turneu : turnee) {
			// Scores are loaded for every tournament, with their players attached.
			turneu.setScores((ArrayList<Scor>) getScoresForTournament(turneu.getId()));
		}
		return turnee;
	}

	@Override
	public void close() {
		// Clears the cached DAOs so that, after the helper is reopened, the getters fetch new
		// ones.
		super.close();
		jucatoriDao = null;
		turneeDao = null;
		rulesDao = null;
		scoresDao = null;
		gamesDao = null;
	}
}
