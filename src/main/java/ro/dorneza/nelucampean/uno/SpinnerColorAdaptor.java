/*
 * Supplies spinner rows that show a color as an image instead of text. The closed spinner and its
 * drop-down list both go through getCustomView. It reuses a recycled row when one is given, and
 * takes the drawable and the accessibility description for the color at that position from Rule's
 * helpers.
 */
package ro.dorneza.nelucampean.uno;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

public class SpinnerColorAdaptor extends ArrayAdapter<Integer> {
    private Context context;
    private ArrayList<Integer> colors;

    public SpinnerColorAdaptor(Context context, int resource, ArrayList<Integer> colors) {
        // The row layout given to the superclass is spinner_image_layout, the same layout
        // getCustomView inflates.
        super(context, R.layout.spinner_image_layout, colors);
        this.context = context;
        this.colors = colors;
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
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.spinner_image_layout, null);
        }
        ImageView image = (ImageView) convertView
                .findViewById(R.id.imageViewColor);
        // A Rule holding only this color is created so that its color helpers can give the
        // drawable name and the description.
        Rule rule = new Rule(0, "", colors.get(position), 0);
        // getIdentifier resolves the drawable by name at run time and returns 0 when no drawable
        // has that name.
        image.setImageResource(context.getResources().getIdentifier("drawable/"
                        + rule.getColorString(true), null,
                context.getPackageName()));
        image.setContentDescription(rule.getColorDescription(context, colors.get(position)));
        return convertView;

    }

}
