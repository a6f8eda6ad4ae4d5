/*
 * Shows two child lists for one second-level category as tabs in a ViewPager: a
 * LiveRecListFragment at index 0 and a LiveRecTabFragment at index 1. Both children are built from
 * the same arguments that newInstance writes. onViewCreated binds tabLayout and viewPager, and
 * onLazyLoad then builds the children and attaches the adapter, so it needs those views to be set
 * first. When the second child signals a page switch, the pager jumps back to index 0.
 */
package roomlist4;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.evmeto.rush.roomlist.R;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import app.roomlist.ui.PlainView;
import app.ui.BaseFragment;
import home.recommend.HomeTabPresenter;
import mvp.BaseMvpFragment;
import roomlist2.HotNearbyPagerAdapter;

public class CateCombineFragment extends BaseMvpFragment<PlainView, HomeTabPresenter> implements PlainView {

    public TabLayout tabLayout;
    public ViewPager viewPager;
    public HotNearbyPagerAdapter pagerAdapter;

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        // These keys (cid2, isVertical, tabTitle) are the ones newInstance stores, and both
        // children receive them unchanged with the fixed page code "page_live".
        String cate2Id = getArguments().getString("cid2");
        String vertical = getArguments().getString("isVertical");
        List<BaseFragment> fragments = new ArrayList<>();
        fragments.add(LiveRecListFragment.newInstance(cate2Id, vertical, "page_live", getArguments().getString("tabTitle")));
        LiveRecTabFragment tabFragment = LiveRecTabFragment.newInstance(1, cate2Id, vertical, "page_live", getArguments().getString("tabTitle"));
        // LiveRecTabFragment fires this from its hasData callback. The null checks keep a late
        // callback from touching a pager that was never set.
        tabFragment.setPageListener(new LiveRecTabFragment.PageSwitchListener() {
            @Override
            public void onPageSwitch() {
                if (viewPager != null && pagerAdapter != null) {
                    viewPager.setCurrentItem(0);
                }
            }
        });
        fragments.add(tabFragment);
        // The child fragment manager scopes both pages to this fragment's lifecycle rather than to
        // the activity.
        pagerAdapter = new HotNearbyPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // Creates one tab per adapter page, so the two pages give two tabs.
        tabLayout.setupWithViewPager(viewPager);
    }

    public static CateCombineFragment newInstance(String cate2Id, String isVertical, String title) {
        Bundle d = new Bundle();
        d.putString("cid2", cate2Id);
        d.putString("isVertical", isVertical);
        d.putString("tabTitle", title);
        CateCombineFragment fragment = new CateCombineFragment();
        fragment.setArguments(d);
        return fragment;
    }

    @NonNull
    @Override
    public HomeTabPresenter requirePresenter() {
        return new HomeTabPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.module_roomlist_fragment_live_rec_second_combine, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tabLayout = view.findViewById(R.id.tab_layout);
        viewPager = view.findViewById(R.id.view_pager);
    }
}
