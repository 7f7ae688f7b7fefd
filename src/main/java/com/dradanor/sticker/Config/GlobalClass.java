package com.dradanor.sticker.Config;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.dradanor.sticker.R;
import com.dradanor.sticker.Sticker.Sticker;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Every loaded sticker, shared by the loader threads, the tabs and the selection mode.
 */
public class GlobalClass {
    // The loader threads add while the UI reads by index, so the list is copy-on-write.
    private static final List<Sticker> stickers = new CopyOnWriteArrayList<>();
    private static boolean estadoselect = false;

    public static List<Sticker> getStickers() {
        return stickers;
    }

    /**
     * Adds the stickers whose id is not there yet; those already there are kept as they are.
     */
    public static synchronized void addListStickerExisting(List<Sticker> lista) {
        for (Sticker sticker : lista) {
            if (getpos_id(sticker.getId()) == -1) {
                stickers.add(sticker);
            }
        }
    }

    /**
     * The sticker with that id, or null.
     */
    public static Sticker getStickerId(int id) {
        int pos = getpos_id(id);
        return pos == -1 ? null : stickers.get(pos);
    }

    /**
     * The position of the sticker with that id in getStickers(), or -1 when it is absent.
     */
    public static int getpos_id(int id) {
        for (int i = 0; i < stickers.size(); i++) {
            if (stickers.get(i).getId() == id) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A new list with the liked stickers.
     */
    public static List<Sticker> getNumbersfavoritos() {
        List<Sticker> favoritos = new ArrayList<>();
        for (Sticker sticker : stickers) {
            if (sticker.getFavorito()) {
                favoritos.add(sticker);
            }
        }
        return favoritos;
    }

    public static int numeroSeleccionados() {
        int n = 0;
        for (Sticker sticker : stickers) {
            if (sticker.isSelected()) {
                n++;
            }
        }
        return n;
    }

    public static void setEstadoselect(boolean estado) {
        estadoselect = estado;
    }

    public static boolean getEstadoselect() {
        return estadoselect;
    }

    /**
     * A dialog with the message and one button that closes it.
     */
    public static void dialogoUnico(Context context, String mensaje) {
        new AlertDialog.Builder(context)
                .setMessage(mensaje)
                .setPositiveButton(R.string.ok, (dialog, which) -> dialog.dismiss())
                .show();
    }
}
