package com.dradanor.sticker.Sticker;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.like.LikeButton;
import com.dradanor.sticker.R;
import com.dradanor.sticker.Utils.WrapContentDraweeView;

/**
 * Caches the child views of one sticker grid cell so binding does not search the layout again.
 */
public class StickerPreviewViewHolder extends RecyclerView.ViewHolder {

    public WrapContentDraweeView stickerPreviewView;
    public RelativeLayout img_delSticker,bordecorazon;
    public LikeButton star_button;
    public FrameLayout tick;

    public StickerPreviewViewHolder(View itemView) {
        super(itemView);

        // Each cast must match the view type in the item layout, and an id missing from that
        // layout leaves its field null.
        stickerPreviewView = (WrapContentDraweeView) itemView.findViewById(R.id.sticker_preview);
        img_delSticker=(RelativeLayout) itemView.findViewById(R.id.img_delSticker);
        bordecorazon = (RelativeLayout) itemView.findViewById(R.id.bordecorazon);
        tick=(FrameLayout)itemView.findViewById(R.id.tick);
        star_button= (LikeButton) itemView.findViewById(R.id.star_button);

    }
}
