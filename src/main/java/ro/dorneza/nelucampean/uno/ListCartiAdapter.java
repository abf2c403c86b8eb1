/*
 * Fills a list view with one image row per card of a card list, reusing recycled rows and
 * refilling each row from the card at its position. The adapter keeps the caller's list itself and
 * never changes it, so edits made elsewhere show once the view is told the data changed.
 */
package ro.dorneza.nelucampean.uno;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

/**
 * One row per card of the list, showing the card's image described by the card's name and suit.
 */
public class ListCartiAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Carte> carti;

    public ListCartiAdapter(Context context, ArrayList<Carte> carti) {
        this.context = context;
        this.carti = carti;
    }

    @Override
    public int getCount() {
        return carti.size();
    }

    @Override
    public Object getItem(int position) {
        return carti.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a slot, not a card, and shifts when
        // earlier cards are removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates only when the list has no recycled row to hand over. Passing false leaves
            // attaching the row to the list itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.list_carti_image, parent, false);
        }
        Carte carte = carti.get(position);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.userCardImage);
        // Each bind sets the image to the fixed card size and then decodes the card's graphic,
        // found by its name, to that same width and height.
        imageView.setLayoutParams(new RelativeLayout.LayoutParams(Joc.CARD_WIDTH, Joc.CARD_HEIGHT));
        imageView.setImageBitmap(Joc.decodeBitmapResource(context.getResources(),
                Settings.getImageId(context, carte.getNumeGrafic()), Joc.CARD_WIDTH, Joc.CARD_HEIGHT));
        // The card's description becomes the image's content description, so a screen reader can
        // name the card.
        imageView.setContentDescription(carte.getDescriere());
        return convertView;
    }
}
