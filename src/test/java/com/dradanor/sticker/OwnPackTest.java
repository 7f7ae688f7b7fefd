/*
 * Robolectric tests of building own packs from stickers selected in the stickers grid. They cover
 * selection by long press and taps, creating a named pack from the floating button's dialog,
 * adding a selection to an existing own pack, and the 30-sticker limit. Every test resets static
 * state and opens MainActivity. grid waits until all ten cells are bound, select long-presses the
 * first cell and taps the rest, and v looks views up in the latest dialog. create fills and
 * confirms the name dialog, and maxShown tells whether the latest dialog shows the max-stickers
 * message.
 */
package com.dradanor.sticker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dradanor.sticker.Config.DataArchiver;
import com.dradanor.sticker.Config.GlobalClass;
import com.dradanor.sticker.Config.StickerBook;
import com.dradanor.sticker.Sticker.Sticker;
import com.dradanor.sticker.Sticker.StickerPreviewViewHolder;
import com.dradanor.sticker.StickerPack.StickerPack;
import com.dradanor.sticker.StickerPack.StickerPackDetailsActivity;
import com.dradanor.sticker.StickerPack.StickerPackListItemViewHolder;
import com.dradanor.sticker.Vistas.StickeListFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class OwnPackTest {
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Harness.reset();
        main = Harness.main();
    }

    /** The stickers tab's grid (page 1) once its ten cells are bound. */
    private RecyclerView grid() throws Exception {
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
        RecyclerView[] rv = {null};
        assertTrue(Harness.waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof StickeListFragment && f.isResumed()) {
                    rv[0] = Harness.views(f.getView(), RecyclerView.class).get(0);
                    // A holder at position 9 means all ten cells are bound, so the taps below
                    // reach real views.
                    return rv[0].findViewHolderForAdapterPosition(9) != null;
                }
            }
            return false;
        }, 20000));
        return rv[0];
    }

    private static StickerPreviewViewHolder cell(RecyclerView rv, int i) {
        return (StickerPreviewViewHolder) rv.findViewHolderForAdapterPosition(i);
    }

    /** Long-press the first cell, tap the next n-1; the selected ids. */
    private static List<Integer> select(RecyclerView rv, int n) {
        // The long press starts selection mode with the first cell selected, and taps add the
        // others. The ids come back in list order, not tap order.
        cell(rv, 0).stickerPreviewView.performLongClick();
        for (int i = 1; i < n; i++) {
            cell(rv, i).stickerPreviewView.performClick();
        }
        return ids(GlobalClass.getStickers().stream().filter(Sticker::isSelected).collect(Collectors.toList()));
    }

    private static List<Integer> ids(List<Sticker> l) {
        return l.stream().map(Sticker::getId).collect(Collectors.toList());
    }

    private static <T extends View> T v(int id) {
        // Views are always looked up in the newest dialog shown, so once another dialog opens, the
        // earlier one's views are no longer reached here.
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    private void create(String name) {
        main.fabCreatePack.performClick();
        ((EditText) v(R.id.pack_name)).setText(name);
        v(R.id.aceptar).performClick();
    }

    private boolean maxShown() {
        TextView t = v(android.R.id.message);
        // android.R.id.message is the message view of an alert dialog; it is compared with the
        // max_stickers text.
        return t != null && main.getString(R.string.max_stickers).contentEquals(t.getText());
    }

    @Test
    public void selectionBecomesOwnPackStoredAndListedAfterRestart() throws Exception {
        RecyclerView rv = grid();
        List<Integer> sel = select(rv, 3);
        // The action bar title shows the selected count out of 30.
        assertEquals("3/30", main.getSupportActionBar().getTitle().toString());
        assertEquals(View.VISIBLE, cell(rv, 2).tick.getVisibility());
        assertEquals(View.VISIBLE, main.fabCreatePack.getVisibility());
        main.fabCreatePack.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // Confirming with an empty name sets an error on the field, keeps the dialog open and
        // creates no pack.
        v(R.id.aceptar).performClick();
        assertEquals(main.getString(R.string.campos), ((EditText) v(R.id.pack_name)).getError().toString());
        assertTrue(d.isShowing());
        assertTrue(StickerBook.getMioStickerPack().isEmpty());
        ((EditText) v(R.id.pack_name)).setText("Mine");
        v(R.id.aceptar).performClick();
        assertFalse(d.isShowing());
        assertEquals(1, StickerBook.getMioStickerPack().size());
        StickerPack p = StickerBook.getMioStickerPack().get(0);
        assertEquals(sel, ids(p.getStickers()));
        // The publisher comes from a string resource, not from anything the user typed.
        assertEquals(main.getString(R.string.labal_dradanor), p.getPublisher());
        // Creating the pack also starts its details activity for that identifier.
        Activity det = Harness.follow(main, 5000);
        assertTrue(det instanceof StickerPackDetailsActivity);
        assertEquals(p.getIdentifier(), det.getIntent().getStringExtra("sticker_pack"));
        // what a restart reads
        Harness.reset();
        List<StickerPack> read = DataArchiver.readStickerPackJSON(main);
        assertEquals(1, read.size());
        assertTrue(read.get(0).getMia());
        assertEquals(sel, ids(read.get(0).getStickers()));
        // A new MainActivity loads the stored pack, and page 2 must list it by name.
        main = Harness.main();
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(2);
        assertTrue(Harness.waitFor(() -> Harness.withText(main.findViewById(R.id.pager), "Mine") != null, 10000));
    }

    @Test
    public void existingOwnPackTakesSelectionUpToThirty() throws Exception {
        select(grid(), 3);
        create("Full");
        // The details intent from create is consumed so that follow below sees the next start.
        shadowOf(main).getNextStartedActivity();
        StickerPack p = StickerBook.getMioStickerPack().get(0);
        // The pack is padded to 28 stickers by repeating its first sticker, so adding 3 more would
        // exceed 30.
        p.getStickers().addAll(Collections.nCopies(25, p.getStickers().get(0)));
        RecyclerView rv = grid();
        List<Integer> sel = select(rv, 3);
        main.fabCreatePack.performClick();
        v(R.id.pack_existente).performClick();
        RecyclerView list = v(R.id.sticker_pack_list);
        assertTrue(Harness.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null, 5000));
        StickerPackListItemViewHolder row = (StickerPackListItemViewHolder) list.findViewHolderForAdapterPosition(0);
        // The red mark is shown because 28 + 3 is more than 30.
        assertEquals(View.VISIBLE, row.xroja.getVisibility());
        row.container.performClick(); // 28 + 3 > 30
        assertTrue(maxShown());
        assertEquals(28, p.getnumero_stickers());
        p.getStickers().remove(27);
        list.getAdapter().notifyItemChanged(0, "fits"); // the row bound again loses the over-limit mark
        assertTrue(Harness.waitFor(() -> row.xroja.getVisibility() == View.GONE, 5000));
        row.container.performClick(); // 27 + 3 fits
        // The selection is appended at the end in list order, filling positions 27 to 29, and the
        // selection is then cleared.
        assertEquals(sel, ids(p.getStickers().subList(27, 30)));
        assertEquals(0, GlobalClass.numeroSeleccionados());
        Activity det = Harness.follow(main, 5000);
        assertEquals(p.getIdentifier(), det.getIntent().getStringExtra("sticker_pack"));
        // The stored copy also holds the full 30.
        assertEquals(30, DataArchiver.readStickerPackJSON(main).get(0).getnumero_stickers());
        // at most 30 by taps, and more than 30 refused at the FAB
        rv = grid();
        // Appends 22 extra stickers, 21 of them selected. Tapping grid cells then adds one each
        // until the total reaches 30 after nine taps, so the tenth tap is refused, shows the max
        // message and leaves cell 9 unticked.
        for (int i = 0; i < 22; i++) {
            Sticker s = new Sticker();
            s.setSeleccionado(i < 21);
            GlobalClass.getStickers().add(s);
        }
        // Selection mode is switched on directly, so plain taps select without a long press.
        GlobalClass.setEstadoselect(true);
        for (int i = 0; i < 10; i++) {
            cell(rv, i).stickerPreviewView.performClick();
        }
        assertEquals(30, GlobalClass.numeroSeleccionados());
        assertTrue(maxShown());
        assertEquals(View.INVISIBLE, cell(rv, 9).tick.getVisibility());
        // Marking the last extra sticker raises the selection to 31 without a tap. The button must
        // then open a new dialog with the max message instead of the create dialog.
        GlobalClass.getStickers().get(GlobalClass.getStickers().size() - 1).setSeleccionado(true);
        Dialog before = ShadowDialog.getLatestDialog();
        main.fabCreatePack.performClick();
        assertNotSame(before, ShadowDialog.getLatestDialog());
        assertTrue(maxShown());
    }
}
