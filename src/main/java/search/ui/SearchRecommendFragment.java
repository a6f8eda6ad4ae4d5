/*
 * Builds the search landing header, which has hot-search tags, a second hot tag set, search
 * history and recommended rooms. After the view is created it marks the host listener as
 * refreshing and binds the views. Only then does it attach the presenter and call loadIntroData,
 * so the fields are set before the presenter can call back. The presenter fills each section
 * through the View2 callbacks, and each callback reveals its own container. Tag taps go to the
 * host activity through the SearchItemListener captured in onAttach. Recommended-room taps call
 * the live-module provider directly and record a tracking event.
 */
package search.ui;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.module.base.provider.IModuleLiveProvider;
import com.evmeto.module.search.R;
import com.evmeto.module.search.model.bean.Cate2Bean;
import com.evmeto.module.search.model.bean.HotSearchBean;
import com.evmeto.module.search.model.bean.SearchRecFavorBean;
import com.evmeto.module.search.view.tagview.TagView;
import com.evmeto.sdk.dot2.DotExt;

import app.logger.AppLog;
import app.ui.tab.BadgeConfig;
import app.ui.tab.OnTabSelectedListener;

import dot.DotManager;

import mvp.BaseMvpFragment;

import search.SearchIntroPresenter;

import com.evmeto.module.search.control.adapter.TestB_RecFavorAdapter;

import search2.SearchItemListener;

import search3.SearchConstants;

import search4.SearchContract;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts both as the fragment and as the presenter's view, so the presenter's callbacks land on this
 * instance once attachView has run.
 */
public class SearchRecommendFragment extends BaseMvpFragment<SearchContract.View2, SearchIntroPresenter> implements SearchContract.View2 {
    public LinearLayout extraLayout;
    public LinearLayout hotSearchTitleLayout;
    public LinearLayout recFavorLayout;
    public LinearLayout historyLayout;
    public TagView hotSearchTags;
    public TagView historyTags;
    public TagView yubaHotTags;
    public ImageView expandButton;
    public ImageView changeButton;
    public TextView moreButton;
    public RecyclerView recFavorList;
    /**
     * Host activity cast in onAttach; it stays null when the activity does not implement the
     * interface, so every use is null-checked.
     */
    public SearchItemListener listener;

    /**
     * Replaced with a new adapter on every showRecFavor call; the item click handler reads from
     * whichever adapter is current.
     */
    public TestB_RecFavorAdapter recFavorAdapter;
    public NestedScrollView scrollView;

    public SearchRecommendFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Resolves child views from rootView, which onCreateView assigns, and installs the button
     * handlers; onViewCreated calls it before the presenter is attached.
     */
    public void bindViews() {
        scrollView = rootView.findViewById(R.id.search_scroll_view);
        hotSearchTitleLayout = rootView.findViewById(R.id.fl_hot_search_title);
        hotSearchTags = rootView.findViewById(R.id.tagview_hot_search);
        recFavorLayout = rootView.findViewById(R.id.rec_favor_layout);
        historyTags = rootView.findViewById(R.id.tagview_search_history);
        historyLayout = rootView.findViewById(R.id.ll_search_history);
        expandButton = rootView.findViewById(R.id.btn_expand);
        expandButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sets the history tag view's line limit to 3 and hides the button, so one tap
                // acts once until showHistory makes the button visible again.
                historyTags.setLineLimit(3);
                expandButton.setVisibility(View.GONE);
            }
        });
        yubaHotTags = rootView.findViewById(R.id.tagview_yuba_hot);
        changeButton = rootView.findViewById(R.id.tv_change_search);
        changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both hot tag views advance to their next batch on the same tap, so the two sets
                // change together.
                hotSearchTags.switchBatch();
                yubaHotTags.switchBatch();
            }
        });
        recFavorList = rootView.findViewById(R.id.rec_favor_recycler_view);
        // Turned off so the list does not scroll on its own inside the enclosing NestedScrollView
        // and the whole header scrolls as one.
        recFavorList.setNestedScrollingEnabled(false);
        moreButton = rootView.findViewById(R.id.tv_more_search);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the host activity to the presenter's openCate, which handles the
                // navigation.
                getPresenter().openCate(getActivity());
            }
        });

    }

    @Override
    public void showError() {

    }

    @Override
    public void showEmpty() {

    }

    @Override
    public void hideLoading() {

    }

    /**
     * Clears the stored history through the presenter first, then empties the tag view and hides
     * the whole section.
     */
    public void clearHistory() {
        getPresenter().clearSearchHistory();
        historyTags.clearTags();
        historyLayout.setVisibility(View.GONE);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void showCate2List(List<Cate2Bean> cate2BeanList) {

    }

    @Override
    public void showRecFavor(List<SearchRecFavorBean> favorBeanList) {
        // The presenter may answer after the fragment has detached; getResources and getActivity
        // below need an attached fragment, so the callback stops here.
        if (getContext() == null) {
            return;
        }
        recFavorLayout.setVisibility(View.VISIBLE);
        //不同尺寸的Item提供相同的尺寸。即使数据改变，RecyclerView之后的onChanged消息不会改变布局
        recFavorList.setHasFixedSize(true);
        // Each call builds a fresh adapter over the given list, so a second delivery replaces the
        // items rather than appending to them.
        recFavorAdapter = new TestB_RecFavorAdapter(favorBeanList);

        recFavorAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads from the adapter field rather than the callback argument; the null check
                // skips positions with no item.
                SearchRecFavorBean recFavorBean = recFavorAdapter.getItem(position);
                if (recFavorBean == null) {
                    return;
                }
                // Without a live-module provider the tap does nothing, and no tracking event is
                // sent.
                IModuleLiveProvider liveService = DYRouter.getInstance().navigation(IModuleLiveProvider.class);
                if (liveService == null) {
                    return;
                }
                // roomType "1" opens a record. "0" opens a room when isVertical is "1" and opens a
                // category otherwise. Any other value opens nothing, but the event below is still
                // tracked.
                if (TextUtils.equals(recFavorBean.roomType, "1")) {
                    liveService.openLiveRecord(getActivity(), String.valueOf(recFavorBean.roomId));
                } else if (TextUtils.equals(recFavorBean.roomType, "0")) {
                    if ("1".equals(recFavorBean.isVertical)) {
                        liveService.enterLiveRoomWithSource(getActivity(), String.valueOf(recFavorBean.roomId), recFavorBean.roomSrc);
                    } else {
                        liveService.openLiveCategory(getActivity(), String.valueOf(recFavorBean.roomId));
                    }
                }
                DotExt dotExt = DotExt.obtain();
                // The position is reported 1-based, so tapping the first card sends "1".
                dotExt.putExt("p", String.valueOf(position + 1));
                dotExt.putExt("_testid", SearchConstants.sortType);
                dotExt.putExt("_rid", recFavorBean.roomId);
                DotManager.getInstance().trackEvent("100700F01.1.1", dotExt);

            }
        });
        recFavorList.setAdapter(recFavorAdapter);
        recFavorList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Even positions get half the space as a right offset and odd positions get half
                // as a left offset. With a space of 8 px, the two neighbours get 4 px each, which
                // makes an 8 px gap between the columns and no outer margin.
                int space = (int) getResources().getDimension(R.dimen.cmm_dp_4);
                int pos = parent.getLayoutManager().getPosition(view);
                if ((pos % 2) == 0) {
                    outRect.set(0, 0, space / 2, 0);
                } else {
                    outRect.set(space / 2, 0, 0, 0);
                }
            }
        });
    }

    @Override
    public void showHotSearchList(final List<HotSearchBean> hotSearches) {
        if (getContext() == null) {
            return;
        }
        // A null or empty list returns before the title is shown, so the section stays hidden and
        // any existing tags stay unchanged.
        if (hotSearches == null || hotSearches.isEmpty()) {
            return;
        }
        hotSearchTitleLayout.setVisibility(View.VISIBLE);
        List<BadgeConfig> tags = new ArrayList<>();
        for (int i = 0; i < hotSearches.size(); i++) {
            String text = hotSearches.get(i).keyword;
            BadgeConfig tagBadge = new BadgeConfig(text);
            tagBadge.textColor = getResources().getColor(R.color.fc_02);
            tagBadge.textSize = 12;
            tagBadge.background = getResources().getDrawable(R.drawable.search_rect_rounded_left_right_arc);
            // Keeps the bean on the badge so the click handler can hand it back without indexing
            // into the list.
            tagBadge.tag = hotSearches.get(i);
            tags.add(tagBadge);
        }
        // Highlight colour and background are set before setTags, alongside the normal styling
        // given to each badge.
        hotSearchTags.setHightLightColor(getResources().getColor(R.color.fc_09));
        hotSearchTags.setHightLightBackground(R.drawable.search_light_rect_rounded_left_right_arc);
        hotSearchTags.setTags(tags);
        hotSearchTags.setOnTagClickListener(new OnTabSelectedListener() {
            @Override
            public void onSelected(int index, BadgeConfig tag) {
                // Negative indexes are ignored; the bean passed on comes from tag.tag rather than
                // from hotSearches.
                if (index < 0 || index > hotSearches.size()) {
                    return;
                }
                if (listener != null) {
                    listener.onHotItemClick((HotSearchBean) tag.tag, index);
                }
            }
        });
    }

    @NonNull
    @Override
    public SearchIntroPresenter requirePresenter() {
        return new SearchIntroPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Stores the inflated header in rootView, the field that bindViews and showHistory read.
        rootView = inflater.inflate(R.layout.search_intro_header, container, false);
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host does not implement SearchItemListener, the cast throws; the error is logged
        // and listener stays null, so tag taps are simply not forwarded.
        try {
            listener = (SearchItemListener) context;
        } catch (ClassCastException e) {
            AppLog.logErrorDefault("activity must implement IntroActionListener");
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (listener != null) {
            // The refreshing flag is raised before bindViews and the data request, so the host
            // shows it while the intro data loads.
            listener.setRefreshing(true);
        }
        bindViews();
        // attachView must come before loadIntroData; otherwise the presenter would have no view to
        // deliver results to.
        getPresenter().attachView(this);
        getPresenter().loadIntroData();
    }

    @Override
    public void showHistory(String[] history) {
        List<BadgeConfig> tags = new ArrayList<>();
        // Null or empty entries are skipped because TextUtils.isEmpty covers both, so blank
        // history strings produce no tag.
        for (String text : history) {
            if (!TextUtils.isEmpty(text)) {
                BadgeConfig tag = new BadgeConfig(text);
                tag.textSize = 12;
                tag.textColor = getResources().getColor(R.color.fc_02);
                tag.background = getResources().getDrawable(R.drawable.search_rect_rounded_left_right_arc);
                tags.add(tag);
            }

        }
        // setTags returns a flag, and the expand button is made visible only when that flag is
        // false.
        boolean haveEllipse = historyTags.setTags(tags);
        if (!haveEllipse) {
            expandButton.setVisibility(View.VISIBLE);
        }
        historyTags.setOnTagClickListener(new OnTabSelectedListener() {
            @Override
            public void onSelected(int index, BadgeConfig tag) {
                // History taps forward the badge text and index, not a bean, because these badges
                // carry no tag object.
                String text = tag.text;
                if (listener != null) {
                    listener.onTagClick(text, index);
                }
            }
        });

        // Re-installed on every showHistory call; it replaces the previous click listener on the
        // same view.
        rootView.findViewById(R.id.tv_clear_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearHistory();
            }
        });
    }

    @Override
    public void setHistoryVisible(boolean visible) {
        if (visible) {
            // GONE rather than INVISIBLE, so a hidden history section takes no space in the
            // header.
            historyLayout.setVisibility(View.VISIBLE);
        } else {
            historyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public String getClassSimpleName() {
        // A fixed Chinese label returned as the page name, independent of the class name.
        return "搜索推荐页";
    }


}
