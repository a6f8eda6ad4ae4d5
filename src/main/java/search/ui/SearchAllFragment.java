/*
 * Shows the combined search results tab: a header with an exact-match room card, a category strip
 * and up to four related streamers, above a two-column grid of rooms. onViewCreated runs
 * initViews, which builds the list and its adapter, then the header that attaches to that adapter,
 * then binds the result from getSearchResult. bindResult clears the room list and fills each
 * header section in turn, hiding sections whose data is absent; refreshResult repeats this once
 * views exist. Taps on grid rooms, categories and streamers check network availability before
 * navigating, and the two "more" links switch tabs.
 */
package search.ui;

import android.os.Bundle;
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

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evmeto.lib.image.view.DYImageView;
import com.evmeto.lib.utils.DYNetUtils;
import com.evmeto.module.search.R;
import com.evmeto.module.search.model.bean.SearchAuthorBean;
import com.evmeto.module.search.model.bean.SearchCateBean;
import com.evmeto.module.search.model.bean.SearchMatchBean;
import com.evmeto.module.search.model.bean.SearchResultBean;
import com.evmeto.module.search.model.bean.SearchRoomBean;

import imageapi.ImageLoader;
import app.util.DensityUtils;
import app.util.ListUtils;
import app.util.NumberUtils;
import app.util.ScreenUtils;
import app.util.ToastUtils;
import evbevex.DotManager;
import live.route.LiveJumpUtils;
import live.route.SearchJumper;
import com.evmeto.module.search.control.adapter.SearchAuthorGridAdapter;
import com.evmeto.module.search.control.adapter.SearchCateAdapter;
import com.evmeto.module.search.control.adapter.SearchAdapter;
import search2.RoomItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 综合tab
 */
public class SearchAllFragment extends BaseSearchFragment {

    public RecyclerView resultRecyclerView;
    /**
     * Replaced each time initHeader runs; the bind methods update the views it holds.
     */
    public HeaderHolder headerHolder;
    /** result grid view adapter */
    public SearchAdapter resultAdapter = null;

    /**
     * Backing list shared with resultAdapter, so changes here show after a notify call; bindResult
     * empties it and bindRooms refills it.
     */
    public List<SearchRoomBean> roomList = new ArrayList<>();

    /**
     * Needs resultRecyclerView to be set; creates resultAdapter, which initHeader then uses.
     */
    public void initResultList() {
        resultAdapter = new SearchAdapter(roomList);
        resultRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));

        resultRecyclerView.addItemDecoration(new RoomItemDecoration());
        resultRecyclerView.setAdapter(resultAdapter);
        resultAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // An offline tap shows a toast and goes nowhere.
                if (!DYNetUtils.isNetworkAvailable()) {
                    ToastUtils.showShortResToast(R.string.search_network_disconnect);
                    return;
                }
                SearchRoomBean room = resultAdapter.getItem(position);
                SearchJumper.jumpToRoom(getActivity(), room);
                setHasMore(false);
                DotManager.getInstance().postReport("click_result_room|page_search");
            }
        });
    }

    /**
     * 初始化控件
     */
    public void initViews() {
        resultRecyclerView = (RecyclerView) rootView.findViewById(R.id.gridview_result);
        // Order matters: initHeader adds its view to the resultAdapter created by initResultList,
        // and bindResult fills header views that initHeader looks up.
        initResultList();
        initHeader();
        bindResult();
    }

    /**
     * 绑定搜索结果
     */
    public void bindResult() {

        SearchResultBean searchResultBean = getSearchResult();
        // With no result yet, the list and header are left as they are.
        if (searchResultBean == null) {
            return;
        }
        // Emptied first so rooms from an earlier result are not kept alongside the new ones.
        roomList.clear();
        resultAdapter.notifyDataSetChanged();
        bindMatch(searchResultBean);
        bindRooms(searchResultBean);
        bindCategory(searchResultBean);
        bindAuthors(searchResultBean);
    }

    public void refreshResult() {
        // Skipped before initViews has built the adapter or once the fragment has no context,
        // since bindResult uses views and context resources.
        if (resultAdapter == null || getContext() == null) {
            return;
        }
        setHasMore(true);
        bindResult();
    }

    /**
     * Keeps references to the header's views so the bind methods can reach most of them directly;
     * filled by initHeader.
     */
    public class HeaderHolder {
        public View rootView;
        // 精确匹配布局
        public LinearLayout accurateLayout;
        // 房间名称
        public TextView roomNameView;
        // 主播昵称
        public TextView authorView;
        // 房间在线人数
        public TextView onlineView;
        // 房间类别
        public TextView roomTypeView;
        // 房间号
        public TextView roomIdView;
        // 房间预览图
        public DYImageView previewImage;
        // 直播类型icon
        public ImageView liveTypeIcon;
        // 分区布局
        public LinearLayout categoryLayout;
        // 主播展示更多
        public TextView authorMoreView;

        // 主播布局
        public LinearLayout authorLayout;
        // 房间展示更多
        public TextView roomMoreView;
        // 房间标题布局
        public FrameLayout titleBar;
        public LinearLayout extraLayout;
        public TextView extraText;
    }

    private void initHeader() {
        // A View can have only one parent, so a header left from an earlier build is detached from
        // its parent before a new one is inflated.
        if (headerHolder != null && headerHolder.rootView != null && headerHolder.rootView.getParent() != null) {
            ((ViewGroup) headerHolder.rootView.getParent()).removeView(headerHolder.rootView);
        }
        headerHolder = new HeaderHolder();
        headerHolder.rootView = View.inflate(getActivity(), R.layout.view_search_result_header, null);
        headerHolder.accurateLayout = (LinearLayout) headerHolder.rootView.findViewById(R.id.layout_search_accurate);
        headerHolder.roomNameView = (TextView) headerHolder.rootView.findViewById(R.id.room_name);
        headerHolder.liveTypeIcon = (ImageView) headerHolder.rootView.findViewById(R.id.iv_live_type);
        headerHolder.authorView = (TextView) headerHolder.rootView.findViewById(R.id.author);
        headerHolder.onlineView = (TextView) headerHolder.rootView.findViewById(R.id.online);
        headerHolder.roomTypeView = (TextView) headerHolder.rootView.findViewById(R.id.room_type);
        headerHolder.roomIdView = (TextView) headerHolder.rootView.findViewById(R.id.room_id);
        headerHolder.previewImage = (DYImageView) headerHolder.rootView.findViewById(R.id.preview_iv);
        // The preview gets 5dp side padding and a 5:3 width-to-height ratio.
        fitPreviewSize(headerHolder.previewImage, 5);
        headerHolder.accurateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // bindMatch stores the whole match bean as the tag of roomIdView; roomNameView's
                // tag holds only the room id.
                SearchMatchBean match = (SearchMatchBean) headerHolder.roomIdView.getTag();
                SearchJumper.jumpToMatch(getActivity(), match);
                DotManager.getInstance().postReport("click_result_room|page_search");
            }
        });
        headerHolder.categoryLayout = (LinearLayout) headerHolder.rootView.findViewById(R.id.layout_search_category);
        headerHolder.authorLayout = (LinearLayout) headerHolder.rootView.findViewById(R.id.layout_search_author);
        headerHolder.authorMoreView = (TextView) headerHolder.rootView.findViewById(R.id.tv_author_more);
        headerHolder.authorMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "more" links switch tabs through tabListener, using constants from
                // SearchLiveFragment, instead of navigating away.
                tabListener.onTabSelected(SearchLiveFragment.TAB_COUNT);
            }
        });
        headerHolder.titleBar = (FrameLayout)headerHolder.rootView.findViewById(R.id.fl_live_title_bar);
        headerHolder.roomMoreView = (TextView) headerHolder.rootView.findViewById(R.id.tv_room_more);
        headerHolder.roomMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabListener.onTabSelected(SearchLiveFragment.ROOM_TAB_INDEX);
            }
        });
        // Added as a header of resultAdapter, so it scrolls above the room grid.
        resultAdapter.addHeaderView(headerHolder.rootView);
    }

    /**
     * 绑定精确匹配
     *
     * @param searchResultBean
     */
    private void bindMatch(SearchResultBean searchResultBean) {
        SearchMatchBean match = searchResultBean.searchMatchBean;
        // Without an exact match the whole card is hidden, so its click listener cannot fire.
        if (match == null) {
            headerHolder.accurateLayout.setVisibility(View.GONE);
            return;
        }
        headerHolder.accurateLayout.setVisibility(View.VISIBLE);
        headerHolder.roomNameView.setText(match.roomName);
        headerHolder.roomNameView.setTag(match.roomId);
        headerHolder.authorView.setText(match.nickname);
        headerHolder.onlineView.setText(NumberUtils.formatCount(match.hn));
        String desc = getContext().getString(R.string.search_live_type_quotes) + match.cateName;
        SpannableString spannableString = new SpannableString(desc);
        // The colour span covers index 3 to the end of desc, so the first three characters keep
        // the default colour; desc must be at least three characters long or setSpan throws.
        spannableString.setSpan(new ForegroundColorSpan(getResources()
                .getColor(R.color.orange_txt_color)), 3, desc.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        headerHolder.roomTypeView.setText(spannableString);

        // When a vip id is present it replaces the plain room id in the room id line.
        if (match.hasVipId()) {
            String vipId = String.format("%s%s", "房间靓号：", match.vipId);
            headerHolder.roomIdView.setText(vipId);
        } else {
            headerHolder.roomIdView.setText(getContext().getString(R.string.search_room_id_quotes) + match.roomId);
        }

        headerHolder.roomIdView.setTag(match);

        final int isVertical = match.isVertical;
        // The live type icon is hidden for every match.
        headerHolder.liveTypeIcon.setVisibility(View.GONE);
        // isVertical 1 loads verticalSrc as the preview; any other value loads roomSrc.
        if (isVertical == 1) {
            ImageLoader.getInstance().loadImage(getContext(), headerHolder.previewImage, match.verticalSrc);
        } else {
            ImageLoader.getInstance().loadImage(getContext(), headerHolder.previewImage, match.roomSrc);
        }
    }

    /**
     * 房间分区
     *
     * @param searchResultBean
     */

    private void bindCategory(SearchResultBean searchResultBean) {
        List<SearchCateBean> cateList = searchResultBean.searchCateList;
        // A null or empty category list hides the section.
        if (cateList != null && cateList.size() != 0) {
            headerHolder.categoryLayout.setVisibility(View.VISIBLE);
            GridView gridView = (GridView) headerHolder.rootView.findViewById(R.id.gv_search_cate);
            int count = cateList.size();
            // 每个条目固定宽度dp: 80，GridView宽度按全部条目计算
            final float singleItemWidth = 80 * ScreenUtils.getDensity();
            int allItemWidth = (int) ((count) * (singleItemWidth));
            gridView.getLayoutParams().width = allItemWidth;
            gridView.setNumColumns(count);

            SearchCateAdapter searchCateAdapter = new SearchCateAdapter(cateList);
            gridView.setAdapter(searchCateAdapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (!DYNetUtils.isNetworkAvailable()) {
                        ToastUtils.showShortResToast(R.string.search_network_disconnect);
                        return;
                    }
                    // The listener captures cateList, so position indexes the list bound in this
                    // call.
                    SearchCateBean item = cateList.get(position);
                    // The last argument is true only when pushVerticalScreen is the string "1".
                    LiveJumpUtils.openListPage(getActivity(), item.tagName, item.tagId, "1".equals(item
                            .pushVerticalScreen));
                }
            });
        } else {
            headerHolder.categoryLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 相关主播
     *
     * @param searchResultBean
     */
    private void bindAuthors(SearchResultBean searchResultBean) {
        List<SearchAuthorBean> searchAuthorList = searchResultBean.searchAuthorList;
        if (searchAuthorList == null || searchAuthorList.size() == 0) {
            headerHolder.authorLayout.setVisibility(View.GONE);
            return;
        }
        headerHolder.authorLayout.setVisibility(View.VISIBLE);
        List<SearchAuthorBean> authorList = searchResultBean.searchAuthorList;
        RecyclerView recyclerView = (RecyclerView) headerHolder.rootView.findViewById(R.id.grid_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Shows at most four streamers: with seven, subList(0, 4) passes the first four as a view
        // over the same list.
        SearchAuthorGridAdapter adapter = new SearchAuthorGridAdapter(authorList.size() > 4 ? authorList.subList
                (0, 4) : authorList);
        recyclerView.setAdapter(adapter);
        adapter.setOnAuthorItemClickListener(new SearchAuthorGridAdapter.OnAuthorItemClickListener() {
            @Override
            public void onAuthorItemClick(SearchAuthorBean authorBean, int position) {
                if (!DYNetUtils.isNetworkAvailable()) {
                    ToastUtils.showShortResToast(R.string.search_network_disconnect);
                    return;
                }
                SearchJumper searchJumper = new SearchJumper();
                SearchJumper.jumpToAuthor(getActivity(), authorBean);
                setHasMore(false);
                DotManager.getInstance().postReport("click_result_hanchor|page_search");
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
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

    /**
     * 绑定房间列表
     *
     * @param searchResultBean
     */
    private void bindRooms(SearchResultBean searchResultBean) {
        // When rooms are present they are merged into roomList with ListUtils.addAllUnique,
        // flagged by column, and shown under a visible title bar.
        if (searchResultBean.searchRoomList != null && searchResultBean.searchRoomList.size() != 0) {
            headerHolder.titleBar.setVisibility(View.VISIBLE);

            ListUtils.addAllUnique(searchResultBean.searchRoomList, roomList);
            markLeftRoom(roomList);
            resultAdapter.notifyDataSetChanged();
        } else {
            // With no new rooms, a non-empty roomList ends paging; otherwise the title bar is
            // hidden only when recommendations are also absent, and is left unchanged when they
            // exist.
            if (roomList.size() > 0) {
                resultAdapter.loadMoreEnd();
                headerHolder.titleBar.setVisibility(View.VISIBLE);
            } else if (searchResultBean.searchRecoList == null || searchResultBean.searchRecoList.size() == 0) {
                headerHolder.titleBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Marks even indexes as left-column rooms to match the two-column grid: indexes 0, 2 and 4 are
     * left, and 1, 3 and 5 are right. A null list is ignored.
     */
    private void markLeftRoom(List<SearchRoomBean> list) {
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            list.get(i).isLeftRoom = i % 2 == 0;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        // The view returned by super is discarded; rootView is set to this layout, which initViews
        // reads from.
        super.onCreateView(inflater, container, savedInstanceState);

        rootView = inflater.inflate(R.layout.fragment_live_search_all, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews needs rootView, which onCreateView has just set.
        initViews();
    }

    /**
     * 限制图片纵横比为5:3。
     *
     * @param imageView 需要设定的图片
     * @param padding   两边的padding值
     */
    public static void fitPreviewSize(ImageView imageView, int padding) {
        // Example: a 1080px screen at density 3 with padding 5 gives 1080 - 30 = 1050px wide and,
        // with integer division, 1050 * 3 / 5 = 630px high.
        int width = ScreenUtils.getScreenWidth();
        imageView.getLayoutParams().width = width - DensityUtils.dp2px(padding) * 2;
        imageView.getLayoutParams().height = imageView.getLayoutParams().width * 3 / 5;
    }

    @Override
    public String getClassSimpleName() {
        return "搜索全部Tab";
    }
}
