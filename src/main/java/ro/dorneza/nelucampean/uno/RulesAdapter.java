/*
 * Binds each Rule in the backing list to a row view showing its face, its type text and a color
 * image looked up by drawable name, plus a delete icon that is hidden for forced rules. Tapping
 * delete opens a yes/no dialog. On yes, the rule is deleted from the database through an ORMLite
 * helper that is fetched and then released, removed from the list, and the list view is refreshed.
 * When the context is a RulesActivity, the remaining rules are then passed back to it for
 * validation.
 */
package ro.dorneza.nelucampean.uno;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.util.ArrayList;
import java.util.List;

public class RulesAdapter extends ArrayAdapter<Rule> {
	Context context;
	private List<Rule> rules;
	private int resource;
	private DbHelper dbHelper;

	/**
	 * The list passed in is kept as the same object the ArrayAdapter uses, so removing from rules
	 * also changes what the adapter shows.
	 */
	public RulesAdapter(Context context, int resource, List objects) {
		super(context, resource, objects);
		this.context = context;
		this.resource = resource;
		this.rules = objects;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The context must be an Activity: the Rules screen or the players screen's rules
			// dialog.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			// A recycled convertView is reused as is. A new row is inflated against parent for
			// layout params but not attached, because the list view attaches it itself.
			convertView = inflater.inflate(resource, parent, false);
		}

		final Rule rule = rules.get(position);
		Log.d("rule", rule.toString());
		TextView tvFata = (TextView) convertView.findViewById(R.id.textViewFace);
		TextView tvRegula = (TextView) convertView.findViewById(R.id.textViewRule);
		ImageView ivRegula = (ImageView) convertView.findViewById(R.id.imageViewColor);
		ImageView ivDelete = (ImageView) convertView.findViewById(R.id.buttonDelete);
		ivDelete.setContentDescription(context.getString(R.string.deleteRule));
		tvFata.setText(rule.getFace());
		// regulile de tip 2 au un parametru suplimentar in text
		if(rule.getType() == Rule.TYPE_TAKE){
			// The type text serves as a format pattern, and getExtra fills its placeholder.
			tvRegula.setText(String.format(rule.getTypeString(context), rule.getExtra()));
		} else {
			tvRegula.setText(rule.getTypeString(context));
		}
		if (rule.isForced()) {
			// INVISIBLE rather than GONE keeps the icon's space, so rows with and without a delete
			// button stay aligned.
			ivDelete.setVisibility(View.INVISIBLE);
		} else {
			ivDelete.setVisibility(View.VISIBLE);
		}
		// getImageId gives 0 when no drawable has the returned name.
		ivRegula.setImageResource(getImageId(rule.getColorString(true)));
		ivRegula.setContentDescription(rule.getColorDescription(context, rule.getColor()));

		ivDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage(R.string.confirmRuleDelete).setNegativeButton(R.string.nope, new AlertDialog.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setPositiveButton(R.string.yes, new AlertDialog.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						getHelper().getRules().delete(rule);
						// Each delete takes one helper reference through getHelper and releases it
						// here; dbHelper is then nulled so the next delete fetches a fresh one
						// instead of using a released reference.
						OpenHelperManager.releaseHelper();
						dbHelper = null;
						// position is the index captured when this row was bound.
						rules.remove(position);
						notifyDataSetChanged();
						dialog.dismiss();
						// Only the Rules screen warns about a game left without a change rule.
						if (context instanceof RulesActivity) ((RulesActivity)context).validateRules((ArrayList<Rule>)rules);
					}
				});
				builder.create().show();
			}
		});

		return convertView;
	}

	/**
	 * The helper is fetched for a delete and released after it.
	 */
	private DbHelper getHelper() {
		if (dbHelper == null) {
			dbHelper = OpenHelperManager.getHelper(context, DbHelper.class);
		}
		return dbHelper;
	}

	/**
	 * Resolves a name such as the one from getColorString to a drawable resource id in this
	 * package, or 0 if none exists.
	 */
	public int getImageId(String imageName) {
		return context.getResources().getIdentifier("drawable/" + imageName, null, context.getPackageName());
	}
}
