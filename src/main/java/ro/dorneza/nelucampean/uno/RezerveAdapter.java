/*
 * Binds a list of Jucator players to RecyclerView rows that show an icon, the name and a star
 * image for the level. The icon is looked up by drawable name at bind time. Each row's root view
 * is tagged with its position. Clicks on a row go through the ViewHolder to the ViewHolderClicks
 * listener passed to the constructor, which can read the tag to find the player. The adapter keeps
 * a reference to the caller's list, so changes to that list show once the caller notifies the
 * adapter.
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

public class RezerveAdapter extends RecyclerView.Adapter<RezerveAdapter.ViewHolder> {


    private ArrayList<Jucator> jucatori;
    private Context context;
    /**
     * Starts true and is read and written only through isPlaying and setPlaying.
     */
    private boolean playing = true;
    private ViewHolder.ViewHolderClicks listener;


    public RezerveAdapter(Context context, ArrayList<Jucator> jucatori,  ViewHolder.ViewHolderClicks listener) {
        this.jucatori = jucatori;
        this.context = context;
        this.listener = listener;
    }



    public RezerveAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.list_players_item_simple, null);

        // create ViewHolder
        ViewHolder viewHolder = new ViewHolder(view, listener);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {

        Jucator jucator = jucatori.get(position);
        viewHolder.icon.setImageResource(getImageId(jucator.getIcon()));
        viewHolder.name.setText(jucator.getNume());
        // Maps level to stars: medium gives stars3, advanced gives stars5, and any other value,
        // beginner included, gives stars1.
        int resourceId = (jucator.getNivel()==Jucator.NIVEL_MEDIU) ? R.drawable.stars3 : R.drawable.stars1;
        resourceId = (jucator.getNivel()==Jucator.NIVEL_AVANSAT) ? R.drawable.stars5 : resourceId;
        viewHolder.level.setImageResource(resourceId);

        // The spoken description is set only for the three known levels. Any other level leaves
        // the description the view already had.
        switch (jucator.getNivel()) {
            case Jucator.NIVEL_INCEPATOR:
                viewHolder.level.setContentDescription(context.getString(R.string
                        .levelBeginner));
                break;
            case Jucator.NIVEL_MEDIU:
                viewHolder.level.setContentDescription(context.getString(R.string
                        .levelIntermediate));
                break;
            case Jucator.NIVEL_AVANSAT:
                viewHolder.level.setContentDescription(context.getString(R.string
                        .levelAdvanced));
                break;
        }

        // The tag carries the adapter position at bind time, and a click listener receives it
        // through the row view.
        viewHolder.root.setTag(position);
    }

    /**
     * Resolves a resource id from its name at run time; for example, "x" is looked up as
     * "drawable/x" in this package. The result is 0 when no such drawable exists.
     */
    public int getImageId(String imageName) {
        return context.getResources().getIdentifier("drawable/" + imageName, null, context.getPackageName());
    }

    @Override
    public int getItemCount() {
        return jucatori.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ViewHolderClicks listener;
        public TextView name;
        public TextView turnee;
        public ImageView icon;
        public ImageView level;
        public ImageView trophy;
        public LinearLayout layoutTurnee;
        public View root;

        public ViewHolder(View view, ViewHolderClicks listener) {
            super(view);
            this.listener = listener;
            this.layoutTurnee = view.findViewById(R.id.layoutTurnee);
            this.icon = view.findViewById(R.id.icon);
            this.level = view.findViewById(R.id.level);
            this.name = view.findViewById(R.id.name);
            this.root = view;

            // The whole row is clickable. onClick hands the clicked view, which is the tagged
            // root, to the listener.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            listener.onAddClick(v);
        }

        /**
         * Callback supplied through the adapter constructor and shared by every ViewHolder it
         * creates.
         */
        public static interface ViewHolderClicks {
            public void onAddClick(View v);
        }

    }


    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }
}
