package ro.dorneza.nelucampean.uno;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void menuStarts() {
        MenuActivity a = Robolectric.buildActivity(MenuActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(View.VISIBLE, a.findViewById(R.id.buttonExit).getVisibility());
    }
}
