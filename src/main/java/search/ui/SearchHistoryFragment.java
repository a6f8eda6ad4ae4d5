/*
 * Shows the search history as tappable tags and a row of category tabs, driven by
 * SearchIntroPresenter through MVP view callbacks. onAttach casts the host to SearchItemListener,
 * which receives tag taps. onCreateView inflates rootView, and onViewCreated binds the views,
 * attaches the presenter and asks it to load. The presenter then calls back showHistory,
 * showCate2List, showEmpty or showError.
 */
package search.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.evmeto.module.base.DYStatusView;
import com.evmeto.module.search.R;
import com.evmeto.module.search.model.bean.Cate2Bean;
import com.evmeto.module.search.model.bean.HotSearchBean;
import com.evmeto.module.search.model.bean.SearchRecFavorBean;
import com.evmeto.module.search.view.tagview.TagView;
import com.google.android.material.tabs.TabLayout;

import app.logger.AppLog;
import app.ui.tab.BadgeConfig;
import app.ui.tab.OnTabSelectedListener;
import search2.SearchItemListener;
import mvp.BaseMvpFragment;
import com.evmeto.module.search.control.adapter.RecFragmentPageAdapter;
import search.SearchIntroPresenter;
import search4.SearchContract;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryFragment extends BaseMvpFragment<SearchContract.View2, SearchIntroPresenter> implements SearchContract.View2, DYStatusView.ErrorListener {
  /**
   * Null when the host does not implement SearchItemListener, which is why each use is
   * null-checked.
   */
  public SearchItemListener listener;
  public TagView historyTagView;
  public ImageView expandButton;
  public View historyLayout;
  public DYStatusView statusView;

  public TabLayout tabLayout;
  public ViewPager viewPager;
  public RecFragmentPageAdapter categoryAdapter;


  @NonNull @Override
  public SearchIntroPresenter requirePresenter() {
    return new SearchIntroPresenter();
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    if (listener != null) listener.setRefreshing(false);
    // initViews must run before attachView and refreshIntro, because the presenter's callbacks
    // dereference the views it looks up; in the reverse order those fields would still be null.
    initViews();
    getPresenter().attachView(this);
    getPresenter().refreshIntro();
  }

  @Override public void onAttach(Context context) {
    super.onAttach(context);
    try {
      // A failed cast is only logged and leaves listener unchanged, which is null on the first
      // attach.
      listener = (SearchItemListener) context;
    } catch (ClassCastException e) {
      AppLog.logErrorDefault("activity must implement IntroActionListener");
    }
  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Nullable
  @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // rootView is inherited from the base fragment, and initViews and showHistory both look up
    // views in it, so they depend on this having run.
    rootView = inflater.inflate(R.layout.search_fragment_intro_header_test_b, container, false);
    return rootView;
  }

  private void initViews() {
    statusView = rootView.findViewById(R.id.dy_status_view);
    statusView.setErrorListener(this);

    historyLayout = rootView.findViewById(R.id.ll_search_history);
    historyTagView = rootView.findViewById(R.id.tagview_search_history);
    expandButton = rootView.findViewById(R.id.btn_expand);
    expandButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        // Sets the line limit to 3 and hides the button; only showHistory makes the button visible
        // again.
        historyTagView.setLineLimit(3);
        expandButton.setVisibility(View.GONE);
      }
    });

    tabLayout = rootView.findViewById(R.id.tab_layout);
    viewPager = rootView.findViewById(R.id.view_pager);


    categoryAdapter = new RecFragmentPageAdapter(getChildFragmentManager(), new ArrayList<>());
    viewPager.setAdapter(categoryAdapter);
    tabLayout.setupWithViewPager(viewPager);
  }

  @Override public void showLoading() {
    // statusView is null until initViews runs; this guard, also in hideLoading, lets the loading
    // state be toggled earlier without failing.
    if (statusView != null) {
      statusView.showLoading();
    }
  }

  @Override public void showEmpty() {
    statusView.showEmpty();

    tabLayout.setVisibility(View.GONE);
  }

  @Override public void showError() {
    statusView.showError();

    tabLayout.setVisibility(View.GONE);
  }

  @Override public void showHistory(String[] searchHistory) {
    List<BadgeConfig> tags = new ArrayList<>();
    // Empty or null entries are skipped, so {"a", "", "b"} yields two badges; the array itself
    // must be non-null.
    for (String tag : searchHistory) {
      if (!TextUtils.isEmpty(tag)) {
        BadgeConfig badge = new BadgeConfig(tag);
        badge.textSize = 12;
        badge.textColor = getResources().getColor(R.color.fc_02);
        badge.background = getResources().getDrawable(R.drawable.search_rect_rounded_left_right_arc);
        tags.add(badge);
      }
    }
    // The expand button is revealed only when addTags returns false.
    if (!historyTagView.addTags(tags)) {
      expandButton.setVisibility(View.VISIBLE);
    }
    // The listener is set again on every call and forwards the tapped badge's text and position to
    // the host.
    historyTagView.setOnTagClickListener(new OnTabSelectedListener() {
      @Override public void onSelected(int position, BadgeConfig badge) {
        String text = badge.text;
        if (listener != null) listener.onTagClick(text, position);
      }
    });
    // The clear button gets its handler here, so this class gives it none until history has been
    // shown once.
    rootView.findViewById(R.id.tv_clear_search).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        clearSearchHistory();
      }
    });
  }

  @Override
  public void showRecFavor(List<SearchRecFavorBean> recFavorList) {

  }

  @Override public void showHotSearchList(List<HotSearchBean> data) {

  }

  @Override public void setHistoryVisible(boolean visible) {
    if (visible) {
      historyLayout.setVisibility(View.VISIBLE);
    } else {
      historyLayout.setVisibility(View.GONE);
    }
  }

  @Override public void onRetry() {
    getPresenter().refreshIntro();
  }

  public void clearSearchHistory() {
    // The presenter clears the stored history first; the tags and the whole history block are then
    // removed locally without waiting for a reload.
    getPresenter().clearSearchHistory();
    historyTagView.clearTags();

    historyLayout.setVisibility(View.GONE);
  }

  @Override public void showCate2List(List<Cate2Bean> cate2List) {
    categoryAdapter.setCates(cate2List);
    // Reverses the tab hiding done by showEmpty and showError.
    tabLayout.setVisibility(View.VISIBLE);
  }

  @Override public void hideLoading() {
    if (statusView != null) {
      statusView.hideLoading();
    }
  }
}
