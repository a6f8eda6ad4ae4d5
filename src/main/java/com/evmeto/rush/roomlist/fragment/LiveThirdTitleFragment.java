/*
 * Hosts a strip of third-level category tabs over a ViewPager of pages for one second-level
 * category. It reads its arguments when the view is created, builds the page adapter and binds it
 * to the tab strip, then asks LiveThirdTitlePresenter to load titles. The presenter reports back
 * through the LiveThirdTitleView methods. showTitles fills the adapter, preselects the page
 * matching cid3 and styles each tab. Tab selections are tracked with an event chosen by sourceTag,
 * and the arrow opens a category popup for the current page.
 */
package com.evmeto.rush.roomlist.fragment;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.google.android.material.tabs.TabLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmeto.lib.utils.DYNetUtils;
import com.evmeto.lib.utils.DYResUtils;
import app.util.ToastUtils;
import com.evmeto.module.base.DYStatusView;
import com.evmeto.module.base.mvp.MvpFragment;
import com.evmeto.module.base.mvp.MvpPresenter;
import com.evmeto.rush.roomlist.R;
import com.evmeto.rush.roomlist.adapter.ThirdTitlePageAdapter;
import com.evmeto.rush.roomlist.model.ThirdTitleBean;
import com.evmeto.rush.roomlist.presenter.LiveThirdTitlePresenter;
import com.evmeto.rush.roomlist.view.CustomViewPager;
import com.evmeto.rush.roomlist.view.LiveThirdTitleView;
import com.evmeto.sdk.dot2.DYPointManager;
import com.evmeto.sdk.dot2.DotExt;

import java.util.ArrayList;
import java.util.List;

public class LiveThirdTitleFragment extends MvpFragment implements TabLayout.OnTabSelectedListener, View.OnClickListener, DYStatusView.ErrorEventListener, LiveThirdTitleView {

    private DYStatusView statusView;
    private CustomViewPager viewPager; // 三级tab页 ViewPager
    private TabLayout tabLayout; // 三级tab页 Indicator TabLayout
    private ImageView arrowView; // 三级tab页 扩展箭头

    private ThirdTitlePageAdapter pageAdapter;

    private String secondCategoryId; // 二级分类id
    private String thirdCategoryId; // 传递进来的三级分类id，也许为空
    private boolean vertical; // 二级分类竖屏/横屏

    /**
     * Read from the fromTag argument and stays 0 without arguments. A value of 1 disables swiping,
     * 3 adds the recommendation report on creation and visibility, and 1, 2 and 3 pick the
     * tab-selection event.
     */
    private int sourceTag; // 进入源

    @NonNull
    @Override
    public MvpPresenter onCreatePresenter() {
        // Delegates to createPresenter, which builds a new instance on every call; the rest of
        // this class reaches the presenter through getPresenter() and casts it to
        // LiveThirdTitlePresenter.
        return this.createPresenter();
    }

    public static LiveThirdTitleFragment newInstance(int sourceTag, String secondCategoryId, boolean vertical,
                                                     String thirdCategoryId) {
        // These keys must match the ones initViews reads back; thirdCategoryId may be null.
        Bundle args = new Bundle();
        args.putInt("fromTag", sourceTag);
        args.putString("cid2", secondCategoryId);
        args.putBoolean("isVertical", vertical);
        args.putString("cid3", thirdCategoryId);

        LiveThirdTitleFragment fragment = new LiveThirdTitleFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.module_roomlist_fragment_live_third_title, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init views.
        initViews(view);
    }

    @NonNull
    public LiveThirdTitlePresenter createPresenter() {
        return new LiveThirdTitlePresenter();
    }

    @Override
    public void showTitles(List<ThirdTitleBean> thirdTitles) {
        statusView.dismissLoadingView();

        // 计算三级分类的选中项
        int position = -1;
        // Finds the first title whose id equals thirdCategoryId, for example ids [a, b, c] with
        // cid3 b give position 1. Since TextUtils.equals treats two nulls as equal, a null cid3
        // matches a title with a null id. With no match, position stays -1 and the pager is not
        // moved.
        for (int i = 0, len = thirdTitles.size(); i < len; i++) {
            ThirdTitleBean thirdTitleBean = thirdTitles.get(i);
            if (TextUtils.equals(thirdCategoryId, thirdTitleBean.id)) {
                position = i;
                break;
            }
        }

        // Titles must reach the adapter before setCurrentItem, so that the target page exists.
        pageAdapter.setTitles(thirdTitles); // 填充数据

        if (viewPager != null && position != -1) {
            viewPager.setCurrentItem(position);
        }

        // 处理显示Tab布局
        for (int i = 0, len = thirdTitles.size(); i < len; i++) {
            // Requires the tab strip to hold at least as many tabs as titles, because each tab is
            // used without a null check. The custom layout replaces the default tab view, and its
            // tab_text shows the adapter's page title.
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(R.layout.layout_tab_item);
            TextView tabTextView = (TextView) tab.getCustomView().findViewById(R.id.tab_text);
            tabTextView.setText(pageAdapter.getPageTitle(i));
        }
    }

    @Override
    public void showTabLayout() {
        // These null checks cover calls that arrive before initViews has assigned the view fields.
        if (tabLayout != null) {
            tabLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideTabLayout() {
        if (tabLayout != null) {
            tabLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showContent() {
        statusView.dismissLoadingView();
    }

    @Override
    public void showLoading() {
        statusView.showLoadingView();
    }

    @Override
    public void showError() {
        statusView.showEmptyView();
    }

    @Override
    public void selectTab(int position) {
        // Jumps without smooth scrolling and does nothing before the pager exists.
        if (viewPager != null) {
            viewPager.setCurrentItem(position, false);
        }
    }

    private void initViews(View root) {
        statusView = (DYStatusView) root.findViewById(R.id.dy_status_view);
        viewPager = (CustomViewPager) root.findViewById(R.id.view_pager);
        viewPager.setOffscreenPageLimit(2); // 设置离屏数

        tabLayout = (TabLayout) root.findViewById(R.id.third_tab_layout);
        arrowView = (ImageView) root.findViewById(R.id.iv_arrow);
        arrowView.setOnClickListener(this);
        statusView.setErrorListener(this); // 设置点击事件

        // Arguments are read before the adapter is built because the adapter takes sourceTag,
        // secondCategoryId and vertical. Without arguments these stay null, false and 0, and the
        // swipe setting is left as the layout made it.
        if (getArguments() != null) {
            secondCategoryId = getArguments().getString("cid2");
            vertical = getArguments().getBoolean("isVertical", false);
            thirdCategoryId = getArguments().getString("cid3");
            sourceTag = getArguments().getInt("fromTag");

            // 进入源为 1 时不支持viewpager swipe切换
            viewPager.setScrollEnable(sourceTag != 1);
        }

        pageAdapter = new ThirdTitlePageAdapter(sourceTag, secondCategoryId, getChildFragmentManager(), new ArrayList<>(),
                vertical);

        // “附近”栏目点击事件 来自ThirdTitlePageAdapter的回调
        pageAdapter.setNearClickListener(
                new ThirdTitlePageAdapter.OnNearClickListener() {
                    @Override
                    public void onNearClick() {
                        if (null == pageAdapter || null == viewPager) {
                            return;
                        }
                        // Returns to the first page when the adapter reports a click on its near
                        // item.
                        viewPager.setCurrentItem(0);
                    }
                });

        // 添加适配器，并绑定到 TabLayout
        viewPager.setAdapter(pageAdapter);
        // This must follow setAdapter so that the tabs come from this adapter; the listener added
        // next drives the tracking in onTabSelected.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(this);

        // 加载三级标题数据
        ((LiveThirdTitlePresenter) getPresenter()).loadTitles(secondCategoryId, vertical);

        // 推荐汇报
        if (sourceTag == 3) {
            ((LiveThirdTitlePresenter) getPresenter()).reportTitleClick(secondCategoryId, DYResUtils.getString2(R.string.module_roomlist_rec));
        }
    }

    @Override
    protected void onVisible() {
        // Repeats the sourceTag 3 report from initViews each time the fragment becomes visible.
        super.onVisible();
        // 推荐汇报
        if (sourceTag == 3) {
            ((LiveThirdTitlePresenter) getPresenter()).reportTitleClick(secondCategoryId, DYResUtils.getString2(R.string.module_roomlist_rec));
        }
    }

    @Override
    public void onClick(View v) {
        // Anchors the category popup to the tab strip and passes the current page index and the
        // full title list; it is skipped until the adapter exists.
        if (v.getId() == R.id.iv_arrow && pageAdapter != null) {
            ((LiveThirdTitlePresenter) getPresenter()).showCategoryPopup(this.getContext(), this.tabLayout,
                    this.viewPager.getCurrentItem(), this.pageAdapter.getTitles());
        }
    }

    @Override
    public void onRetryClick() {
        // When offline, this hides the loading view and shows a toast instead of reloading the
        // titles.
        if (!DYNetUtils.isNetworkAvailable()) {
            this.showContent();
            ToastUtils.showToastRes(R.string.module_base_error_net_disconnected);
            return;
        }

        ((LiveThirdTitlePresenter) getPresenter()).loadTitles(secondCategoryId, vertical);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        int position = tab.getPosition();
        // Reads the title at the tab's index from the adapter's list, so the tab order must mirror
        // getTitles().
        ThirdTitleBean selectedTab = (ThirdTitleBean) pageAdapter.getTitles().get(position);

        if (selectedTab == null) {
            return;
        }

        // chid is 0 for a title named 全部 and the title id otherwise; p is one-based, so the first
        // tab reports 1.
        DotExt dotExt = DotExt.obtain()
                .putExt("tid", secondCategoryId)
                .putExt("chid", TextUtils.equals("全部", selectedTab.name) ? "0" : selectedTab.id)
                .putExt("p", String.valueOf(position + 1));

        // Tags 1 and 3 send the same event id and tag 2 sends a different one; any other tag sends
        // nothing.
        if (sourceTag == 1) {
            DYPointManager.getInstance().track("100700101001.1.1", dotExt);
        } else if (sourceTag == 2) {
            DYPointManager.getInstance().track("100700G01.1.1", dotExt);
        } else if (sourceTag == 3) {
            DYPointManager.getInstance().track("100700101001.1.1", dotExt);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
