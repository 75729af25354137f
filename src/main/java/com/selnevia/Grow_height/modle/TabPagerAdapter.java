/*
 * Supplies three tab pages to a pager. getItem creates a new fragment for positions 0 to 2 through
 * each fragment's newInstance, and titles fixes both the page count and the tab labels, all of
 * which are empty.
 */
package com.selnevia.Grow_height.modle;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.selnevia.Grow_height.fragments.FirstTabFragment;
import com.selnevia.Grow_height.fragments.SecondTabFragment;
import com.selnevia.Grow_height.fragments.ThirdTabFragment;

/**
 * Three fixed tabs. The count comes from titles, so a new tab needs both a title entry and a case
 * in getItem.
 */
public class TabPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
    String[] titles = {"", "", ""};

    public TabPagerAdapter(androidx.fragment.app.FragmentManager fragmentManager, Context context) {
        super(fragmentManager);
    }

    @Override
    public int getCount() {
        return this.titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions outside 0..2 throw ArrayIndexOutOfBoundsException here, while getItem returns
        // null for them.
        return this.titles[position];
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when the fragment manager holds no fragment for the
        // position yet, so fragments it keeps are reused rather than created again.
        switch (position) {
            case 0:
                return FirstTabFragment.newInstance();
            case 1:
                return SecondTabFragment.newInstance();
            case 2:
                return ThirdTabFragment.newInstance();
            default:
                return null;
        }
    }
}
