/*
 * Feeds a RecyclerView with one row per sticker pack, showing its name, publisher, tray icon and a
 * row of preview stickers spaced to fit the row width. Whether an add-button listener is present
 * sets the mode. Without it, rows use the dialog layout and mark packs that would take the
 * selection over 30 stickers. With it, and when mio is false, one extra row follows the last pack;
 * getItemViewType gives that row type 0 so onCreateViewHolder can inflate its own layout.
 * getFilter replaces the displayed list by name search, and each change to that list or to the
 * preview count triggers a full rebind.
 */
package com.dradanor.sticker.StickerPack;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.dradanor.sticker.Config.DataArchiver;
import com.dradanor.sticker.Config.GlobalClass;
import com.dradanor.sticker.R;
import com.dradanor.sticker.Sticker.Sticker;
import com.dradanor.sticker.Utils.WrapContentDraweeView;

import java.util.ArrayList;
import java.util.List;

public class StickerPackListAdapter extends RecyclerView.Adapter<StickerPackListItemViewHolder> implements Filterable {
    /**
     * Null puts the adapter in dialog mode: dialog row layout, over-limit marking and no extra
     * row.
     */
    @Nullable
    private final OnAddButtonClickedListener onAddButtonClickedListener;
    private final OnContainerLayoutClickedListener OnContainerLayoutClicked;
    /**
     * Full, unfiltered pack list; every search starts from it.
     */
    private List<StickerPack> stickerPacks;
    /**
     * List the rows show and getItemCount counts; it starts as the same list object as
     * stickerPacks and is replaced by each filter result.
     */
    private List<StickerPack> stickerPacksFiltred;
    /**
     * Upper bound on previews per row; it stays 0, so rows show no previews, until
     * setMaxNumberOfStickersInARow is called.
     */
    private int maxNumberOfStickersInARow;
    /**
     * When true, row layouts follow the mios flag and no extra row is added.
     */
    private Boolean mio = false;


    public StickerPackListAdapter(@NonNull List<StickerPack> stickerPacks,
                                  @Nullable OnAddButtonClickedListener onAddButtonClickedListener,
                                  OnContainerLayoutClickedListener onContainerLayoutClickedListener,
                                  Boolean mio) {
        this.stickerPacks = stickerPacks;
        this.stickerPacksFiltred = stickerPacks;
        this.onAddButtonClickedListener = onAddButtonClickedListener;
        this.OnContainerLayoutClicked = onContainerLayoutClickedListener;
        this.mio = mio;
    }

    /**
     * Dialog-mode constructor: no add-button listener and mio left false.
     */
    public StickerPackListAdapter(@NonNull List<StickerPack> stickerPacks,
                                  OnContainerLayoutClickedListener onContainerLayoutClickedListener) {
        this.stickerPacks = stickerPacks;
        this.stickerPacksFiltred = stickerPacks;
        this.onAddButtonClickedListener = null;
        this.OnContainerLayoutClicked = onContainerLayoutClickedListener;
    }

    @NonNull
    @Override

    public StickerPackListItemViewHolder onCreateViewHolder(final ViewGroup parent, int i) {
        final Context context = parent.getContext();
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View stickerPackRow;
        // Layouts differ in which child views they hold, so some holder fields are null for some
        // layouts.
        if (onAddButtonClickedListener == null) {
            stickerPackRow = layoutInflater.inflate(R.layout.sticker_packs_list_item_dialog, parent, false);
        } else {
            if (mio) {
                // The stored flag picks the _fina layout when true.
                if (!DataArchiver.readVistaPack_mios(context)) {
                    stickerPackRow = layoutInflater.inflate(R.layout.sticker_packs_list_item, parent, false);
                } else {
                    stickerPackRow = layoutInflater.inflate(R.layout.sticker_packs_list_item_fina, parent, false);
                }
            } else {
                if (!DataArchiver.readVistaPack_otros(context)) {
                    // View type 0 is the extra row after the packs; only non-mio lists have it, so
                    // the mio branch needs no such case.
                    if(i==0){
                        stickerPackRow = layoutInflater.inflate(R.layout.mas_packs_grueso, parent, false);
                    }else{
                    stickerPackRow = layoutInflater.inflate(R.layout.sticker_packs_list_item, parent, false);
                }
                } else {
                    if(i==0){
                        stickerPackRow = layoutInflater.inflate(R.layout.mas_packs_fino, parent, false);
                    }else{
                    stickerPackRow = layoutInflater.inflate(R.layout.sticker_packs_list_item_fina, parent, false);
                }}
            }
        }

        return new StickerPackListItemViewHolder(stickerPackRow);
    }

    @Override
    public int getItemViewType(int position) {
        // The position just past the last pack is the extra "more packs" row.
        return position == stickerPacksFiltred.size() ? 0 : 1;

    }


    @Override
    public void onBindViewHolder(@NonNull final StickerPackListItemViewHolder holder, int position) {
        final Context context = holder.titleView.getContext();
        // The extra row has no pack behind it; its text comes from resources and a click on its
        // global view opens a fixed web link through ACTION_VIEW.
        if(position==stickerPacksFiltred.size()){
            holder.publisherView.setText(R.string.ads);
            holder.titleView.setText(R.string.mas_pack);
            holder.global.setOnClickListener(view -> {
                Uri link = Uri.parse("https://play.google.com/store/apps/details?id=com.wastickerapps.stickermetal");
                context.startActivity(new Intent(Intent.ACTION_VIEW,link));
            });
        }else {
            final StickerPack stickerPack = stickerPacksFiltred.get(position);
            holder.publisherView.setText("by " + stickerPack.publisher);
            holder.titleView.setText(stickerPack.name);

            // Rebinding replaces the listener, so a recycled row reports its current pack.
            holder.container.setOnClickListener(view -> OnContainerLayoutClicked.onContainerLayoutClicked(stickerPack));

            if (holder.imageRowView != null) {
                // Recycled rows still hold the previews of their previous pack.
                holder.imageRowView.removeAllViews();
            }

            if (stickerPack.getTrayImageUri() != null && holder.bigcateicon != null) {
                holder.bigcateicon.setImageURI(stickerPack.getTrayImageUri());
            }

            List<Sticker> stickers = stickerPack.getActualStickers();
            // For example, a pack of 3 stickers with a maximum of 5 shows 3 previews.
            int arrangedStickerNumber = Math.min(maxNumberOfStickersInARow, stickers.size());

            for (int i = 0; i < arrangedStickerNumber; i++) {
                WrapContentDraweeView image = (WrapContentDraweeView) LayoutInflater.from(context).inflate(R.layout.sticker_pack_list_item_image, holder.imageRowView, false);
                image.setImageURI(stickers.get(i).getUri());
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) image.getLayoutParams();
                if (holder.imageRowView != null) {
                    // Width left after the previews at their fixed size is shared between the
                    // gaps: a 500 px row, 4 per row and 100 px images leave 100 px, and 100 / 3 =
                    // 33 px goes to each gap, less the image's own left and right margins.
                    int spaceForMargins = holder.imageRowView.getMeasuredWidth() - maxNumberOfStickersInARow * holder.imageRowView.getContext().getResources().getDimensionPixelSize(R.dimen.sticker_pack_list_item_preview_image_size);
                    int margin = spaceForMargins / (maxNumberOfStickersInARow - 1) - layoutParams.leftMargin - layoutParams.rightMargin;
                    // The last preview gets no extra gap; before the row is measured its width is
                    // 0, so margin comes out negative and none is added.
                    if (i != arrangedStickerNumber - 1 && margin > 0) {
                        layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin + margin, layoutParams.bottomMargin);
                        image.setLayoutParams(layoutParams);
                    }
                }

                holder.imageRowView.addView(image);
            }

            if (holder.addButton != null) {
                setAddButtonAppearance(holder.addButton, stickerPack);
            }
            // In dialog mode, a pack whose stickers would push the selected total above 30 gets a
            // red border and the xroja marker; any other pack has neither.
            if (onAddButtonClickedListener == null) {
                // For example, 25 selected plus a pack of 8 gives 33 and marks the row; 22 plus 8
                // gives exactly 30 and does not.
                if (GlobalClass.numeroSeleccionados() + stickerPack.getnumero_stickers() > 30) {
                    holder.container.setBackground(context.getResources().getDrawable(R.drawable.boder_rojo));
                    if(holder.xroja!=null) holder.xroja.setVisibility(View.VISIBLE);
                } else {
                    // A recycled row may still carry the marks of an over-limit pack.
                    holder.container.setBackground(null);
                    if(holder.xroja!=null) holder.xroja.setVisibility(View.GONE);
                }
                if (holder.numerostikert != null) {
                    // Building a String keeps setText on its text overload; an int argument would
                    // pick the resource-id overload.
                    holder.numerostikert.setText("" +stickerPack.getnumero_stickers());
                }
            }
        }
    }

    /**
     * A whitelisted pack shows the added icon and loses its click handling and background. Any
     * other pack shows the forward arrow, whose click goes to the add-button listener.
     */
    private void setAddButtonAppearance(@NonNull ImageView addButton, @NonNull StickerPack stickerPack) {
        if (stickerPack.getIsWhitelisted()) {
            addButton.setImageResource(R.mipmap.sticker_3rdparty_added);
            addButton.setClickable(false);
            addButton.setOnClickListener(null);
            setBackground(addButton, null);
        } else {
            addButton.setImageResource(R.drawable.ic_arrow_forward);
            // setOnClickListener also makes the button clickable again, undoing
            // setClickable(false) left by a recycled whitelisted row.
            addButton.setOnClickListener(view -> onAddButtonClickedListener.onAddButtonClicked(stickerPack));
        }
    }
    private void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    @Override
    public int getItemCount() {
        // With 5 packs and an add listener outside mio mode this returns 6, and position 5 is the
        // extra row.
        return onAddButtonClickedListener != null && !mio ? stickerPacksFiltred.size() + 1 : stickerPacksFiltred.size();
    }

    public void setMaxNumberOfStickersInARow(int maxNumberOfStickersInARow) {
        // Rebinding only on a real change avoids redrawing every row when the same value is set
        // again.
        if (this.maxNumberOfStickersInARow != maxNumberOfStickersInARow) {
            this.maxNumberOfStickersInARow = maxNumberOfStickersInARow;
            notifyDataSetChanged();
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Matching is a case-insensitive substring test on the pack name; an empty query
                // returns the full list object itself.
                String charString = charSequence.toString();
                // Only publishResults, on the main thread, changes the list the rows read.
                List<StickerPack> resultado;
                if (charString.isEmpty()) {
                    resultado = stickerPacks;
                } else {
                    List<StickerPack> filteredList = new ArrayList<>();
                    for (StickerPack stickerPack : stickerPacks) {
                        if (stickerPack.name.toLowerCase().contains(
                                charString.toLowerCase())) {
                            filteredList.add(stickerPack);
                        }
                    }

                    resultado = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = resultado;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Positions now index the new list, so every row is rebound.
                stickerPacksFiltred = (List<StickerPack>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Receives the pack whose forward arrow was tapped; supplying one takes the adapter out of
     * dialog mode.
     */
    public interface OnAddButtonClickedListener {
        void onAddButtonClicked(StickerPack stickerPack);
    }

    /**
     * Receives the pack whose whole row was tapped, in every mode.
     */
    public interface OnContainerLayoutClickedListener {
        void onContainerLayoutClicked(StickerPack stickerPack);
    }
}
