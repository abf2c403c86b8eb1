/*
 * Lists the active tournaments from the database so the user can resume or delete one, or start a
 * new one. The adapter and the activity share the turneeActive list. onStart refills that list in
 * place, and so does the delete dialog's dismiss listener, each followed by notifyDataSetChanged.
 * Tapping a tournament stores its id in Settings and opens UnoActivity. The new button opens
 * ChoosePlayersActivity, and both navigation paths finish this activity. The database helper is
 * obtained lazily through getHelper and released in onDestroy.
 */
package ro.dorneza.nelucampean.uno;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.util.ArrayList;

public class TournamentsActivity
        extends Activity {

    private Settings settings;
    private Button buttonStartNew;
    private ListView listView;
    private ListStartAdapter adapter;
    private DbHelper dbHelper;

    /**
     * The adapter is given this same list, so every refresh clears and refills it in place rather
     * than replacing it.
     */
    private ArrayList<Turneu> turneeActive = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tournaments);
        settings = new Settings(this);
        listView = (ListView) findViewById(R.id.listViewStart);
        listView.setEmptyView(findViewById(R.id.emptyTournament));
        buttonStartNew = (Button) findViewById(R.id.buttonStartNew);
        buttonStartNew.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TournamentsActivity.this, ChoosePlayersActivity.class);
                startActivity(intent);
                finish();
            }
        });
        findViewById(R.id.buttonCancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Each Game receives the activity's Resources before the adapter gets the list.
        ArrayList<Game> games = getHelper().getGames();
        for (Game game : games) {
            game.setResources(getResources());
        }
        adapter = new ListStartAdapter(this, turneeActive, games);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The clicked view's id picks the action: the delete button asks for confirmation,
                // the tournament layout resumes that tournament, and any other id does nothing.
                int idTurneu = turneeActive.get(position).getId();
                Log.d("view", view.toString());
                if (view.getId() == R.id.buttonDelete) {
                    showConfirmationDialog(idTurneu);
                } else if (view.getId() == R.id.layoutTurnee) {
                    // The tournament to open is passed only through Settings; the intent carries
                    // no extra.
                    settings.setLastTournamentID(idTurneu);
                    Intent intent = new Intent(TournamentsActivity.this, UnoActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    private void showConfirmationDialog(final int idTurneu) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.confirmTournamentDelete)
                .setNegativeButton(R.string.nope, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                }).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // The tournament is read by its id, and that object is then deleted.
                getHelper().getTurnee().delete(getHelper().getTurnee().queryForId(idTurneu));
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        // Both buttons call dismiss, so the list reloads after a cancel as well as after a delete.
        // Each reloaded tournament also gets its scores set here.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                turneeActive.clear();
                turneeActive.addAll(getHelper().getActiveTournaments());
                for (Turneu turneu : turneeActive) {
                    turneu.setScores((ArrayList<Scor>) getHelper().getScoresForTournament(turneu.getId()));
                }
                adapter.notifyDataSetChanged();
            }
        });
        dialog.show();
    }

    @Override
    protected void onStart() {
        // The list is refilled only while the helper reports it is open; the adapter is notified
        // either way. onCreate has already built the adapter by this point.
        if (getHelper().isOpen()) {
            turneeActive.clear();
            turneeActive.addAll(getHelper().getActiveTournaments());
        }
        adapter.notifyDataSetChanged();
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The helper is released only if one was obtained, and the field is cleared so that
        // getHelper would obtain a fresh one.
        if (dbHelper != null) {
            OpenHelperManager.releaseHelper();
            dbHelper = null;
        }
    }

    /**
     * Obtains the helper on first use and keeps it until onDestroy, so the single
     * OpenHelperManager.getHelper call is matched by one releaseHelper.
     */
    private DbHelper getHelper() {
        if (dbHelper == null) {
            dbHelper = OpenHelperManager.getHelper(this, DbHelper.class);
        }
        return dbHelper;
    }

}
