/*
 * Turns each AllSecondLevelFragment into a page and uses the TopCategory at the same index for its
 * tab title.
 */
package com.evmeto.rush.roomlist.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.evmeto.rush.roomlist.fragment.AllSecondLevelFragment;
import com.evmeto.rush.roomlist.model.TopCategory;

import java.util.ArrayList;
import java.util.List;

public class CategoryChoosePageAdapter extends FragmentStatePagerAdapter {

    private List<AllSecondLevelFragment> fragments = new ArrayList<>();
    private List<TopCategory> topCategories = new ArrayList<>();

    public CategoryChoosePageAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Both lists are taken by reference and must be index-aligned. The page count comes from
     * fragments, but titles are read from topCategories at the same position, so a shorter
     * topCategories list throws when a title is requested.
     */
    public void setData(List<AllSecondLevelFragment> fragments, List<TopCategory> topCategories) {
        this.fragments = fragments;
        this.topCategories = topCategories;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return topCategories.get(position).name;
    }
}
