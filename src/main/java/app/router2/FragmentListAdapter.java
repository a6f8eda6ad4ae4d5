/*
 * Pages a caller-supplied list of fragments: each position returns the list entry at that index,
 * and the page count is the list's size.
 */
package app.router2;

import androidx.fragment.app.Fragment;

import java.util.List;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class FragmentListAdapter extends FragmentPagerAdapter {

    /**
     * Held by reference, so the list must stay non-null and match the page positions.
     */
    public List<Fragment> fragments;

    public FragmentListAdapter(FragmentManager manager, List<Fragment> fragments) {
        super(manager);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
