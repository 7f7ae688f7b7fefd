/*
 * Builds the sticker pack list from the app's StickerContentProvider. fetchStickerPacks queries
 * pack metadata rows and turns each into a StickerPack whose tray image is a file under
 * getFilesDir()/stickers. It rejects duplicate identifiers, drops packs whose tray file is named
 * trayimage, and requires at least one pack to remain. It then queries each remaining pack's
 * sticker list and, when asked, reads every sticker file through the provider to record its byte
 * size. Problems surface as IllegalStateException rather than as a partial list.
 */
package com.dradanor.sticker.StickerPack;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.dradanor.sticker.Provider.StickerContentProvider;
import com.dradanor.sticker.Sticker.Sticker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class StickerPackLoader {
    //fetches sticker packs from cursor. if there is an error in the sticker pack structure it throws exception.
    //Otherwise there is guarantee that the list is populated with valid sticker packs data.
    public static ArrayList<StickerPack> fetchStickerPacks(Context context) throws IllegalStateException {
        // Skips reading asset bytes, so sticker sizes are not set.
        return fetchStickerPacks(context, false);
    }

    public static ArrayList<StickerPack> fetchStickerPacks(Context context, boolean fetchAssetSize) throws IllegalStateException {
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = contentResolver.query(StickerContentProvider.AUTHORITY_URI, null, null, null, null);
        // Null means the provider could not be queried at all.
        if (cursor == null) {
            throw new IllegalStateException("could not fetch from content provider, " + StickerContentProvider.AUTHORITY);
        }
        Set<String> identifierSet = new HashSet<>();
        ArrayList<StickerPack> stickerPackList;
        try {
            // The cursor is closed even if reading a row throws.
            stickerPackList = fetchFromContentProvider(cursor,context);
        } finally {
            cursor.close();
        }
        Iterator<StickerPack> iterator = stickerPackList.iterator();
        while (iterator.hasNext()) {
            StickerPack stickerPack = iterator.next();
            // Uniqueness is checked before removal, so a dropped pack's identifier still counts;
            // packs A, B, A fail on the second A.
            if (identifierSet.contains(stickerPack.identifier)) {
                throw new IllegalStateException("sticker pack identifiers should be unique, there are more than one pack with identifier:" + stickerPack.identifier);
            } else {
                identifierSet.add(stickerPack.identifier);
            }

            if (stickerPack.tray_image_file.equals("trayimage")) {
                // Removing through the iterator avoids ConcurrentModificationException during the
                // loop.
                iterator.remove();
            }
        }
        // Checked after removal, so a provider listing only trayimage packs also fails here.
        if (stickerPackList.isEmpty()) {
            throw new IllegalStateException("There should be at least one sticker pack in the app");
        }
        for (StickerPack stickerPack : stickerPackList) {
            // One more provider query per pack.
            List<Sticker> stickers = getStickersForPack(context, stickerPack, fetchAssetSize);
            stickerPack.setStickers(stickers);
        }
        return stickerPackList;
    }

    private static List<Sticker> getStickersForPack(Context context, StickerPack stickerPack, boolean fetchAssetSize) {
        List<Sticker> stickers = fetchFromContentProviderForStickers(context,stickerPack.identifier, context.getContentResolver());
        // Each sticker file is read in full only to count its bytes; the bytes are then discarded.
        if (fetchAssetSize) {
            for (Sticker sticker : stickers) {
                byte[] bytes;
                try {
                    bytes = fetchStickerAsset(stickerPack.identifier, sticker.getImageFileName(), context.getContentResolver());
                    // The catch below does not match this exception, so it keeps its own
                    // empty-file message.
                    if (bytes.length <= 0) {
                        throw new IllegalStateException("Asset file is empty, pack: " + stickerPack.name + ", sticker: " + sticker.getImageFileName());
                    }
                    sticker.setSize(bytes.length);
                } catch (IOException | IllegalArgumentException e) {
                    throw new IllegalStateException("Asset file doesn't exist. pack: " + stickerPack.name + ", sticker: " + sticker.getImageFileName(),e);
                }
            }
        }
        return stickers;
    }

    private static ArrayList<StickerPack> fetchFromContentProvider(Cursor cursor, Context context) {
        ArrayList<StickerPack> stickerPackList = new ArrayList<>();
        // An empty cursor has no row to read: the caller then reports that there is no pack.
        if (!cursor.moveToFirst()) return stickerPackList;
        do {
            String identifier = cursor.getString(cursor.getColumnIndexOrThrow("sticker_pack_identifier"));
            String name = cursor.getString(cursor.getColumnIndexOrThrow("sticker_pack_name"));
            String publisher = cursor.getString(cursor.getColumnIndexOrThrow("sticker_pack_publisher"));
            String trayImageFile = cursor.getString(cursor.getColumnIndexOrThrow("sticker_pack_icon"));
            String androidPlayStoreLink = cursor.getString(cursor.getColumnIndexOrThrow("android_play_store_link"));
            String iosAppLink = cursor.getString(cursor.getColumnIndexOrThrow("ios_app_download_link"));
            String publisherEmail = cursor.getString(cursor.getColumnIndexOrThrow("sticker_pack_publisher_email"));
            String publisherWebsite = cursor.getString(cursor.getColumnIndexOrThrow("sticker_pack_publisher_website"));
            String privacyPolicyWebsite = cursor.getString(cursor.getColumnIndexOrThrow("sticker_pack_privacy_policy_website"));
            String licenseAgreementWebsite = cursor.getString(cursor.getColumnIndexOrThrow("sticker_pack_license_agreement_website"));
            // Stored as its decimal string through concatenation.
            long totalSize = cursor.getLong(cursor.getColumnIndexOrThrow("sticker_pack_size"));

            StickerPack stickerPack;
            stickerPack = new StickerPack(
                    identifier,
                    name,
                    publisher,
                    trayImageFile,
                    Uri.fromFile(new File(context.getFilesDir() + "/stickers/" + trayImageFile)),
                    publisherEmail,
                    publisherWebsite,
                    privacyPolicyWebsite,
                    licenseAgreementWebsite
            );
            stickerPack.setAndroidPlayStoreLink(androidPlayStoreLink);
            stickerPack.setIosAppStoreLink(iosAppLink);
            stickerPack.setTotalSize(totalSize + "");
            stickerPackList.add(stickerPack);
        } while (cursor.moveToNext());
        return stickerPackList;
    }

    private static List<Sticker> fetchFromContentProviderForStickers(Context context,String identifier, ContentResolver contentResolver) {
        Uri uri = getStickerListUri(identifier);
        String[] projection = {"sticker_file_name", "sticker_file_name", "sticker_emoji"};
        Cursor cursor = contentResolver.query(uri, projection, null, null, null);
        List<Sticker> stickers = new ArrayList<>();
        // A null or empty cursor yields an empty sticker list instead of an exception. A non-null
        // cursor is closed in both cases, and when a row fails to read.
        try {
            if (cursor != null && cursor.getCount() > 0) {
                // getCount() > 0 guarantees this move succeeds.
                cursor.moveToFirst();
                do {
                    String imageFileName = cursor.getString(cursor.getColumnIndexOrThrow("sticker_file_name"));
                    int id = cursor.getInt(cursor.getColumnIndexOrThrow("sticker_id"));
                    String emojisConcatenated = cursor.getString(cursor.getColumnIndexOrThrow("sticker_emoji"));
                    int votos = cursor.getInt(cursor.getColumnIndexOrThrow("sticker_votos"));
                    // Emojis arrive as one comma-joined string, so a,b becomes a two-item list;
                    // the sticker image is likewise a file URI under getFilesDir()/stickers.
                    Sticker s = new Sticker(id, imageFileName, Uri.fromFile(new File(context.getFilesDir() + "/stickers/" + imageFileName)), Arrays.asList(emojisConcatenated.split(",")),false,true,0,false, votos);
                    stickers.add(s);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return stickers;
    }

    /**
     * Loads one sticker file into memory through the provider's asset URI; try-with-resources
     * closes both streams on every exit.
     */
    public static byte[] fetchStickerAsset(@NonNull final String identifier, @NonNull final String name, ContentResolver contentResolver) throws IOException {
        try (InputStream inputStream = contentResolver.openInputStream(getStickerAssetUri(identifier, name));
             ByteArrayOutputStream buffer = new ByteArrayOutputStream()) {
            // openInputStream can return null, which is turned into an IOException.
            if (inputStream == null) {
                throw new IOException("cannot read sticker asset:" + identifier + "/" + name);
            }
            int read;
            byte[] data = new byte[16384];
            // Copies in 16 KB chunks and writes only the bytes each read returned, so a 40000-byte
            // file takes reads of 16384, 16384 and 7232 bytes.
            while ((read = inputStream.read(data, 0, data.length)) != -1) {
                buffer.write(data, 0, read);
            }
            return buffer.toByteArray();
        }
    }

    private static Uri getStickerListUri(String identifier) {
        return new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(StickerContentProvider.AUTHORITY).appendPath("stickers").appendPath(identifier).build();
    }

    public static Uri getStickerAssetUri(String identifier, String stickerName) {
        return new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(StickerContentProvider.AUTHORITY).appendPath("stickers_asset").appendPath(identifier).appendPath(stickerName).build();
    }
}
