/*
 * Shows the app's preference screen in a fragment and keeps each preference's summary in step with
 * its value. The activity only swaps SettingsFragment into its content area. The fragment loads
 * the preferences XML, fills every summary once, and then keeps them current: list preferences
 * through their own change listeners, and the name through both a change listener and the
 * shared-preferences listener. The about entry opens a dialog from Settings, and the reset entry
 * asks for confirmation, resets through Settings and closes the activity. The shared-preferences
 * listener is registered at the end of onCreate and removed in onDestroy.
 */
package ro.dorneza.nelucampean.uno;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.widget.Toast;

import java.util.HashMap;

public class SettingsActivity extends PreferenceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the activity's root content view with the fragment, so the activity inflates no
        // layout of its own.
        getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
    }

    /**
     * Keeps the preferences it looks up by key in fields, so the listeners below can rewrite their
     * summaries.
     */
    public static class SettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
        Preference aboutPreference;
        Preference resetPreference;
        ListPreference gameSpeedPreference;
        ListPreference animationSpeedPreference;
        ListPreference cardsSizePreference;
        ListPreference backgroundPreference;
        EditTextPreference namePreference;
        private Context context;
        private Settings settings;

        @Override
        public void onCreate(final Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.prefs_main);
            // The host activity serves as context for the Settings helper, the reset dialog and
            // its toast.
            context = getActivity();
            settings = new Settings(context);
            aboutPreference = findPreference("about");
            resetPreference = findPreference("reset");
            // The about summary is formatted with the version name and the build date that
            // Settings returns.
            aboutPreference.setSummary(String.format(getString(R.string.prefAboutDescription), BuildConfig.VERSION_NAME, settings.getBuildDate()));

            // These keys come from string resources and must match the keys in prefs_main, since
            // findPreference returns null for an unknown key.
            gameSpeedPreference = (ListPreference) findPreference(getString(R.string.keyGameSpeed));
            animationSpeedPreference = (ListPreference) findPreference(getString(R.string.keyAnimationSpeed));
            cardsSizePreference = (ListPreference) findPreference(getString(R.string.keyCardSize));
            backgroundPreference = (ListPreference) findPreference(getString(R.string.keyBackground));
            // getEntry gives the label of the stored value, so the summary shows the readable
            // choice rather than the raw value.
            gameSpeedPreference.setSummary(String.format(getString(R.string.prefSpeedDescription), gameSpeedPreference.getEntry()));
            namePreference = (EditTextPreference) findPreference(getString(R.string.keyUserName));
            namePreference.setSummary(String.format(getString(R.string.prefYourNameDescription), namePreference.getText()));
            // An OnPreferenceChangeListener runs before the new value is stored, so getText here
            // still gives the previous name. onSharedPreferenceChanged sets the summary again once
            // the new name is saved. Returning true lets the change be stored.
            namePreference.setOnPreferenceChangeListener((preference, newValue) -> {
                namePreference.setSummary(String.format(getString(R.string.prefYourNameDescription), namePreference.getText()));
                return true;
            });
            gameSpeedPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object o) {
                    // The summary is built from the incoming value o, because getEntry would still
                    // return the old entry at this point. The map from Settings is looked up by
                    // the value's string and gives the matching description from game_speed_desc.
                    HashMap<String, String> assocSetting = settings.getAssocSetting(R.array.game_speed_vals, R.array.game_speed_desc);
                    gameSpeedPreference.setSummary(String.format(getString(R.string.prefSpeedDescription),
                            assocSetting.get(o.toString())));
                    return true;
                }
            });
            animationSpeedPreference.setSummary(String.format(getString(R.string.prefAnimationSpeedDescription), animationSpeedPreference.getEntry()));
            animationSpeedPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object o) {
                    // Same pattern as game speed, using the animation speed value and description
                    // arrays.
                    HashMap<String, String> assocSetting = settings.getAssocSetting(R.array.animation_speed_vals, R.array.animation_speed_desc);
                    animationSpeedPreference.setSummary(String.format(getString(R.string.prefAnimationSpeedDescription),
                            assocSetting.get(o.toString())));
                    return true;
                }
            });
            cardsSizePreference.setSummary(String.format(getString(R.string.prefCardSizeDescription), cardsSizePreference.getEntry()));
            cardsSizePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object o) {
                    // Looks up the description for the new value in the pair of card size arrays.
                    HashMap<String, String> assocSetting = settings.getAssocSetting(R.array.cards_size_vals, R.array.cards_size_desc);
                    cardsSizePreference.setSummary(String.format(getString(R.string.prefCardSizeDescription),
                            assocSetting.get(o.toString())));
                    return true;
                }
            });
            backgroundPreference.setSummary(String.format(getString(R.string.prefBackgroundDescription), backgroundPreference.getEntry()));
            backgroundPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object o) {
                    // Looks up the description for the new value in the pair of background arrays.
                    HashMap<String, String> assocSetting = settings.getAssocSetting(R.array.background_vals, R.array.background_desc);
                    backgroundPreference.setSummary(String.format(getString(R.string.prefBackgroundDescription),
                            assocSetting.get(o.toString())));
                    return true;
                }
            });

            aboutPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    settings.showAboutDialog();
                    // Returning false reports the click as not handled, so the preference's
                    // default click handling still runs after the dialog opens.
                    return false;
                }
            });
            resetPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Settings are reset only from the positive button; the negative button only
                    // dismisses the dialog.
                    AlertDialog.Builder iAlertBuilder = new AlertDialog.Builder(context);
                    iAlertBuilder.setMessage(R.string.confirmSettingsReset).setNegativeButton(R.string.nope,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            }).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // After the reset and the toast, the activity is finished rather than
                            // left showing the screen built from the earlier values.
                            settings.resetSettings();
                            Toast.makeText(context, context.getString(R.string.settingsResetConfirmation), Toast.LENGTH_LONG).show();
                            dialog.dismiss();
                            getActivity().finish();
                        }

                    });
                    AlertDialog iAlert = iAlertBuilder.create();
                    iAlert.show();
                    return false;
                }
            });

            // Registered last, after every preference has been found, so onSharedPreferenceChanged
            // can use namePreference. onDestroy removes this registration.
            getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onDestroy() {
            // Matches the registration in onCreate, so the fragment receives no callbacks once it
            // is destroyed.
            getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
            super.onDestroy();
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Only the name key is handled here; each list preference updates its summary in its
            // own change listener. A reset clears every key and comes here with a null key.
            if (getString(R.string.keyUserName).equals(key)) {
                // This callback runs after the value is saved, so getText now returns the new
                // name.
                namePreference.setSummary(String.format(getString(R.string.prefYourNameDescription), namePreference.getText()));
            }
        }
    }
}
