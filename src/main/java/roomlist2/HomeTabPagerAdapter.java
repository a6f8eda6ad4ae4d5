/*
 * Supplies home tab pages and their titles to a ViewPager. getItemPosition returns POSITION_NONE,
 * so every notifyDataSetChanged rebuilds all pages. Item ids come from each fragment instance,
 * which means that swapping fragments with setFragments and then notifying shows the new
 * fragments. setFragments and setTitles copy into the lists already held instead of replacing
 * them.
 */
package roomlist2;

import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import app.ui.BaseFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class HomeTabPagerAdapter extends FragmentPagerAdapter {

    public List<BaseFragment> fragments;
    public List<String> titles;

    /**
     * Keeps the caller's lists by reference. setFragments, setTitles and clearAll later clear and
     * fill these same lists.
     */
    public HomeTabPagerAdapter(FragmentManager manager, List<String> titles, List<BaseFragment> fragments) {
        super(manager);
        this.titles = titles;
        this.fragments = fragments;
    }

    public HomeTabPagerAdapter(FragmentManager fm) {
        super(fm);
        fragments = new ArrayList<>();
        titles = new ArrayList<>();
    }

    /**
     * 清除所有数据
     */
    public void clearAll() {
        // Empties both lists without notifying the pager.
        if (titles != null) {
            titles.clear();
        }
        if (fragments != null) {
            fragments.clear();
        }
    }

    // 刷新时总是重建页面
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    // 不恢复已保存的状态
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }


    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    // A rebuilt page gets its own id, so the pager does not reattach the old page kept under its position.
    @Override
    public long getItemId(int position) {
        return System.identityHashCode(fragments.get(position));
    }

    /**
     * Clears the list and then copies. A null or empty argument leaves no titles, so every page
     * title becomes "".
     */
    public void setTitles(List<String> titles) {
        this.titles.clear();
        if (titles != null && titles.size() != 0) {
            this.titles.addAll(titles);
        }
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Returns "" when there are no titles or the position is outside the title list.
        return (titles != null && titles.size() != 0 && position >= 0 && position < titles.size()) ? titles
                .get(position) : "";
    }

    /**
     * Clears the list first. A null or empty argument leaves zero pages once the pager is
     * notified, and this method does not notify it.
     */
    public void setFragments(List<BaseFragment> fragments) {
        this.fragments.clear();
        if (fragments == null || fragments.size() == 0) {
            return;
        }
        this.fragments.addAll(fragments);
    }

}
