package com.dradanor.sticker.Provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dradanor.sticker.Config.DataArchiver;
import com.dradanor.sticker.Config.StickerBook;
import com.dradanor.sticker.Sticker.Sticker;
import com.dradanor.sticker.StickerPack.StickerPack;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves the user's own packs to WhatsApp (and to StickerPackLoader): metadata, metadata/<id>,
 * stickers/<id> and stickers_asset/<id>/<file>.
 */
public class StickerContentProvider extends ContentProvider {
    public static final String AUTHORITY = "com.wastickerapps.stickermiedo.stickercontentprovider";
    public static final Uri AUTHORITY_URI = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
            .authority(AUTHORITY).appendPath("metadata").build();

    private static final int METADATA = 1;
    private static final int METADATA_PACK = 2;
    private static final int STICKERS = 3;
    private static final int STICKERS_ASSET = 4;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(AUTHORITY, "metadata", METADATA);
        MATCHER.addURI(AUTHORITY, "metadata/*", METADATA_PACK);
        MATCHER.addURI(AUTHORITY, "stickers/*", STICKERS);
        MATCHER.addURI(AUTHORITY, "stickers_asset/*/*", STICKERS_ASSET);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * The own packs; read from storage when the app has not loaded them yet (WhatsApp may ask
     * before any screen was opened).
     */
    private List<StickerPack> packs() {
        if (StickerBook.getMioStickerPack().isEmpty()) {
            StickerBook.addListStickerPackExisting(DataArchiver.readStickerPackJSON(getContext()));
        }
        return StickerBook.getMioStickerPack();
    }

    private StickerPack pack(String identifier) {
        for (StickerPack stickerPack : packs()) {
            if (stickerPack.getIdentifier().equals(identifier)) {
                return stickerPack;
            }
        }
        return null;
    }

    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        switch (MATCHER.match(uri)) {
            case METADATA:
                return packsCursor(packs());
            case METADATA_PACK: {
                List<StickerPack> lista = new ArrayList<>();
                StickerPack stickerPack = pack(uri.getLastPathSegment());
                if (stickerPack != null) {
                    lista.add(stickerPack);
                }
                return packsCursor(lista);
            }
            case STICKERS:
                return stickersCursor(pack(uri.getLastPathSegment()));
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    private Cursor packsCursor(List<StickerPack> lista) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"sticker_pack_identifier", "sticker_pack_name",
                "sticker_pack_publisher", "sticker_pack_icon", "android_play_store_link", "ios_app_download_link",
                "sticker_pack_publisher_email", "sticker_pack_publisher_website",
                "sticker_pack_privacy_policy_website", "sticker_pack_license_agreement_website", "sticker_pack_size"});
        for (StickerPack p : lista) {
            long size = 0;
            for (Sticker sticker : p.getActualStickers()) {
                size += new File(sticker.getUri().getPath()).length();
            }
            cursor.addRow(new Object[]{p.getIdentifier(), p.getName(), p.getPublisher(),
                    p.getTrayImageUri().getLastPathSegment(), p.androidPlayStoreLink, p.iosAppStoreLink,
                    p.publisherEmail, p.publisherWebsite, p.privacyPolicyWebsite, p.licenseAgreementWebsite, size});
        }
        return cursor;
    }

    private Cursor stickersCursor(StickerPack stickerPack) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"sticker_file_name", "sticker_id", "sticker_emoji", "sticker_votos"});
        if (stickerPack != null) {
            for (Sticker sticker : stickerPack.getActualStickers()) {
                List<String> emojis = sticker.getEmojis();
                cursor.addRow(new Object[]{sticker.getImageFileName(), sticker.getId(),
                        emojis == null ? "" : TextUtils.join(",", emojis), sticker.getVotos()});
            }
        }
        return cursor;
    }

    /**
     * stickers_asset/<id>/<file>: the sticker with that file name, or the pack's tray image.
     */
    @Override
    public AssetFileDescriptor openAssetFile(@NonNull Uri uri, @NonNull String mode) throws FileNotFoundException {
        List<String> segments = uri.getPathSegments();
        if (MATCHER.match(uri) != STICKERS_ASSET) {
            throw new FileNotFoundException("Unknown URI: " + uri);
        }
        StickerPack stickerPack = pack(segments.get(1));
        String name = segments.get(2);
        Uri fichero = null;
        if (stickerPack != null) {
            Sticker sticker = stickerPack.getStickerById(name);
            if (sticker != null) {
                fichero = sticker.getUri();
            } else if (name.equals(stickerPack.getTrayImageUri().getLastPathSegment())) {
                fichero = stickerPack.getTrayImageUri();
            }
        }
        if (fichero == null) {
            throw new FileNotFoundException("No sticker asset: " + uri);
        }
        return new AssetFileDescriptor(ParcelFileDescriptor.open(new File(fichero.getPath()),
                ParcelFileDescriptor.MODE_READ_ONLY), 0, AssetFileDescriptor.UNKNOWN_LENGTH);
    }

    @Override
    public String getType(@NonNull Uri uri) {
        switch (MATCHER.match(uri)) {
            case METADATA:
                return "vnd.android.cursor.dir/vnd." + AUTHORITY + ".metadata";
            case METADATA_PACK:
                return "vnd.android.cursor.item/vnd." + AUTHORITY + ".metadata";
            case STICKERS:
                return "vnd.android.cursor.dir/vnd." + AUTHORITY + ".stickers";
            case STICKERS_ASSET:
                return "image/webp";
            default:
                return null;
        }
    }

    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported");
    }
}
