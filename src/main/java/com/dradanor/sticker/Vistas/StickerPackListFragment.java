package com.dradanor.sticker.Vistas;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dradanor.sticker.ClassAbstract.AddStickerPackFragment;
import com.dradanor.sticker.Config.DataArchiver;
import com.dradanor.sticker.Config.StickerBook;
import com.dradanor.sticker.Interface.SerchingInterface;
import com.dradanor.sticker.MainActivity;
import com.dradanor.sticker.Provider.StickerContentProvider;
import com.dradanor.sticker.R;
import com.dradanor.sticker.StickerPack.StickerPack;
import com.dradanor.sticker.StickerPack.StickerPackDetailsActivity;
import com.dradanor.sticker.StickerPack.StickerPackListAdapter;
import com.dradanor.sticker.WhitelistCheck;

import java.util.ArrayList;
import java.util.List;

/**
 * The all-packs tab (MIO false: the catalogue's packs) and the my-packs tab (MIO true: own and
 * imported packs), in a pull-to-refresh layout.
 */
public class StickerPackListFragment extends AddStickerPackFragment implements SerchingInterface {
    private RecyclerView recyclerView;
    private StickerPackListAdapter adapter;
    private boolean mio;
    private int porFila = 0;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mio = getArguments().getBoolean("MIO");
        SwipeRefreshLayout swipeRefreshLayout = new SwipeRefreshLayout(requireContext());
        recyclerView = new RecyclerView(requireContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        swipeRefreshLayout.addView(recyclerView);
        swipeRefreshLayout.setOnRefreshListener(() -> MainActivity.refreshListView(
                swipeRefreshLayout, (MainActivity) requireActivity(), mio ? 2 : 0, false));
        // As many preview stickers in a row as fit its width once it is laid out.
        recyclerView.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> {
            int size = getResources().getDimensionPixelSize(R.dimen.sticker_pack_list_item_preview_image_size);
            int caben = Math.max(2, (r - l) / (size + size / 4));
            if (r - l > 0 && caben != porFila) {
                porFila = caben;
                v.post(() -> adapter.setMaxNumberOfStickersInARow(porFila));
            }
        });
        pintarLista();
        return swipeRefreshLayout;
    }

    /**
     * A new adapter over the tab's packs, so rows take the current thin/thick style.
     */
    private void pintarLista() {
        List<StickerPack> packs = new ArrayList<>();
        for (StickerPack stickerPack : StickerBook.getStickerPacks()) {
            if (stickerPack.getMia() == mio) {
                packs.add(stickerPack);
            }
        }
        adapter = new StickerPackListAdapter(packs, this::addStickerPackToWhatsApp, this::abrirDetalles, mio);
        adapter.setMaxNumberOfStickersInARow(porFila);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Packs made or imported meanwhile show, and packs WhatsApp has get the added mark.
        for (StickerPack stickerPack : StickerBook.getStickerPacks()) {
            stickerPack.setIsWhitelisted(WhitelistCheck.isWhitelisted(requireContext(), stickerPack.getIdentifier()));
        }
        pintarLista();
    }

    private void abrirDetalles(StickerPack stickerPack) {
        Intent intent = new Intent(getContext(), StickerPackDetailsActivity.class);
        intent.putExtra("show_up_button", true);
        intent.putExtra("sticker_pack", stickerPack.getIdentifier());
        startActivity(intent);
    }

    /**
     * Asks WhatsApp to add the pack; its answer comes to AddStickerPackFragment.onActivityResult.
     */
    private void addStickerPackToWhatsApp(StickerPack stickerPack) {
        Intent intent = new Intent("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
        intent.putExtra("sticker_pack_id", stickerPack.getIdentifier());
        intent.putExtra("sticker_pack_authority", StickerContentProvider.AUTHORITY);
        intent.putExtra("sticker_pack_name", stickerPack.getName());
        try {
            startActivityForResult(intent, 200);
        } catch (ActivityNotFoundException e) {
            new StickerPackNotAddedMessageFragment().show(getParentFragmentManager(), "sticker_pack_not_added");
        }
    }

    @Override
    public void SerchingQueryText(String text) {
        adapter.getFilter().filter(text);
    }

    /**
     * The cycle menu's pick: 0 searches by name, 1 switches between thin and thick rows.
     */
    public void menu(int index, Context context) {
        if (index == 0) {
            StickeListFragment.buscar(context, this);
        } else if (index == 1) {
            if (mio) {
                DataArchiver.writeVistaPack_mios(!DataArchiver.readVistaPack_mios(context), context);
            } else {
                DataArchiver.writeVistaPack_otros(!DataArchiver.readVistaPack_otros(context), context);
            }
            pintarLista();
        }
    }
}
