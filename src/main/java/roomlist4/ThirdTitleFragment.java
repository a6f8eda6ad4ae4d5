/*
 * Shows third-level category tabs for one second-level category. ThirdCategoryPresenter loads the
 * titles, and showTitles fills a ThirdTitlePagerAdapter whose pages sit in a CustomViewPager
 * linked to a TabLayout. bindViews, run from onViewCreated, reads the arguments, wires the
 * adapter, starts the first load and, when fromTag is 3, sends a click report. fromTag also
 * decides whether swiping is allowed and which event id onTabSelected tracks. The arrow button
 * opens a presenter popup of all titles, and retry reloads only while the network is available.
 */
package roomlist4;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evmeto.lib.utils.DYNetUtils;
import com.evmeto.module.base.DYStatusView;
import com.evmeto.rush.roomlist.R;
import com.evmeto.rush.roomlist.model.ThirdTitleBean;
import com.evmeto.rush.roomlist.view.CustomViewPager;
import com.evmeto.sdk.dot2.DotExt;
import com.google.android.material.tabs.TabLayout;

import app.util.ResourceUtils;
import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import app.roomlist.ui.ThirdTitleView;
import dot.DotManager;
import home.recommend.ThirdCategoryPresenter;
import mvp.BaseMvpFragment;
import roomlist2.ThirdTitlePagerAdapter;

public class ThirdTitleFragment extends BaseMvpFragment<ThirdTitleView, ThirdCategoryPresenter> implements ThirdTitleView, View.OnClickListener,
        DYStatusView.ErrorListener, TabLayout.OnTabSelectedListener {

    public DYStatusView statusView;
    public CustomViewPager viewPager;
    public ThirdTitlePagerAdapter pagerAdapter;
    public TabLayout thirdTabLayout;
    public ImageView arrowView;
    public int fromTag;
    public String categoryId;
    public boolean vertical;
    public String selectedId;

    @Override
    public void hideTitleBar() {
        // Only the tab row is hidden or shown. The null check covers calls made before bindViews
        // has run.
        if (thirdTabLayout != null) {
            thirdTabLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showTitleBar() {
        if (thirdTabLayout != null) {
            thirdTabLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onShown() {
        // When fromTag is 3, the click report is sent again each time the fragment is shown, on
        // top of the one sent during bindViews.
        super.onShown();
        if (fromTag == 3) {
            getPresenter().reportClick(categoryId, ResourceUtils.getString(R.string.module_roomlist_rec));
        }
    }

    @Override
    public void showError() {
        statusView.showError();
    }

    @Override
    public void selectTitle(int position) {
        if (viewPager != null) {
            // Jumps to the page without a scroll animation.
            viewPager.setCurrentItem(position, false);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_arrow && pagerAdapter != null) {
            // The popup is anchored on the tab row and receives the current page index and the
            // full title list.
            getPresenter().showPopup(getContext(), thirdTabLayout, viewPager.getCurrentItem(),
                    pagerAdapter.getTitles());
        }
    }

    @Override
    public void onRetry() {
        // When DYNetUtils.isNetworkAvailable() is false, the error state stays, a disconnected-network toast
        // appears, and no request is made.
        if (!DYNetUtils.isNetworkAvailable()) {
            showError();
            ToastUtils.showShortResToast(R.string.module_base_error_net_disconnected);
            return;
        }

        getPresenter().loadCategories(categoryId, vertical);
    }

    /**
     * Here isVertical is stored as a boolean. cid3 names the third-level id whose tab showTitles
     * preselects.
     */
    public static ThirdTitleFragment newInstance(int refer, String cate2Id, boolean vertical, String selectedCate3) {
        Bundle args = new Bundle();
        args.putInt("fromTag", refer);
        args.putString("cid2", cate2Id);
        args.putBoolean("isVertical", vertical);
        args.putString("cid3", selectedCate3);
        ThirdTitleFragment fragment = new ThirdTitleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public ThirdCategoryPresenter requirePresenter() {
        return new ThirdCategoryPresenter();
    }

    @Override
    public void showEmpty() {
        statusView.showEmpty();
    }

    private void bindViews(View container) {
        statusView = container.findViewById(R.id.dy_status_view);
        viewPager = container.findViewById(R.id.view_pager);
        // Keeps two pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(2);
        thirdTabLayout = container.findViewById(R.id.third_tab_layout);
        arrowView = container.findViewById(R.id.iv_arrow);
        arrowView.setOnClickListener(this);

        statusView.setErrorListener(this);
        if (getArguments() != null) {
            categoryId = getArguments().getString("cid2");
            vertical = getArguments().getBoolean("isVertical", false);
            selectedId = getArguments().getString("cid3");
            fromTag = getArguments().getInt("fromTag");
            // Swiping is turned off only when fromTag is 1. Without arguments it stays at the
            // view's default.
            viewPager.setScrollEnable(fromTag != 1);
        }

        // Starts with an empty title list; showTitles fills it once the presenter responds.
        pagerAdapter = new ThirdTitlePagerAdapter(fromTag, categoryId, getChildFragmentManager(), new ArrayList<ThirdTitleBean>(), vertical);
        pagerAdapter.setPageListener(new ThirdTitlePagerAdapter.PageSwitchListener() {
            @Override
            public void onPageSwitch() {
                if (pagerAdapter != null && viewPager != null) {
                    // Any page-switch request from the adapter returns the pager to the first
                    // page.
                    viewPager.setCurrentItem(0);
                }
            }
        });
        viewPager.setAdapter(pagerAdapter);
        thirdTabLayout.setupWithViewPager(viewPager);
        thirdTabLayout.addOnTabSelectedListener(this);
        // The first load starts as soon as the views are wired; results arrive through showTitles,
        // showEmpty or showError.
        getPresenter().loadCategories(categoryId, vertical);
        if (fromTag == 3) {
            getPresenter().reportClick(categoryId, ResourceUtils.getString(R.string.module_roomlist_rec));
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        int position = tab.getPosition();
        // 埋点
        ThirdTitleBean bean = pagerAdapter.getTitles().get(position);
        if (bean == null) {
            return;
        }
        // The tab named "全部" reports chid "0" instead of its id, and p is 1-based. For example,
        // the third tab reports p = "3".
        DotExt dotExt = DotExt.obtain().putExt("tid", categoryId)
                .putExt("chid", TextUtils.equals("全部", bean.name) ? "0" : bean.id)
                .putExt("p", String.valueOf((position + 1)));
        // fromTag 1 and 3 track the same event id and 2 tracks another. Any other value tracks
        // nothing.
        if (fromTag == 1) {
            DotManager.getInstance().trackEvent("100700101001.1.1", dotExt);
        } else if (fromTag == 2) {
            DotManager.getInstance().trackEvent("100700G01.1.1", dotExt);
        } else if (fromTag == 3) {
            DotManager.getInstance().trackEvent("100700101001.1.1", dotExt);
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.module_roomlist_fragment_live_third_title, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    @Override
    public void showTitles(List<ThirdTitleBean> titles) {
        // Hides the loading state before the titles are applied.
        statusView.hideLoading();
        int position = -1;
        // Finds the tab matching selectedId. For example, selectedId "b" with ids [a, b, c] gives
        // 1. With no match, position stays -1 and the pager keeps its page.
        for (int i = 0, size = titles.size(); i < size; i++) {
            if (TextUtils.equals(selectedId, titles.get(i).id)) {
                position = i;
                break;
            }
        }

        // The titles are applied before selecting, so the target page exists when setCurrentItem
        // runs.
        pagerAdapter.setTitles(titles);
        if (viewPager != null && position != -1) {
            viewPager.setCurrentItem(position);
        }

        // Gives each tab the custom layout and copies the adapter's title into it. This expects
        // the tab row to hold one tab per title by this point.
        for (int i = 0, size = titles.size(); i < size; i++) {
            TabLayout.Tab tabItem = thirdTabLayout.getTabAt(i);
            tabItem.setCustomView(R.layout.layout_tab_item);
            TextView tv = tabItem.getCustomView().findViewById(R.id.tab_text);
            tv.setText(pagerAdapter.getPageTitle(i));
        }
    }

    @Override
    public void showLoading() {
        statusView.showLoading();
    }
}
