/*
 * Shared helpers for the Robolectric tests. They run one HTTP catalogue server per JVM and route
 * the app's HTTP through it as a proxy, clear the app's static lists, start activities and follow
 * the ones they launch, drive the main looper while background work finishes, search and dump view
 * trees, and write PNG screenshots. Tests call reset and then main, which starts the server if
 * needed. waitFor is what lets worker threads post results to the paused main looper while the
 * test thread polls.
 */
package com.dradanor.sticker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.PixelCopy;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradanor.sticker.Config.DataArchiver;
import com.dradanor.sticker.Config.GlobalClass;
import com.dradanor.sticker.Config.StickerBook;
import com.sun.net.httpserver.HttpServer;

import androidx.viewpager.widget.ViewPager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StickerServer;

/** Test helpers: the catalogue stand-in, the main looper while workers wait, views, screenshots. */
public final class Harness {
    /**
     * Created on the first call to server() and then reused by every test in the JVM.
     */
    private static HttpServer server;

    private Harness() {
    }

    /** Starts the stand-in on a free loopback port (once) and points the app's HTTP at it. */
    public static HttpServer server() throws IOException {
        // Port 0 lets the system choose a free port. The data directory comes from the
        // sticker.serverData property, or stubs/server/data when that is unset.
        if (server == null) {
            server = StickerServer.start(0, new File(System.getProperty("sticker.serverData", "stubs/server/data")));
        }
        // Java's default proxy selector reads these properties, so the app's HTTP requests go to
        // the local server whatever host they name. They are set on every call.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
        return server;
    }

    /** Clears the app's static state: Robolectric keeps statics from one test to the next. */
    public static void reset() {
        // The lists are emptied in place, and the selection mode and the DataArchiver.zip flag go
        // back to false.
        GlobalClass.getStickers().clear();
        StickerBook.getStickerPacks().clear();
        GlobalClass.setEstadoselect(false);
        DataArchiver.zip = false;
    }

    /** MainActivity as the start opens it, once its first load has painted the tabs. */
    public static MainActivity main() throws Exception {
        server();
        // start runs the full setup, so the activity is created, started and resumed before the
        // wait below.
        MainActivity main = (MainActivity) start(intent(MainActivity.class));
        // The pager gets its adapter only after the first load, so this waits up to 30 seconds for
        // that moment.
        if (!waitFor(() -> ((ViewPager) main.findViewById(R.id.pager)).getAdapter() != null, 30000)) {
            throw new AssertionError("the main screen did not load");
        }
        return main;
    }

    /** Runs the main looper (and the clock) until the condition holds; false after timeoutMs. */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        // The deadline is wall-clock time, unaffected by the looper clock that idleFor advances.
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            // idle runs everything already due on the main looper, so results posted by workers
            // are applied before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            // The real sleep gives worker threads time to progress. idleFor then moves the paused
            // looper clock 50 ms forward so delayed posts such as animations also run.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // One last check after the deadline, so a condition that became true during the final
        // sleep still counts.
        return condition.getAsBoolean();
    }

    /** The activity that activity started next, created and resumed; null if it started none. */
    public static Activity follow(Activity activity, long timeoutMs) throws InterruptedException {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent from the queue, so a followed start is no
        // longer visible to later checks in the test.
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null, timeoutMs);
        if (next[0] == null) {
            return null;
        }
        return start(next[0]);
    }

    public static Activity start(Intent intent) {
        try {
            // The class is taken from the intent's component name. If it cannot be loaded, the
            // AssertionError fails the test.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
            return controller.setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static Intent intent(Class<? extends Activity> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    /**
     * Depth-first and in child order; the root itself is included when it matches.
     */
    public static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        collect(root, type, out);
        return out;
    }

    private static <T extends View> void collect(View v, Class<T> type, List<T> out) {
        if (type.isInstance(v)) {
            out.add(type.cast(v));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), type, out);
            }
        }
    }

    /** The first shown view whose text is text, or null. */
    public static View withText(View root, String text) {
        for (TextView t : views(root, TextView.class)) {
            // isShown also requires every ancestor to be visible, and contentEquals compares
            // exactly, with case counting.
            if (t.isShown() && text.contentEquals(t.getText())) {
                return t;
            }
        }
        return null;
    }

    public static String dump(View v) {
        StringBuilder sb = new StringBuilder();
        dump(v, 0, sb);
        return sb.toString();
    }

    private static void dump(View v, int depth, StringBuilder sb) {
        // An invisible or gone view is left out together with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        sb.append("  ".repeat(depth)).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                sb.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException ignored) {
                // generated ids have no name
            }
        }
        // Text is appended only when non-empty, quoted after the class name and resource id.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(" \"").append(((TextView) v).getText()).append('"');
        }
        sb.append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                dump(((ViewGroup) v).getChildAt(i), depth + 1, sb);
            }
        }
    }

    /** Screenshot of the activity's window (native graphics), drawn twice so fade-ins end. */
    public static File screenshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        // The bitmap matches the decor view's current size, so the activity must already be laid
        // out.
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        for (int pass = 0; pass < 2; pass++) {
            // The result starts at -1 so that a callback that never ran also fails the check
            // below.
            int[] result = {-1};
            // The listener is posted to a handler on the main looper, and the idle() that follows
            // is what delivers it.
            PixelCopy.request(activity.getWindow(), bmp, r -> result[0] = r, new android.os.Handler(Looper.getMainLooper()));
            shadowOf(Looper.getMainLooper()).idle();
            if (result[0] != PixelCopy.SUCCESS) {
                throw new IllegalStateException("PixelCopy result " + result[0]);
            }
            // A real one-second pause between the two copies lets fades progress, and the second
            // copy overwrites the first in the same bitmap.
            SystemClock.sleep(1000);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Written under the sticker.shots property's directory, or target/screens, created if
        // missing.
        File out = new File(System.getProperty("sticker.shots", "target/screens"), name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        return out;
    }
}
