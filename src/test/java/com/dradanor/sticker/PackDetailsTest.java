/*
 * Robolectric tests that drive the pack details screen and the all-packs list as a user would. The
 * first test builds an own pack holding one catalogue sticker and opens its details. It answers
 * ACTION_GET_CONTENT picks with canned results, checks that the added sticker is stored as a WebP
 * file and survives a Parcel round trip, then deletes stickers through the grid's delete marks.
 * The second test opens a catalogue pack from the list tab and checks that its grid starts no
 * picker and shows no delete mark. It then follows the add button through the WhatsApp enable
 * intent and its not-added dialog. Helpers write a small PNG, count the stickers stored in the
 * JSON, and wait for grid rows to be laid out.
 */
package com.dradanor.sticker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradanor.sticker.Config.DataArchiver;
import com.dradanor.sticker.Config.StickerBook;
import com.dradanor.sticker.Sticker.Sticker;
import com.dradanor.sticker.StickerPack.StickerPack;
import com.dradanor.sticker.StickerPack.StickerPackDetailsActivity;
import com.dradanor.sticker.Vistas.StickerPackListFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PackDetailsTest {
    /**
     * The Robolectric application; its cache dir holds the test images and its files dir holds the
     * pack files.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Runs before every test so each one starts from the same shared harness state.
        Harness.reset();
    }

    /**
     * Writes a 40x30 opaque red PNG at quality 100 under the cache dir and returns the file.
     * mkdirs lets nested paths such as stickers/s1.png work.
     */
    private File png(String path) throws Exception {
        File f = new File(ctx.getCacheDir(), path);
        f.getParentFile().mkdirs();
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xffff0000);
        try (FileOutputStream os = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        return f;
    }

    /**
     * Counts a pack's stickers as read back from the stored JSON rather than from memory, so
     * asserts on it prove a change was persisted. Returns -1 when no stored pack has that
     * identifier.
     */
    private int stored(String id) {
        for (StickerPack p : DataArchiver.readStickerPackJSON(ctx)) {
            if (p.getIdentifier().equals(id)) return p.getStickers().size();
        }
        return -1;
    }

    /**
     * Fails the test unless more than i children are laid out within 5 seconds, then returns the
     * i-th laid-out child.
     */
    private static View row(RecyclerView grid, int i) throws Exception {
        assertTrue(Harness.waitFor(() -> grid.getChildCount() > i, 5000));
        return grid.getChildAt(i);
    }

    /**
     * Finds the view with the given id inside the i-th laid-out row.
     */
    private static View cell(RecyclerView grid, int i, int id) throws Exception {
        return row(grid, i).findViewById(id);
    }

    @Test
    public void ownPackAddsPickedImageAsWebpStickerAndDeletesIt() throws Exception {
        Uri image = Uri.fromFile(png("pick.png"));
        // This sticker's file sits in the cache, outside the pack's own directory under the files
        // dir.
        File catFile = png("stickers/s1.png"); // a catalogue sticker's file: kept on delete
        Sticker cat = new Sticker(1, "s1", Uri.fromFile(catFile), new ArrayList<>(), false, false, 1, false, 0);
        StickerPack pack = new StickerPack("p1", "Mine", "me", image, "", "", "", "", ctx, new ArrayList<>(List.of(cat)));
        // Registers the pack with StickerBook so the details activity can find it by the
        // identifier passed in its extra.
        StickerBook.addStickerPackExisting(pack, -1);
        Activity details = Harness.start(Harness.intent(StickerPackDetailsActivity.class).putExtra("sticker_pack", "p1"));
        RecyclerView grid = details.findViewById(R.id.sticker_pack_list);

        // a tap on a cell asks for an image; a cancelled pick adds nothing
        cell(grid, 0, R.id.sticker_preview).performClick();
        // The tap must have started an activity for result; the test answers it with receiveResult
        // instead of a real picker.
        Intent pick = shadowOf(details).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        shadowOf(details).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertEquals(1, pack.getStickers().size());

        // the add action too; the picked image becomes an own WebP sticker, stored
        Harness.views(details.getWindow().getDecorView(), ActionMenuItemView.class).get(0).performClick();
        pick = shadowOf(details).getNextStartedActivityForResult().intent;
        // A RESULT_OK carrying the image Uri makes the activity append the new sticker at index 1,
        // after the catalogue sticker.
        shadowOf(details).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
        assertEquals(2, pack.getStickers().size());
        Sticker own = pack.getSticker(1);
        assertTrue(own.getMio());
        // The own sticker's file is expected at files/<pack>/<pack>-<imageFileName>.webp, for
        // example files/p1/p1-X.webp, and its Uri must point there.
        File webp = new File(ctx.getFilesDir(), "p1/p1-" + own.getImageFileName() + ".webp");
        assertEquals(webp.getPath(), own.getUri().getPath());
        // A WebP file opens with a 12-byte RIFF header: "RIFF", a 4-byte size, then "WEBP".
        // ISO-8859-1 maps each byte to one char, so the size bytes cannot break the check.
        String head = new String(Files.readAllBytes(webp.toPath()), 0, 12, "ISO-8859-1");
        assertTrue(head, head.startsWith("RIFF") && head.endsWith("WEBP"));
        assertEquals(2, stored("p1"));
        // passed in a parcel, the pack keeps its tray image, its owner and its stickers' images
        android.os.Parcel parcel = android.os.Parcel.obtain();
        pack.writeToParcel(parcel, 0);
        // Rewinds the parcel so createFromParcel reads from the start of what writeToParcel wrote.
        parcel.setDataPosition(0);
        StickerPack copy = StickerPack.CREATOR.createFromParcel(parcel);
        assertEquals(pack.getTrayImageUri(), copy.getTrayImageUri());
        assertTrue(copy.getMia());
        assertEquals(own.getUri(), copy.getSticker(1).getUri());

        // its delete mark removes it and its file, and stores the pack
        View del = cell(grid, 1, R.id.img_delSticker);
        assertEquals(View.VISIBLE, del.getVisibility());
        del.performClick();
        assertFalse(webp.exists());
        assertEquals(List.of(cat), pack.getStickers());
        assertEquals(1, stored("p1"));
        // The deleted row leaves the grid asynchronously, so the test waits for a single row
        // before clicking row 0.
        assertTrue(Harness.waitFor(() -> grid.getChildCount() == 1, 5000));
        cell(grid, 0, R.id.img_delSticker).performClick();
        assertTrue(catFile.exists());
        assertEquals(0, stored("p1"));
    }

    @Test
    public void allPacksRowOpensDetailsAndHandsPackToWhatsApp() throws Exception {
        MainActivity main = Harness.main();
        StickerPackListFragment tab = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof StickerPackListFragment && !f.getArguments().getBoolean("MIO")) tab = (StickerPackListFragment) f;
        }
        // The all-packs tab is the list fragment whose MIO argument is false; its first
        // RecyclerView is the pack list.
        RecyclerView list = Harness.views(tab.getView(), RecyclerView.class).get(0);
        StickerPack pack = StickerBook.getStickerPacks().get(0);
        assertFalse(pack.getMia());
        assertFalse(pack.getStickers().isEmpty());

        // a tap on the row opens the catalogue pack's details: its stickers, no picker, no delete
        row(list, 0).performClick();
        Activity details = Harness.follow(main, 5000);
        RecyclerView grid = details.findViewById(R.id.sticker_pack_list);
        // Waits until the grid shows every sticker of the catalogue pack.
        assertTrue(Harness.waitFor(() -> grid.getChildCount() == pack.getStickers().size(), 5000));
        cell(grid, 0, R.id.sticker_preview).performClick();
        assertNull(shadowOf(details).getNextStartedActivity());
        assertNotEquals(View.VISIBLE, cell(grid, 0, R.id.img_delSticker).getVisibility());

        // the add button starts WhatsApp's enable intent for the pack
        View add = cell(list, 0, R.id.add_button_on_list);
        // This is the list row's add button, not a control on the details screen.
        add.performClick();
        Intent wa = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", wa.getAction());
        assertEquals(pack.getIdentifier(), wa.getStringExtra("sticker_pack_id"));
        assertEquals("com.wastickerapps.stickermiedo.stickercontentprovider", wa.getStringExtra("sticker_pack_authority"));
        assertEquals(pack.getName(), wa.getStringExtra("sticker_pack_name"));

        // cancelled without data: the fragment (request 200) shows the not-added message
        shadowOf(main).receiveResult(wa, Activity.RESULT_CANCELED, null);
        notAdded(main);
        // no WhatsApp to take the intent: the same message
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        add.performClick();
        notAdded(main);

        // a pack WhatsApp has: the same row, bound again, takes no click
        pack.setIsWhitelisted(true);
        // A payload makes the adapter rebind row 0 in place, so add still refers to the same
        // button view.
        list.getAdapter().notifyItemChanged(0, "w");
        assertTrue(Harness.waitFor(() -> !add.hasOnClickListeners(), 5000));
    }

    /**
     * Waits up to 5 seconds for the dialog fragment tagged sticker_pack_not_added and checks that
     * its message is the update-WhatsApp prompt. It then dismisses the dialog and runs pending
     * transactions, so the next call cannot find the old fragment by the same tag.
     */
    private static void notAdded(MainActivity main) throws Exception {
        FragmentManager fm = main.getSupportFragmentManager();
        assertTrue(Harness.waitFor(() -> fm.findFragmentByTag("sticker_pack_not_added") != null, 5000));
        DialogFragment f = (DialogFragment) fm.findFragmentByTag("sticker_pack_not_added");
        assertTrue(f.getDialog().isShowing());
        assertEquals(main.getString(R.string.add_pack_fail_prompt_update_whatsapp),
                ((TextView) f.getDialog().findViewById(android.R.id.message)).getText().toString());
        f.dismiss();
        fm.executePendingTransactions();
    }
}
