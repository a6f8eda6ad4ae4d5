/*
 * Shows the combined search-results tab, built from a SearchResultBean that the base fragment
 * already holds rather than from a request of its own. Rooms fill a two-column grid, and a header
 * view sits on top with three blocks: an exact-match room, a row of categories and a row of
 * authors. initViews must run its steps in order, because the header is handed to the adapter that
 * initAdapter creates, and refreshData needs both to exist. refreshData clears the shared room
 * list and then binds each block, and each block hides itself when its part of the result is null
 * or empty. Clicks check the network before opening a room, author or category, and the two "more"
 * links switch the parent's tab through tabSwitchHelper.
 */
package com.evmeto.module.search.view.fragment.search;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evmeto.dot.sdk.PointManager;
import com.evmeto.lib.image.DYImageLoader;
import com.evmeto.lib.image.view.DYImageView;
import com.evmeto.lib.utils.DYDensityUtils;
import com.evmeto.lib.utils.DYListUtils;
import com.evmeto.lib.utils.DYNetUtils;
import app.util.NumberUtils;
import com.evmeto.lib.utils.DYWindowUtils;
import app.util.ToastUtils;
import com.evmeto.module.search.R;
import com.evmeto.module.search.SearchRoomDecoration;
import com.evmeto.module.search.control.adapter.SearchAdapter;
import com.evmeto.module.search.control.adapter.SearchAuthorGridAdapter;
import com.evmeto.module.search.control.adapter.SearchCateAdapter;
import com.evmeto.module.search.model.bean.SearchAuthorBean;
import com.evmeto.module.search.model.bean.SearchCateBean;
import com.evmeto.module.search.model.bean.SearchMatchBean;
import com.evmeto.module.search.model.bean.SearchResultBean;
import com.evmeto.module.search.model.bean.SearchRoomBean;
import com.evmeto.module.search.utils.ProviderUtil;
import com.evmeto.module.search.utils.SearchJumper;

import java.util.ArrayList;
import java.util.List;

public class MixSearchAllFragment extends MixSearchBaseFragment {

    RecyclerView resultRecyclerView;
    /**
     * Holds the header's views, looked up once in initHeader; the bind methods read and change
     * them on every refresh.
     */
    private HeaderViewHolder headerHolder;

    private SearchAdapter searchAdapter = null;
    /**
     * Backing list handed to SearchAdapter in initAdapter; it is only cleared and refilled in
     * place, so the adapter keeps working on this same list object.
     */
    private List<SearchRoomBean> roomList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base call still runs so its pending-load check takes place; the view it returns is
        // dropped in favour of this layout.
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_live_search_all, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    protected void initViews() {
        // The order below matters: the adapter needs the RecyclerView, initHeader calls into the
        // adapter, and refreshData binds into the header.
        resultRecyclerView = (RecyclerView) rootView.findViewById(R.id.gridview_result);
        initAdapter();
        initHeader();
        refreshData();
    }

    protected void initAdapter() {
        searchAdapter = new SearchAdapter(roomList);
        resultRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        resultRecyclerView.addItemDecoration(new SearchRoomDecoration());
        resultRecyclerView.setAdapter(searchAdapter);
        searchAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // With no network only a toast is shown; nothing opens and no click event is
                // posted.
                if (!DYNetUtils.isNetworkAvailable()) {
                    ToastUtils.show(R.string.search_network_disconnect);
                    return;
                }
                SearchJumper.openRoom(getActivity(), searchAdapter.h(position));
                // Clears the base fragment's hasMore flag once a result has been opened.
                setHasMore(false);
                PointManager.getInstance().postDot("click_result_room|page_search");
            }
        });
    }

    /**
     * Marks rooms at even indices as left and odd ones as right, so a list of 5 gets left, right,
     * left, right, left. It is rerun over the whole list after each merge so the flags follow
     * current positions.
     */
    private void alternateLeftRoom(List<SearchRoomBean> rooms) {
        if (rooms == null) return;
        for (int i = 0; i < rooms.size(); i++) {
            rooms.get(i).isLeftRoom = i % 2 == 0;
        }
    }

    protected void refreshData() {
        // With no result set yet, nothing changes and the previous content stays on screen.
        SearchResultBean bean = getSearchResult();
        if (bean == null) return;
        // Clearing before binding means bindRoomList always sees an empty roomList when called
        // from here.
        roomList.clear();
        searchAdapter.notifyDataSetChanged();
        bindMatchBean(bean);
        bindRoomList(bean);
        bindCateList(bean);
        bindAuthorList(bean);
    }


    public void reload() {
        // Guards against being called before initAdapter has run or while the fragment has no
        // context; hasMore is reset to true before rebinding.
        if (searchAdapter == null) return;
        if (getContext() == null) return;
        setHasMore(true);
        refreshData();
    }

    /*
     * 精准搜索，分类推荐，主播推荐
     */
    private void initHeader() {
        // A view can have only one parent, so a header left from an earlier call is detached
        // before a new one is inflated.
        if (headerHolder != null && headerHolder.headerView != null && headerHolder.headerView.getParent() != null) {
            ((ViewGroup) headerHolder.headerView.getParent()).removeView(headerHolder.headerView);
        }
        headerHolder = new HeaderViewHolder();
        headerHolder.headerView = View.inflate(getActivity(), R.layout.view_search_result_header, null);
        headerHolder.accurateLayout = (LinearLayout) headerHolder.headerView.findViewById(R.id.layout_search_accurate);
        headerHolder.roomNameView = (TextView) headerHolder.headerView.findViewById(R.id.room_name);
        headerHolder.liveTypeIcon = (ImageView) headerHolder.headerView.findViewById(R.id.iv_live_type);
        headerHolder.authorView = (TextView) headerHolder.headerView.findViewById(R.id.author);
        headerHolder.onlineView = (TextView) headerHolder.headerView.findViewById(R.id.online);
        headerHolder.roomTypeView = (TextView) headerHolder.headerView.findViewById(R.id.room_type);
        headerHolder.roomIdView = (TextView) headerHolder.headerView.findViewById(R.id.room_id);
        headerHolder.previewImage = (DYImageView) headerHolder.headerView.findViewById(R.id.preview_iv);
        setPreviewSize(headerHolder.previewImage, 5);
        headerHolder.accurateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag is the SearchMatchBean stored by bindMatchBean, so the match opened is
                // the one last bound.
                SearchMatchBean tag = (SearchMatchBean) headerHolder.roomIdView.getTag();
                SearchJumper.openMatch(getActivity(), tag);
                PointManager.getInstance().postDot("click_result_room|page_search");
            }
        });

        headerHolder.categoryLayout = (LinearLayout) headerHolder.headerView.findViewById(R.id.layout_search_category);

        headerHolder.authorLayout = (LinearLayout) headerHolder.headerView.findViewById(R.id.layout_search_author);
        headerHolder.authorMoreView = (TextView) headerHolder.headerView.findViewById(R.id.tv_author_more);
        headerHolder.authorMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches the parent fragment to its category tab through the helper set by
                // setTabSwitchHelper.
                tabSwitchHelper.selectTab(MixSearchFragment.cateType);
            }
        });

        headerHolder.titleBarLayout = (FrameLayout) headerHolder.headerView.findViewById(R.id.fl_live_title_bar);
        headerHolder.roomMoreView = (TextView) headerHolder.headerView.findViewById(R.id.tv_room_more);
        headerHolder.roomMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches the parent fragment to its live tab.
                tabSwitchHelper.selectTab(MixSearchFragment.liveType);
            }
        });
        // Needs searchAdapter, so initAdapter must have run before initHeader.
        searchAdapter.b(headerHolder.headerView);
    }

    /**
     * Sizes the image to the screen width minus padding dp on each side, with a 5:3 aspect ratio,
     * by changing its layout params in place. For example, on a 1080 px screen where dip2px(5)
     * gives 15, width = 1080 − 30 = 1050 and height = 1050 * 3 / 5 = 630, using integer division.
     */
    public static void setPreviewSize(ImageView itemIV, int padding) {
        int windowWidth = DYWindowUtils.getScreenWidth();
        itemIV.getLayoutParams().width = windowWidth - DYDensityUtils.dip2px(padding) * 2;
        itemIV.getLayoutParams().height = itemIV.getLayoutParams().width * 3 / 5;
    }

    private void bindMatchBean(SearchResultBean bean) {
        SearchMatchBean searchMatchBean = bean.searchMatchBean;
        // No exact match hides the whole block, and the text, tags and image from any earlier bind
        // are left as they were.
        if (searchMatchBean == null) {
            headerHolder.accurateLayout.setVisibility(View.GONE);
            return;
        }
        headerHolder.accurateLayout.setVisibility(View.VISIBLE);
        headerHolder.roomNameView.setText(searchMatchBean.roomName);
        headerHolder.roomNameView.setTag(searchMatchBean.roomId);
        headerHolder.authorView.setText(searchMatchBean.nickname);
        headerHolder.onlineView.setText(NumberUtils.formatCount(searchMatchBean.hn));
        String roomCateName = getContext().getString(R.string.search_live_type_quotes) + searchMatchBean.cateName;
        SpannableString roomType = new SpannableString(roomCateName);
        // Colors the label from index 3 to its end, so the label is assumed to be at least three
        // characters long.
        roomType.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange_txt_color)), 3, roomCateName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        headerHolder.roomTypeView.setText(roomType);
        // A VIP id, when present, is shown instead of the plain room id.
        if (searchMatchBean.hasVipId()) {
            headerHolder.roomIdView.setText(String.format("%s%s", "房间靓号：", searchMatchBean.vipId));
        } else {
            headerHolder.roomIdView.setText(getContext().getString(R.string.search_room_id_quotes) + searchMatchBean.roomId);
        }
        headerHolder.roomIdView.setTag(searchMatchBean);
        int vertical = searchMatchBean.isVertical;

        //现在不显示左上角的竖屏标
        headerHolder.liveTypeIcon.setVisibility(View.GONE);

        // Only isVertical == 1 loads the vertical cover; any other value loads roomSrc.
        if (vertical == 1) {
            DYImageLoader.getInstance().loadUrl(getContext(), headerHolder.previewImage, searchMatchBean.verticalSrc);
        } else {
            DYImageLoader.getInstance().loadUrl(getContext(), headerHolder.previewImage, searchMatchBean.roomSrc);
        }

    }

    private void bindCateList(SearchResultBean bean) {
        if (bean.searchCateList == null || bean.searchCateList.size() == 0) {
            headerHolder.categoryLayout.setVisibility(View.GONE);
            return;
        }
        headerHolder.categoryLayout.setVisibility(View.VISIBLE);
        final List<SearchCateBean> cateList = bean.searchCateList;
        GridView cateGridView = (GridView) headerHolder.headerView.findViewById(R.id.gv_search_cate);
        // Each category gets 80 dp, and the grid gets one column per category so all of them sit
        // in a single row. For example, 3 categories at density 2.0 give (int)(3 * 160) = 480 px.
        int cateGridWidth = 80;
        int cateGridCount = cateList.size();
        int cateGridRealWidth = (int) (cateGridCount * (DYWindowUtils.getScreenDensity() * cateGridWidth));
        cateGridView.getLayoutParams().width = cateGridRealWidth;
        cateGridView.setNumColumns(cateGridCount);
        SearchCateAdapter cateAdapter = new SearchCateAdapter(cateList);
        cateGridView.setAdapter(cateAdapter);
        cateGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!DYNetUtils.isNetworkAvailable()) {
                    ToastUtils.show(R.string.search_network_disconnect);
                    return;
                }
                // This local bean shadows the method parameter; the item comes from the captured
                // cateList at the clicked position.
                SearchCateBean bean = cateList.get(position);
                // "1".equals(...) yields false for null or any other value, so only "1" asks for
                // vertical screen.
                ProviderUtil.openListPage(getActivity(), bean.tagName, bean.tagId, "1".equals(bean.pushVerticalScreen));
            }
        });
    }

    private void bindAuthorList(SearchResultBean bean) {
        List<SearchAuthorBean> authorList;
        if (bean.searchAuthorList == null || bean.searchAuthorList.size() == 0) {
            headerHolder.authorLayout.setVisibility(View.GONE);
            return;
        }
        headerHolder.authorLayout.setVisibility(View.VISIBLE);
        authorList = bean.searchAuthorList;
        // At most four authors are shown; subList returns a view onto the original list, not a
        // copy.
        final int maxAuthorsCount = 4;
        RecyclerView authorListView = (RecyclerView) headerHolder.headerView.findViewById(R.id.grid_view);
        authorListView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        List<SearchAuthorBean> listAuthor;
        if (authorList.size() > maxAuthorsCount) {
            listAuthor = authorList.subList(0, maxAuthorsCount);
        } else {
            listAuthor = authorList;
        }
        SearchAuthorGridAdapter authorAdapter = new SearchAuthorGridAdapter(listAuthor);
        authorListView.setAdapter(authorAdapter);
        authorAdapter.setOnAuthorItemClickListener(new SearchAuthorGridAdapter.OnAuthorItemClickListener() {
            @Override
            public void onAuthorItemClick(SearchAuthorBean bean, int position) {
                if (!DYNetUtils.isNetworkAvailable()) {
                    ToastUtils.show(R.string.search_network_disconnect);
                    return;
                }
                SearchJumper jumper = new SearchJumper();
                jumper.openAuthor(getActivity(), bean);
                // Like the room click, this clears hasMore after opening.
                setHasMore(false);
                PointManager.getInstance().postDot("click_result_hanchor|page_search");
            }
        });

        authorListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    private void bindRoomList(SearchResultBean bean) {
        // With no rooms in this result, a non-empty list keeps its title bar, and an empty one
        // hides it only when the recommendation list is also null or empty.
        if (bean.searchRoomList == null || bean.searchRoomList.size() == 0) {
            if (roomList.size() > 0) {
                searchAdapter.m();
                headerHolder.titleBarLayout.setVisibility(View.VISIBLE);
            } else {
                if (bean.searchRecoList == null || bean.searchRecoList.size() == 0) {
                    headerHolder.titleBarLayout.setVisibility(View.GONE);
                }
            }
            return;
        }
        // With rooms present, the title bar is always shown, the rooms are merged into the shared
        // list, left/right flags are recomputed and the adapter is refreshed.
        headerHolder.titleBarLayout.setVisibility(View.VISIBLE);
        DYListUtils.addAllMissing(bean.searchRoomList, roomList);
        alternateLeftRoom(roomList);
        searchAdapter.notifyDataSetChanged();
    }

    @Override
    protected String getTabTitle() {
        return "搜索全部Tab";
    }


    /**
     * Plain holder for header views; initHeader replaces it with a new instance each time it runs.
     */
    private class HeaderViewHolder {

        View headerView;

        LinearLayout accurateLayout;

        TextView roomNameView;

        TextView authorView;
        TextView onlineView;
        TextView roomTypeView;
        TextView roomIdView;
        DYImageView previewImage;
        ImageView liveTypeIcon;

        TextView roomMoreView;

        LinearLayout categoryLayout;

        LinearLayout authorLayout;
        LinearLayout moreLayout;
        TextView authorMoreView;
        TextView titleView;

        FrameLayout titleBarLayout;
    }

}
