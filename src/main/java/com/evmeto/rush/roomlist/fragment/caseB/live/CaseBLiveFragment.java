/*
 * Hosts the live tab: a tab strip over a view pager whose first page is the recommendation page,
 * followed by one page per column the presenter loads. Loading starts from lazyLoad or loadData,
 * and again whenever the shared preference key custom_category_user changes. The presenter answers
 * through showLoading, then either setTabLayoutHidden(false) plus showCategories, or
 * setTabLayoutHidden(true) plus showError. The tabTitles list is kept in the same order as the
 * pages, so position 0 is the recommendation title and position n is column n-1; the presenter
 * relies on this when it tracks tab and page selections.
 */
package com.evmeto.rush.roomlist.fragment.caseB.live;

import android.content.SharedPreferences;
import androidx.annotation.NonNull;
import com.google.android.material.tabs.TabLayout;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.evmeto.lib.utils.DYResUtils;
import com.evmeto.module.base.DYStatusView;
import com.evmeto.module.base.LazyMvpFragment;
import com.evmeto.module.base.SoraFragment;
import com.evmeto.module.base.mvp.MvpPresenter;
import com.evmeto.module.base.view.HomeHeaderView;
import com.evmeto.rush.roomlist.R;
import com.evmeto.rush.roomlist.activity.CustomCategoryActivity;
import com.evmeto.rush.roomlist.adapter.LivePageAdapter;
import com.evmeto.rush.roomlist.fragment.LiveRecFragment;
import com.evmeto.rush.roomlist.fragment.LiveThirdTitleFragment;
import com.evmeto.rush.roomlist.fragment.OnLoadCompleteListener;
import com.evmeto.rush.roomlist.fragment.caseB.CaseBLiveSecondCategoryFragment;
import com.evmeto.rush.roomlist.manager.CustomHomeInfoManager;
import com.evmeto.rush.roomlist.model.Column;

import java.util.ArrayList;
import java.util.List;

/**
 * Main live tab Fragment - B scheme.
 * Displays the category columns returned from the backend in a tab layout.
 */
public class CaseBLiveFragment extends LazyMvpFragment implements SharedPreferences.OnSharedPreferenceChangeListener,
        TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener, View.OnClickListener, DYStatusView.ErrorEventListener, CaseBLiveView {
    private ImageView categoryButton;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private DYStatusView statusView;
    private LivePageAdapter pageAdapter;
    /**
     * Titles in page order, cleared and rebuilt on every showCategories call; getTabTitle reads it
     * to name the page passed to onPageSelected.
     */
    private List<String> tabTitles = new ArrayList<>();
    private OnLoadCompleteListener loadCompleteListener;
    private HomeHeaderView headerView;
    private CaseBLivePresenter presenter;

    @NonNull
    @Override
    public MvpPresenter createPresenter() {
        // Returns the instance getPresenter creates on demand, so the base class's presenter and
        // this fragment's field are the same object.
        return getPresenter();
    }

    public static CaseBLiveFragment newInstance() {
        return new CaseBLiveFragment();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_live_caseb;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Forwards the visibility hint only to the child page now shown. The bounds check skips
        // the call when no pages are loaded yet (count 0) or the current item is out of range.
        if (viewPager != null && pageAdapter != null) {
            int count = pageAdapter.getCount();
            int currentItem = viewPager.getCurrentItem();
            if (currentItem >= 0 && currentItem < count) {
                pageAdapter.getItem(currentItem).setUserVisibleHint(isVisibleToUser);
            }
        }
    }

    @Override
    protected void onContentViewCreated(View contentView) {
        headerView = contentView.findViewById(R.id.header_view);
        statusView = contentView.findViewById(R.id.dy_status_view);
        statusView.setErrorListener(this);

        viewPager = contentView.findViewById(R.id.view_pager);
        pageAdapter = new LivePageAdapter(getChildFragmentManager());
        viewPager.setAdapter(pageAdapter);

        tabLayout = contentView.findViewById(R.id.tab_layout);
        categoryButton = contentView.findViewById(R.id.categoryButton);

        // Binding the tab strip to the pager turns the adapter's titles into tabs and lets a tab
        // tap move the pager; this fragment's own tab listener only reports the selection.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(this);
        categoryButton.setOnClickListener(this);

        //监听首页自选变化的消息
        CustomHomeInfoManager.getInstance().registerPrefListener(this);
    }

    @NonNull
    public CaseBLivePresenter getPresenter() {
        // Creates the presenter on the first call and returns that same instance on later calls,
        // including the call from createPresenter.
        if (null == presenter) {
            presenter = new CaseBLivePresenter();
        }

        return presenter;
    }

    @Override
    public void loadData() {
        ((CaseBLivePresenter) getMvpPresenter()).loadColumns();
    }

    @Override
    protected void lazyLoad() {
        // Runs the base lazy-load hook first, then starts the column request; loadColumns does
        // nothing while no view is attached.
        super.lazyLoad();
        ((CaseBLivePresenter) getMvpPresenter()).loadColumns();
    }

    @Override
    public void onClick(View v) {
        // Any click routed here opens the custom category screen; in this class only
        // categoryButton registers this listener.
        CustomCategoryActivity.start(getActivity());
    }

    @Override
    public void showLoading() {
        statusView.showLoadingView();
    }

    @Override
    public void showCategories(List<Column> columns) {
        statusView.dismissLoadingView();
        // Rebuilds every page from scratch: the title list is cleared and a new fragment list
        // replaces the adapter's old one, so repeated loads do not append.
        tabTitles.clear();

        List<SoraFragment> fragments = new ArrayList<>();

        fragments.add(LiveRecFragment.newInstance());//添加推荐页，使用原LiveRecFragment
        String recTitle = DYResUtils.getString2(R.string.module_roomlist_rec);
        tabTitles.add(recTitle);

        for (Column column : columns) {
            // A column whose isVertical is exactly the string "1" gets the third-title page; any
            // other value, including null, gets the second-category page. Both branches add
            // column.title, which keeps titles aligned with pages.
            if (TextUtils.equals(column.isVertical, "1")) {
                //添加三级分类标题（竖版）页，使用原LiveThirdTitleFragment
                fragments.add(LiveThirdTitleFragment.newInstance(3, column.cate2Ids, true, ""));
            } else {
                //添加二级分类页
                fragments.add(CaseBLiveSecondCategoryFragment.newInstance(column.cate2Ids, column.title));
            }
            tabTitles.add(column.title);
        }

        tabLayout.setVisibility(View.VISIBLE);
        // The adapter receives the titles and pages built above and is told its data changed,
        // which makes the tab strip bound to the pager rebuild its tabs.
        pageAdapter.setTitles(tabTitles);
        pageAdapter.setFragments(fragments);
        pageAdapter.notifyDataSetChanged();

        // Returns to the recommendation page without animation after each reload.
        viewPager.setCurrentItem(0, false);
        // Removing before adding keeps exactly one registration of this listener across repeated
        // loads.
        viewPager.removeOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(this);

        if (loadCompleteListener != null) {
            loadCompleteListener.onLoadComplete();
        }

        //上报直播TAB
        ((CaseBLivePresenter) getMvpPresenter()).trackTabSelected(0, recTitle);
    }

    @Override
    public void showError() {
        statusView.showErrorView();
    }

    @Override
    public void setTabLayoutHidden(boolean hidden) {
        // The null check covers calls that arrive before onContentViewCreated has found the tab
        // strip.
        if (tabLayout != null) {
            tabLayout.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }

    public void setOnLoadCompleteListener(OnLoadCompleteListener loadCompleteListener) {
        this.loadCompleteListener = loadCompleteListener;
    }

    public void setSearchWord(String searchWord) {
        // Ignored until onContentViewCreated has looked up the header view.
        if (headerView != null) {
            headerView.setNewSearchWord(searchWord);
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the custom_category_user key triggers a reload, and a reload rebuilds all pages;
        // other preference changes are ignored.
        if (TextUtils.equals("custom_category_user", key)) {
            ((CaseBLivePresenter) getMvpPresenter()).loadColumns();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Reports the newly selected page with its title; getTabTitle yields null when the position
     * has no title.
     */
    @Override
    public void onPageSelected(int position) {
        //ViewPager选中页面的上报
        ((CaseBLivePresenter) getMvpPresenter()).trackPageSelected(position, getTabTitle(position));
    }

    private String getTabTitle(int position) {
        // Bounds-checked lookup: a negative position, or one at or past the title count, returns
        // null instead of throwing.
        if (position >= 0 && position < tabTitles.size()) {
            return tabTitles.get(position);
        }

        return null;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Returns while the tab strip is not set up. Otherwise it reports the selected position,
        // where 0 is the recommendation tab, and the tab text; String.valueOf turns a missing text
        // into the string "null".
        if (tabLayout == null) {
            return;
        }

        //Tab选中的上报
        ((CaseBLivePresenter) getMvpPresenter()).trackTabSelected(tabLayout.getSelectedTabPosition(), String.valueOf(tab.getText()));
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
