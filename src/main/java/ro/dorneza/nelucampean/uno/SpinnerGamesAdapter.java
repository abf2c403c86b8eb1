/*
 * Shows each Game in the list as a single text row in a spinner, both closed and in its drop-down,
 * with the game's toString as the label. Both view methods go through getCustomView, which reuses
 * a recycled row when one is given.
 */
package ro.dorneza.nelucampean.uno;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class SpinnerGamesAdapter extends ArrayAdapter<Game> {
    private Context context;
    private ArrayList<Game> games;

    public SpinnerGamesAdapter(Context context, int resource,
                               ArrayList<Game> objects) {
        // The list is kept as given, so getCustomView reads the same list the superclass holds;
        // changes to it show after notifyDataSetChanged.
        super(context, resource, objects);
        this.context = context;
        this.games = objects;
    }

    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    public View getCustomView(int position, View convertView,
                              ViewGroup parent) {
        // A recycled row is reused as it is; a new one is inflated from spinner_game_layout only
        // when none is passed in.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.spinner_game_layout, null);
        }
        TextView name = (TextView) convertView.findViewById(R.id.textView);
        name.setText(games.get(position).toString());

        return convertView;
    }
}
