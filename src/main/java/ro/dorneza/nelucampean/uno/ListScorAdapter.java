/*
 * Shows the score table, one row per player with avatar, name, level stars, the points for the
 * current game and a running total. The current points come from the player's scor field. The
 * total comes from the Scor attached through setTempScor, so every listed player needs one set
 * before the list is shown.
 */
package ro.dorneza.nelucampean.uno;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class ListScorAdapter extends RecyclerView.Adapter<ListScorAdapter.ViewHolder> {

    private ArrayList<Jucator> jucatori;
    private boolean playing = true;

    private Context context;

    public ListScorAdapter(Context context, ArrayList<Jucator> jucatori) {
        this.jucatori = jucatori;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewtype) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Inflated with a null parent, as in the other list adapters, so root layout parameters
        // from the XML are ignored.
        View view = inflater.inflate(R.layout.list_scor_item, null);
        ViewHolder holder = new ViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Position indexes jucatori directly, so list order is row order; no sorting is done here.
        Jucator jucator = jucatori.get(position);
        holder.icon.setImageResource(getImageId(jucator.getIcon()));

        holder.name.setText(jucator.getNume());

        // Same level-to-stars mapping as the player list: medium gives 3 stars, advanced 5,
        // anything else 1.
        int nivel = jucator.getNivel() == Jucator.NIVEL_MEDIU ? R.drawable.stars3 : R.drawable.stars1;
        nivel = jucator.getNivel() == Jucator.NIVEL_AVANSAT ? R.drawable.stars5 : nivel;
        holder.level.setImageResource(nivel);
        // Spoken level text is set only for the three known levels; any other value keeps whatever
        // description the reused view already had.
        switch (jucator.getNivel()){
            case Jucator.NIVEL_INCEPATOR:
                holder.level.setContentDescription(context.getString(R.string.levelBeginner));
                break;
            case Jucator.NIVEL_MEDIU:
                holder.level.setContentDescription(context.getString(R.string.levelIntermediate));
                break;
            case Jucator.NIVEL_AVANSAT:
                holder.level.setContentDescription(context.getString(R.string.levelAdvanced));
                break;
        }

        // Converted to a string first, since setText with an int would treat it as a resource id.
        String points = "" + jucator.getScor();
        holder.points.setText(points);

        // getTempScor returns null if no Scor was attached, and this line would then throw
        // NullPointerException.
        String totalPoints = "" + jucator.getTempScor().getPuncte();
        holder.total.setText(totalPoints);

    }

    @Override
    public int getItemCount() {
        return jucatori.size();
    }

    public int getImageId(String image) {
        return context.getResources().getIdentifier("drawable/" + image, null, context.getPackageName());
    }


    /**
     * Holds the row's child views, found once when the holder is created; no click handling is
     * attached.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {


        public ImageView icon;
        public ImageView level;
        public TextView name;
        public TextView points;
        public TextView total;
        LinearLayout lp;

        public ViewHolder(View view) {
            super(view);

            icon = (ImageView) view.findViewById(R.id.icon);
            level = (ImageView) view.findViewById(R.id.level);
            name = (TextView) view.findViewById(R.id.name);
            lp = (LinearLayout) view.findViewById(R.id.layoutPoints);
            points = (TextView) view.findViewById(R.id.points);
            total = (TextView) view.findViewById(R.id.total);
        }


    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }


}
