/*
 * Starts the app's launcher activity under Robolectric with the test server, follows it to the
 * first activity it starts, and writes a text tree of that screen to a file. main runs JUnit by
 * hand and exits with its result. launch builds each activity from its intent, advances the main
 * looper so delayed callbacks fire, and hands the top activity and any showing dialog to dump,
 * which walks the view tree.
 */
package cn.dordanor.ZLStore;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.PrintWriter;
import java.time.Duration;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app under Robolectric with the backend stand-in: `mvn -q test-compile exec:java`.
 * Writes what the screen after the splash shows to target/launch/screen.txt.
 * Its name doesn't end in Test, so `mvn test` doesn't run it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class AppLauncher {
    @Rule
    public TestBackend backend = new TestBackend();

    public static void main(String[] args) {
        // JUnit is run by hand so the result can decide the process exit code.
        Result r = JUnitCore.runClasses(AppLauncher.class);
        for (Failure f : r.getFailures()) System.err.println(f.getTrace());
        // Robolectric's main thread is not a daemon: without exit exec:java waits forever.
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher class comes from the package manager's launch intent, so it follows
        // whatever activity the manifest marks as launcher.
        Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        // the splash waits for the login answer, then 4 s
        Intent next = null;
        // Up to 100 rounds, each moving the looper clock on 500 ms, wait up to 50 s of looper time
        // for the splash to start something; the real 20 ms sleep lets background request threads
        // answer in between.
        for (int i = 0; next == null && i < 100; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            next = shadowOf(app).getNextStartedActivity();
        }
        // If the splash started nothing, the splash itself is dumped.
        Activity top = next == null ? splash : Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        // About 1.5 s of real time with the looper drained each round, so the next screen's own
        // requests can return and fill its views before the dump.
        for (int i = 0; i < 150; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        File out = new File("target/launch/screen.txt");
        // Creates target/launch if it is missing, so the writer can open the file.
        out.getParentFile().mkdirs();
        try (PrintWriter w = new PrintWriter(out, "UTF-8")) {
            w.println(top.getClass().getName());
            dump(top.getWindow().getDecorView(), "", w);
            // A dialog has its own window outside the activity's decor view, so the latest one is
            // dumped separately, and only while it is still showing.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                w.println("dialog on top:");
                dump(dialog.getWindow().getDecorView(), "", w);
            }
        }
        System.out.println("started " + top.getClass().getName() + "; the screen is in " + out.getAbsolutePath());
    }

    /**
     * Writes one line per visible view, indented two spaces per level: class name, id, left and
     * top, width x height in pixels, an INVISIBLE mark, and any text in quotes; then recurses into
     * the children of a ViewGroup.
     */
    private static void dump(View v, String indent, PrintWriter w) {
        // A GONE view and its whole subtree are left out.
        if (v.getVisibility() == View.GONE) return;
        StringBuilder sb = new StringBuilder(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            // An id with no resource entry makes getResourceEntryName throw, so it is written in
            // hex instead.
            try {
                sb.append(" id/").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException e) {
                sb.append(" id=0x").append(Integer.toHexString(v.getId()));
            }
        }
        sb.append(" [").append(v.getLeft()).append(',').append(v.getTop()).append(' ')
                .append(v.getWidth()).append('x').append(v.getHeight()).append(']');
        if (v.getVisibility() == View.INVISIBLE) sb.append(" INVISIBLE");
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            sb.append(" \"").append(t.getText()).append('"');
            // The hint is written only when the text is empty, as that is when it shows on screen.
            if (t.getText().length() == 0 && t.getHint() != null) sb.append(" hint \"").append(t.getHint()).append('"');
        }
        w.println(sb);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ", w);
        }
    }
}
