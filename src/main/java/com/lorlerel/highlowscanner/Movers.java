/*
 * Builds action bar tabs from a list of titles. On each selection it creates a new fragment for
 * that tab's position and swaps it into the activity's root content view. The tab order and the
 * fragment switch must stay aligned, because the position is the only link between a title and its
 * fragment.
 */
package com.lorlerel.highlowscanner;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.lorlerel.highlowscanner.fragment.CommonFrag;
import com.lorlerel.highlowscanner.fragment.GainersFragment;
import com.lorlerel.highlowscanner.fragment.LosersFragment;
import com.lorlerel.highlowscanner.fragment.NiftyBankFragment;
import com.lorlerel.highlowscanner.fragment.NiftyFinanceFragment;
import com.lorlerel.highlowscanner.fragment.NiftyFmcgFragment;
import com.lorlerel.highlowscanner.fragment.NiftyFragment;
import com.lorlerel.highlowscanner.fragment.NiftyItFragment;
import com.lorlerel.highlowscanner.fragment.NiftyMetalFragment;
import com.lorlerel.highlowscanner.fragment.NiftyNext50Fragment;
import com.lorlerel.highlowscanner.fragment.NiftyPharmaFragment;
import com.lorlerel.highlowscanner.fragment.NiftyPsuFragment;
import com.lorlerel.highlowscanner.fragment.NiftyPvtFragment;
import com.lorlerel.highlowscanner.fragment.PreOpenFrag;

/**
 * Market movers: one action bar tab per list, each tab showing its fragment.
 */
public class Movers extends AppCompatActivity implements ActionBar.TabListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        // Tabs are added in array order, so each tab's position is its title's index in tabTitles.
        for (String title : tabTitles()) {
            actionBar.addTab(actionBar.newTab().setText(title).setTabListener(this));
        }
    }

    /**
     * Fourteen titles, at positions 0 to 13; a new title needs a matching case at the same index
     * in tabFragment.
     */
    protected String[] tabTitles() {
        return new String[]{"NIFTY 50", "NEXT 50", "BANK", "IT", "FIN SERVICE", "FMCG", "METAL",
                "PHARMA", "PSU BANK", "PVT BANK", "AUTO", "GAINERS", "LOSERS", "PRE-OPEN"};
    }

    /**
     * A new fragment is created on every selection, so a tab that is left and then selected again
     * starts from scratch.
     */
    protected Fragment tabFragment(int position) {
        switch (position) {
            case 0: return new NiftyFragment();
            case 1: return new NiftyNext50Fragment();
            case 2: return new NiftyBankFragment();
            case 3: return new NiftyItFragment();
            case 4: return new NiftyFinanceFragment();
            case 5: return new NiftyFmcgFragment();
            case 6: return new NiftyMetalFragment();
            case 7: return new NiftyPharmaFragment();
            case 8: return new NiftyPsuFragment();
            case 9: return new NiftyPvtFragment();
            case 10:
                // s_url is a static field on CommonFrag, set before the instance is made; this is
                // the only tab configured that way.
                CommonFrag.s_url = "NIFTY%20AUTO";
                return new CommonFrag();
            case 11: return new GainersFragment();
            case 12: return new LosersFragment();
            // Position 13, PRE-OPEN, falls to the default, as would any position without its own
            // case.
            default: return new PreOpenFrag();
        }
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        // replace removes whatever fragment is in the content view, which is why onTabUnselected
        // has nothing to do.
        ft.replace(android.R.id.content, tabFragment(tab.getPosition()));
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    /**
     * Reselecting the current tab does nothing, so the fragment on screen is not rebuilt.
     */
    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }
}
