/*
 * Robolectric tests of app start and main-screen navigation through the splash, guide, info and
 * main activities. They cover the launcher path to a four-tab main screen, the first-start guide
 * and its one-time tutorial, and drawer navigation with back handling. They also cover the rating
 * prompt and its answer for each star count. Counters and the user name stored through
 * DataArchiver are seeded before an activity starts and read afterwards to check what each screen
 * wrote. Helpers find the shown rating dialog, submit a star count, and wait for the pager adapter
 * or the first sticker cell.
 */
package com.dradanor.sticker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.ratingdialog.simple.RatingDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.dradanor.sticker.Config.DataArchiver;
import com.dradanor.sticker.Help.IntroActivity;
import com.dradanor.sticker.Sticker.StickerPreviewAdapter;
import com.dradanor.sticker.Vistas.InfoActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Harness.reset();
        Harness.server();
    }

    @Test
    public void launcherEndsOnMainScreenWithItsFourTabs() throws Exception {
        // Entrada 1 marks the guide as done, so the splash goes straight to the main screen.
        DataArchiver.writeEntrada(1, RuntimeEnvironment.getApplication());
        Activity splash = Harness.start(Harness.intent(SplashActivity.class));
        Activity main = Harness.follow(splash, 10000);
        assertTrue(main instanceof MainActivity);
        // The pager adapter is set asynchronously, so the test waits up to 30 seconds for it.
        assertTrue(Harness.waitFor(() -> ((androidx.viewpager.widget.ViewPager) main.findViewById(R.id.pager)).getAdapter() != null, 30000));
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        assertEquals(4, tabs.getTabCount());
        assertEquals(4, ((androidx.viewpager.widget.ViewPager) main.findViewById(R.id.pager)).getAdapter().getCount());
        // The main screen sets its static context once it is created.
        assertNotNull(MainActivity.getContext());
    }

    // Fresh app: splash -> guide (5 slides) -> DONE stores Entrada 1 -> main with the tutorial; skip; next start has none.
    @Test
    public void firstStartOpensGuideThenMainWithTutorialOnce() throws Exception {
        Activity intro = Harness.follow(Harness.start(Harness.intent(SplashActivity.class)), 10000);
        assertTrue(intro instanceof IntroActivity);
        // The splash counts the start, so Nentradas is already 1 when the guide opens.
        assertEquals(1, DataArchiver.readNentradas(app));
        View root = intro.getWindow().getDecorView();
        int next = 0;
        // Clicks NEXT until it is gone and counts the clicks; five slides take four clicks, after
        // which DONE replaces NEXT.
        for (View b; (b = Harness.withText(root, "NEXT")) != null; next++) {
            b.performClick();
            Harness.waitFor(() -> false, 100);
        }
        assertEquals(4, next);
        // Entrada stays 0 until DONE is pressed.
        assertEquals(0, DataArchiver.readEntrada(app));
        Harness.withText(root, "DONE").performClick();
        assertEquals(1, DataArchiver.readEntrada(app));
        assertTrue(intro.isFinishing());
        Activity main = loaded(Harness.follow(intro, 5000));
        assertTrue(main instanceof MainActivity);
        // The tutorial's skip button appears only after loading, so the test waits up to 20
        // seconds.
        assertTrue(Harness.waitFor(() -> main.findViewById(R.id.skip_btn) != null, 20000));
        main.findViewById(R.id.skip_btn).performClick();
        assertNull(main.findViewById(R.id.skip_btn));
        // Skipping stores Help -1, which keeps the tutorial off on later starts.
        assertEquals(-1, DataArchiver.readHelp(app));

        Activity again = loaded(Harness.follow(Harness.start(Harness.intent(SplashActivity.class)), 10000));
        assertTrue(again instanceof MainActivity);
        // The second start raises the counter to 2.
        assertEquals(2, DataArchiver.readNentradas(app));
        // With no tutorial, the first sticker preview cell being bound shows that the screen has
        // settled.
        assertTrue(Harness.waitFor(() -> firstCellShown(again), 20000));
        assertNull(again.findViewById(R.id.skip_btn));
    }

    // Drawer items, info screen -> guide TIPO 1 (skip only closes), back closes the drawer, header name, no prompt at 2 entries.
    @Test
    public void drawerReachesTabsInfoAndGuideAndExits() throws Exception {
        DataArchiver.writeNombreUsuario("Ana", app);
        // Two entries are below the rating threshold, so no prompt may show.
        DataArchiver.writeNentradas(2, app);
        MainActivity main = Harness.main();
        assertNull(rating());
        NavigationView nav = main.findViewById(R.id.navigation_view);
        assertEquals("Ana", ((TextView) nav.getHeaderView(0).findViewById(R.id.nombre)).getText().toString());
        ViewPager pager = main.findViewById(R.id.pager);
        // Each pair maps a drawer item id to the pager page it must select.
        int[][] pages = {{R.id.menu_3, 1}, {R.id.menu_4, 2}, {R.id.menu_9, 3}, {R.id.menu_5, 0}};
        for (int[] p : pages) {
            assertTrue(main.onNavigationItemSelected(nav.getMenu().findItem(p[0])));
            assertEquals(p[1], pager.getCurrentItem());
        }

        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        // Back with the drawer open must close the drawer, not finish the activity.
        main.onBackPressed();
        // no drawing here: run the close animation's scroll steps by hand
        assertTrue(Harness.waitFor(() -> { drawer.computeScroll(); return !drawer.isDrawerOpen(GravityCompat.START); }, 5000));
        assertFalse(main.isFinishing());
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.menu_8));
        Activity info = Harness.follow(main, 5000);
        assertTrue(info instanceof InfoActivity);
        info.findViewById(R.id.info_guia).performClick();
        Activity guide = Harness.follow(info, 5000);
        assertTrue(guide instanceof IntroActivity);
        // A guide opened from the info screen only finishes on SKIP: it starts nothing and leaves
        // Entrada at 0.
        Harness.withText(guide.getWindow().getDecorView(), "SKIP").performClick();
        assertTrue(guide.isFinishing());
        assertNull(shadowOf(guide).getNextStartedActivity());
        assertEquals(0, DataArchiver.readEntrada(app));

        // The menu_7 item finishes the main activity.
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.menu_7));
        assertTrue(main.isFinishing());
    }

    // From the third entry: 0 stars -> seleccion_cero and asked again, 3 -> dialogo_valoracion, 4 -> store page.
    @Test
    public void ratingPromptAnswersPerStarCount() throws Exception {
        // Three entries trigger the prompt, and showing it resets the counter to 0.
        DataArchiver.writeNentradas(3, app);
        MainActivity main = Harness.main();
        assertEquals(0, DataArchiver.readNentradas(app));
        submit(0);
        assertNotNull(Harness.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.seleccion_cero)));
        submit(3);
        assertNotNull(Harness.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.dialogo_valoracion)));
        // After a three-star answer the rating prompt is gone.
        assertNull(rating());
        // The private mRatingDialog is reopened by reflection to test the four-star answer.
        java.lang.reflect.Field f = MainActivity.class.getDeclaredField("mRatingDialog");
        f.setAccessible(true);
        ((RatingDialog) f.get(main)).showDialog();
        submit(4);
        assertNull(rating());
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.dradanor.sticker", store.getDataString());
        // A four-star answer opens the store page and stores Nentradas -1.
        assertEquals(-1, DataArchiver.readNentradas(app));
    }

    /**
     * Sets the first RatingBar in the shown prompt, presses the positive button, and waits briefly
     * for posted work to run.
     */
    private static void submit(int stars) throws Exception {
        AlertDialog d = rating();
        assertNotNull(d);
        Harness.views(d.getWindow().getDecorView(), RatingBar.class).get(0).setRating(stars);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Harness.waitFor(() -> false, 100);
    }

    /** The shown rating prompt (an AlertDialog holding a RatingBar), or null. */
    private static AlertDialog rating() {
        // Scans every dialog Robolectric saw shown and returns the first one still showing that
        // holds a RatingBar.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && !Harness.views(d.getWindow().getDecorView(), RatingBar.class).isEmpty()) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    /**
     * Waits up to 30 seconds for the pager adapter and returns the same activity, so it can wrap a
     * follow call.
     */
    private static Activity loaded(Activity a) throws Exception {
        assertTrue(Harness.waitFor(() -> ((ViewPager) a.findViewById(R.id.pager)).getAdapter() != null, 30000));
        return a;
    }

    /**
     * True once a RecyclerView with a StickerPreviewAdapter has bound its first position.
     */
    private static boolean firstCellShown(Activity a) {
        for (RecyclerView r : Harness.views(a.getWindow().getDecorView(), RecyclerView.class)) {
            if (r.getAdapter() instanceof StickerPreviewAdapter && r.findViewHolderForAdapterPosition(0) != null) {
                return true;
            }
        }
        return false;
    }
}
