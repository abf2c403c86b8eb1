package ro.dorneza.nelucampean.uno;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * What the app's tests share: the app's database through the same helper the activities use, the
 * main looper's clock, and the screen an activity starts.
 */
public abstract class AppTest {
    @After
    public void forgetHelper() {
        // Each test has a new data folder; the next test's helper must open its database there.
        OpenHelperManager.setHelper(null);
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static DbHelper db() {
        return OpenHelperManager.getHelper(app(), DbHelper.class);
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static <T extends Activity> T start(Class<T> activity) {
        T started = Robolectric.buildActivity(activity).setup().get();
        idle(100);
        return started;
    }

    static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }
}
