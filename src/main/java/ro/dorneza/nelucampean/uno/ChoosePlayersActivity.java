/*
 * Lets the user pick a card game, a points limit and two to four players, then starts a tournament
 * with them. onCreate loads the games and the saved players through the database helper, which
 * opens on first use, and restores the last choices from Settings. The players list and the
 * reserves list are each shared with an adapter, so every change is followed by a notify call and
 * a button refresh. The reserves dialog is built once and refreshed each time it opens. Pressing
 * start saves a Turneu with one zero Scor per player, stores the choices in Settings and opens
 * UnoActivity.
 */
package ro.dorneza.nelucampean.uno;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.util.ArrayList;
import java.util.List;

public class ChoosePlayersActivity extends Activity {

	/**
	 * Loaded from the database in onCreate; each Game also gets the Resources it needs to produce
	 * its spinner label.
	 */
	ArrayList<Game> games;
	TextView textViewRounds, textViewRules;
	Spinner spinnerGame;
	SeekBar seekBarRounds;
    /**
     * Point limits as strings, indexed by seek bar progress minus one.
     */
    String[] rounds;
    ImageView add;
    Button buttonOk,buttonCancel;
    /**
     * Players taking part, in display order; jucatoriAdapter holds this same list instance.
     */
    ArrayList<Jucator> jucatori = new ArrayList<>();
    /**
     * Stored players not yet in jucatori. It is rebuilt in place each time the add dialog opens,
     * because rezerveAdapter holds this instance.
     */
    ArrayList<Jucator> rezerve = new ArrayList<>();
    RecyclerView recyclerView,recyclerViewRezerve;
    Dialog dialogPopup,dialogRules;
	JucatoriAdapter jucatoriAdapter;
	RezerveAdapter rezerveAdapter;
	Settings settings;
	DbHelper dbHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_players);

		settings = new Settings(this);
		recyclerView = (RecyclerView) findViewById(R.id.list);
		buttonOk = (Button) findViewById(R.id.buttonOk);
		buttonOk.setText(R.string.start);
		buttonCancel = (Button) findViewById(R.id.buttonCancel);
		add = (ImageView) findViewById(R.id.add);
        textViewRounds = (TextView) findViewById(R.id.textViewRounds);
		textViewRules = (TextView) findViewById(R.id.textViewRules);
		textViewRules.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showRulesDialog();
			}
		});
		spinnerGame = (Spinner) findViewById(R.id.spinnerGame);
		seekBarRounds = (SeekBar) findViewById(R.id.seekBarRounds);
		// Rows read by the ORM carry no Resources, so they are set here before the adapter asks
		// each game for its label.
		games = getHelper().getGames();
		for(Game g : games) {
			g.setResources(getResources());
		}
		SpinnerGamesAdapter spinnerGamesAdapter = new SpinnerGamesAdapter(this, R.layout.support_simple_spinner_dropdown_item, games);
		spinnerGame.setAdapter(spinnerGamesAdapter);

        rounds = getResources().getStringArray(R.array.limita_turneu_vals);
		seekBarRounds.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// progress 0 is not a valid limit, the seek bar starts at 1
				if(progress == 0) {
					seekBar.setProgress(1);
					return;
				}
				// Progress 1 shows rounds[0], and progress 3 shows rounds[2].
				textViewRounds.setText(String.format(getString(R.string.limitPoints), rounds[progress - 1]));
				seekBarRounds.setContentDescription(String.format(getString(R.string.limitPoints), rounds[progress - 1]));
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});
		// The listener is registered before this call so that restoring the saved progress can
		// also fill in the label text.
		seekBarRounds.setProgress(settings.getLimitaTurneuIndex());
		// An unknown saved game type falls back to the first game, so indexOf finds an entry.
		spinnerGame.setSelection(games.indexOf(getGameByType(settings.getCurrentGameTypeID())));
		spinnerGame.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
				// A game whose rules lack a change rule can't be used and isn't saved. After the
				// message the spinner moves one entry back (the first entry moves forward), and
				// that new selection comes back through this listener.
				boolean hasChangeRule = Settings.hasChangeRule((ArrayList<Rule>) getHelper().getRulesForGame(games.get(position).getType()));
				if(!hasChangeRule) {
					Settings.showSorry(ChoosePlayersActivity.this, R.string.error, getString(R.string.noChangeRulePresent));
					spinnerGame.setSelection(position > 0 ? position - 1 : position + 1);
					return;
				}
				// Only a game that has a change rule is written to Settings.
				settings.setCurrentGameTypeID(games.get(position).getType());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// Must run before the adapter is built, so that the list starts with the saved players.
		getSavedJucatori();

		jucatoriAdapter = new JucatoriAdapter(this, jucatori, new JucatoriAdapter.ViewHolder.ViewHolderClicks() {
			@Override
			public void onDeleteClick(View caller) {
				// The tag holds the row's index into jucatori.
				int pos = (Integer) caller.getTag();
				jucatori.remove(pos);
				jucatoriAdapter.notifyDataSetChanged();
				// Removing a player can bring the count below two or four, which changes which
				// controls are shown.
				toggleButtons();
			}
		});
		recyclerView.setAdapter(jucatoriAdapter);
		recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				arataDialogAdaugaJucator();
			}
		});

		// Must be created before createDialog, which attaches this adapter to the dialog's list.
		rezerveAdapter = new RezerveAdapter(this, rezerve, new RezerveAdapter.ViewHolder.ViewHolderClicks() {
			@Override
			public void onAddClick(View caller) {
				int pos = (Integer) caller.getTag();
				// The reserve is moved to the top of the players list. rezerve itself is rebuilt
				// the next time the dialog opens.
				dialogPopup.dismiss();
				jucatori.add(0, rezerve.get(pos));
				jucatoriAdapter.notifyDataSetChanged();
				rezerve.remove(pos);
				toggleButtons();
			}
		});
		createDialog();

		buttonOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int gameType = ((Game) spinnerGame.getSelectedItem()).getType();
				// Progress is at least 1 here, so progress 2 picks rounds[1]. The raw progress,
				// not this index, is saved, which matches how onCreate restores it.
				int maxPointsIndex = seekBarRounds.getProgress() - 1;
				settings.setLimitaTurneuIndex(seekBarRounds.getProgress());
				Turneu turneu = new Turneu(gameType, Integer.parseInt(rounds[maxPointsIndex]));
				Log.d("turneu", turneu.toString());
				// create must come first, because extractId reads the id the database generated
				// for this row.
				getHelper().getTurnee().create(turneu);
				int tournamentId = getHelper().getTurnee().extractId(turneu);
				// Each chosen player starts the tournament with a score of zero.
				for(Jucator jucator : jucatori) {
					Scor scor = new Scor(jucator.getId(), tournamentId, 0);
					getHelper().getScores().create(scor);
				}
				settings.setLastTournamentID(tournamentId);
				settings.setCurrentPlayers(jucatori);
				Intent i = new Intent(ChoosePlayersActivity.this, UnoActivity.class);
				startActivity(i);
				// finish removes this screen, so pressing back in the game does not return here.
				finish();
			}
		});
		buttonCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Sets the initial state of the controls for the restored players.
		toggleButtons();
	}

	/**
	 * Builds a new dialog on each call. It lists the stored rules of the game currently chosen in
	 * the spinner.
	 */
	private void showRulesDialog() {
		dialogRules = new Dialog(this);
		dialogRules.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogRules.setContentView(R.layout.dialog_show_rules);
		TextView textViewRules = (TextView) dialogRules.findViewById(R.id.textViewRules);
		textViewRules.setText(String.format(getString(R.string.rules_for_1_s), spinnerGame.getSelectedItem().toString()));
		ListView listViewRules = (ListView) dialogRules.findViewById(R.id.listViewRules);
		ArrayList<Rule> rules = (ArrayList<Rule>) getHelper().getRulesForGame(((Game) spinnerGame.getSelectedItem()).getType());
		RulesAdapter rulesAdapter = new RulesAdapter(this, R.layout.list_rules, rules);
		listViewRules.setAdapter(rulesAdapter);
		Button buttonClose = (Button) dialogRules.findViewById(R.id.buttonCancel);
		buttonClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogRules.dismiss();
			}
		});
		// The size is copied into the window attributes and applied once the dialog is shown,
		// making it full width and as tall as its content.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(dialogRules.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialogRules.show();
		dialogRules.getWindow().setAttributes(lp);
	}

	/**
	 * Keeps the player count between two and four: the add icon hides at four players, and start
	 * appears only from two.
	 */
	private void toggleButtons() {
		if(jucatori.size() < 4) {
			add.setVisibility(View.VISIBLE);
		} else {
			add.setVisibility(View.INVISIBLE);
		}
		if(jucatori.size() < 2) {
			buttonOk.setVisibility(View.INVISIBLE);
		} else {
			buttonOk.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Rebuilds rezerve from all stored players, skips anyone already chosen, and notifies the
	 * adapter. For example, with seven stored players and three chosen, four reserves remain.
	 */
	private ArrayList<Jucator> getJucatoriRezerve() {
		List<Jucator> list = getHelper().getJucatori().queryForAll();
		rezerve.clear();
		for (Jucator jucator : list) {
			if(!jucatorExists(jucator)) {
				rezerve.add(jucator);
			}
		}
		rezerveAdapter.notifyDataSetChanged();
		return rezerve;
	}

	/**
	 * Compares ids only, so a player read again from the database still counts as chosen.
	 */
	private boolean jucatorExists(Jucator jucator) {
		for (Jucator j : jucatori) {
			if(j.getId() == jucator.getId()) return true;
		}
		return false;
	}

	/**
	 * Built once in onCreate. It is not cancelable, so it closes only through its close button or
	 * by picking a reserve.
	 */
	private void createDialog() {
		dialogPopup = new Dialog(this);
		dialogPopup.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogPopup.setContentView(R.layout.dialog_reserves);
		dialogPopup.setCancelable(false);
		dialogPopup.setTitle(R.string.addNewPlayer);

		recyclerViewRezerve = (RecyclerView) dialogPopup.findViewById(R.id.list);
		recyclerViewRezerve.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		recyclerViewRezerve.setAdapter(rezerveAdapter);

		Button buttonClose = (Button) dialogPopup.findViewById(R.id.buttonCancel);
		buttonClose.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				dialogPopup.dismiss();
			}
		});
	}

	/**
	 * Refreshes the reserves before showing, so players removed from the list since the last open
	 * appear again.
	 */
	public void arataDialogAdaugaJucator() {
		getJucatoriRezerve();
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(dialogPopup.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialogPopup.show();
		dialogPopup.getWindow().setAttributes(lp);
	}

	/**
	 * Returns the first game when no game has the given type.
	 */
	private Game getGameByType(int gameType) {
		for (Game game : games) {
			if(game.getType() == gameType) {
				return game;
			}
		}
		return games.get(0);
	}

	/**
	 * Replaces jucatori with the players whose ids Settings saved, keeping their saved order. Each
	 * id costs one query.
	 */
	private void getSavedJucatori() {
		ArrayList<Integer> savedJucatori = settings.getCurrentPlayerIDs();
		jucatori.clear();
		for (Integer id : savedJucatori) {
			jucatori.add(getHelper().getJucatori().queryForId(id));
		}
	}

	@Override
	protected void onStop() {
		// Closes the reserves dialog when the screen is no longer visible.
		if(dialogPopup != null && dialogPopup.isShowing()) {
			dialogPopup.dismiss();
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the helper only if getHelper acquired it, which keeps acquire and release calls
		// paired.
		if (dbHelper != null) {
			OpenHelperManager.releaseHelper();
			dbHelper = null;
		}
	}

	/**
	 * Opens the shared helper on first use and caches it until onDestroy.
	 */
	private DbHelper getHelper() {
		if(dbHelper == null) {
			dbHelper = OpenHelperManager.getHelper(this, DbHelper.class);
		}
		return dbHelper;
	}
}
