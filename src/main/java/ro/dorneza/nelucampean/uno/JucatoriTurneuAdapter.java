/*
 * Lists tournament scores, one row per Scor with the player's avatar and points, highest points
 * first. The sort happens once, in the constructor, on the list passed in, so that list is
 * reordered for the caller too. Entries added later are not sorted again.
 */
package ro.dorneza.nelucampean.uno;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class JucatoriTurneuAdapter extends RecyclerView.Adapter {

    Context context;
    ArrayList<Scor> scores;

    public JucatoriTurneuAdapter(ArrayList<Scor> scores, Context context) {
        this.scores = scores;
        this.context = context;

        Collections.sort(this.scores, new ScorComparator());

    }

    /**
     * Subtracts in reverse order to sort descending: for 50 and 30 it returns 30 - 50 = -20, so 50
     * comes first.
     */
    public class ScorComparator implements Comparator<Scor> {
        @Override
        public int compare(Scor o1, Scor o2) {
            return o2.getPuncte() - o1.getPuncte();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewtype) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View view = inflater.inflate(R.layout.list_players_small, null);
        ViewHolder holder = new ViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final Scor scor = scores.get(position);

        ViewHolder holder = (ViewHolder) viewHolder;
        // The empty-string prefix turns the int into text; passing the int alone would make
        // setText treat it as a string resource id.
        holder.textViewScor.setText("" + scor.getPuncte());
        holder.textViewScor.setContentDescription(String.format(context.getString(R.string.d1_points),scor.getPuncte()));
        // Both the avatar and its spoken name come from the player linked to the score.
        holder.imageViewIcon.setImageResource(getImageId(scor.getJucator().getIcon()));
        holder.imageViewIcon.setContentDescription(scor.getJucator().getNume());
    }

    @Override
    public int getItemCount() {
        return scores.size();
    }

    public int getImageId(String image) {
        return context.getResources().getIdentifier("drawable/" + image, null, context.getPackageName());
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageViewIcon;
        public TextView textViewScor;

        public ViewHolder(View view) {
            super(view);
            imageViewIcon = (ImageView) view.findViewById(R.id.imageViewAvatar);
            textViewScor = (TextView) view.findViewById(R.id.textViewScor);
        }

    }

}
