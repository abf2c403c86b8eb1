/*
 * Drives the rules screen in Robolectric: it opens RulesActivity, picks a game in its rule-set
 * spinner, then checks the rule list, the add-rule dialog and the delete confirmation against what
 * db() reads back. rulesOf opens a fresh screen on one spinner position. items and select turn an
 * adapter into a list, so a dialog spinner can be set by item value instead of by index. Spinner
 * position 1 holds the rules read back as GAME_MACAO, and position 3 the custom game's single
 * rule.
 */
package ro.dorneza.nelucampean.uno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Each game's rules: seeing, adding and deleting them.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesActivityTest extends AppTest {

    private static RulesActivity rulesOf(int position) {
        // A new activity is started on each call, so no state carries over from an earlier test's
        // screen.
        RulesActivity rules = start(RulesActivity.class);
        rules.spinnerRuleSet.setSelection(position);
        // Waits after setSelection so that the spinner's selection handling has run and the list
        // shows that game's rules before the caller reads it.
        idle(100);
        return rules;
    }

    /**
     * Copies the adapter's items in index order; an empty adapter gives an empty list.
     */
    private static List<Object> items(Adapter adapter) {
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            items.add(adapter.getItem(i));
        }
        return items;
    }

    private static void select(Spinner spinner, Object item) {
        // Finds the item by equals among the spinner's own entries; an item that is absent gives
        // indexOf -1, and that value is passed to setSelection as it is.
        spinner.setSelection(items(spinner.getAdapter()).indexOf(item));
        idle(100);
    }

    @Test
    public void eachGameShowsItsRules() {
        RulesActivity rules = rulesOf(1);
        ListView list = rules.listViewRules;
        // Six rows for Macao's six stored rules; the row at index 1 is its rule for the 2.
        assertEquals(6, list.getAdapter().getCount());
        View take = list.getChildAt(1);
        assertEquals("2", ((TextView) take.findViewById(R.id.textViewFace)).getText().toString());
        assertEquals("Next player takes 2 cards", ((TextView) take.findViewById(R.id.textViewRule)).getText().toString());
        assertEquals("any suit", take.findViewById(R.id.imageViewColor).getContentDescription().toString());
        // Macao's rules show no delete button, while the custom game's row in the last test has
        // one that can be clicked.
        assertEquals(View.INVISIBLE, take.findViewById(R.id.buttonDelete).getVisibility());
        assertEquals("hearts", list.getChildAt(4).findViewById(R.id.imageViewColor).getContentDescription().toString());
        // Opening the screen alone shows no alert.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        rules.buttonCancel.performClick();
        assertTrue(rules.isFinishing());
    }

    @Test
    public void addedRuleLeavesOutTakenFacesAndSuits() {
        RulesActivity rules = rulesOf(1);
        rules.buttonAddRule.performClick();
        Dialog dialog = latestDialog();
        Spinner faces = dialog.findViewById(R.id.spinnerFace);
        Spinner colours = dialog.findViewById(R.id.spinnerColor);
        Spinner actions = dialog.findViewById(R.id.spinnerAction);
        List<Object> faceItems = items(faces.getAdapter());
        // Macao's 2, 3, 4 and ace rules hold every suit, and its joker rules both joker suits
        assertEquals(9, faceItems.size());
        assertFalse(faceItems.contains("A") || faceItems.contains("2") || faceItems.contains("3") || faceItems.contains("4"));
        assertFalse(faceItems.contains("JOKER"));
        select(faces, "5");
        // Picking a face refills the colour spinner with that face's remaining choices; for the 5
        // there are five.
        assertEquals(5, colours.getAdapter().getCount());

        select(actions, "Next player takes cards");
        View optional = dialog.findViewById(R.id.layoutOptional);
        // A take action shows the optional layout with the number picker, whose value is stored as
        // the rule's extra.
        assertEquals(View.VISIBLE, optional.getVisibility());
        ((NumberPicker) dialog.findViewById(R.id.numberPicker)).setValue(4);
        select(colours, Rule.COLOR_SPADES);
        // Saving closes the dialog, stores the rule and grows the list from six to seven rows.
        dialog.findViewById(R.id.buttonSave).performClick();
        assertFalse(dialog.isShowing());

        assertEquals(7, rules.listViewRules.getAdapter().getCount());
        // The saved rule is the seventh Macao rule, at index 6: face 5, spades, TYPE_TAKE, extra
        // 4, not forced.
        Rule added = db().getRulesForGame(Rule.GAME_MACAO).get(6);
        assertEquals("5", added.getFace());
        assertEquals(Rule.COLOR_SPADES, added.getColor());
        assertEquals(Rule.TYPE_TAKE, added.getType());
        assertEquals(4, added.getExtra());
        assertFalse(added.isForced());

        // A second dialog shows how the first save narrows the choices.
        rules.buttonAddRule.performClick();
        Dialog next = latestDialog();
        select((Spinner) next.findViewById(R.id.spinnerAction), "Reverse the direction");
        // A reverse action takes no count, so the optional layout is GONE, not merely hidden.
        assertEquals(View.GONE, next.findViewById(R.id.layoutOptional).getVisibility());
        select((Spinner) next.findViewById(R.id.spinnerFace), "5");
        // With the 5 of spades now taken, spades is no longer offered for the 5, and the any-suit
        // entry is not offered either.
        assertFalse(items(((Spinner) next.findViewById(R.id.spinnerColor)).getAdapter()).contains(Rule.COLOR_SPADES));
        assertFalse(items(((Spinner) next.findViewById(R.id.spinnerColor)).getAdapter()).contains(Rule.COLOR_ANY));
        next.findViewById(R.id.buttonCancel).performClick();
        // Cancel stores nothing: Macao still has seven rules.
        assertEquals(7, db().getRulesForGame(Rule.GAME_MACAO).size());
    }

    @Test
    public void ruleIsDeletedAfterConfirmationWithWarningWithoutChange() {
        RulesActivity rules = rulesOf(3);
        View row = rules.listViewRules.getChildAt(0);
        // The custom game's only rule is the change-suit rule.
        assertEquals("Change the suit", ((TextView) row.findViewById(R.id.textViewRule)).getText().toString());
        row.findViewById(R.id.buttonDelete).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Delete asks first, with the confirmRuleDelete message.
        assertEquals(rules.getString(R.string.confirmRuleDelete), shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(100);
        // The negative button keeps the rule.
        assertEquals(1, db().getRulesForGame(Rule.GAME_CUSTOM).size());

        row.findViewById(R.id.buttonDelete).performClick();
        // The same row's delete button, confirmed with the positive button this time.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertEquals(0, db().getRulesForGame(Rule.GAME_CUSTOM).size());
        // Confirming removes the rule from the database and from the list.
        assertEquals(0, rules.listViewRules.getAdapter().getCount());
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(warning.isShowing());
        // With the list now empty, a second alert follows the deletion and carries the
        // noChangeRulePresent message.
        assertEquals(rules.getString(R.string.noChangeRulePresent), shadowOf(warning).getMessage().toString());
    }
}
