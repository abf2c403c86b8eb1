/*
 * Feeds a list of Carte objects to a RecyclerView, with one row per card inflated from
 * list_carti_image. Each bind decodes the card's drawable, found by the name from getNumeGrafic,
 * at Joc.CARD_WIDTH by Joc.CARD_HEIGHT. It enables the row only while the adapter is playing and
 * the card's nota is positive. Taps on the image or the row layout go through ViewHolder to the
 * ViewHolderClicks listener.
 */
package ro.dorneza.nelucampean.uno;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class CartiUserAdapter extends RecyclerView.Adapter<CartiUserAdapter.ViewHolder> {

    private ArrayList<Carte> carti;
    private Context context;
    private ViewHolder.ViewHolderClicks listener;
    /**
     * Read on every bind, so a change made through setPlaying shows only on rows that are bound
     * again afterwards.
     */
    private boolean playing = true;

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView imageView;
        public RelativeLayout relativeLayout;

        public ViewHolder(RelativeLayout layoutView, ViewHolderClicks listener) {
            super(layoutView);
            relativeLayout = layoutView;
            imageView = (ImageView) layoutView.findViewById(R.id.userCardImage);
            imageView.setOnClickListener(this);
            relativeLayout.setOnClickListener(this);
            this.listener = listener;
        }

        public ViewHolderClicks listener;

        @Override
        public void onClick(View view) {
            // Only the image and the row layout register this holder as their click listener, so
            // any view that is not an ImageView is the RelativeLayout.
            if (view instanceof ImageView) {
                listener.onCardClick(view);
            } else {
                listener.onLayoutClicked((RelativeLayout) view);
            }
        }

        public interface ViewHolderClicks {
            void onCardClick(View caller);

            void onLayoutClicked(RelativeLayout caller);
        }

    }

    public CartiUserAdapter(Context context, ArrayList<Carte> carti, ViewHolder.ViewHolderClicks listener) {
        // The list is stored as passed, not copied, so getItemCount and binding read its current
        // contents.
        this.carti = carti;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public CartiUserAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RelativeLayout v = (RelativeLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_carti_image, parent, false);
        ViewHolder vh = new ViewHolder(v, listener);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Carte carte = carti.get(position);
        int nota = carte.getNota();

        // New layout params fix the image at the card size and pin it to the bottom edge of the
        // row.
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(Joc.CARD_WIDTH, Joc.CARD_HEIGHT);
        rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        holder.imageView.setLayoutParams(rl);
        holder.imageView.setImageBitmap(Joc.decodeBitmapResource(context.getResources(),
                getImageId(carte.getNumeGrafic()), Joc.CARD_WIDTH, Joc.CARD_HEIGHT));
        holder.imageView.setContentDescription(carte.getDescriere());

        // A card stays tappable only while playing and with nota above 0. Otherwise both views are
        // disabled and the image is tinted with the invalid colour, so a card still at the default
        // nota of 0 shows as unplayable.
        if (isPlaying() && nota > 0) {
            holder.imageView.clearColorFilter();
            holder.imageView.setEnabled(true);
            holder.relativeLayout.setEnabled(true);
        } else {
            holder.imageView.setColorFilter(context.getResources().getColor(R.color.invalid));
            holder.imageView.setEnabled(false);
            holder.relativeLayout.setEnabled(false);
        }
        // The position goes on both views so the listener reads it from whichever view was
        // tapped.
        holder.relativeLayout.setTag(R.string.keyPosition, position);
        holder.imageView.setTag(R.string.keyPosition, position);
    }

    @Override
    public int getItemCount() {
        return carti.size();
    }

    public int getImageId(String imageName) {
        // Looks the drawable up by name at runtime; Resources.getIdentifier returns 0 when no
        // drawable has that name.
        return context.getResources().getIdentifier("drawable/" + imageName,
                null, context.getPackageName());
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }
}
