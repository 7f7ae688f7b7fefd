package com.dradanor.sticker.Config;

import com.dradanor.sticker.StickerPack.StickerPack;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Every loaded pack: the catalogue's and the user's own (mia) ones.
 */
public class StickerBook {
    private static final List<StickerPack> stickerPacks = new CopyOnWriteArrayList<>();

    public static List<StickerPack> getStickerPacks() {
        return stickerPacks;
    }

    public static void addListStickerPackExisting(List<StickerPack> lista) {
        for (StickerPack stickerPack : lista) {
            addStickerPackExisting(stickerPack, -1);
        }
    }

    /**
     * Adds the pack unless one with its identifier is there already: at position, or at the end
     * when position is -1 or past the end.
     */
    public static synchronized void addStickerPackExisting(StickerPack stickerPack, int position) {
        if (getStickerPackById(stickerPack.getIdentifier()) != null) {
            return;
        }
        if (position < 0 || position > stickerPacks.size()) {
            stickerPacks.add(stickerPack);
        } else {
            stickerPacks.add(position, stickerPack);
        }
    }

    /**
     * The identifier when a pack with it is loaded, else null.
     */
    public static String getPackId(String identifier) {
        StickerPack stickerPack = getStickerPackById(identifier);
        return stickerPack == null ? null : stickerPack.getIdentifier();
    }

    public static StickerPack getStickerPackById(String identifier) {
        for (StickerPack stickerPack : stickerPacks) {
            if (stickerPack.getIdentifier().equals(identifier)) {
                return stickerPack;
            }
        }
        return null;
    }

    /**
     * A new list with the user's own packs, made in the app or imported.
     */
    public static List<StickerPack> getMioStickerPack() {
        List<StickerPack> mios = new ArrayList<>();
        for (StickerPack stickerPack : stickerPacks) {
            if (stickerPack.getMia()) {
                mios.add(stickerPack);
            }
        }
        return mios;
    }
}
