/*
 * Hosts the live section's tab pager: a status view for loading, error and empty states, a
 * ViewPager whose pages and titles come from LivePresenter, and a TabLayout bound to that pager.
 * When the lazy base calls loadData, or when refresh is called, the presenter fetches columns. It
 * calls showLoading, then onDataLoaded, then either showTabs or showNetError. Page selections go
 * back to the presenter by index, and the visible-hint flag is forwarded to the current child
 * page.
 */
package com.evmeto.rush.roomlist.fragment;

import androidx.annotation.NonNull;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.view.View;

import com.evmeto.module.base.DYStatusView;
import com.evmeto.module.base.LazyMvpFragment;
import com.evmeto.module.base.SoraFragment;
import com.evmeto.module.base.view.HomeHeaderView;
import com.evmeto.rush.roomlist.R;
import com.evmeto.rush.roomlist.adapter.LivePageAdapter;
import com.evmeto.rush.roomlist.presenter.LivePresenter;
import com.evmeto.rush.roomlist.view.ILiveView;

import java.util.List;

public class LiveFragment extends LazyMvpFragment<LivePresenter> implements DYStatusView.ErrorEventListener, ILiveView {

    /**
     * The index of the page selected after tabs are built. With the presenter's tab order this is
     * the second tab, the recommendation tab.
     */
    public static final int DEFAULT_TAB = 1;

    private HomeHeaderView headerView;
    private DYStatusView statusView;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private LivePageAdapter pageAdapter;
    private OnLoadCompleteListener loadCompleteListener;

    @NonNull
    @Override
    public LivePresenter createPresenter() {
        return createLivePresenter();
    }

    public static LiveFragment newInstance() {
        return new LiveFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.module_roomlist_fragment_live;
    }

    @Override
    protected void initView(View rootView) {
        headerView = (HomeHeaderView) rootView.findViewById(R.id.header_view);
        statusView = (DYStatusView) rootView.findViewById(R.id.dy_status_view);
        statusView.setErrorListener(this);
        viewPager = (ViewPager)rootView.findViewById(R.id.view_pager);
        pageAdapter = new LivePageAdapter(getChildFragmentManager());
        viewPager.setAdapter(pageAdapter);
        tabLayout = rootView.findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The position matches the index in the presenter's saved tab titles, because the
                // fragments and titles are built in the same order.
                getPresenter().reportTabClick(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @NonNull
    public LivePresenter createLivePresenter() {
        return new LivePresenter();
    }

    @Override
    protected void loadData() {
        super.loadData();
        getPresenter().loadColumns();
    }

    @Override
    public void showLoading() {
        statusView.showLoadingView();
    }

    @Override
    public void onDataLoaded() {
        statusView.dismissLoadingView();
        // This runs on both the success and the error path, because the presenter calls
        // onDataLoaded before either showTabs or showNetError.
        if(loadCompleteListener != null) {
            loadCompleteListener.onLoadComplete();
        }
    }

    public void setOnLoadCompleteListener(OnLoadCompleteListener listener) {
        this.loadCompleteListener = listener;
    }

    @Override
    public void showNetError() {
        statusView.showErrorView();
    }

    @Override
    public void showEmpty() {
        statusView.showEmptyView();
    }

    @Override
    public void showTabs(List<SoraFragment> fragmentList, List<String> tabs) {
        tabLayout.setVisibility(View.VISIBLE);
        pageAdapter.setFragments(fragmentList);
        pageAdapter.setTitles(tabs);
        // Notify before selecting the default tab. ViewPager clamps setCurrentItem to the
        // adapter's count, so selecting first could land on a stale page, or do nothing while the
        // old count is zero.
        pageAdapter.notifyDataSetChanged();
        // 默认选中第二个Tab
        viewPager.setCurrentItem(DEFAULT_TAB,false);
    }

    // 为 ViewPager 中的 Fragment 分发 setUserVisibleHint 事件
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This hint can arrive before initView has created the pager and adapter, and in that case
        // the forwarding is skipped.
        if (viewPager == null || pageAdapter == null) {
            return;
        }
        int count = pageAdapter.getCount();
        int currentItem = viewPager.getCurrentItem();
        // Guards an empty adapter, where getCurrentItem is 0 but the count is also 0, so there is
        // no child to forward the hint to.
        if (currentItem < 0 || currentItem >= count) {
            return;
        }
        Fragment childFragment = pageAdapter.getItem(currentItem);
        childFragment.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(pageAdapter != null) {
            // Drops the child pages together with the view, so the adapter keeps no pages from the
            // destroyed view.
            pageAdapter.clearFragments();
            pageAdapter.notifyDataSetChanged();
        }
    }

    public void setSearchWord(String searchWord) {
        // headerView is null until initView runs, so a search word set earlier is ignored rather
        // than kept.
        if(headerView != null) {
            headerView.setNewSearchWord(searchWord);
        }
    }

    @Override
    public void refresh() {
        getPresenter().loadColumns();
    }
}
