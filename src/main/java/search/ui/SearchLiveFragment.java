/*
 * Runs the search for a keyword and chooses what the screen shows: a recommendation grid, a
 * no-result view, or a pager of result tabs. One request is sent per search, for page 1 at offset
 * 0 with PAGE_SIZE items. If the response has recommendations, they take precedence; otherwise,
 * when it has any results, the tabs are rebuilt. An "all" tab is always present, and room and
 * author tabs are added only when their lists are non-empty. Each child tab gets the same result
 * bean, the keyword and tabListener through bindChildFragment. onViewCreated must finish before
 * search is called, since search uses the views and pages it sets up.
 */
package search.ui;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.ui.BaseFragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evmeto.lib.DYFlycoTabLayout.SlidingTabLayout;
import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.lib.utils.DYNetUtils;
import com.evmeto.module.base.DYStatusView;
import com.evmeto.module.base.provider.IModuleAppProvider;
import com.evmeto.module.base.provider.IModuleUserProvider;
import com.evmeto.module.search.R;
import com.evmeto.module.search.model.bean.SearchAuthorBean;
import com.evmeto.module.search.model.bean.SearchCateBean;
import com.evmeto.module.search.model.bean.SearchResultBean;
import com.evmeto.module.search.model.bean.SearchRoomBean;

import app.config.ApiConfig;
import app.config.ServiceFactory;
import app.util.ListUtils;
import app.util.ToastUtils;

import live.route.ReportUtils;
import live.route.SearchJumper;
import search3.SearchApi;
import subscriber.SimpleSubscriber;
import com.evmeto.module.search.control.adapter.MixSearchPagerAdapter;
import com.evmeto.module.search.control.adapter.SearchAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchLiveFragment extends BaseFragment implements View.OnClickListener {
    public ViewPager mVpContainer;
    public SlidingTabLayout mTabLayout;
    public TextView mEmptyButton, mEmptyText,
    mTitleText;
    public ImageView mEmptyIcon, mCloseIcon;
    public RelativeLayout mLoadingLayout, mEmptyContainer, mErrorLayout;
    public LinearLayout mLlContent;
    public RecyclerView mRcReco;
    public View mRecoHeaderView;
    public DYStatusView statusView;

    /**
     * Same list the recommendation adapter wraps; it is refilled in place by bindRecommendList.
     */
    public List<SearchRoomBean> recoRooms;
    public SearchAdapter recoAdapter;

    /**
     * Handed to the pager adapter in initPages while empty, then rebuilt in place by bindTabs on
     * each result.
     */
    public List<BaseFragment> pages;
    public SearchAllFragment allFragment;
    public SearchResultFragment roomFragment;
    public SearchAuthorFragment authorFragment;
    public MixSearchPagerAdapter tabAdapter;
    /**
     * Static tab positions shared by all instances; ROOM_TAB_INDEX is set again in bindTabs.
     */
    public static int ALL_TAB_INDEX = 0;
    public static int ROOM_TAB_INDEX = 1;
    public static int AUTHOR_TAB_INDEX = 2;
    public static int TAB_COUNT = 3;
    public static final int FIRST_PAGE = 1;

    public boolean firstLoad = true;
    public IModuleAppProvider appProvider;

    public String keyword;
    public static final int PAGE_SIZE = 20;

    /**
     * Lets a child tab switch the pager; index is a pager position.
     */
    public TabSelectListener tabListener = new TabSelectListener() {
        @Override
        public void onTabSelected(int index) {
            mVpContainer.setCurrentItem(index);
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The base call's view is not used; the inflated layout becomes rootView.
        rootView = inflater.inflate(R.layout.fragment_live_search, container, false);
        return rootView;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first, because initPages and initRecommend use the views it finds.
        initView();
        initPages();
        initRecommend();
    }

    /**
     * Builds the two-column recommendation grid, spaced by GridSpacingDecoration, with a header
     * view. A click opens the room at that position. It does nothing but show a toast when
     * offline, and does nothing when the position or item is missing.
     */
    private void initRecommend() {
        recoRooms = new ArrayList<>();
        recoAdapter = new SearchAdapter(recoRooms);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        mRcReco.setLayoutManager(layoutManager);
        mRcReco.setAdapter(recoAdapter);
        mRcReco.addItemDecoration(new SearchLiveFragment.GridSpacingDecoration());
        recoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (!DYNetUtils.isConnected()) {
                    ToastUtils.showShortResToast(R.string.search_network_disconnect);
                    return;
                }
                if (recoAdapter == null || position <= -1 || recoAdapter.getItem(position) == null) {
                    return;
                }
                SearchRoomBean room = recoAdapter.getItem(position);
                SearchJumper.jumpToRoom(SearchLiveFragment.this.getContext(), room);
            }
        });
        // mRecoHeaderView keeps the earlier header if this runs again; a header still attached to
        // a parent is detached before the new one is added.
        if (mRecoHeaderView != null && mRecoHeaderView.getParent() != null) {
            ((ViewGroup) mRecoHeaderView.getParent()).removeView(mRecoHeaderView);
        }
        mRecoHeaderView = LayoutInflater.from(getContext()).inflate(R.layout.include_search_reco_header, null);
        recoAdapter.addHeaderView(mRecoHeaderView);
    }


    /**
     * pages stays empty until the first result; bindTabs fills it.
     */
    private void initPages() {
        pages = new ArrayList<>();
        allFragment = new SearchAllFragment();
        roomFragment = new SearchResultFragment();
        authorFragment = new SearchAuthorFragment();

        tabAdapter = new MixSearchPagerAdapter(getChildFragmentManager(), pages);
        // There are at most three tabs, so a limit of three keeps every tab's fragment alive while
        // switching.
        mVpContainer.setOffscreenPageLimit(3);
        mVpContainer.setAdapter(tabAdapter);
        mTabLayout.setViewPager(mVpContainer);

        statusView = (DYStatusView) rootView.findViewById(R.id.status_view);

        // Retry sends the search again with the stored keyword field.
        statusView.setErrorListener(new DYStatusView.ErrorListener() {
            @Override
            public void onRetry() {
                requestSearch(keyword);
            }
        });
    }

    public void initView() {
        mRcReco = (RecyclerView) rootView.findViewById(R.id.gv_search_reco);
        mLlContent = (LinearLayout) rootView.findViewById(R.id.ll_search_content);
        mEmptyIcon = (ImageView) rootView.findViewById(R.id.empty_icon);
        mEmptyContainer = (RelativeLayout) rootView.findViewById(R.id.empty_container);
        mEmptyText = (TextView) rootView.findViewById(R.id.empty_text);
        mEmptyButton = (TextView) rootView.findViewById(R.id.empty_button);
        mTabLayout = (SlidingTabLayout) rootView.findViewById(R.id.sliding_tab_layout);
        mVpContainer = (ViewPager) rootView.findViewById(R.id.viewpager_search_live);
    }

    public void search(String keyword) {
        // Shows the tab area and hides the recommendation grid and the no-result view before the
        // request; a response with recommendations switches them back.
        mLlContent.setVisibility(View.VISIBLE);
        mRcReco.setVisibility(View.GONE);
        mEmptyContainer.setVisibility(View.GONE);
        mVpContainer.setCurrentItem(ALL_TAB_INDEX);
        // Stored for retry and for bindTabs and bindSearchResult, which read the field rather than
        // a parameter.
        this.keyword = keyword;
        searchWithNetCheck(keyword, true);



    }

    public void showEmpty() {
        statusView.showError();
    }

    /**
     * Offline, no request is sent; a toast and the error state are shown instead.
     */
    public void searchWithNetCheck(String keyword, boolean isSearchClick) {
        // 无网
        if (!DYNetUtils.isConnected()) {
            ToastUtils.showShortResToast(R.string.search_network_disconnect);
            showEmpty();
            return;
        }
        requestSearch(keyword);
    }


    public void requestSearch(final String keyword) {

        // Without a user provider nothing is sent and the loading state is not shown.
        IModuleUserProvider userProvider = DYRouter.getInstance().navigation(IModuleUserProvider.class);
        if(userProvider == null)
            return;



        int start = 0;
        int mod = 0;
        String ver = ApiConfig.API_V3_URL;
        statusView.showLoading();
        // Always asks type 1, page 1, offset 0 with PAGE_SIZE items; paging within a tab is left
        // to the child fragments.
        ServiceFactory.createService(SearchApi.class).searchLive(userProvider.getUid(), 1, 1, ver, keyword, start, PAGE_SIZE, mod).subscribe(new SimpleSubscriber<SearchResultBean>() {
            @Override
            public void onNext(SearchResultBean result) {
                statusView.hideLoading();
                // The response can arrive after the fragment is detached; getString and the views
                // below need an attached fragment.
                if (getContext() == null)
                    return;

                if (result != null) {
                    statusView.hideError();
                    // Recommendations win: when they are shown, the tabs and results are left
                    // untouched and a count of 0 is reported.
                    if (bindRecommendList(result)) {
                        ReportUtils.reportClassifyWithNum(0, SearchLiveFragment.this.keyword, 0);
                    } else {
                        mLlContent.setVisibility(View.VISIBLE);
                        mRcReco.setVisibility(View.GONE);
                        if (checkEmpty(result)) {
                            showNoData(getString(R.string.search_no_data_tips));
                            ReportUtils.reportClassifyWithNum(0, SearchLiveFragment.this.keyword, 0);
                        } else {
                            // Tabs and pages are rebuilt before the children are refreshed and the
                            // pager is told.
                            bindTabs(result);
                            bindSearchResult(result);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int errCode, String errDesc, Throwable t) {
                if (getContext() == null)
                    return;

                // Shows the server's error text, then the error state with retry.
                ToastUtils.showShortToast(errDesc);
                showEmpty();
            }
        });
    }


    /**
     * Hides the tab area and shows the no-result icon and text without the button.
     */
    public void showNoData(String noDataTips) {
        mLlContent.setVisibility(View.GONE);
        mEmptyContainer.setVisibility(View.VISIBLE);
        mEmptyIcon.setImageResource(R.drawable.search_no_data);
        mEmptyButton.setVisibility(View.GONE);
        mEmptyText.setText(noDataTips);
    }

     /**
      * Rebuilds pages and titles from the result. Example: no rooms and three authors give pages
      * [all, author] and two titles, so the author tab sits at position 1.
      */
     private void bindTabs(SearchResultBean result) {
        ArrayList<String> titles = new ArrayList<>();
        pages.clear();
        pages.add(allFragment);
        titles.add(getString(R.string.search_all));

        List<SearchRoomBean> roomList = result.searchRoomList;
        if (roomList != null && roomList.size() != 0) {
            bindChildFragment(roomFragment, result, keyword);
            pages.add(roomFragment);
            titles.add(getString(R.string.search_live));
            // The room tab, when present, always comes right after "all".
            ROOM_TAB_INDEX = 1;
        }

        List<SearchAuthorBean> authorList = result.searchAuthorList;
        if (authorList != null && authorList.size() != 0) {
            bindChildFragment(authorFragment, result, keyword);
            pages.add(authorFragment);
            titles.add(getString(R.string.search_author));
        }

        recoAdapter.notifyDataSetChanged();

         tabAdapter.setTitles(titles);
    }

    /**
     * Returns true only when recommendations are non-empty; the grid is then shown in place of the
     * tab area.
     */
    private boolean bindRecommendList(SearchResultBean result) {
        List<SearchRoomBean> recoList = result.searchRecoList;
        if(recoList != null && recoList.size() != 0) {
            mLlContent.setVisibility(View.GONE);
            mRcReco.setVisibility(View.VISIBLE);
            // Replaces the rooms in recoRooms, the list the adapter holds, so the adapter is
            // notified afterwards.
            recoRooms.clear();
            ListUtils.addAllUnique(result.searchRecoList, recoRooms);
            recoAdapter.notifyDataSetChanged();
            return true;
        } else {
            return false;
        }
    }

    /**
     * The "all" tab is always refreshed. The room tab is given the keyword and reset, and the
     * author tab's refresh clears it and sets needsLoad, so it searches when it next becomes
     * visible. Only tabs with results are touched. The pager then returns to "all", and the tab
     * strip is refreshed last.
     */
    private void bindSearchResult(SearchResultBean result) {
        bindChildFragment(allFragment, result, keyword);
        allFragment.refreshResult();
        List<SearchRoomBean> roomList = result.searchRoomList;
        if (roomList != null && roomList.size() > 0) {
            bindChildFragment(roomFragment, result, keyword);
            roomFragment.setQueryKeyword(keyword);
            roomFragment.resetSearch();
        }

        List<SearchAuthorBean> authorList = result.searchAuthorList;
        if (authorList != null && authorList.size() > 0) {
            bindChildFragment(authorFragment, result, keyword);
            authorFragment.setSearchKeyword(keyword);
            authorFragment.refresh();
        }

        tabAdapter.notifyDataSetChanged();
        mVpContainer.setCurrentItem(ALL_TAB_INDEX);
        mTabLayout.notifyDataSetChanged();
    }

    /**
     * A result counts as empty only when authors, rooms and categories are all empty or null and
     * no match bean is present; for example, a match bean alone is enough to show tabs.
     */
    private boolean checkEmpty(SearchResultBean result) {
        List<SearchAuthorBean> authorList = result.searchAuthorList;
        if (authorList != null && authorList.size() > 0) {
            return false;
        }
        List<SearchRoomBean> roomList = result.searchRoomList;
        if (roomList != null && roomList.size() > 0) {
            return false;
        }
        List<SearchCateBean> cateList = result.searchCateList;
        if (cateList != null && cateList.size() > 0) {
            return false;
        }
        if (result.searchMatchBean != null) {
            return false;
        }
        return true;
    }

    /**
     * setKeyword fills the keyword that SearchAuthorFragment sends through getLogTag.
     */
    private void bindChildFragment(BaseSearchFragment fragment, SearchResultBean result, String keyword) {
        fragment.setSearchResult(result);
        fragment.setKeyword(keyword);
        fragment.setTabListener(tabListener);
    }

    @Override
    public void onClick(View view) {

    }

    // Right spacing for items in the left column of the two-column grid; header views get none.
    public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int spacing = (int) getResources().getDimension(R.dimen.cmm_dp_4);
            // Positions come from the layout manager and include header rows, so headerCount is
            // subtracted before choosing a column.
            int position = parent.getLayoutManager().getPosition(view);
            int headerCount = recoAdapter.getHeaderLayoutCount();
            if (position < headerCount) {
                outRect.set(0, 0, 0, 0);
            } else {
                if (isLeftColumn(position, headerCount)) {
                    outRect.set(0, 0, spacing, 0);
                } else {
                    outRect.set(0, 0, 0, 0);
                }
            }
        }

        /**
         * Example: with one header, positions 1 and 3 give 0 and 2, so they are left items, while
         * position 2 gives 1, so it is a right item; only left items get right spacing, which
         * forms the gap between columns.
         */
        public boolean isLeftColumn(int position, int headerCount) {
            return (position - headerCount) % 2 == 0;
        }
    }

    @Override
    public String getClassSimpleName() {
        return "搜索结果容器";
    }

    /**
     * Children keep it through setTabListener; the instance above maps the index straight to a
     * pager item.
     */
    public interface TabSelectListener {
        void onTabSelected(int index);
    }
}
