/*
 * Exercises the preference screen of SettingsActivity and checks that the values it writes are the
 * ones Settings and the game screen read later. settingsOf finds the preference fragment in
 * android.R.id.content, summary reads a preference's summary text, and choose copies what a list
 * dialog does on a pick by asking the change listener first and storing the value only when the
 * listener accepts it. The last test starts a game through ChoosePlayersActivity to see the stored
 * card size, background and sound choice take effect.
 */
package ro.dorneza.nelucampean.uno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.SoundPool;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/**
 * The settings screen and the game that reads its choices.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest extends AppTest {

    private static PreferenceFragment settingsOf(SettingsActivity activity) {
        // The cast requires the fragment in the content container to be a PreferenceFragment.
        return (PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
    }

    private static String summary(PreferenceFragment settings, String key) {
        return settings.findPreference(key).getSummary().toString();
    }

    /** What the list dialog does when the user picks an entry. */
    private static void choose(PreferenceFragment settings, String key, String value) {
        ListPreference preference = (ListPreference) settings.findPreference(key);
        // The listener is asked before anything is stored; when it returns false the stored value
        // stays as it was, as it does after a real dialog pick.
        if (preference.getOnPreferenceChangeListener().onPreferenceChange(preference, value)) {
            preference.setValue(value);
        }
    }

    @Test
    public void summariesShowTheChoicesAndFollowChanges() {
        PreferenceFragment settings = settingsOf(start(SettingsActivity.class));
        // The defaults before any change; the about entry's summary holds the version line.
        assertEquals("Normal", summary(settings, "keyGameSpeed"));
        assertEquals("Normal", summary(settings, "keyAnimationSpeed"));
        assertEquals("Normal", summary(settings, "keyCardSize"));
        assertEquals("Blue", summary(settings, "keyBackground"));
        assertEquals("User", summary(settings, "keyUserName"));
        assertEquals("Version 1.2.1, September 2023", summary(settings, "about"));

        // Each value passed is an entry value from the preference's list, and the summary shows
        // the matching description: 300 becomes Fast, 800 Slow, 5 Large, back_red Red.
        choose(settings, "keyGameSpeed", "300");
        choose(settings, "keyAnimationSpeed", "800");
        choose(settings, "keyCardSize", "5");
        choose(settings, "keyBackground", "back_red");
        ((EditTextPreference) settings.findPreference("keyUserName")).setText("Ana");
        assertEquals("Fast", summary(settings, "keyGameSpeed"));
        assertEquals("Slow", summary(settings, "keyAnimationSpeed"));
        assertEquals("Large", summary(settings, "keyCardSize"));
        assertEquals("Red", summary(settings, "keyBackground"));
        assertEquals("Ana", summary(settings, "keyUserName"));

        // A new Settings reads the same stored values, so the choices are kept and not only shown;
        // the card size comes back as a float.
        Settings stored = new Settings(app());
        assertEquals(300, stored.getGameSpeed());
        assertEquals(800, stored.getAnimationSpeed());
        assertEquals(5f, stored.getCardsSize(), 0);
        assertEquals("Ana", stored.getUserName());
    }

    @Test
    public void aboutAndResetAfterConfirmation() {
        SettingsActivity activity = start(SettingsActivity.class);
        PreferenceFragment settings = settingsOf(activity);
        Preference about = settings.findPreference("about");
        // The click listeners are called directly, with no view click in between.
        about.getOnPreferenceClickListener().onPreferenceClick(about);
        assertTrue(latestDialog().isShowing());
        // The about dialog's text says built, where the summary does not.
        assertEquals("Version 1.2.1, built September 2023",
                ((TextView) latestDialog().findViewById(R.id.textViewDespreJoc)).getText().toString());

        // Game speed moves away from its default so the reset has something to undo.
        choose(settings, "keyGameSpeed", "300");
        Preference reset = settings.findPreference("reset");
        reset.getOnPreferenceClickListener().onPreferenceClick(reset);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(100);
        assertEquals(300, new Settings(app()).getGameSpeed());
        // Declining the reset keeps 300 and leaves the screen open.
        assertFalse(activity.isFinishing());

        reset.getOnPreferenceClickListener().onPreferenceClick(reset);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        // Confirming restores the default 700, shows the settingsResetConfirmation toast and
        // closes the screen.
        assertEquals(700, new Settings(app()).getGameSpeed());
        assertEquals(activity.getString(R.string.settingsResetConfirmation), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    private static boolean shuffleSounded(UnoActivity game) throws Exception {
        // Reads the game's private soundPool field by reflection; getDeclaredField throws
        // NoSuchFieldException if Sounds has no field by that name.
        Field pool = Sounds.class.getDeclaredField("soundPool");
        pool.setAccessible(true);
        // Robolectric's SoundPool shadow records each resource played, so this tells whether the
        // shuffle sound played while the game was set up.
        return shadowOf((SoundPool) pool.get(game.sounds)).wasResourcePlayed(R.raw.cards_shuffle);
    }

    @Test
    public void gameUsesCardSizeBackgroundAndSounds() throws Exception {
        PreferenceFragment settings = settingsOf(start(SettingsActivity.class));
        choose(settings, "keyCardSize", "5");
        choose(settings, "keyBackground", "back_red");
        ChoosePlayersActivity choose = start(ChoosePlayersActivity.class);
        choose.buttonOk.performClick();
        // The game is built from the intent that the players' screen started, as a launch from
        // that screen would build it.
        Intent play = nextStarted(choose);
        UnoActivity game = Robolectric.buildActivity(UnoActivity.class, play).setup().get();
        // CARD_HEIGHT is a static on Joc; once the game is built it is DIMEN times the chosen size
        // 5.
        assertEquals(Settings.DIMEN * 5, Joc.CARD_HEIGHT);
        assertEquals(R.drawable.back_red, shadowOf(game.mainContent.getBackground()).getCreatedFromResId());
        assertTrue(shuffleSounded(game));

        ((CheckBoxPreference) settings.findPreference("keyUseSounds")).setChecked(false);
        // A second game built from the same intent after sounds are turned off must not play the
        // shuffle.
        UnoActivity silent = Robolectric.buildActivity(UnoActivity.class, play).setup().get();
        assertFalse(shuffleSounded(silent));
    }
}
