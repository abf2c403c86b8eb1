/*
 * Lets the user view and add card rules per game. onCreate loads the UNO rules into a list shown
 * by RulesAdapter and fills a spinner with the games from the database. Choosing a game reloads
 * that same list in place and warns when no change rule is present. The add-rule dialog offers
 * only faces and colors not already covered by a rule in the list, saves the new rule through the
 * database helper and refreshes the list. The database helper is acquired lazily and released in
 * onDestroy.
 */
package ro.dorneza.nelucampean.uno;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Spinner;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RulesActivity extends Activity {
    DbHelper dbHelper;
    Spinner spinnerRuleSet;
    ListView listViewRules;
    Button buttonCancel;
    Button buttonAddRule;
    Context context;
    ArrayList<Game> games;
    /**
     * Shared by the list adapter and by the face and color filters in the add dialog. After the
     * adapter is built on it, it is refilled in place and never reassigned, so the adapter keeps
     * seeing it.
     */
    ArrayList<Rule> rules = new ArrayList<>();
    ArrayAdapter<Rule> adapterSet;
    SpinnerGamesAdapter adapterSpinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rules);
        this.context = this;
        spinnerRuleSet = findViewById(R.id.spinner_ruleset);
        listViewRules = findViewById(R.id.listViewRules);
        buttonCancel = findViewById(R.id.buttonCancel);
        buttonAddRule = findViewById(R.id.buttonAddRule);
        rules = (ArrayList<Rule>) getHelper().getRulesForGame(Rule.GAME_UNO);
        adapterSet = new RulesAdapter(this, R.layout.list_rules, rules);
        listViewRules.setAdapter(adapterSet);
        games = getHelper().getGames();
        for (Game game : games) {
            game.setResources(getResources());
        }


        adapterSpinner = new SpinnerGamesAdapter(this, android.R.layout.simple_spinner_item, games);
        spinnerRuleSet.setAdapter(adapterSpinner);

        spinnerRuleSet.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                refreshRulesList();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        buttonAddRule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createAddRuleDialog(null);
            }
        });


    }

    public void refreshRulesList() {
        // The selected game's type picks which rules are loaded.
        int gameType = ((Game) spinnerRuleSet.getSelectedItem()).getType();
        // Clearing and refilling the same list, instead of assigning a new one, keeps the adapter
        // and the dialog filters working on the current rules.
        rules.clear();
        rules.addAll(getHelper().getRulesForGame(gameType));
        adapterSet.notifyDataSetChanged();
        validateRules(rules);

    }

    /**
     * Shows an error dialog when Settings.hasChangeRule reports no change rule in the list; the
     * list itself is not altered.
     */
    public void validateRules(ArrayList<Rule> ruleList) {
        boolean isValid = Settings.hasChangeRule(ruleList);
        if (!isValid) {
            Settings.showSorry(this, R.string.error, getString(R.string.noChangeRulePresent));

        }
    }

    /**
     * Builds the add-rule dialog. Save creates a rule only when rule is null, which is what the
     * add button passes.
     */
    private void createAddRuleDialog(final Rule rule) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_add_rule);

        final Spinner spinnerFace = dialog.findViewById(R.id.spinnerFace);
        final Spinner spinnerAction = dialog.findViewById(R.id.spinnerAction);
        final Spinner spinnerColor = dialog.findViewById(R.id.spinnerColor);
        final Button buttonCancel = dialog.findViewById(R.id.buttonCancel);
        final Button buttonSave = dialog.findViewById(R.id.buttonSave);
        final NumberPicker nmPick = dialog.findViewById(R.id.numberPicker);
        final LinearLayout layoutOptional = dialog.findViewById(R.id.layoutOptional);
        String[] facesList = getResources().getStringArray(R.array.pokerFaces);
        List<String> faces = new ArrayList<>(Arrays.asList(facesList));
        // Faces that already have an any-color rule, or a rule for each of their colors, leave no
        // free color, so they are dropped. Stored faces are lowercase, while the face array is
        // matched in uppercase.
        for (Rule savedRule : rules) {
            if (savedRule.getColor() == Rule.COLOR_ANY) {
                faces.remove(savedRule.getFace().toUpperCase());
            }
        }
        // For example, a joker loses diamond and clubs in getFilteredColors, so once it has spades
        // and hearts rules nothing is left and the face is dropped.
        for (String face : facesList) {
            if (getFilteredColors(face.toLowerCase()).isEmpty()) faces.remove(face);
        }
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, faces);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinnerFace.setAdapter(adapter);
        // Initial colors for the first face shown. The color adapter shares this list, and the
        // face spinner's listener replaces its contents whenever a face is selected.
        final ArrayList<Integer> colors = getFilteredColors(spinnerFace.getSelectedItem().toString());




        // Action labels are the keys of getAvailableTypes, so their order follows that map.
        ArrayAdapter<String> actions = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
                Rule.getAvailableTypes(context).keySet().toArray(new String[Rule.getAvailableTypes(context).size()]));
        spinnerAction.setAdapter(actions);


        final SpinnerColorAdaptor colorAdaptor = new SpinnerColorAdaptor(this, R.layout.support_simple_spinner_dropdown_item, colors);
        spinnerColor.setAdapter(colorAdaptor);


        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        buttonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String face = spinnerFace.getSelectedItem().toString().toLowerCase();
                // The color spinner's items are the Integer color constants themselves.
                int color = (Integer) spinnerColor.getSelectedItem();


                if (rule == null) {
                    Rule newRule;
                    // The label is mapped back to its type value. Only TAKE stores the picker
                    // value as extra; other types get extra 0.
                    if (Rule.getAvailableTypes(context).get(spinnerAction.getSelectedItem().toString()) == Rule.TYPE_TAKE) {
                        newRule = new Rule(((Game) spinnerRuleSet.getSelectedItem()).getType(),
                                face, color, Rule.getAvailableTypes(context).get(spinnerAction.getSelectedItem().toString()),
                                nmPick.getValue());
                    } else {
                        newRule = new Rule(((Game) spinnerRuleSet.getSelectedItem()).getType(),
                                face, color, Rule.getAvailableTypes(context).get(spinnerAction.getSelectedItem().toString()));
                    }
                    // After the row is created, refreshRulesList reloads from the database. The
                    // new rule then shows in the list, and the filters see it the next time the
                    // dialog opens.
                    getHelper().getRules().create(newRule);
                    refreshRulesList();

                }

                dialog.dismiss();

            }
        });

        // The count for take rules ranges from 2 to 10, and the later call leaves the wheel
        // wrapping.
        nmPick.setMinValue(2);
        nmPick.setMaxValue(10);
        nmPick.setWrapSelectorWheel(false);
        nmPick.setWrapSelectorWheel(true);


        spinnerFace.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String face = spinnerFace.getSelectedItem().toString().toLowerCase();
                // Refilled in place because colorAdaptor holds this same list.
                colors.clear();
                colors.addAll(getFilteredColors(face));
                colorAdaptor.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinnerAction.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The count picker is shown only for TAKE.
                if (Rule.getAvailableTypes(context).get(spinnerAction.getSelectedItem().toString()) == Rule.TYPE_TAKE) {
                    layoutOptional.setVisibility(View.VISIBLE);
                } else {
                    layoutOptional.setVisibility(View.GONE);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Copies the window's current attributes and changes only width and height, so the dialog
        // fills the screen. The new attributes are applied after show().
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // ----> match screen
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;   // ----> match screen
        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Starts from all colors and drops diamond and clubs for a joker. Then, for each saved rule
     * with exactly this face, it removes that rule's color and COLOR_ANY. Example: face "7" with a
     * hearts rule goes from [-1,0,1,2,3] to [-1,0,1,2], then to [0,1,2]. Face matching is
     * case-sensitive against the stored faces.
     */
    private ArrayList<Integer> getFilteredColors(String face) {
        ArrayList<Integer> colors = Rule.getAvailableColors();
        if (face.toLowerCase().equals("joker")) {
            //pt joker
            int position = colors.indexOf(Rule.COLOR_DIAMOND);
            // On an ArrayList<Integer>, remove(int) removes by index. That is why the index is
            // looked up first rather than passing the color value.
            colors.remove(position);
            position = colors.indexOf(Rule.COLOR_CLUBS);
            colors.remove(position);
        }
        for (Rule rule : rules) {
            if (rule.getFace().equals(face)) {
                // a color may already be gone when several rules share the same face
                int position = colors.indexOf(rule.getColor());
                if (position >= 0) {
                    colors.remove(position);
                }
                position = colors.indexOf(Rule.COLOR_ANY);
                if (position >= 0) {
                    colors.remove(position);
                }
            }
        }
        return colors;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases only if getHelper acquired the helper, keeping OpenHelperManager acquisitions
        // and releases balanced.
        if (dbHelper != null) {
            OpenHelperManager.releaseHelper();
            dbHelper = null;
        }
    }

    /**
     * Acquires the helper on first use and reuses it until onDestroy.
     */
    private DbHelper getHelper() {
        if (dbHelper == null) {
            dbHelper = OpenHelperManager.getHelper(this, DbHelper.class);
        }
        return dbHelper;
    }
}
