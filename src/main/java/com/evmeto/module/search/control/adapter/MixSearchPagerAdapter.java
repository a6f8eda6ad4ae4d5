/*
 * Serves a caller-supplied list of fragments, with optional titles, to a ViewPager as state-saving
 * pages.
 */
package com.evmeto.module.search.control.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.ui.BaseFragment;

import java.util.List;

public class MixSearchPagerAdapter extends FragmentStatePagerAdapter{
    private List<BaseFragment>fragments;
    private List<String>titles;
    public MixSearchPagerAdapter(FragmentManager fm,List <BaseFragment>fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {

        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments==null?0:fragments.size();
    }
    /**
     * Because getItemPosition always returns POSITION_NONE, notifyDataSetChanged here makes the
     * pager drop every existing page, and with the list now empty it shows none.
     */
    public void clearFragments() {
        fragments.clear();
        notifyDataSetChanged();
    }

    /**
     * Titles are read only when the pager asks for a page title; setting them does not notify the
     * pager.
     */
    public void setTitles(List<String> titles) {
        this.titles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return  position<titles.size()?titles.get(position):null;
    }
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
