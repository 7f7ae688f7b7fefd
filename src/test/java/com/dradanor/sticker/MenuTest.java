/*
 * Robolectric tests of the cycle menus that the main screen shows per tab. They cover the search
 * dialog narrowing the pack and sticker lists, filtering that leaves list contents to the publish
 * step, and the thin or thick row toggle stored separately for each list. Every test resets the
 * static state and opens MainActivity. tab selects a tab and checks which menu shows, pick opens
 * that menu and taps an item by its text, search types into the dialog and confirms, and list
 * finds a page's RecyclerView from its fragment's arguments.
 */
package com.dradanor.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Filter;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dradanor.sticker.Config.DataArchiver;
import com.dradanor.sticker.Config.StickerBook;
import com.dradanor.sticker.Sticker.StickerPreviewAdapter;
import com.dradanor.sticker.StickerPack.StickerPack;
import com.dradanor.sticker.StickerPack.StickerPackListAdapter;
import com.dradanor.sticker.Vistas.StickeListFragment;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    /**
     * The menu widget expected for tab indexes 0 to 3; tabs 0 and 2 share the pack menu.
     */
    private static final int[] MENUS = {R.id.cycleMenuWidget_pack, R.id.cycleMenuWidget_stickert,
            R.id.cycleMenuWidget_pack, R.id.cycleMenuWidget_favoritos};
    private final Context ctx = RuntimeEnvironment.getApplication();
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Harness.reset();
        main = Harness.main();
    }

    /** Shows tab and checks only its cycle menu is shown. */
    private void tab(int tab) throws Exception {
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(tab).select();
        // The condition never holds, so this simply runs the looper for about 100 ms to let the
        // tab change settle.
        Harness.waitFor(() -> false, 100);
        for (int id : new int[]{R.id.cycleMenuWidget_pack, R.id.cycleMenuWidget_stickert, R.id.cycleMenuWidget_favoritos}) {
            // Exactly the tab's own widget is shown; the other two must be hidden.
            assertEquals(id == MENUS[tab], main.findViewById(id).isShown());
        }
    }

    /** Shows tab, opens its cycle menu and picks the item titled item. */
    private void pick(int tab, String item) throws Exception {
        tab(tab);
        ViewGroup menu = main.findViewById(MENUS[tab]);
        // The first child opens the menu; the item is then found among shown views by its title.
        menu.getChildAt(0).performClick();
        Harness.withText(menu, item).performClick();
    }

    private void search(int tab, String text) throws Exception {
        // Clearing the shown dialogs makes getLatestDialog return the search dialog rather than an
        // older one.
        ShadowDialog.reset();
        pick(tab, "Search");
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        Harness.views(d.getWindow().getDecorView(), EditText.class).get(0).setText(text);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The list of the page for tab (0 all packs, 1 all stickers, 2 my packs). */
    private RecyclerView list(int tab) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            boolean st = f instanceof StickeListFragment;
            // Fragments without arguments are skipped. Tab 1 needs the sticker list fragment with
            // FAVORITOS false, and tabs 0 and 2 need the other fragment type with MIO false or
            // true. For tab 2, for example, st must be false and MIO must be true.
            if (f.getArguments() != null && st == (tab == 1)
                    && f.getArguments().getBoolean(st ? "FAVORITOS" : "MIO") == (tab == 2)) {
                return Harness.views(f.getView(), RecyclerView.class).get(0);
            }
        }
        throw new AssertionError("no page " + tab);
    }

    private void count(int tab, int n) throws Exception {
        RecyclerView rv = list(tab);
        // On failure the message reports the count the adapter had when the check ran.
        assertTrue("items " + rv.getAdapter().getItemCount(),
                Harness.waitFor(() -> rv.getAdapter().getItemCount() == n, 5000));
    }

    @Test
    public void searchOnPacksTabNarrowsByNameAndEmptyRestores() throws Exception {
        count(0, 4); // 3 packs + "more packs"
        // Mixed case still finds the "Food" pack, so the match ignores case.
        search(0, "fOOd");
        // Two items: the Food pack plus the "more packs" row.
        count(0, 2);
        Harness.waitFor(() -> list(0).getChildCount() > 0, 2000);
        assertNotNull(Harness.withText(list(0), "Food"));
        assertNull(Harness.withText(list(0), "Animals"));
        search(0, "");
        count(0, 4);
    }

    @Test
    public void searchFilteringLeavesTheListsToThePublishStep() throws Exception {
        count(0, 4);
        count(1, 10);
        // on a device this step runs on the filter's own thread while the lists are bound
        Method filtering = Filter.class.getDeclaredMethod("performFiltering", CharSequence.class);
        filtering.setAccessible(true);
        RecyclerView.Adapter<?> packs = list(0).getAdapter(), stickers = list(1).getAdapter();
        filtering.invoke(((StickerPackListAdapter) packs).getFilter(), "food");
        filtering.invoke(((StickerPreviewAdapter) stickers).getFilter(), "food");
        assertEquals(4, packs.getItemCount());
        assertEquals(10, stickers.getItemCount());
    }

    @Test
    public void searchOnStickersTabKeepsStickersOfMatchingPacks() throws Exception {
        // Visiting tab 3 first also checks the favourites menu; the search below runs on the
        // stickers tab.
        tab(3);
        count(1, 10);
        search(1, "food");
        // Three stickers remain: those of the pack whose name matches "food".
        count(1, 3);
        search(1, "");
        count(1, 10);
    }

    @Test
    public void rowToggleFlipsStoredFlagAndRowLayoutPerTab() throws Exception {
        RecyclerView rv = list(0);
        // Rows start thick, which thick() detects by a row holding the file-size view.
        assertTrue(Harness.waitFor(() -> thick(rv), 5000));
        pick(0, "Thin or thick rows");
        // Each toggle flips the stored flag for the all-packs list.
        assertTrue(DataArchiver.readVistaPack_otros(ctx));
        assertTrue(Harness.waitFor(() -> rv.getChildCount() > 1 && !thick(rv), 5000));
        pick(0, "Thin or thick rows");
        assertFalse(DataArchiver.readVistaPack_otros(ctx));
        assertTrue(Harness.waitFor(() -> thick(rv), 5000));
        // my packs: its own flag, with one own pack
        StickerBook.getStickerPacks().add(new StickerPack("own", "Mine", "me", Uri.parse("file:///no.png"),
                "", "", "", "", ctx, false, true));
        // The pack just added to the static list is what gives page 2 a row to render.
        tab(2);
        RecyclerView mine = list(2);
        assertTrue(Harness.waitFor(() -> thick(mine), 5000));
        pick(2, "Thin or thick rows");
        assertTrue(DataArchiver.readVistaPack_mios(ctx));
        // The toggle on page 2 changes only its own flag; the all-packs flag stays false.
        assertFalse(DataArchiver.readVistaPack_otros(ctx));
        assertTrue(Harness.waitFor(() -> mine.getChildCount() > 0 && !thick(mine), 5000));
    }

    private static boolean thick(RecyclerView rv) {
        // Only the thick row layout contains sticker_pack_filesize.
        return rv.findViewById(R.id.sticker_pack_filesize) != null;
    }
}
