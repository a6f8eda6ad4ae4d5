/*
 * Hosts a keyword search that shows its results either as a two-column grid of recommended rooms
 * or as a tabbed pager of result pages. The entry point is searchKeyword, which checks the network
 * and calls requestSearch. The response goes to one of three outcomes: the recommendation grid
 * when searchRecoList has entries, the empty state when no result list has entries, or setupTabs
 * followed by applyResult. setupTabs rebuilds fragmentList and the tab titles, and applyResult
 * binds and reloads the child pages. findViews must run before initPager and initRecycler, because
 * both use the views it looks up.
 */
package com.evmeto.module.search.view.fragment.search;

import android.graphics.Rect;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evmeto.lib.DYFlycoTabLayout.SlidingTabLayout;
import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.lib.utils.DYListUtils;
import com.evmeto.lib.utils.DYNetUtils;
import app.util.ToastUtils;
import com.evmeto.module.base.DYStatusView;
import com.evmeto.module.base.SoraFragment;
import com.evmeto.module.base.provider.IModuleAppProvider;
import com.evmeto.module.base.provider.IModuleUserProvider;
import com.evmeto.module.search.R;
import com.evmeto.module.search.control.adapter.MixSearchPagerAdapter;
import com.evmeto.module.search.control.adapter.SearchAdapter;
import com.evmeto.module.search.data.ApiSearch;
import com.evmeto.module.search.model.bean.SearchResultBean;
import com.evmeto.module.search.model.bean.SearchRoomBean;
import com.evmeto.module.search.utils.SearchDotUtil;
import com.evmeto.module.search.utils.SearchJumper;
import com.evmeto.sdk.net.DYHostAPI;
import com.evmeto.sdk.net.ServiceGenerator;
import com.evmeto.sdk.net.callback.APISubscriber;

import java.util.ArrayList;
import java.util.List;

public class MixSearchFragment extends SoraFragment implements View.OnClickListener {

    /**
     * Tab indexes for the pager; they are static and not final, so every instance shares them.
     * defaultTab (0) is always the "all" page, because setupTabs adds it first.
     */
    public static int defaultTab = 0;
    public static int liveType = 1;
    public static int authorType = 2;
    public static int cateType = 3;

    /**
     * Request paging constants. pageSize is shared with MixSearchLiveFragment, which advances its
     * offset by it on each load-more.
     */
    public static final int firstPage = 1;
    public static final int pageSize = 20;

    ViewPager viewPager;
    SlidingTabLayout tabLayout;

    RelativeLayout emptyLayout;
    RelativeLayout noDataLayout;
    RelativeLayout errorLayout;
    ImageView emptyIcon, errorIcon;
    TextView emptyTitle, emptyText, errorText;

    RecyclerView recommendRecycler;
    LinearLayout contentLayout;
    private MixSearchPagerAdapter pagerAdapter;
    private MixSearchAllFragment allFragment;
    private MixSearchLiveFragment liveFragment;
    private MixSearchAuthorFragment authorFragment;

    private SearchAdapter roomAdapter;
    private DYStatusView statusView;

    IModuleAppProvider appProvider;

    private String keyword;
    List<SearchRoomBean> roomList;
    List<SoraFragment> fragmentList;
    private View headerView;

    /**
     * Never read or written in the code shown here.
     */
    private boolean firstLoad = true;

    /**
     * Passed to each child page by bindFragment, so a child can move the pager to another tab by
     * index.
     */
    MixSearchTabSwitchHelper tabSwitchHelper = new MixSearchTabSwitchHelper() {
        @Override
        public void selectTab(int index) {
            viewPager.setCurrentItem(index);
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_live_search, container, false);
        return rootView;
    }

    /**
     * fragmentList is empty when it is given to the adapter. Tabs appear only after setupTabs
     * fills the list and applyResult calls notifyDataSetChanged. The offscreen limit of 3 covers
     * the most tabs setupTabs can add (all, live, author).
     */
    private void initPager() {
        fragmentList = new ArrayList<>();
        allFragment = new MixSearchAllFragment();
        liveFragment = new MixSearchLiveFragment();
        authorFragment = new MixSearchAuthorFragment();

        pagerAdapter = new MixSearchPagerAdapter(getChildFragmentManager(), fragmentList);
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);

        statusView = (DYStatusView) rootView.findViewById(R.id.status_view);
        // Retry reads the keyword field, so searchKeyword must store the keyword before a request
        // fails.
        statusView.setErrorListener(new DYStatusView.ErrorEventListener() {
            @Override
            public void onRetry() {
                requestSearch(keyword);
            }
        });
    }

    /**
     * The "all" page is always bound and reloaded. The live and author pages are only bound and
     * refreshed when their lists are non-empty, which matches the pages setupTabs added. The pager
     * then returns to defaultTab.
     */
    private void applyResult(SearchResultBean result) {
        bindFragment(allFragment, result, keyword);
        allFragment.reload();

        // A null list and an empty list are treated the same way, here and in setupTabs.
        if (result.searchRoomList != null && result.searchRoomList.size() > 0) {
            bindFragment(liveFragment, result, keyword);
            liveFragment.setKeyword2(keyword);
            liveFragment.refresh();
        }

        if (result.searchAuthorList != null && result.searchAuthorList.size() > 0) {
            bindFragment(authorFragment, result, keyword);
            authorFragment.setAuthorKeyword(keyword);
            authorFragment.refresh();
        }
        pagerAdapter.notifyDataSetChanged();
        viewPager.setCurrentItem(defaultTab);
        tabLayout.a();
    }

    /**
     * Tab order is all, then live, then author, and titles are kept in step with fragmentList.
     * With no rooms but some authors, the author page sits at index 1 rather than authorType (2).
     */
    private void setupTabs(SearchResultBean searchResultBean) {
        List<String> titles = new ArrayList<>();
        fragmentList.clear();
        fragmentList.add(allFragment);
        titles.add(getString(R.string.search_all));

        if (searchResultBean.searchRoomList != null && searchResultBean.searchRoomList.size() != 0) {
            bindFragment(liveFragment, searchResultBean, keyword);
            fragmentList.add(liveFragment);
            titles.add(getString(R.string.search_live));
            liveType = 1;
        }

        if (searchResultBean.searchAuthorList != null && searchResultBean.searchAuthorList.size() != 0) {
            bindFragment(authorFragment, searchResultBean, keyword);
            fragmentList.add(authorFragment);
            titles.add(getString(R.string.search_author));
        }
        roomAdapter.notifyDataSetChanged();
        pagerAdapter.setTitles(titles);
    }

    /**
     * Returns true only when the author, room and category lists are each null or empty and there
     * is no match bean. searchRecoList is not checked here because showRecommendResults handles it
     * before this is called.
     */
    private boolean isResultEmpty(SearchResultBean searchResultBean) {
        if (searchResultBean.searchAuthorList != null && searchResultBean.searchAuthorList.size() > 0) {
            return false;
        }
        if (searchResultBean.searchRoomList != null && searchResultBean.searchRoomList.size() > 0) {
            return false;
        }
        if (searchResultBean.searchCateList != null && searchResultBean.searchCateList.size() > 0) {
            return false;
        }
        if (searchResultBean.searchMatchBean != null) {
            return false;
        }
        return true;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: initPager and initRecycler dereference views that findViews assigns.
        findViews();
        initPager();
        initRecycler();
    }

    @Override
    public void onClick(View v) {

    }

    protected void findViews() {
        recommendRecycler = (RecyclerView) rootView.findViewById(R.id.gv_search_reco);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.ll_search_content);
        emptyLayout = (RelativeLayout) rootView.findViewById(R.id.empty_container);

        emptyIcon = (ImageView) rootView.findViewById(R.id.empty_icon);
        emptyTitle = (TextView) rootView.findViewById(R.id.empty_button);
        emptyText = (TextView) rootView.findViewById(R.id.empty_text);

        tabLayout = (SlidingTabLayout) rootView.findViewById(R.id.sliding_tab_layout);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager_search_live);
    }

    /**
     * Uses the fixed no-data icon, hides the title view, and shows only the given text.
     */
    protected void showEmptyState(String text) {
        emptyLayout.setVisibility(View.VISIBLE);
        emptyIcon.setImageResource(R.drawable.search_no_data);
        emptyTitle.setVisibility(View.GONE);
        emptyText.setText(text);
    }

    /**
     * Despite its name, this shows the status view's error view. Both the offline path and request
     * errors end here.
     */
    protected void hideStatusView() {
        statusView.showErrorView();
    }

    @Override
    protected String getPageTitle() {
        return "搜索结果容器";
    }

    /**
     * Switches from the recommendation grid to the tabbed content and resets to the first tab
     * before searching. The keyword is stored first so that retry and the result callbacks can
     * read it.
     */
    public void searchKeyword(String keyword) {
        contentLayout.setVisibility(View.VISIBLE);
        recommendRecycler.setVisibility(View.GONE);
        viewPager.setCurrentItem(defaultTab);
        this.keyword = keyword;
        searchWithNetworkCheck(keyword, true);
    }

    /**
     * The recommendation grid has two columns, and DefaultItemDecoration spaces it. Clicks do
     * nothing while offline and ignore negative positions or missing items.
     */
    private void initRecycler() {
        roomList = new ArrayList<>();
        roomAdapter = new SearchAdapter(roomList);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        recommendRecycler.setLayoutManager(layoutManager);
        recommendRecycler.setAdapter(roomAdapter);
        recommendRecycler.addItemDecoration(new DefaultItemDecoration());

        roomAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                if(!DYNetUtils.isNetworkAvailable()){
                    ToastUtils.showToastRes(R.string.search_network_disconnect);
                    return;
                }
                if (roomAdapter != null && i > -1
                        && roomAdapter.getItem(i) != null) {
                    SearchJumper.openRoom(getContext(), roomAdapter.getItem(i));
                }
            }
        });

        // If headerView is still attached to a parent from an earlier view creation, it is
        // detached before a new header is inflated and passed to the adapter.
        if (headerView != null && headerView.getParent() != null) {
            ((ViewGroup) headerView.getParent()).removeView(headerView);
        }
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.include_search_reco_header, null);
        roomAdapter.b(headerView);
    }

    /**
     * The clear flag is not read. When offline, no request is made; the user gets a toast and the
     * status view switches to its error view.
     */
    public void searchWithNetworkCheck(String keyword, boolean clear) {
        if (!DYNetUtils.isNetworkAvailable()) {
            ToastUtils.showToastRes(R.string.search_network_disconnect);
            hideStatusView();
        } else {
            requestSearch(keyword);
        }
    }

    /**
     * Returns silently when no user provider is registered, before the loading view is shown. Each
     * request asks for the first page with offset 0 and pageSize 20.
     */
    public void requestSearch(String keyword) {
        IModuleUserProvider userProvider = DYRouter.getInstance().navigation(IModuleUserProvider.class);
        if (userProvider == null) {
            return;
        }

        statusView.showLoadingView();
        String uid = userProvider.getUid();
        int offset = 0;
        int user_type = 0;
        ServiceGenerator.create(ApiSearch.class).searchLive(uid, firstPage, 1,
                DYHostAPI.apiV3Host, keyword, offset,
                pageSize, user_type).subscribe(new APISubscriber() {
            @Override
            public void onNext(Object o) {
                handleSearchResult((SearchResultBean) o);
            }

            public void handleSearchResult(SearchResultBean searchResultBean) {
                // The loading view is dismissed before the detach check, so a late response still
                // clears it. A null result then leaves the screen unchanged.
                statusView.dismissLoadingView();
                if (getContext() == null) {
                    return;
                }
                if (searchResultBean != null) {
                    statusView.dismissErrorView();
                    // Recommendations take priority. When searchRecoList has entries, the tabs are
                    // skipped and a record count of 0 is reported, as in the empty case.
                    if (showRecommendResults(searchResultBean)) {
                        SearchDotUtil.reportRecordNumEvent(0, MixSearchFragment.this.keyword,0);
                    } else {
                        contentLayout.setVisibility(View.VISIBLE);
                        recommendRecycler.setVisibility(View.GONE);
                        if (isResultEmpty(searchResultBean)) {
                            showEmptyState(getString(R.string.search_no_data_tips));
                            SearchDotUtil.reportRecordNumEvent(0, MixSearchFragment.this.keyword,0);
                        } else {
                            // setupTabs must run first, because applyResult notifies the pager
                            // after fragmentList and the titles are in place.
                            setupTabs(searchResultBean);
                            applyResult(searchResultBean);
                        }
                    }
                }
            }

            @Override
            protected void handleError(int i, String s, Throwable throwable) {
                // Ignores errors that arrive after the fragment is detached. Otherwise it shows
                // the server message and the error view.
                if (getContext() == null) {
                    return;
                }
                ToastUtils.showToast(s);
                hideStatusView();
            }
        });
    }

    /**
     * Returns false when there are no recommendations, leaving the screen for the caller to set.
     * Otherwise it shows the grid and refills roomList from searchRecoList through
     * DYListUtils.addAllMissing.
     */
    private boolean showRecommendResults(SearchResultBean searchResultBean) {
        if (searchResultBean.searchRecoList == null
                || searchResultBean.searchRecoList.size() == 0) {
            return false;
        }

        contentLayout.setVisibility(View.GONE);
        recommendRecycler.setVisibility(View.VISIBLE);
        roomList.clear();
        DYListUtils.addAllMissing(searchResultBean.searchRecoList, roomList);
        roomAdapter.notifyDataSetChanged();
        return true;
    }

    /**
     * Every child page receives the full result, the keyword and the shared tab switch helper.
     */
    private void bindFragment(MixSearchBaseFragment mixSearchBaseFragment, SearchResultBean searchResultBean, String keyword) {
        mixSearchBaseFragment.setSearchResult(searchResultBean);
        mixSearchBaseFragment.setKeyword(keyword);
        mixSearchBaseFragment.setTabSwitchHelper(tabSwitchHelper);
    }

    interface MixSearchTabSwitchHelper {
        void selectTab(int index);
    }

    /**
     * Adds a right-hand gap only to left-column items after the leading non-left items. With
     * notLeftSize 1: position 0 gets no offset; position 1 is left, since (1-1)%2 = 0, and gets
     * dp4 on the right; position 2 gives 1, so it is right and gets nothing.
     */
    private class DefaultItemDecoration extends RecyclerView.ItemDecoration {
        /**
         * 判断是否位于列表左侧，用于添加不同的分割线
         *
         * @param position    当前位置
         * @param notLeftSize 非左侧item个数
         */
        boolean isLeftColumn(int position, int notLeftSize) {
            return (position - notLeftSize) % 2 == 0;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // getDimension returns pixels as a float, and the cast truncates any fraction.
            int dp4 = (int) getResources().getDimension(R.dimen.cmm_dp_4);
            int pos = parent.getLayoutManager().getPosition(view);
            int notLeftSize = roomAdapter.t(); //非左侧item个数

            if (pos < notLeftSize) {
                outRect.set(0, 0, 0, 0);
            } else if (isLeftColumn(pos, notLeftSize)) {
                outRect.set(0, 0, dp4, 0);
            } else {
                outRect.set(0, 0, 0, 0);
            }
        }
    }
}
