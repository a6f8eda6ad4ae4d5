/*
 * Pages a caller-supplied list of SoraFragment instances in a view pager, returning them by
 * position and labeling them from a fixed two-entry title array.
 */
package com.evmeto.rush.roomlist.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.evmeto.module.base.SoraFragment;

import java.util.List;

public class LiveRecSecondCombineAdapter extends FragmentStatePagerAdapter {

    /**
     * Titles are looked up by page index, so the fragment at index 0 gets the first title and the
     * fragment at index 1 gets the second.
     */
    private final String[] tabTitles = new String[]{"看热门", "看附近"};
    private List<SoraFragment> fragments;

    public LiveRecSecondCombineAdapter(FragmentManager fm, List<SoraFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return null == fragments ? 0 : fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }
}
