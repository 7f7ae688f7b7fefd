package com.dradanor.sticker.Vistas;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dradanor.sticker.Config.GlobalClass;
import com.dradanor.sticker.Interface.SerchingInterface;
import com.dradanor.sticker.MainActivity;
import com.dradanor.sticker.R;
import com.dradanor.sticker.Sticker.StickerPreviewAdapter;

/**
 * The all-stickers tab (FAVORITOS false) and the favourites tab (FAVORITOS true): a grid of
 * stickers in a pull-to-refresh layout.
 */
public class StickeListFragment extends Fragment implements SerchingInterface {
    private static final int COLUMNAS = 4;
    private StickerPreviewAdapter adapter;
    private boolean favoritos;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        favoritos = getArguments().getBoolean("FAVORITOS");
        SwipeRefreshLayout swipeRefreshLayout = new SwipeRefreshLayout(requireContext());
        RecyclerView recyclerView = new RecyclerView(requireContext());
        swipeRefreshLayout.addView(recyclerView);
        swipeRefreshLayout.setOnRefreshListener(() -> MainActivity.refreshListView(
                swipeRefreshLayout, (MainActivity) requireActivity(), favoritos ? 3 : 1, false));

        int cellSize = getResources().getDisplayMetrics().widthPixels / COLUMNAS;
        int cellPadding = cellSize / 16;
        adapter = new StickerPreviewAdapter(inflater, R.drawable.boder, cellSize, cellPadding, requireActivity(), favoritos);
        recyclerView.setLayoutManager(new GridLayoutManager(requireContext(), COLUMNAS));
        recyclerView.setAdapter(adapter);
        return swipeRefreshLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Likes made on another tab show here when this tab comes back.
        if (favoritos) {
            adapter.setStickerFiltred(GlobalClass.getNumbersfavoritos());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void SerchingQueryText(String text) {
        adapter.getFilter().filter(text);
    }

    /**
     * The cycle menu's pick: 0 searches by pack name.
     */
    public void menu(int index, Context context) {
        if (index == 0) {
            buscar(context, this);
        }
    }

    /**
     * Asks for a text and hands it to the tab's search.
     */
    static void buscar(Context context, SerchingInterface serchingInterface) {
        EditText texto = new EditText(context);
        texto.setSingleLine(true);
        new AlertDialog.Builder(context)
                .setTitle(R.string.buscar)
                .setView(texto)
                .setPositiveButton(R.string.ok, (dialog, which) -> serchingInterface.SerchingQueryText(texto.getText().toString()))
                .setNegativeButton(R.string.close, null)
                .show();
    }
}
