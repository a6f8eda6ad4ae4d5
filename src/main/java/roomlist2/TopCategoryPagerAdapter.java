/*
 * Pages of SecondCategoryFragment, each titled by the TopCategory at the same index. setData
 * replaces both lists and notifies the pager.
 */
package roomlist2;

import androidx.fragment.app.Fragment;

import com.evmeto.rush.roomlist.model.TopCategory;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import roomlist4.SecondCategoryFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 顶部分类
 *
 */
public class TopCategoryPagerAdapter extends FragmentPagerAdapter {

    public List<SecondCategoryFragment> fragments = new ArrayList<>();
    public List<TopCategory> topCategories = new ArrayList<>();

    public TopCategoryPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Stores both lists by reference. Titles are read by the fragment index, so the category list
     * must have at least as many entries as the fragment list.
     */
    public void setData(List<SecondCategoryFragment> fragments, List<TopCategory> categories) {
        this.fragments = fragments;
        this.topCategories = categories;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The page title is the name of the TopCategory at the same index as the fragment.
        return topCategories.get(position).name;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

}
