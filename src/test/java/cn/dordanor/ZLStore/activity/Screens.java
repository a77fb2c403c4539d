/*
 * Robolectric records the intents an app starts without launching them, so these helpers build the
 * main screen or the activity last asked for from that record. Each helper idles the main looper,
 * so posted work has run before the test looks.
 */
package cn.dordanor.ZLStore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The main screen and the screens it starts, for the tests. */
public class Screens {
    public static MainActivity main() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The one tab page on show. */
    public static Fragment shown(FragmentActivity activity) {
        // Fails if two fragments are visible at once, and returns null when none is.
        Fragment shown = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                assertNull("two pages on show", shown);
                shown = f;
            }
        }
        return shown;
    }

    /** The intent the app last started, which must be for cls. */
    public static Intent started(Class<? extends Activity> cls) {
        // Read from the application, so starts made by any activity or fragment are seen.
        // getNextStartedActivity removes the intent, so each start can be taken only once.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // A missing intent compares the class name with null, which fails the assertion.
        assertEquals(cls.getName(), intent == null ? null : intent.getComponent().getClassName());
        return intent;
    }

    /** Builds the activity the app last started, which must be cls (Robolectric doesn't start it). */
    public static <T extends Activity> T next(Class<T> cls) {
        T activity = Robolectric.buildActivity(cls, started(cls)).setup().get();
        idle();
        return activity;
    }
}
