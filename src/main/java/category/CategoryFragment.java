/*
 * Hosts the category screen, which shows either a Flutter page or a tab strip of category pages.
 * The Flutter choice is read once in the constructor and decides every later refresh. With
 * Flutter, refreshContent swaps a tagged child fragment into fl_flutter; otherwise it asks
 * CategoryPresenter to load columns, and the presenter calls back through the CategoryView methods
 * to show loading, errors or tabs. Lazy load, retry and a change to the custom_category_user
 * preference all trigger the same refresh, and tab and page changes are passed to the presenter
 * for reporting.
 */
package category;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.ui.BaseFragment;
import app.ui.ContentLayoutFragment;

import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.module.base.DYStatusView;
import com.evmeto.module.base.provider.IModuleFlutterProvider;
import com.evmeto.module.base.view.HomeHeaderView;
import com.evmeto.rush.roomlist.R;
import com.evmeto.rush.roomlist.activity.CustomCategoryActivity;
import com.evmeto.rush.roomlist.model.Column;
import com.google.android.material.tabs.TabLayout;

import app.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import roomlist2.HomeTabPagerAdapter;

import roomlist4.ListResettable;
import roomlist4.LiveRecFragment;
import roomlist4.ThirdTitleFragment;

import app.roomlist.RecommendCategoryConfigInit;

/**
 * @Description：分类
 */
public class CategoryFragment extends ContentLayoutFragment<CategoryView, CategoryPresenter>
                                                            implements DYStatusView.ErrorListener,
                                                                View.OnClickListener,
                                                                CategoryView, SharedPreferences.OnSharedPreferenceChangeListener,
                                                                ViewPager.OnPageChangeListener,
                                                                TabLayout.OnTabSelectedListener
{

    public static final String flutterFragmentTag = "FLUTTER_FRAGMENT_TAG";
    public static CategoryFragment newInstance()
    {
        return new CategoryFragment();
    }

    public DYStatusView statusView;

    public ViewPager viewPager;
    public HomeTabPagerAdapter pagerAdapter;

    public View tabView;
    public TabLayout tabLayout;
    public List<String> titles = new ArrayList<>();


    /* 搜索 */
    public HomeHeaderView headerView;
    public CategoryPresenter presenter;
    public ListResettable listener;
    /**
     * Fixed at construction from the Flutter provider; stays false when no provider is available.
     */
    public boolean useFlutter = false;

    public CategoryFragment() {
        IModuleFlutterProvider provider =
                DYRouter.getInstance().navigation(IModuleFlutterProvider.class);
        if (provider != null) {
            //是否启用 flutter
            useFlutter = provider.isFlutterEnabled();
        }
    }

    public ImageView categoryButton;

    @Override
    public int getContentLayoutId()
    {
        return R.layout.fragment_live_caseb;
    }

    /**
     * Forwards visibility to the page currently shown if its index is within the adapter's range.
     * The page is cast to BaseFragment, which matches the list type passed to the adapter in
     * showCategories.
     */
    @Override
    public void setVisibleToUser(boolean isVisibleToUser) {
        super.setVisibleToUser(isVisibleToUser);
        if (viewPager != null && pagerAdapter != null) {
            int size = pagerAdapter.getCount();
            int position = viewPager.getCurrentItem();
            if (position >= 0 && position < size) {
                ((BaseFragment) pagerAdapter.getItem(position)).setVisibleToUser(isVisibleToUser);
            }
        }
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        refreshContent();
    }

    /**
     * Each call builds a new Flutter page. Any fragment already attached under flutterFragmentTag
     * is removed in the same transaction, so repeated refreshes never stack pages. If useFlutter
     * is true but no provider is found, the presenter path runs instead.
     */
    private void refreshContent() {
        IModuleFlutterProvider provider = DYRouter.getInstance().navigation(IModuleFlutterProvider.class);
        if (useFlutter && provider != null) {
            FragmentManager fm = getChildFragmentManager();
            //之前已经添加过
            Fragment oldFragment = fm.findFragmentByTag(flutterFragmentTag);
            FragmentTransaction transaction = fm.beginTransaction();
            if (oldFragment != null) {
                //之前已经add过，先移除
                transaction.remove(oldFragment);
            }
            //打开 Flutter 页
            BaseFragment candidateFrag = provider.openFlutterPage("homePage", true, null);

            transaction.add(R.id.fl_flutter, candidateFrag, flutterFragmentTag);
            transaction.commit();
            // The listener is notified here after the commit, and in showCategories after the tabs
            // are rebuilt.
            if (listener != null) {
                listener.reset();
            }
        }else {
            //非 flutter 时走网络请求分类
            getPresenter().loadCategories();
        }
    }

    public void setListener(ListResettable listener)
    {
        this.listener = listener;
    }

    public void updateSearchWord(String searchWord){
        if(headerView != null){
            headerView.setNewSearchWord(searchWord);
        }
    }

    @Override
    public void onContentInflated(View contentView)
    {
        // Views must be bound here before any presenter callback, because showLoading, showError
        // and showCategories use statusView, tabLayout and pagerAdapter without null checks.
        headerView = (HomeHeaderView)contentView.findViewById(R.id.header_view);
        statusView = (DYStatusView)contentView.findViewById(R.id.dy_status_view);
        statusView.setErrorListener(this);
        viewPager = (ViewPager)contentView.findViewById(R.id.view_pager);
        pagerAdapter = new HomeTabPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabView = contentView.findViewById(R.id.tab_view);
        tabLayout = (TabLayout)contentView.findViewById(R.id.tab_layout);
        categoryButton = (ImageView) contentView.findViewById(R.id.categoryButton);

        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(this);
        categoryButton.setOnClickListener(this);
        //注册数据源改变
        RecommendCategoryConfigInit.getInstance().registerPrefListener(this);

        // In Flutter mode the tab strip and pager stay hidden, so the native tabs never appear.
        if (useFlutter) {
            tabView.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageSelected(int position)
    {
        // getTitle returns null for an out-of-range position, and that null is then sent as the
        // name.
        getPresenter().reportTabSelected(position, getTitle(position));
    }

    @Override
    public void setTabsHidden(boolean hidden)
    {
        if (tabLayout != null)
        {
            tabLayout.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }

    @NonNull
    @Override
    public CategoryPresenter requirePresenter()
    {
        if (presenter == null)
        {
            presenter = new CategoryPresenter();
        }
        return presenter;
    }

    @Override
    public void showLoading()
    {
        statusView.showLoading();
    }

    @Override
    public void showError()
    {
        statusView.showError();
    }

    /**
     * Rebuilds all pages from scratch. Page 0 is always the recommendation tab, followed by one
     * page per column in order, so three columns give four pages and column i sits at position i +
     * 1. Columns whose isVertical is "1" get a ThirdTitleFragment; the others get
     * app.category.CategoryFragment with the column's ids and title.
     */
    @Override
    public void showCategories(List<Column> columns)
    {
        statusView.hideLoading();

        titles.clear();
        List<BaseFragment> fragments = new ArrayList<>();
        fragments.add(LiveRecFragment.newInstance());

        String title = ResourceUtils.getString(R.string.module_roomlist_rec);
        titles.add(title);
        for (Column column: columns) {
            if(TextUtils.equals(column.isVertical, "1")){
                fragments.add(ThirdTitleFragment.newInstance(3, column.cate2Ids, true, ""));
            }else{
                fragments.add(app.category.CategoryFragment.newInstance(column.cate2Ids, column.title));
            }
            titles.add(column.title);
        }

        tabLayout.setVisibility(View.VISIBLE);
        pagerAdapter.setTitles(titles);
        pagerAdapter.setFragments(fragments);
        pagerAdapter.notifyDataSetChanged();
        viewPager.setCurrentItem(0, false);//推荐
        // Removing before adding keeps exactly one page listener registered when categories are
        // shown repeatedly.
        viewPager.removeOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(this);

        if(listener != null){
            listener.reset();
        }

        // Reports the initial selection of the recommendation tab; position 0 gives an empty
        // category id in the presenter.
        getPresenter().reportCategoryClick(0, title);

    }

    @Override
    public void onClick(View view)
    {
        CustomCategoryActivity.startDefault(getHostActivity());
    }

    @Override
    public void onPageScrolled(int i, float v, int i1)
    {

    }

    @Override
    public void onPageScrollStateChanged(int i)
    {

    }

    @Override
    public void onRetry()
    {
        refreshContent();
    }


    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {
        // Only the custom_category_user key triggers a reload; other preference changes are
        // ignored.
        if(TextUtils.equals("custom_category_user", s)){
            refreshContent();
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        if(tabLayout == null){
            return;
        }
        int position = tab.getPosition();
        //统计
        getPresenter().reportCategoryClick(tabLayout.getSelectedTabPosition(), String.valueOf(position));
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Returns null rather than throwing when the position lies outside titles.
     */
    private String getTitle(int position)
    {
        if (position >= 0 && position < titles.size())
        {
            return titles.get(position);
        }
        return null;
    }
}
