/*
 * Fills a statistics list with one row per Jucator: icon, star level, name, tournaments and games
 * won against their totals, and total points. getView reuses a recycled row when one is given. It
 * looks up every child view again on each call and stores them in the public fields, which
 * therefore refer to the row bound last. The playing flag is only stored and returned through its
 * accessors.
 */
package ro.dorneza.nelucampean.uno;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

public class StatsAdapter extends BaseAdapter {
    public ImageView icon, level;
    public TextView name, puncteTotal, turnee, partide, partideTotal, turneeTotal;
    LinearLayout lp;
    private Context context;
    private boolean playing = true;
    private ArrayList<Jucator> jucatori;

    public StatsAdapter(Context context, ArrayList<Jucator> jucatori) {
        this.jucatori = jucatori;
        this.context = context;
    }

    @Override
    public int getCount() {
        return this.jucatori.size();
    }

    @Override
    public Object getItem(int position) {
        return this.jucatori.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position; it does not identify a player.
        return position;
    }

    @Override
    public View getView(final int position, View convertview, ViewGroup parent) {
        View v = convertview;
        // A new row is inflated only when the list passes in no recycled one.
        if (convertview == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.list_stats_item, null);
        }
        icon = (ImageView) v.findViewById(R.id.icon);
        level = (ImageView) v.findViewById(R.id.level);
        name = (TextView) v.findViewById(R.id.name);
        lp = (LinearLayout) v.findViewById(R.id.layoutPoints);
        turnee = (TextView) v.findViewById(R.id.turnee);
        turneeTotal = (TextView) v.findViewById(R.id.turneeTotal);
        partide = (TextView) v.findViewById(R.id.partide);
        partideTotal = (TextView) v.findViewById(R.id.partideTotal);
        puncteTotal = (TextView) v.findViewById(R.id.puncteTotal);
        Jucator jucator = jucatori.get(position);
        // The player's icon string is a drawable name, resolved to an id by getImageId.
        icon.setImageResource(getImageId(jucator.getIcon()));
        name.setText(jucator.getNume());

        // A medium level shows three stars and an advanced one five. Any other level, beginner
        // included, shows one.
        int levelImageId = R.drawable.stars1;
        if (jucator.getNivel() == Jucator.NIVEL_MEDIU) {
            levelImageId = R.drawable.stars3;
        }
        if (jucator.getNivel() == Jucator.NIVEL_AVANSAT) {
            levelImageId = R.drawable.stars5;
        }
        level.setImageResource(levelImageId);
        // Locale.ENGLISH keeps the counts in ASCII digits whatever the device locale.
        turnee.setText(String.format(Locale.ENGLISH, "%d", jucator.getTurneeCastigate()));
        turneeTotal.setText(String.format(Locale.ENGLISH, "%d", jucator.getTotalTurnee()));
        partide.setText(String.format(Locale.ENGLISH, "%d", jucator.getJocuriCastigate()));
        partideTotal.setText(String.format(Locale.ENGLISH, "%d", jucator.getTotalJocuri()));
        puncteTotal.setText(String.format(Locale.ENGLISH, "%d", jucator.getTotalPuncte()));
        return v;
    }

    /**
     * Returns the id of the drawable with this name, or 0 when there is none, as getIdentifier
     * does.
     */
    public int getImageId(String name) {
        return this.context.getResources().getIdentifier("drawable/" + name, null, this.context.getPackageName());
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }
}
