/*
 * Holds the child views of one pack row, looked up once by id when the row is created so that each
 * bind can reuse them. The same holder serves every row layout the adapter inflates; an id that a
 * layout lacks leaves its field null, which is why the adapter checks several fields before use.
 */
package com.dradanor.sticker.StickerPack;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dradanor.sticker.R;

public class StickerPackListItemViewHolder extends RecyclerView.ViewHolder {

    public TextView titleView;
    public TextView publisherView;
    public TextView filesizeView;
    public ImageView addButton;
    public ImageView bigcateicon;
    public LinearLayout imageRowView;
    public View container;
    public TextView numerostikert;
    public RelativeLayout xroja;
    public ConstraintLayout global ;

    public StickerPackListItemViewHolder(final View itemView) {
        super(itemView);
        // container is the row's root view, which takes row clicks and the over-limit background.
        container = itemView;
        global = itemView.findViewById(R.id.global);
        titleView = itemView.findViewById(R.id.sticker_pack_title);
        publisherView = itemView.findViewById(R.id.sticker_pack_publisher);
        filesizeView = itemView.findViewById(R.id.sticker_pack_filesize);
        bigcateicon = itemView.findViewById(R.id.bigcateicon);
        addButton = itemView.findViewById(R.id.add_button_on_list);
        imageRowView = itemView.findViewById(R.id.sticker_packs_list_item_image_list);
        numerostikert =itemView.findViewById(R.id.numerostikert);
        xroja =itemView.findViewById(R.id.xroja);
    }
}
