/*
 * Starts the launcher menu under Robolectric, runs the main looper until its start-up work is
 * done, then clicks entries, icons and dialog buttons. It checks which screen starts next or what
 * the default shared preferences hold. The rate-prompt tests write the visit count, last prompt
 * time and blocked flag into the preferences directly, to place the prompt where each check needs
 * it.
 */
package ro.dorneza.nelucampean.uno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The launcher menu: its entries and icons, starting or resuming a game, about, premium, the rate
 * prompt and exit.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest extends AppTest {
    /**
     * One day in milliseconds, used to set the last prompt time four days back.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    private MenuActivity startMenu() {
        MenuActivity menu = start(MenuActivity.class);
        // Ten seconds of main-looper time let delayed work posted at start, such as the entries
        // sliding in, finish before any check.
        idle(10000);
        return menu;
    }

    @Test
    public void startShowsEntriesAndIconsAfterSlideIn() {
        MenuActivity menu = startMenu();
        assertEquals("Start game", ((TextView) menu.findViewById(R.id.menu_incepe_joc)).getText().toString());
        assertEquals("Tournaments", ((TextView) menu.findViewById(R.id.menu_tournaments)).getText().toString());
        assertEquals("Rules", ((TextView) menu.findViewById(R.id.menu_despre)).getText().toString());
        assertEquals("Statistics", ((TextView) menu.findViewById(R.id.menu_stats)).getText().toString());
        // the entries end inside the screen, so that their words show whole
        int screen = menu.findViewById(R.id.menu_layout).getWidth();
        for (int id : new int[]{R.id.menu_incepe_joc, R.id.menu_tournaments, R.id.menu_despre, R.id.menu_stats}) {
            View entry = menu.findViewById(id);
            assertTrue(entry.getX() >= 0 && entry.getX() + entry.getWidth() <= screen);
        }
        for (int id : new int[]{R.id.buttonSettings, R.id.buttonGetPremium, R.id.buttonAbout, R.id.buttonExit}) {
            assertEquals(View.VISIBLE, menu.findViewById(id).getVisibility());
        }
        // billing found no past purchase
        assertFalse(new Settings(menu).isPremium());
    }

    @Test
    public void startGameResumesOnlyAStoredTournament() {
        MenuActivity menu = startMenu();
        Settings settings = new Settings(menu);
        // With no tournament stored, the choice screen opens.
        menu.findViewById(R.id.menu_incepe_joc).performClick();
        assertEquals(ChoosePlayersActivity.class.getName(), nextStarted(menu).getComponent().getClassName());

        // An id with no tournament row behind it still opens the choice screen. Only a row that
        // exists resumes the game.
        settings.setLastTournamentID(5);
        menu.findViewById(R.id.menu_incepe_joc).performClick();
        assertEquals(ChoosePlayersActivity.class.getName(), nextStarted(menu).getComponent().getClassName());

        Turneu turneu = new Turneu(Rule.GAME_UNO, 100);
        db().getTurnee().create(turneu);
        settings.setLastTournamentID(turneu.getId());
        menu.findViewById(R.id.menu_incepe_joc).performClick();
        assertEquals(UnoActivity.class.getName(), nextStarted(menu).getComponent().getClassName());
    }

    @Test
    public void entriesAndIconsOpenTheirScreens() {
        MenuActivity menu = startMenu();
        // The two arrays are paired by index. Reading the next started intent takes it off the
        // queue, so each check sees only its own click.
        int[] views = {R.id.menu_tournaments, R.id.menu_stats, R.id.menu_despre, R.id.buttonSettings, R.id.buttonGetPremium};
        Class<?>[] screens = {TournamentsActivity.class, StatsActivity.class, RulesActivity.class,
                SettingsActivity.class, RegisterActivity.class};
        for (int i = 0; i < views.length; i++) {
            menu.findViewById(views[i]).performClick();
            assertEquals(screens[i].getName(), nextStarted(menu).getComponent().getClassName());
        }
    }

    @Test
    public void aboutShowsVersionAndBuildMonth() {
        MenuActivity menu = startMenu();
        menu.findViewById(R.id.buttonAbout).performClick();
        Dialog about = latestDialog();
        assertTrue(about.isShowing());
        assertEquals("Version 1.2.1, built September 2023",
                ((TextView) about.findViewById(R.id.textViewDespreJoc)).getText().toString());
        about.findViewById(R.id.buttonInapoiDespre).performClick();
        assertFalse(about.isShowing());
    }

    @Test
    public void exitClosesTheApp() {
        MenuActivity menu = startMenu();
        menu.findViewById(R.id.buttonExit).performClick();
        assertTrue(menu.isFinishing());
    }

    @Test
    public void rateDialogWaitsForThreeDaysAndFifteenVisits() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app());
        for (int i = 0; i < 20; i++) {
            startMenu();
        }
        // visits within the first three days only record the first one's time
        assertNull(latestDialog());
        // Once the first visit is more than three days back, visits are counted, and this start
        // records the first one.
        preferences.edit().putLong("key_last_prompt_time", System.currentTimeMillis() - 4 * DAY).commit();
        startMenu();
        assertNull(latestDialog());
        assertEquals(1, preferences.getInt("key_rate_step", 0));

        // Fifteen counted visits are enough for the next start to show the prompt.
        preferences.edit().putInt("key_rate_step", 15).commit();
        startMenu();
        Dialog rate = latestDialog();
        assertTrue(rate.isShowing());
        // the count starts again as the dialog shows, even if Back closes it
        assertEquals(0, preferences.getInt("key_rate_step", -1));
        rate.findViewById(R.id.buttonRateLater).performClick();
        assertFalse(rate.isShowing());
        assertEquals(0, preferences.getInt("key_rate_step", -1));
    }

    @Test
    public void rateNowOpensTheStoreAndNeverStopsAsking() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app());
        preferences.edit().putLong("key_last_prompt_time", System.currentTimeMillis() - 4 * DAY)
                .putInt("key_rate_step", 15).commit();
        MenuActivity menu = startMenu();
        latestDialog().findViewById(R.id.buttonRateNow).performClick();
        Intent store = nextStarted(menu);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link is a market URI carrying the app's package name. Choosing Rate now also
        // blocks any later prompt.
        assertEquals("market://details?id=ro.dorneza.nelucampean.uno", store.getDataString());
        assertTrue(preferences.getBoolean("key_rate_blocked", false));

        preferences.edit().putLong("key_last_prompt_time", System.currentTimeMillis() - 4 * DAY)
                .putInt("key_rate_step", 15).putBoolean("key_rate_blocked", false).commit();
        startMenu();
        Dialog rate = latestDialog();
        // Never blocks as well. The dialog is dismissed by hand because this button only sets the
        // flag.
        rate.findViewById(R.id.buttonRateNever).performClick();
        assertTrue(preferences.getBoolean("key_rate_blocked", false));
        rate.dismiss();
        preferences.edit().putInt("key_rate_step", 15).commit();
        startMenu();
        // The latest dialog is still the dismissed one, so the check is that it is not showing
        // rather than that no dialog exists.
        assertFalse(latestDialog().isShowing());
    }

    @Test
    public void premiumScreenBuysNothing() {
        RegisterActivity register = start(RegisterActivity.class);
        assertEquals("For a small fee you get Uno Tournament without ads, and you support the game.",
                ((TextView) register.findViewById(R.id.textViewLicentaExplicatie)).getText().toString());
        register.findViewById(R.id.buttonCumpara).performClick();
        // Two seconds of looper time let the billing flow respond. The test then checks that no
        // purchase was recorded and no screen was opened.
        idle(2000);
        assertFalse(new Settings(register).isPremium());
        assertNull(nextStarted(register));
        register.findViewById(R.id.buttonRenuntaRegister).performClick();
        assertTrue(register.isFinishing());
    }
}
