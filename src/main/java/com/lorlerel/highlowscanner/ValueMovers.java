/*
 * Fills the Movers tab screen with two tabs, matched to the titles by index: position 0 builds the
 * traded-value list, and any other position builds the volume list.
 */
package com.lorlerel.highlowscanner;

import androidx.fragment.app.Fragment;

import com.lorlerel.highlowscanner.fragment.ValueFragment;
import com.lorlerel.highlowscanner.fragment.VolumeFragment;

/**
 * The most active stocks, by traded value and by volume, one tab each.
 */
public class ValueMovers extends Movers {

    @Override
    protected String[] tabTitles() {
        return new String[]{"VALUE", "VOLUME"};
    }

    @Override
    protected Fragment tabFragment(int position) {
        return position == 0 ? new ValueFragment() : new VolumeFragment();
    }
}
