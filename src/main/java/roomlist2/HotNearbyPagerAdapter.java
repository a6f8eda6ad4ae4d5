/*
 * Serves the hot and nearby tab pages from a given fragment list to a ViewPager. Titles come from
 * a fixed two-entry array.
 */
package roomlist2;

import androidx.fragment.app.Fragment;

import app.ui.BaseFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class HotNearbyPagerAdapter extends FragmentPagerAdapter {

    public final String[] tabTitles = new String[]{"看热门", "看附近"};
    public List<BaseFragment> fragments;

    public HotNearbyPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null fragment list gives 0 pages.
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title is read from the fixed array by position, independent of the fragment list.
        return tabTitles[position];
    }

}
