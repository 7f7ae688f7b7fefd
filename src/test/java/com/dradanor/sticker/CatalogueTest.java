/*
 * Robolectric tests of the main screen running against the local sticker server that Harness
 * starts. They cover the first load merging stored stickers with the server's, the four pager
 * tabs, liking and unliking, and pull-to-refresh. Every test starts with cleared static lists and
 * a running server, then opens MainActivity through Harness.main. The private helpers read a vote
 * count straight from the server (votes), wait for a tab's list (tab) and find the loading dialog
 * (loading). The assertions expect the server's catalogue to hold 10 stickers in three categories.
 */
package com.dradanor.sticker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.dradanor.sticker.Config.DataArchiver;
import com.dradanor.sticker.Config.GlobalClass;
import com.dradanor.sticker.Config.StickerBook;
import com.dradanor.sticker.Sticker.Sticker;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp") // every row and cell on screen
public class CatalogueTest {
    /**
     * The application context, used for file paths, string resources and the stored sticker JSON.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Reset runs first so that stickers and packs left in the static lists by an earlier test
        // cannot inflate the counts checked below.
        Harness.reset();
        Harness.server();
    }

    /** The stand-in's count for sticker id, read without voting; -1 on failure. */
    private static int votes(int id) {
        try {
            // Fetches the catalogue directly over loopback, so the count is the server's current
            // value rather than the app's copy. Entries sit under "MaterialWallpaper", and each
            // has an "id" and a "votos" count.
            try (InputStream in = new URL("http://127.0.0.1:" + Harness.server().getAddress().getPort()
                    + "/stickers.php?memes=1").openConnection().getInputStream()) {
                JSONArray a = new JSONObject(new String(in.readAllBytes(), "UTF-8")).getJSONArray("MaterialWallpaper");
                for (int i = 0; i < a.length(); i++)
                    if (a.getJSONObject(i).getInt("id") == id) return a.getJSONObject(i).getInt("votos");
            }
        } catch (Exception ignored) { // -1 below
        }
        // Reached when the id is absent or the request or parse fails. A waitFor on votes(id) ==
        // want then keeps returning false instead of throwing.
        return -1;
    }

    /** Shows pager page; the resumed fragment's list once it has rows (or none to show). */
    private static RecyclerView tab(MainActivity m, int page) throws Exception {
        ((ViewPager) m.findViewById(R.id.pager)).setCurrentItem(page);
        // A one-element array lets the lambda hand back the list it found.
        RecyclerView[] rv = new RecyclerView[1];
        assertTrue(Harness.waitFor(() -> {
            // Only a resumed fragment with a view is taken, so the list comes from the page now
            // shown rather than a neighbouring page the pager keeps alive.
            for (Fragment f : m.getSupportFragmentManager().getFragments())
                if (f.isResumed() && f.getView() != null) rv[0] = Harness.views(f.getView(), RecyclerView.class).get(0);
            // An empty adapter also ends the wait, so a tab with nothing to show returns its empty
            // list instead of timing out.
            return rv[0] != null && (rv[0].getChildCount() > 0 || rv[0].getAdapter().getItemCount() == 0);
        }, 5000));
        return rv[0];
    }

    /** The last DialogoCarga dialog shown. */
    private static Dialog loading() {
        Dialog l = null;
        // Dialogs are scanned in the order they were shown, and each match overwrites the previous
        // one, so the newest dialog holding loading_view wins. The result is null when there is
        // none.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.findViewById(R.id.loading_view) != null) l = d;
        return l;
    }

    @Test
    public void loadKeepsStoredStickersAddsServerOnesAndDownloadsFiles() throws Exception {
        File dir = new File(app.getFilesDir(), "stickers");
        // Stores one sticker with id 1 before the activity starts, so the first load has a stored
        // copy to merge with the server's entry of the same id.
        DataArchiver.writeStickersJSON(List.of(new Sticker(1, "stickers___dog.png",
                Uri.fromFile(new File(dir, "stickers___dog.png")), new ArrayList<>(), false, true, 1, false, 0)), app);
        Harness.main();
        assertFalse(loading().isShowing());
        // stored sticker kept, not doubled, count from the server
        assertEquals(10, GlobalClass.getStickers().size());
        assertTrue(GlobalClass.getStickerId(1).getFavorito());
        // After the merge the count comes from the server, not from the stored copy.
        assertEquals(votes(1), GlobalClass.getStickerId(1).getVotos());
        assertTrue(Harness.waitFor(() -> StickerBook.getStickerPacks().size() == 3, 5000));
        // 10 sticker files + 3 trays, where the Uris point
        assertTrue(Harness.waitFor(() -> dir.list() != null && dir.list().length == 13, 10000));
        for (Sticker s : GlobalClass.getStickers()) assertTrue(new File(s.getUri().getPath()).exists());
    }

    @Test
    public void allPacksTabShowsCategoriesWithTheirStickers() throws Exception {
        MainActivity m = Harness.main();
        RecyclerView rv = tab(m, 0);
        // Four rows: the three category packs plus a final "more packs" row, checked below.
        assertTrue(Harness.waitFor(() -> rv.getChildCount() == 4, 5000));
        for (String n : List.of("Animals", "Food", "Space")) assertNotNull(Harness.withText(rv, n));
        for (int i = 0; i < 3; i++) {
            var row = rv.getChildAt(i);
            assertNotNull(Harness.withText(row, "by " + com.dradanor.sticker.Api.Config.Publisher));
            ViewGroup preview = row.findViewById(R.id.sticker_packs_list_item_image_list);
            // Preview images in a row are filled in later, so each row is waited on separately.
            assertTrue(Harness.waitFor(() -> preview.getChildCount() > 0, 3000));
        }
        assertNotNull(Harness.withText(rv.getChildAt(3), app.getString(R.string.mas_pack)));
        // Each sticker's cat_id, as a string, must equal the identifier of the pack holding it,
        // and the three packs together must hold all 10 stickers.
        int n = 0; // each pack holds its category's stickers, all 10 in all
        for (var p : StickerBook.getStickerPacks())
            for (Sticker t : p.getStickers()) {
                assertEquals(p.getIdentifier(), "" + t.getCat_id());
                n++;
            }
        assertEquals(10, n);
        // tap opens the details of that pack; the add button asks WhatsApp
        String first = StickerBook.getStickerPacks().get(0).getIdentifier();
        rv.getChildAt(0).performClick();
        // getNextStartedActivity removes the intent it returns, so the next call sees only what
        // the add button starts.
        assertEquals(first, shadowOf(m).getNextStartedActivity().getStringExtra("sticker_pack"));
        rv.getChildAt(0).findViewById(R.id.add_button_on_list).performClick();
        Intent wa = shadowOf(m).getNextStartedActivity();
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", wa.getAction());
        assertEquals(first, wa.getStringExtra("sticker_pack_id"));
    }

    @Test
    public void stickersTabShowsEveryStickerAndTapOpensPreview() throws Exception {
        MainActivity m = Harness.main();
        RecyclerView rv = tab(m, 1);
        // One cell per sticker, all on screen thanks to the tall qualifier.
        assertTrue(Harness.waitFor(() -> rv.getChildCount() == 10, 5000));
        rv.getChildAt(0).findViewById(R.id.sticker_preview).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // The preview dialog shows before its content is inflated, hence the wait for the votos
        // view.
        assertTrue(d.isShowing() && Harness.waitFor(() -> d.findViewById(R.id.votos) != null, 3000));
        // The slider has one page per sticker, and the count shown is that of the first sticker
        // tapped.
        assertEquals(10, ((ViewPager) d.findViewById(R.id.image_slider)).getAdapter().getCount());
        assertEquals("" + GlobalClass.getStickers().get(0).getVotos(), ((TextView) d.findViewById(R.id.votos)).getText().toString());
    }

    /** Flag, stored copy, server and local count after a (un)like. */
    private void liked(Sticker s, boolean like, int want) throws Exception {
        assertEquals(like, s.getFavorito());
        assertEquals(like, DataArchiver.readStickersJSON(app).stream().anyMatch(t -> t.getId() == s.getId() && t.getFavorito()));
        // The stored list may only hold favourites or own stickers, so an unliked sticker must
        // drop out of the file.
        assertTrue(DataArchiver.readStickersJSON(app).stream().allMatch(t -> t.getFavorito() || t.getMio()));
        // The vote reaches the server asynchronously, and only afterwards does the local count
        // follow, so the two are waited on in that order.
        assertTrue(Harness.waitFor(() -> votes(s.getId()) == want, 10000));
        assertTrue(Harness.waitFor(() -> s.getVotos() == want, 5000));
    }

    @Test
    public void likeInGridUnlikeInFavouritesTab() throws Exception {
        assertTrue(DataArchiver.readStickersJSON(app).isEmpty()); // nothing stored yet
        MainActivity m = Harness.main();
        Sticker s = GlobalClass.getStickers().get(0);
        // Baseline count from the server; a like expects before + 1, and the unlike brings it back
        // to before.
        int before = votes(s.getId());
        tab(m, 1).getChildAt(0).findViewById(R.id.star_button).performClick();
        liked(s, true, before + 1);
        // Page 3 is the favourites list, which should now hold the one liked sticker.
        RecyclerView fav = tab(m, 3);
        assertEquals(1, fav.getAdapter().getItemCount());
        fav.getChildAt(0).findViewById(R.id.star_button).performClick();
        liked(s, false, before);
        // Moving to page 2 and back makes the favourites page resume, which is when it re-reads
        // its data.
        tab(m, 2);
        assertEquals(0, tab(m, 3).getAdapter().getItemCount()); // re-read on resume
    }

    @Test
    public void pullToRefreshReloadsAndEndsRefreshing() throws Exception {
        MainActivity m = Harness.main();
        ViewPager pager = m.findViewById(R.id.pager);
        // The grid's parent is the SwipeRefreshLayout whose listener is driven below.
        SwipeRefreshLayout layout = (SwipeRefreshLayout) tab(m, 1).getParent();
        Object oldAdapter = pager.getAdapter();
        Sticker s = GlobalClass.getStickers().get(1);
        // A false count and a selection are planted so the test can see the refresh overwrite
        // both.
        s.setVotos(-50);
        s.setSeleccionado(true);
        // The private mListener field is read by reflection and called directly, as a pull gesture
        // would. setRefreshing(true) beforehand recreates the spinner state that a pull leaves.
        var f = SwipeRefreshLayout.class.getDeclaredField("mListener"); // what a pull calls
        f.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(layout)).onRefresh();
        Dialog l = loading();
        assertTrue(l.isShowing());
        // The reload installs a new pager adapter, so a different adapter object signals that it
        // has finished.
        assertTrue(Harness.waitFor(() -> pager.getAdapter() != oldAdapter, 15000));
        assertFalse(layout.isRefreshing());
        assertFalse(l.isShowing());
        // After the reload the pager is back on the stickers tab it was showing.
        assertEquals(1, pager.getCurrentItem());
        // counts re-read, selection cleared, nothing doubled
        assertEquals(votes(s.getId()), s.getVotos());
        assertFalse(s.isSelected());
        assertEquals(10, GlobalClass.getStickers().size());
        assertEquals(3, StickerBook.getStickerPacks().size());
    }
}
