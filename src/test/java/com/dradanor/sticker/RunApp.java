package com.dradanor.sticker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.dradanor.sticker.Help.IntroActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/**
 * Starts the app as Android would, with the catalogue stand-in on this machine: the manifest's
 * launcher activity, then each activity it starts, printing every screen and saving a PNG of it
 * (target/screens). A fresh app goes splash, guide (Done pressed as a user would), main screen;
 * then the app is started a second time: splash, main screen. Not part of the test suite:
 * mvn -q test -Prun
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RunApp {

    @Test
    public void run() throws Exception {
        Harness.server();
        for (int start = 1; start <= 2; start++) {
            Context ctx = RuntimeEnvironment.getApplication();
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(ctx.getPackageName());
            List<ResolveInfo> found = ctx.getPackageManager().queryIntentActivities(launch, 0);
            launch.setClassName(ctx, found.get(0).activityInfo.name);
            Activity activity = Harness.start(launch);
            int screen = 0;
            while (activity != null) {
                screen++;
                if (activity instanceof MainActivity) {
                    Activity main = activity;
                    Harness.waitFor(() -> main.findViewById(R.id.pager) != null
                            && ((androidx.viewpager.widget.ViewPager) main.findViewById(R.id.pager)).getAdapter() != null, 30000);
                    Harness.waitFor(() -> false, 3000); // images are fetched and decoded
                }
                show(activity, "start" + start + "-" + screen + "-" + activity.getClass().getSimpleName());
                if (activity instanceof MainActivity) { // the stickers tab too
                    ((androidx.viewpager.widget.ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
                    Harness.waitFor(() -> false, 2000);
                    show(activity, "start" + start + "-" + screen + "-stickers-tab");
                }
                if (activity instanceof IntroActivity) {
                    pressDone(activity);
                }
                activity = Harness.follow(activity, 10000);
            }
        }
    }

    private static void pressDone(Activity intro) throws InterruptedException {
        for (int i = 0; i < 5 && Harness.withText(intro.getWindow().getDecorView(), "DONE") == null; i++) {
            Harness.withText(intro.getWindow().getDecorView(), "NEXT").performClick();
            Harness.waitFor(() -> false, 300);
        }
        Harness.withText(intro.getWindow().getDecorView(), "DONE").performClick();
    }

    private static void show(Activity activity, String name) throws Exception {
        System.out.println("== " + activity.getClass().getName());
        System.out.println(Harness.dump(activity.getWindow().getDecorView()));
        System.out.println("screenshot -> " + Harness.screenshot(activity, name));
    }
}
