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

        // Each field's type must match the view type in the item layout, and an id missing from
        // that layout leaves its field null.
        stickerPreviewView = itemView.findViewById(R.id.sticker_preview);
        img_delSticker=itemView.findViewById(R.id.img_delSticker);
        bordecorazon = itemView.findViewById(R.id.bordecorazon);
        tick=itemView.findViewById(R.id.tick);
        star_button= itemView.findViewById(R.id.star_button);

    }
}
