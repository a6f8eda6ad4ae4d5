/*
 * Serves a fixed fragment list to a ViewPager, with optional tab titles set separately.
 */
package com.evmeto.liveplayer.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class LiveRoomPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;
    private String[] titles;

    @Override
    public Fragment getItem(int index) {
        return fragments.get(index);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every page as gone on notifyDataSetChanged, so all
        // pages are rebuilt from the list.
        return PagerAdapter.POSITION_NONE;
    }

    public LiveRoomPagerAdapter(FragmentManager fragmentManager, List<Fragment> list) {
        super(fragmentManager);
        fragments = list;
    }

    public void setTitles(String[] titles) {
        this.titles = titles;
    }

    @Override
    public int getCount() {
        // A null list yields zero pages, so getItem is never asked for an index.
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles shorter than the list give null for the rest; for example, three fragments with
        // two titles leave position 2 untitled.
        return (titles != null && position < titles.length) ? titles[position] : null;
    }

    public String[] getTitles() {
        return titles;
    }
}
