/*
 * Extends TabLayout so that, after the standard ViewPager setup, each tab gets the view, icon and
 * title supplied by a FragmentTabAdapter. For that adapter type, a DataSetObserver repeats the
 * whole population on every data change or invalidation. For any other adapter, populateTabs stops
 * after the standard setup.
 */
package tv.douyu.lib.ui.tablayout;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import q2.BasePagerAdapter;
import sm.FragmentTabAdapter;

public class FragmentTabLayout extends TabLayout {
    public FragmentTabLayout(Context context) {
        super(context);
    }

    public FragmentTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FragmentTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Deprecated
    @Override
    public final void setTabsFromPagerAdapter(@Nullable BasePagerAdapter adapter) {
        // Marked final and only forwards to super, so subclasses cannot change it.
        super.setTabsFromPagerAdapter(adapter);
    }


    @Override
    public void setupWithViewPager(@Nullable final ViewPager viewPager) {

        // The pager must have an adapter before this call, otherwise IllegalArgumentException is
        // thrown.
        BasePagerAdapter adapter = viewPager.getAdapter();

        if (adapter == null) {
            throw new IllegalArgumentException("ViewPager does not have a PagerAdapter set");
        }
        if (adapter instanceof FragmentTabAdapter) {
            // Rebuild the tabs whenever the adapter's data changes
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    super.onChanged();
                    populateTabs(viewPager);
                }

                @Override
                public void onInvalidated() {
                    super.onInvalidated();
                    populateTabs(viewPager);
                }
            });
        }

        populateTabs(viewPager);
    }

    private void populateTabs(@Nullable ViewPager viewPager) {
        // The standard setup runs first so that the tabs exist before the loop decorates them.
        super.setupWithViewPager(viewPager);

        BasePagerAdapter adapter = viewPager.getAdapter();
        if (!(adapter instanceof FragmentTabAdapter)) {
            return;
        }

        FragmentTabAdapter fragmentTabAdapter = (FragmentTabAdapter) adapter;
        int tabCount = getTabCount();
        // With no tabs, nothing is decorated or selected.
        if (tabCount <=0) {
            return;
        }
        for (int position = 0; position < tabCount; position++) {
            TabLayout.Tab tab = b(position);
            tab.a(fragmentTabAdapter.createTabView(this, position));
            // The icon is passed only when the adapter returns a non-null one.
            if (fragmentTabAdapter.getTabIcon(position) != null) {
                tab.a(fragmentTabAdapter.getTabIcon(position));
            }
            tab.b(fragmentTabAdapter.getTabTitle(position));
        }
        // Clamps the pager position to the last tab. For example, current item 4 with 3 tabs
        // selects index 2.
        b(Math.min(viewPager.getCurrentItem(), tabCount - 1)).b().setSelected(true);
    }
}
