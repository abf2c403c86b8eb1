/*
 * Fills a RecyclerView with one row per player, showing the avatar, the name, a star image for the
 * level and a delete button. Rows bind straight from the list passed to the constructor, so
 * changes to that list appear once the adapter is notified. Clicks on the delete button go through
 * the holder to the listener. The button's tag carries the row position, so the listener can tell
 * which player was chosen.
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

public class JucatoriAdapter extends RecyclerView.Adapter<JucatoriAdapter.ViewHolder> {

    private ArrayList<Jucator> jucatori;
    private boolean playing = true;

    private Context context;
    private ViewHolder.ViewHolderClicks listener;

    public JucatoriAdapter(Context context, ArrayList<Jucator> jucatori, ViewHolder.ViewHolderClicks listener) {
        this.jucatori = jucatori;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewtype) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Inflated with a null parent, so the root layout parameters from the XML are not applied.
        View view = inflater.inflate(R.layout.list_players_item, null);
        ViewHolder holder = new ViewHolder(view, listener);

        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Jucator jucator = jucatori.get(position);
        // getImageId resolves the icon by drawable name, so the name stored on the player must
        // match a drawable in this package.
        holder.icon.setImageResource(getImageId(jucator.getIcon()));

        holder.name.setText(jucator.getNume());

        // A medium level shows 3 stars and an advanced one 5. Any other value shows 1 star.
        int nivel = jucator.getNivel() == Jucator.NIVEL_MEDIU ? R.drawable.stars3 : R.drawable.stars1;
        nivel = jucator.getNivel() == Jucator.NIVEL_AVANSAT ? R.drawable.stars5 : nivel;
        holder.level.setImageResource(nivel);
        // Only the three known levels set a spoken description.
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
        // The user-type player cannot be removed: its button is hidden but still takes up its
        // space in the row.
        if (jucator.getTip() == Jucator.TIP_USER) {
            holder.delete.setVisibility(View.INVISIBLE);
        } else {
            holder.delete.setVisibility(View.VISIBLE);
        }
        holder.delete.setImageResource(R.drawable.delete);
        holder.delete.setContentDescription(String.format(context.getString(R.string.deletePlayerName), jucator.getNume()));
        // The tag is the bind position; the listener receives the clicked button view and reads
        // this tag to find the player.
        holder.delete.setTag(position);
    }

    @Override
    public int getItemCount() {
        return jucatori.size();
    }

    /**
     * Returns 0 when no drawable of that name exists, as Resources.getIdentifier does.
     */
    public int getImageId(String image) {
        return context.getResources().getIdentifier("drawable/" + image, null, context.getPackageName());
    }


    /**
     * Caches the row's child views so binding does not search the layout each time; only the
     * delete button gets a click handler.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView icon;
        public ImageView level;
        public ImageView delete;
        public TextView name;
        public LinearLayout layoutTurnee;
        public ViewHolderClicks listener;

        public interface ViewHolderClicks {
            void onDeleteClick(View view);
        }

        public ViewHolder(View view, ViewHolderClicks listener) {
            super(view);
            this.listener = listener;
            icon = (ImageView) view.findViewById(R.id.icon);
            level = (ImageView) view.findViewById(R.id.level);
            delete = (ImageView) view.findViewById(R.id.delete);
            name = (TextView) view.findViewById(R.id.name);
            layoutTurnee = (LinearLayout) view.findViewById(R.id.layoutTurnee);
            delete.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Passes the clicked view, which is the delete button, to the listener supplied by the
            // adapter.
            listener.onDeleteClick(v);
        }


    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }


}
