/*
 * Shows the search intro page: hot-search keywords, search history tags and a list of recommended
 * rooms. The host activity is stored as an OnIntroActionListener in onAttach. onViewCreated then
 * finds the views, attaches this view to a SearchIntroPresenter and asks it to refresh history.
 * The presenter calls back showTodayHot, showHistory and showRecFavorList to fill the tag views
 * and the recycler. Keyword clicks go back to the host, while room clicks open a room through a
 * provider that DYRouter resolves and record a tracking event.
 */
package com.evmeto.module.search.view.fragment.search;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.module.base.mvp.MvpFragment;
import com.evmeto.module.base.mvp.MvpPresenter;
import com.evmeto.module.base.provider.IModuleLiveProvider;
import com.evmeto.module.search.OnIntroActionListener;
import com.evmeto.module.search.R;
import com.evmeto.module.search.control.adapter.TestB_RecFavorAdapter;
import com.evmeto.module.search.data.SearchConstants;
import com.evmeto.module.search.model.bean.Cate2Bean;
import com.evmeto.module.search.model.bean.HotSearchBean;
import com.evmeto.module.search.model.bean.SearchRecFavorBean;
import com.evmeto.module.search.mvp.contract.SearchIntroContract;
import com.evmeto.module.search.mvp.presenter.SearchIntroPresenter;
import com.evmeto.module.search.view.tagview.OnTagClickListener;
import com.evmeto.module.search.view.tagview.Tag;
import com.evmeto.module.search.view.tagview.TagView;
import com.evmeto.sdk.dot2.DYPointManager;
import com.evmeto.sdk.dot2.DotExt;
import com.orhanobut.logger.MasterLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索推荐页面Fragment
 */
public class SearchIntroFragment extends MvpFragment implements SearchIntroContract.ISearchIntroView {

    /**
     * Filled by showTodayHot. The change button pages it and yubaHotTagView forward together.
     */
    TagView hotSearchTagView;
    ImageView changeSearchButton;
    NestedScrollView scrollView;
    LinearLayout hotSearchTitleLayout;
    LinearLayout searchHistoryLayout;
    LinearLayout recFavorLayout;
    LinearLayout recFavorTitleLayout;
    RecyclerView recFavorRecyclerView;
    /**
     * Replaced by a new instance on every showRecFavorList call. The item click handler reads rows
     * from this field, not from its callback argument.
     */
    TestB_RecFavorAdapter recFavorAdapter;
    TextView moreSearchButton;
    /**
     * Hidden until showHistory finds that not all history tags fit. Its click raises the tag
     * view's line limit to 3 and hides the button again.
     */
    private ImageView expandButton;
    TagView historyTagView;

    /**
     * Null when the host context does not implement OnIntroActionListener, so every use checks it
     * first.
     */
    private OnIntroActionListener listener;
    TagView yubaHotTagView;

    @Override
    @NonNull
    public MvpPresenter createMvpPresenter() {
        // Returns the concrete SearchIntroPresenter, which later getPresenter() casts depend on.
        return createPresenter();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // If the host does not implement the interface, the cast throws ClassCastException. It
            // is caught and logged, and listener stays null.
            listener = (OnIntroActionListener) context;
        } catch (ClassCastException e) {
            MasterLog.error("activity must implement IntroActionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Stored in rootView because initViews and showHistory look up child views from it.
        // attachToRoot is false because the fragment framework adds the view to the container
        // itself.
        rootView = inflater.inflate(R.layout.search_intro_header, container, false);
        return rootView;
    }

    @NonNull
    public SearchIntroPresenter createPresenter() {
        return new SearchIntroPresenter();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Asks the host to show its history area before this fragment's own views are set up.
        if (this.listener != null) {
            this.listener.setHistoryVisible(true);
        }
        // The views must be bound before attachView and refreshHistory. Presenter callbacks such
        // as showHistory dereference the fields set in initViews.
        initViews();
        ((SearchIntroPresenter) getPresenter()).attachView(this);
        ((SearchIntroPresenter) getPresenter()).refreshHistory();
    }

    /**
     * Must run after onCreateView, because every lookup goes through rootView. The fields bound
     * here are used without null checks by the show* callbacks.
     */
    protected void initViews() {
        scrollView = rootView.findViewById(R.id.search_scroll_view);

        hotSearchTitleLayout = rootView.findViewById(R.id.fl_hot_search_title);
        hotSearchTagView = rootView.findViewById(R.id.tagview_hot_search);
        recFavorLayout = rootView.findViewById(R.id.rec_favor_layout);

        historyTagView = rootView.findViewById(R.id.tagview_search_history);
        searchHistoryLayout = rootView.findViewById(R.id.ll_search_history);

        expandButton = rootView.findViewById(R.id.btn_expand);
        expandButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Three lines is the expanded limit. The button hides itself because there is no
                // further step to expand to.
                historyTagView.setLineLimit(3);
                expandButton.setVisibility(View.GONE);
            }
        });

        yubaHotTagView = rootView.findViewById(R.id.tagview_yuba_hot);

        changeSearchButton = rootView.findViewById(R.id.tv_change_search);
        changeSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both tag views advance one batch on the same click, so they change in step.
                hotSearchTagView.showNextBatch();
                yubaHotTagView.showNextBatch();
            }
        });

        recFavorRecyclerView = rootView.findViewById(R.id.rec_favor_recycler_view);
        // The recycler sits inside a NestedScrollView. With nested scrolling off, the outer scroll
        // view handles the drag.
        recFavorRecyclerView.setNestedScrollingEnabled(false);
        moreSearchButton = rootView.findViewById(R.id.tv_more_search);
        // The presenter receives the host activity so it can start whatever screen this button
        // leads to.
        moreSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SearchIntroPresenter) getPresenter()).onBeautyClick(getActivity());
            }
        });
    }

    @Override
    public void showTodayHot(List<HotSearchBean> hotSearchBeans) {
        // A null context means the fragment is not attached. getResources() would then throw, so
        // the callback is dropped.
        if (getContext() == null) {
            return;
        }
        // On a null or empty list nothing changes, and the title layout keeps its inflated
        // visibility.
        if (hotSearchBeans == null || hotSearchBeans.isEmpty()) {

        } else {
            hotSearchTitleLayout.setVisibility(View.VISIBLE);
            List<Tag> tags = new ArrayList<>();
            // Each bean becomes one styled Tag. The bean itself goes into tag.data so the click
            // handler can cast it back without indexing the list.
            for (int i = 0; i < hotSearchBeans.size(); i++) {
                String keyword = hotSearchBeans.get(i).keyword;
                Tag tag = new Tag(keyword);
                tag.tagTextColor = getResources().getColor(R.color.fc_02);
                tag.tagTextSize = 12;
                tag.background = getResources().getDrawable(R.drawable.search_rect_rounded_left_right_arc);
                tag.data = hotSearchBeans.get(i);
                tags.add(tag);
            }
            // These set the color and background that the tag view uses for highlighted tags.
            hotSearchTagView.setHightLightColor(getResources().getColor(R.color.fc_09));
            hotSearchTagView.setHightLightBackground(R.drawable.search_light_rect_rounded_left_right_arc);
            hotSearchTagView.addTags(tags);
            hotSearchTagView.setOnTagClickListener(new OnTagClickListener() {
                @Override
                public void onTagClick(int position, Tag tag) {
                    // A negative position is rejected. Otherwise the bean stored in the clicked
                    // tag is passed to the host together with its position.
                    if (position < 0 || position > hotSearchBeans.size()) {
                        return;
                    }
                    if (listener != null) {
                        listener.onHotSearchItemClick((HotSearchBean) tag.data, position);
                    }
                }
            });
        }
    }

    @Override
    public void showCateList(List<Cate2Bean> data) {
    }

    @Override
    public void showRecFavorList(List<SearchRecFavorBean> data) {
        // Same detached-fragment guard as showTodayHot, since the decoration and the click handler
        // both need resources and an activity.
        if (getContext() == null) {
            return;
        }

        recFavorLayout.setVisibility(View.VISIBLE);
        recFavorRecyclerView.setHasFixedSize(true);
        // Creating a new adapter drops any previous list. The click listener below is attached to
        // this new instance.
        recFavorAdapter = new TestB_RecFavorAdapter(data);

        recFavorAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A null item means the position has no row, so the click does nothing and records
                // no tracking event.
                SearchRecFavorBean recFavorBean = (SearchRecFavorBean) recFavorAdapter.getItem(position);
                if (recFavorBean == null) {
                    return;
                }
                // The live-room provider is resolved on every click. A null result stops the click
                // before any room opens or tracking happens.
                IModuleLiveProvider liveProvider = DYRouter.getInstance().navigation(IModuleLiveProvider.class);
                if (liveProvider == null) {
                    return;
                }
                // roomType "1" opens an audio room. roomType "0" opens a vertical room with
                // roomSrc when isVertical is "1", and a normal live room otherwise. Any other
                // roomType opens nothing but is still tracked below.
                if (TextUtils.equals(recFavorBean.roomType, "1")) {
                    liveProvider.openAudioRoom(getActivity(), String.valueOf(recFavorBean.roomId));
                } else if (TextUtils.equals(recFavorBean.roomType, "0")) {
                    if ("1".equals(recFavorBean.isVertical)) {
                        liveProvider.openVerticalRoom(getActivity(), String.valueOf(recFavorBean.roomId), recFavorBean.roomSrc);
                    } else {
                        liveProvider.openLiveRoom(getActivity(), String.valueOf(recFavorBean.roomId));
                    }
                }

                DotExt dotExt = DotExt.obtain();
                // p is 1-based, so the row at adapter position 2 is tracked as "3".
                dotExt.putExt("p", String.valueOf(position + 1));
                dotExt.putExt("_testid", SearchConstants.TEST_ID);
                dotExt.putExt("_rid", recFavorBean.roomId);
                DYPointManager.getInstance().track("100700F01.1.1", dotExt);
            }
        });
        recFavorRecyclerView.setAdapter(recFavorAdapter);
        recFavorRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Rows alternate by position parity: even positions get half the gap on the right,
                // odd ones half on the left. With a 4px dimension, the two cells each take 2px at
                // their shared edge and nothing at the outer edges.
                int spanDistance = (int) (getResources().getDimension(R.dimen.cmm_dp_4));
                if (parent.getLayoutManager().getPosition(view) % 2 == 0) {
                    outRect.set(0, 0, spanDistance / 2, 0);
                } else {
                    outRect.set(spanDistance / 2, 0, 0, 0);
                }
            }
        });
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void showError() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void showRefresh() {
    }

    /**
     * 手动触发清空历史记录
     */
    public void clearHistory2() {
        ((SearchIntroPresenter) getPresenter()).clearHistory();
        // The presenter clears the stored history first. Then the tags are removed from the view
        // and the whole section is hidden.
        historyTagView.removeAll();
        searchHistoryLayout.setVisibility(View.GONE);
    }

    @Override
    public void setHistoryVisible(boolean isHuYa) {
        // true shows the history section and false hides it. No other state changes.
        if (isHuYa) {
            searchHistoryLayout.setVisibility(View.VISIBLE);
        } else {
            searchHistoryLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showHistory(String[] historyList) {
        // Empty or null keywords are skipped, so blank entries never become tags.
        List<Tag> tags = new ArrayList<>();
        for (String keyword : historyList) {
            if (!TextUtils.isEmpty(keyword)) {
                Tag tag = new Tag(keyword);
                tag.tagTextSize = 12;
                tag.tagTextColor = getResources().getColor(R.color.fc_02);
                tag.background = getResources().getDrawable(R.drawable.search_rect_rounded_left_right_arc);
                tags.add(tag);
            }
        }
        // A false result from addTags makes the expand button visible. A true result leaves the
        // button as it was, hidden unless an earlier call showed it.
        boolean inside = historyTagView.addTags(tags);
        if (!inside) {
            expandButton.setVisibility(View.VISIBLE);
        }
        // Only the tag text and position reach the host. History tags carry no data object.
        historyTagView.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onTagClick(int position, Tag tag) {
                String keyword = tag.text;
                if (listener != null) {
                    listener.onSearchTextClick(keyword, position);
                }
            }
        });
        // The clear button is wired here rather than in initViews, so it only works once history
        // has been shown at least once.
        rootView.findViewById(R.id.tv_clear_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearHistory2();
            }
        });
    }

    @Override
    protected String getPageName() {
        // Returns a fixed page label to the MvpFragment base class.
        return "搜索推荐页";
    }
}
