package com.dradanor.sticker.Config;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.dradanor.sticker.Sticker.Sticker;
import com.dradanor.sticker.Sticker.StickerPreviewAdapter;
import com.dradanor.sticker.StickerPack.StickerPack;

public class GlobalFun {

    /**
     * Removes the sticker at position from the pack (and its file, for the user's own stickers),
     * redraws the grid and stores the own packs. dialogo, when given, is closed; numeroStickers,
     * when given, shows the pack's new sticker count.
     */
    public static void eliminar_sticker(Context context, Sticker sticker, int position, Dialog dialogo,
                                        StickerPack stickerPack, TextView numeroStickers,
                                        StickerPreviewAdapter adapter, LayoutInflater inflater) {
        stickerPack.deleteSticker(position, sticker);
        adapter.notifyDataSetChanged();
        DataArchiver.writeStickerBookJSON(StickerBook.getMioStickerPack(), context);
        if (dialogo != null) {
            dialogo.dismiss();
        }
        if (numeroStickers != null) {
            numeroStickers.setText("" + stickerPack.getnumero_stickers());
        }
    }
}
