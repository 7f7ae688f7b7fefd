/*
 * Robolectric tests of sending an own pack as an encoded zip and importing it again. share()
 * builds an own pack with one sticker, selects the send menu item on its details screen, and
 * returns the EXTRA_STREAM Uri of the ACTION_SEND intent wrapped in the chooser. One test decodes
 * that stream and lists the zip's entries. Another copies the stream and wipes packs, preferences
 * and pack files. It then opens the copy through the splash screen with ACTION_VIEW and checks the
 * rebuilt pack and the dialogs shown on re-import and on a text file. DataArchiver.zip is the
 * shared flag the splash sets on a handed-in file; it is false again after the main screen's
 * import.
 */
package com.dradanor.sticker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.dradanor.sticker.Config.DataArchiver;
import com.dradanor.sticker.Config.StickerBook;
import com.dradanor.sticker.StickerPack.StickerPack;
import com.dradanor.sticker.StickerPack.StickerPackDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareImportTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by share() and read afterwards to name the expected files and directory.
     */
    private String id;

    @Before
    public void setUp() throws Exception {
        Harness.reset();
        Harness.server();
        // FileProvider caches its roots per process, but each test has a new files dir
        Field c = FileProvider.class.getDeclaredField("sCache");
        c.setAccessible(true);
        ((Map<?, ?>) c.get(null)).clear();
    }

    @Test
    public void sendActionSharesEncodedZipOfOwnPack() throws Exception {
        Uri stream = share();
        // The stream is served through the app's FileProvider authority, which is why the root
        // cache is cleared in setUp.
        assertEquals("com.dradanor.sticker.provider", stream.getAuthority());
        File zip = new File(app.getCacheDir(), "z.zip");
        // The shared file is encoded; decodeFile writes the plain zip to the given path so
        // ZipInputStream can read it.
        DataArchiver.decodeFile(app.getContentResolver().openInputStream(stream), zip.getPath());
        Set<String> names = new TreeSet<>();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) names.add(e.getName());
        }
        // The pack travels as exactly three entries named after its id: the own sticker image, the
        // tray image and the pack JSON.
        assertEquals(Set.of(id + "-own.webp", id + "-trayImage.webp", id + ".json"), names);
    }

    @Test
    public void sharedFileImportsOnFreshAppOnceAndTextIsRefused() throws Exception {
        // The shared bytes are copied into a cache file, which the rest of the test opens as if on
        // another device.
        File copy = new File(app.getCacheDir(), "shared");
        try (FileOutputStream out = new FileOutputStream(copy);
             InputStream in = app.getContentResolver().openInputStream(share())) {
            in.transferTo(out);
        }
        // another device: no packs, no stored state, no pack files
        Harness.reset();
        // Clears the preferences file named after the package so no stored state survives.
        app.getSharedPreferences(app.getPackageName(), 0).edit().clear().commit();
        File dir = new File(app.getFilesDir(), id);
        // File.delete removes a directory only when it is empty, so the pack's files go first.
        for (File f : dir.listFiles()) f.delete();
        assertTrue(dir.delete());
        // Entrada 1 makes the splash go to the main screen instead of the guide.
        DataArchiver.writeEntrada(1, app);

        Activity splash = Harness.start(view(copy));
        // The splash flags the zip and copies the opened file to files/fileaux/fileaux.zip for the
        // main screen to import.
        assertTrue(DataArchiver.zip);
        assertTrue(new File(app.getFilesDir(), "fileaux/fileaux.zip").length() > 0);
        MainActivity main = (MainActivity) Harness.follow(splash, 10000);
        // The import finishes in the background, so the test waits up to 30 seconds for the flag
        // to clear and one own pack to appear.
        assertTrue(Harness.waitFor(() -> !DataArchiver.zip && StickerBook.getMioStickerPack().size() == 1, 30000));
        StickerPack p = StickerBook.getMioStickerPack().get(0);
        assertEquals(id, p.getIdentifier());
        assertEquals(1, p.getActualStickers().size());
        assertTrue(new File(p.getActualStickers().get(0).getUri().getPath()).isFile());
        assertTrue(new File(dir, id + "-own.webp").isFile());
        assertTrue(new File(dir, id + "-trayImage.webp").isFile());
        assertEquals(id, DataArchiver.readStickerPackJSON(app).get(0).getIdentifier());
        // A first, successful import shows no dialog message.
        assertNull(message());
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(2); // my packs
        assertTrue(Harness.waitFor(() -> Harness.withText(main.getWindow().getDecorView(), "Mine") != null, 5000));

        // Importing the same file again must report R.string.pack_cargado.
        importFile(main, copy, R.string.pack_cargado);
        File txt = new File(app.getCacheDir(), "a.txt");
        Files.writeString(txt.toPath(), "not a sticker pack");
        importFile(main, txt, R.string.zip_no_valido);
        // Neither the repeated import nor the text file adds a pack.
        assertEquals(1, StickerBook.getMioStickerPack().size());
    }

    @Test
    public void unzipMakesDirectoryEntriesInItsDestination() throws Exception {
        // A zip whose directory entry precedes a file inside it, so unzip must create carpeta
        // before writing carpeta/a.txt.
        File zip = new File(app.getCacheDir(), "d.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("carpeta/"));
            out.putNextEntry(new ZipEntry("carpeta/a.txt"));
            out.write('a');
        }
        File dest = new File(app.getFilesDir(), "d");
        DataArchiver.unzip(zip.getPath(), dest.getPath());
        assertTrue(new File(dest, "carpeta/a.txt").isFile());
    }

    /** An own pack as MainActivity makes it, plus an own image, sent from its details screen. */
    private Uri share() throws Exception {
        // A fresh id on every call, kept in the field for the callers' asserts.
        id = UUID.randomUUID().toString();
        Uri img = Uri.parse("android.resource://" + app.getPackageName() + "/" + R.drawable.image_146);
        StickerPack p = new StickerPack(id, "Mine", "Me", img, "", "", "", "", app, new ArrayList<>());
        // Constructing the pack already writes its tray image as <id>-trayImage.webp under
        // files/<id>.
        assertTrue(new File(app.getFilesDir(), id + "/" + id + "-trayImage.webp").isFile());
        // The sticker name "own" yields the <id>-own.webp entry expected in the zip.
        p.addSticker(7, img, app, "own", true, false, 0, false, 0);
        StickerBook.addStickerPackExisting(p, -1);
        StickerPackDetailsActivity d = (StickerPackDetailsActivity) Harness.start(
                Harness.intent(StickerPackDetailsActivity.class).putExtra("sticker_pack", id));
        // RoboMenu lets the test inflate the options menu and select an item without a real
        // toolbar.
        RoboMenu menu = new RoboMenu(d);
        d.onCreateOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            // Finds the send item by its enviarPack title.
            if (d.getString(R.string.enviarPack).contentEquals(menu.getItem(i).getTitle())) d.onOptionsItemSelected(menu.getItem(i));
        }
        // The dialog shown while the pack is prepared is captured now so the test can check later
        // that it closes.
        Dialog pd = ShadowDialog.getLatestDialog();
        // A one-element array lets the lambda store the intent it finds.
        Intent[] next = new Intent[1];
        assertTrue(Harness.waitFor(() -> (next[0] = shadowOf(d).getNextStartedActivity()) != null, 10000));
        assertTrue(Harness.waitFor(() -> !pd.isShowing(), 10000));
        assertEquals(Intent.ACTION_CHOOSER, next[0].getAction());
        Intent sent = next[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // The read grant lets the receiving app open the stream Uri.
        assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        return sent.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    private Intent view(File f) {
        // An ACTION_VIEW intent for the splash screen carrying a file Uri.
        return Harness.intent(SplashActivity.class).setAction(Intent.ACTION_VIEW).setData(Uri.fromFile(f));
    }

    /** Opens f with the app, imports it as the main screen's load does; the dialog says msg. */
    private void importFile(MainActivity main, File f, int msg) throws Exception {
        Activity splash = Harness.start(view(f));
        assertTrue(DataArchiver.zip);
        assertTrue(Harness.waitFor(splash::isFinishing, 10000)); // its thread is done
        // Runs the import directly with main, as the main screen's load would, reading the copy
        // the splash just wrote.
        DataArchiver.importZipFileToStickerPack(app.getFilesDir() + "/fileaux/fileaux.zip", main);
        assertTrue(Harness.waitFor(() -> app.getString(msg).equals(message()), 10000));
    }

    /**
     * Returns the message text of the latest dialog, or null when there is no dialog or it has no
     * message view.
     */
    private static String message() {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView t = d == null ? null : d.findViewById(android.R.id.message);
        return t == null ? null : t.getText().toString();
    }
}
