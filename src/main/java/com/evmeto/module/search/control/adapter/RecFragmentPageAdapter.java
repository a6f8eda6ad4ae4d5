/*
 * Builds the recommendation pager's pages from a list of Cate2Bean. Page 0 is always the
 * hot-search page, and each later index opens a room list for that category's cate2Id and
 * isVertical flag. Every tab title, including the first, comes from cate2Name.
 */
package com.evmeto.module.search.control.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.evmeto.module.search.model.bean.Cate2Bean;
import search.ui.HotSearchFragment;
import search.ui.SearchRoomListFragment;

import java.util.List;

/**
 * on the 推荐页fragment adapter
 */

public class RecFragmentPageAdapter extends FragmentStatePagerAdapter {

    private List<Cate2Bean> cates;

    public RecFragmentPageAdapter(FragmentManager fm, List<Cate2Bean> cates) {
        super(fm);
        this.cates = cates;
    }

    @Override
    public Fragment getItem(int position) {
        // The bean at index 0 supplies only the first tab's title; its category ids are not used.
        if (position == 0) {
            return HotSearchFragment.newInstance();
        } else {
            Cate2Bean cate = cates.get(position);
            return SearchRoomListFragment.newInstance(cate.cate2Id,cate.isVertical);
        }
    }

    @Override
    public int getCount() {
        return cates == null ? 0 : cates.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return cates == null ? "" : cates.get(position).cate2Name;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public void setCates(List<Cate2Bean> cates) {
        // The list given to the constructor is cleared and refilled in place, so the caller's list
        // changes too.
        this.cates.clear();
        this.cates.addAll(cates);
        notifyDataSetChanged();
    }
}
