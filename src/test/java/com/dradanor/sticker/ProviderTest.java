/*
 * Robolectric tests of how the user's own packs are served to other apps through StickerPackLoader
 * and the content provider. Own packs are built from a red PNG and read back through the loader
 * and the ContentResolver as a client would. One test checks identifiers, tray file names, sticker
 * file names, byte sizes, total size and emojis twice: with StickerBook loaded, and after a reset,
 * when everything comes from the stored JSON. Another checks that asset fetches return the exact
 * bytes of sticker and tray files and throw IOException for an unknown name or pack. The last
 * checks when fetchStickerPacks throws.
 */
package com.dradanor.sticker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.dradanor.sticker.Config.DataArchiver;
import com.dradanor.sticker.Config.StickerBook;
import com.dradanor.sticker.Provider.StickerContentProvider;
import com.dradanor.sticker.Sticker.Sticker;
import com.dradanor.sticker.StickerPack.StickerPack;
import com.dradanor.sticker.StickerPack.StickerPackLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class ProviderTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Harness.reset();
    }

    /** An own pack as MainActivity and the details screen make it, with n stickers from a PNG. */
    private StickerPack pack(String name, int n) throws IOException {
        // Every sticker of a pack is made from this one PNG.
        File png = new File(ctx.getCacheDir(), "in.png");
        Bitmap b = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        try (FileOutputStream os = new FileOutputStream(png)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        // A random UUID identifier keeps each call's pack distinct; the tray image is an app
        // drawable addressed by an android.resource Uri.
        StickerPack p = new StickerPack(UUID.randomUUID().toString(), name, "me", Uri.parse("android.resource://"
                + ctx.getPackageName() + "/" + R.drawable.image_146), "", "", "", "", ctx, new ArrayList<>());
        for (int i = 0; i < n; i++) {
            // Each sticker gets a random UUID name, and its numeric id is that name's hashCode.
            String s = UUID.randomUUID().toString();
            p.addSticker(s.hashCode(), Uri.fromFile(png), ctx, s, true, false, 0, false, 0);
        }
        StickerBook.addStickerPackExisting(p, -1);
        return p;
    }

    /**
     * Reads every byte of the file behind a file Uri.
     */
    private static byte[] bytes(Uri uri) throws IOException {
        return Files.readAllBytes(new File(uri.getPath()).toPath());
    }

    @Test
    public void loaderReadsOwnPacksWithSizesFromRunningAndColdApp() throws Exception {
        StickerPack a = pack("A", 1);
        StickerPack b = pack("B", 2);
        // The emojis are added after the pack is made, so the cold pass sees them only if the next
        // line persists them.
        a.getActualStickers().get(0).getEmojis().addAll(Arrays.asList("\uD83D\uDE00", "\uD83D\uDC31"));
        DataArchiver.writeStickerBookJSON(StickerBook.getMioStickerPack(), ctx);
        // The private size field is read by reflection to compare it with the real file length.
        Field size = Sticker.class.getDeclaredField("size");
        size.setAccessible(true);
        // Pass 0 reads the running app's packs; pass 1 runs after Harness.reset, so the loader
        // must work from the stored packs.
        for (int cold = 0; cold < 2; cold++) {
            if (cold == 1) {
                Harness.reset(); // WhatsApp asks a cold app: the provider reads the stored packs
            }
            List<StickerPack> got = StickerPackLoader.fetchStickerPacks(ctx, true);
            assertEquals(2, got.size());
            for (int i = 0; i < 2; i++) {
                StickerPack want = i == 0 ? a : b;
                StickerPack p = got.get(i);
                assertEquals(want.identifier + want.name + want.publisher, p.identifier + p.name + p.publisher);
                // The provider reports the tray image by file name, which is the last path segment
                // of the tray Uri.
                assertEquals(want.getTrayImageUri().getLastPathSegment(), p.tray_image_file);
                List<Sticker> ws = want.getActualStickers();
                assertEquals(ws.size(), p.getStickers().size());
                long total = 0;
                for (int j = 0; j < ws.size(); j++) {
                    Sticker s = p.getStickers().get(j);
                    assertEquals(ws.get(j).getImageFileName(), s.getImageFileName());
                    long len = bytes(ws.get(j).getUri()).length;
                    assertTrue(len > 0);
                    assertEquals(len, size.getLong(s));
                    total += len;
                }
                // The total size is the decimal string of the summed sticker lengths; files of 100
                // and 120 bytes give "220".
                assertEquals("" + total, p.getTotalSize());
            }
            assertEquals(Arrays.asList("\uD83D\uDE00", "\uD83D\uDC31"), got.get(0).getStickers().get(0).getEmojis());
        }
    }

    @Test
    public void assetsGiveStickerAndTrayBytesUnknownFails() throws Exception {
        StickerPack p = pack("A", 1);
        Sticker s = p.getActualStickers().get(0);
        ContentResolver r = ctx.getContentResolver();
        assertArrayEquals(bytes(s.getUri()), StickerPackLoader.fetchStickerAsset(p.identifier, s.getImageFileName(), r));
        String icon;
        // Queries the provider Uri made from the authority and the pack identifier, and takes the
        // tray file name from the sticker_pack_icon column, as a client app would.
        try (Cursor c = r.query(StickerContentProvider.AUTHORITY_URI.buildUpon().appendPath(p.identifier).build(), null, null, null, null)) {
            assertTrue(c.getCount() == 1 && c.moveToFirst());
            icon = c.getString(c.getColumnIndexOrThrow("sticker_pack_icon"));
        }
        assertArrayEquals(bytes(p.getTrayImageUri()), StickerPackLoader.fetchStickerAsset(p.identifier, icon, r));
        // An unknown file name in a known pack and a known file name in an unknown pack both throw
        // IOException.
        assertThrows(IOException.class, () -> StickerPackLoader.fetchStickerAsset(p.identifier, "x.webp", r));
        assertThrows(IOException.class, () -> StickerPackLoader.fetchStickerAsset("nopack", s.getImageFileName(), r));
    }

    @Test
    public void noOwnPackOrMissingFileFails() throws Exception {
        // a catalogue pack is not the user's: not served
        StickerBook.addStickerPackExisting(new StickerPack("1", "Animals", "x", "t.webp",
                Uri.fromFile(new File(ctx.getFilesDir(), "t.webp")), "", "", "", ""), -1);
        // With true, the loader throws IllegalStateException while this catalogue pack is
        // registered, even before any own pack exists.
        assertThrows(IllegalStateException.class, () -> StickerPackLoader.fetchStickerPacks(ctx, true));
        StickerPack p = pack("A", 1);
        assertTrue(new File(p.getActualStickers().get(0).getUri().getPath()).delete());
        // After the sticker file is deleted, the one-argument call still lists one pack, while the
        // call with true throws.
        assertEquals(1, StickerPackLoader.fetchStickerPacks(ctx).size());
        assertThrows(IllegalStateException.class, () -> StickerPackLoader.fetchStickerPacks(ctx, true));
    }
}
