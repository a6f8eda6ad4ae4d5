/*
 * Another search intro page: a history tag section above a TabLayout paired with a ViewPager of
 * category pages. onViewCreated tells the host to hide its history area, binds the views, attaches
 * this view to SearchIntroPresenter and calls loadAll. Results arrive through showHistory and
 * showCateList, and loading and error states go to the DYStatusView. The hot-search and
 * recommended-room callbacks do nothing here. The retry button calls loadAll again.
 */
package com.evmeto.module.search.view.fragment.search;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.google.android.material.tabs.TabLayout;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evmeto.module.base.DYStatusView;
import com.evmeto.module.base.mvp.MvpFragment;
import com.evmeto.module.base.mvp.MvpPresenter;
import com.evmeto.module.search.OnIntroActionListener;
import com.evmeto.module.search.R;
import com.evmeto.module.search.control.adapter.RecFragmentPageAdapter;
import com.evmeto.module.search.model.bean.Cate2Bean;
import com.evmeto.module.search.model.bean.HotSearchBean;
import com.evmeto.module.search.model.bean.SearchRecFavorBean;
import com.evmeto.module.search.mvp.contract.SearchIntroContract;
import com.evmeto.module.search.mvp.presenter.SearchIntroPresenter;
import com.evmeto.module.search.view.tagview.OnTagClickListener;
import com.evmeto.module.search.view.tagview.Tag;
import com.evmeto.module.search.view.tagview.TagView;
import com.orhanobut.logger.MasterLog;

import java.util.ArrayList;
import java.util.List;

public class TestB_SearchIntroFragment extends MvpFragment implements DYStatusView.ErrorEventListener, SearchIntroContract.ISearchIntroView {
    /**
     * Hidden by clearHistory3 and toggled by setHistoryVisible.
     */
    private View searchHistoryLayout;
    private TagView historyTagView;
    private DYStatusView statusView;
    private ImageView expandButton;
    private ViewPager viewPager;
    private TabLayout tabLayout;

    /**
     * Created with an empty category list in initViews. Its pages are supplied later by
     * showCateList through setCates.
     */
    private RecFragmentPageAdapter pageAdapter;


    private OnIntroActionListener listener;

    @Override
    @NonNull
    public MvpPresenter createMvpPresenter() {
        return createPresenter();
    }

    @NonNull
    public SearchIntroPresenter createPresenter() {
        return new SearchIntroPresenter();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // If the host does not implement the interface, the exception is logged and listener
            // stays null, so history clicks then do nothing.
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
        rootView = inflater.inflate(R.layout.search_fragment_intro_header_test_b, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (this.listener != null) {
            // Unlike SearchIntroFragment, this passes false to the host's setHistoryVisible.
            this.listener.setHistoryVisible(false);
        }
        // Views are bound before attachView and loadAll because the presenter's callbacks use
        // these fields directly.
        initViews();
        ((SearchIntroPresenter) getPresenter()).attachView(this);
        ((SearchIntroPresenter) getPresenter()).loadAll();
    }


    private void initViews() {
        statusView = rootView.findViewById(R.id.dy_status_view);
        // This fragment handles the status view's retry through onRetryClick.
        statusView.setErrorListener(this);
        searchHistoryLayout = rootView.findViewById(R.id.ll_search_history);
        historyTagView = rootView.findViewById(R.id.tagview_search_history);

        expandButton = rootView.findViewById(R.id.btn_expand);
        expandButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same expansion as in SearchIntroFragment: a three-line limit, and the button
                // hides once used.
                historyTagView.setLineLimit(3);
                expandButton.setVisibility(View.GONE);
            }
        });

        tabLayout = rootView.findViewById(R.id.tab_layout);
        viewPager = rootView.findViewById(R.id.view_pager);
        // The child fragment manager is used because the pages are fragments nested inside this
        // one.
        pageAdapter = new RecFragmentPageAdapter(getChildFragmentManager(), new ArrayList<Cate2Bean>());
        viewPager.setAdapter(pageAdapter);
        // setupWithViewPager builds the tabs from the pager adapter and keeps tab selection and
        // page in sync.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void setHistoryVisible(boolean isHuYa) {
        // true shows the history section and false hides it.
        if (isHuYa) {
            searchHistoryLayout.setVisibility(View.VISIBLE);
        } else {
            searchHistoryLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showTodayHot(List<HotSearchBean> data) {

    }

    @Override
    public void showHistory(String[] historyList) {
        List<Tag> tags = new ArrayList<>();
        // Blank entries are skipped. Each remaining keyword becomes a 12-size tag with the shared
        // color and background.
        for (String keyword : historyList) {
            if (!TextUtils.isEmpty(keyword)) {
                Tag tag = new Tag(keyword);
                tag.tagTextSize = 12;
                tag.tagTextColor = getResources().getColor(R.color.fc_02);
                tag.background = getResources().getDrawable(R.drawable.search_rect_rounded_left_right_arc);
                tags.add(tag);
            }
        }
        // When addTags returns false, the expand button is shown so the user can raise the line
        // limit.
        boolean inside = historyTagView.addTags(tags);
        if (!inside) {
            expandButton.setVisibility(View.VISIBLE);
        }
        historyTagView.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onTagClick(int position, Tag tag) {
                String keyword = tag.text;
                if (listener != null) {
                    listener.onSearchTextClick(keyword, position);
                }
            }
        });
        // The clear button is only wired once showHistory has run.
        rootView.findViewById(R.id.tv_clear_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearHistory3();
            }
        });
    }

    @Override
    public void showRecFavorList(List<SearchRecFavorBean> data) {

    }

    /**
     * 手动触发清空历史记录
     */
    public void clearHistory3() {
        ((SearchIntroPresenter) getPresenter()).clearHistory();
        // Stored history is cleared through the presenter before the tags are removed and the
        // section hidden.
        historyTagView.removeAll();
        searchHistoryLayout.setVisibility(View.GONE);
    }

    @Override
    public void showCateList(List<Cate2Bean> data) {
        // The tabs appear only after categories arrive. showLoading and showError hide them again.
        pageAdapter.setCates(data);
        tabLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLoading() {
        // statusView is used without a null check here, so this must not be called before
        // initViews.
        statusView.showLoadingView();
        tabLayout.setVisibility(View.GONE);
    }

    @Override
    public void showError() {
        statusView.showErrorView();
        tabLayout.setVisibility(View.GONE);
    }

    @Override
    public void hideLoading() {
        if (statusView != null) {
            statusView.dismissLoadingView();
        }
    }

    @Override
    public void showRefresh() {
        if (statusView != null) {
            statusView.showRefreshView();
        }
    }

    /**
     * Retry repeats the full loadAll rather than reloading only the part that failed.
     */
    @Override
    public void onRetryClick() {
        ((SearchIntroPresenter) getPresenter()).loadAll();
    }
}
