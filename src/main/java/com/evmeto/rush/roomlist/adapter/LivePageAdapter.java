/*
 * Pages a list of SoraFragments with a parallel list of tab titles. getItemPosition returns
 * POSITION_NONE, so each notifyDataSetChanged discards and rebuilds every page. restoreState is
 * overridden empty, so pager state saved earlier is not restored.
 */
package com.evmeto.rush.roomlist.adapter;

import android.os.Parcelable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.evmeto.module.base.SoraFragment;

import java.util.ArrayList;
import java.util.List;

public class LivePageAdapter extends FragmentStatePagerAdapter {
    private List<SoraFragment> fragments;
    private List<String> titles;

    public LivePageAdapter(FragmentManager fm, List<String> titles, List<SoraFragment> fragments) {
        super(fm);
        this.titles = titles;
        // Both lists are held by reference. setTitles, setFragments and clear later mutate them in
        // place, so they must be non-null and modifiable.
        this.fragments = fragments;
    }

    public LivePageAdapter(FragmentManager fm) {
        super(fm);
        fragments = new ArrayList<>();
        titles = new ArrayList<>();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments==null? 0:fragments.size();
    }

    public void setTitles(List<String> titles) {
        // Replaces the contents in place and does not notify. A null or empty argument leaves the
        // list empty.
        this.titles.clear();
        if (titles != null && titles.size() != 0)
            this.titles.addAll(titles);
    }

    public void setFragments(List<SoraFragment> fragments) {
        this.fragments.clear();
        if (fragments != null && fragments.size() != 0)
            this.fragments.addAll(fragments);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A missing list or an out-of-range position yields an empty title instead of an
        // exception.
        if (titles == null || titles.size() == 0)
            return "";
        if (position < 0 || position >= titles.size())
            return "";
        return titles.get(position);
    }

    public void clear() {
        if (titles != null)
            titles.clear();
        if (fragments != null)
            fragments.clear();
    }

    @Override
    public int getItemPosition(Object object) {
        // Forces every page to count as changed, which is what lets new fragments appear after the
        // lists are refilled and the pager is notified.
        return POSITION_NONE;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }
}
