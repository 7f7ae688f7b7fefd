/*
 * Asks each installed and enabled WhatsApp package, consumer first and then business, whether it
 * reports a sticker pack of this app's content provider as whitelisted. isWhitelisted walks the
 * two package names and skips any that isPackageInstalled rejects. It stops at the first yes from
 * isWhitelistedIn, which queries that package's whitelist provider and reads the "result" column.
 */
package com.dradanor.sticker;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

import com.dradanor.sticker.Provider.StickerContentProvider;

/**
 * Asks WhatsApp, through its whitelist content provider, whether it already has a pack.
 */
public class WhitelistCheck {
    public static final String CONSUMER_WHATSAPP_PACKAGE_NAME = "com.whatsapp";
    public static final String SMB_WHATSAPP_PACKAGE_NAME = "com.whatsapp.w4b";

    /**
     * True when an installed WhatsApp (consumer or business) answers that it has the pack. With
     * WhatsApp not installed the pack is not whitelisted.
     */
    public static boolean isWhitelisted(Context context, String identifier) {
        PackageManager packageManager = context.getPackageManager();
        // The && short-circuits, so the business package is queried only when the consumer one is
        // absent, disabled or answers no.
        for (String whatsapp : new String[]{CONSUMER_WHATSAPP_PACKAGE_NAME, SMB_WHATSAPP_PACKAGE_NAME}) {
            if (isPackageInstalled(whatsapp, packageManager) && isWhitelistedIn(context, whatsapp, identifier)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isWhitelistedIn(Context context, String whatsapp, String identifier) {
        // The authority is built from the package name; for example "com.whatsapp.w4b" gives
        // "com.whatsapp.w4b.provider.sticker_whitelist_check". The query carries this app's
        // provider authority and the pack identifier.
        Uri uri = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
                .authority(whatsapp + ".provider.sticker_whitelist_check")
                .appendPath("is_whitelisted")
                .appendQueryParameter("authority", StickerContentProvider.AUTHORITY)
                .appendQueryParameter("identifier", identifier)
                .build();
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            // A null cursor, an empty cursor or any result other than 1 means not whitelisted. A
            // missing "result" column makes getColumnIndexOrThrow throw, and the catch below
            // handles that.
            return cursor != null && cursor.moveToFirst()
                    && cursor.getInt(cursor.getColumnIndexOrThrow("result")) == 1;
        } catch (RuntimeException e) {
            // Any runtime failure of the query, such as a missing provider or a refused
            // permission, counts as not whitelisted instead of propagating.
            return false;
        }
    }

    public static boolean isPackageInstalled(String packageName, PackageManager packageManager) {
        try {
            // A package that is installed but disabled is treated as not installed.
            return packageManager.getApplicationInfo(packageName, 0).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
