/*
 * Shows every player stored in the database in a list that is read once, when the screen is
 * created, and closes on the cancel button. The database helper is borrowed lazily from the shared
 * helper manager and given back in onDestroy.
 */
package ro.dorneza.nelucampean.uno;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.util.ArrayList;

/**
 * Lists every stored player with the tournaments and games won and played, and the total points.
 */
public class StatsActivity extends Activity {
    /**
     * Stays null until the first lookup, and again after release. This lets onDestroy release the
     * helper only if this screen took one.
     */
    private DbHelper dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stats);
        ListView listView = (ListView) findViewById(R.id.listViewStats);
        // The query result is copied into a new list, so players stored later do not show until
        // the screen is created again.
        listView.setAdapter(new StatsAdapter(this, new ArrayList<>(getHelper().getJucatori().queryForAll())));
        findViewById(R.id.buttonCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dbHelper != null) {
            OpenHelperManager.releaseHelper();
            dbHelper = null;
        }
    }

    private DbHelper getHelper() {
        if (dbHelper == null) {
            dbHelper = OpenHelperManager.getHelper(this, DbHelper.class);
        }
        return dbHelper;
    }
}
