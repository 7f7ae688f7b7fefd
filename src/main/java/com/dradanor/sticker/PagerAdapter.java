package com.dradanor.sticker;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.dradanor.sticker.Vistas.StickeListFragment;
import com.dradanor.sticker.Vistas.StickerPackListFragment;

/**
 * The main screen's tabs: 0 all packs, 1 all stickers, 2 my packs, 3 favourites.
 */
public class PagerAdapter extends FragmentStatePagerAdapter {
    private final int numeroPestanas;

    public PagerAdapter(FragmentManager fragmentManager, int numeroPestanas) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.numeroPestanas = numeroPestanas;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        Bundle args = new Bundle();
        Fragment fragment;
        if (position == 0 || position == 2) {
            fragment = new StickerPackListFragment();
            args.putBoolean("MIO", position == 2);
        } else {
            fragment = new StickeListFragment();
            args.putBoolean("FAVORITOS", position == 3);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return numeroPestanas;
    }
}
