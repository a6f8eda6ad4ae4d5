/*
 * Shows the hot-search screen: a two-column grid of recommended rooms, topped by a header that
 * lists ranked hot keywords. HotSearchPresenter drives it through the view callbacks, which toggle
 * the status view and fill the grid and header. Taps open live rooms or hand a keyword to the
 * host, and both send tracking events. Views are built in onViewCreated before the presenter is
 * attached, and data is requested from the lazy-load callback and again on retry.
 */
package com.evmeto.module.search.view.fragment.search;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.lib.utils.DYDensityUtils;
import com.evmeto.lib.utils.DYWindowUtils;
import com.evmeto.module.base.DYStatusView;
import com.evmeto.module.base.mvp.MvpFragment;
import com.evmeto.module.base.mvp.MvpPresenter;
import com.evmeto.module.base.provider.IModuleLiveProvider;
import com.evmeto.module.search.OnIntroActionListener;
import com.evmeto.module.search.R;
import com.evmeto.module.search.control.adapter.TestB_RecFavorAdapter;
import com.evmeto.module.search.data.SearchConstants;
import com.evmeto.module.search.model.bean.HotSearchBean;
import com.evmeto.module.search.model.bean.HotSearchListBean;
import com.evmeto.module.search.model.bean.SearchRecFavorBean;
import com.evmeto.module.search.mvp.contract.HotSearchContract;
import com.evmeto.module.search.mvp.presenter.HotSearchPresenter;
import com.evmeto.sdk.dot2.DYPointManager;
import com.evmeto.sdk.dot2.DotExt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class HotSearchFragment extends MvpFragment implements DYStatusView.ErrorEventListener, HotSearchContract.IHotSearchView {

    private DYStatusView statusView;
    private RecyclerView recyclerView;
    private TestB_RecFavorAdapter adapter;
    private View headerView;
    private OnIntroActionListener listener;

    /**
     * The instance returned here comes from newPresenter, which is why later getPresenter()
     * results can be cast to HotSearchPresenter.
     */
    @Override
    @NonNull
    public MvpPresenter createPresenter() {
        return newPresenter();
    }

    public static HotSearchFragment newInstance() {
        HotSearchFragment fragment = new HotSearchFragment();
        return fragment;
    }

    @NonNull
    public HotSearchPresenter newPresenter() {
        return new HotSearchPresenter();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Casts the host context, so attaching to a host that does not implement
        // OnIntroActionListener throws ClassCastException.
        listener = (OnIntroActionListener) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.search_fragment_hot_search, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are initialized first so statusView and the adapter exist before the presenter can
        // call back into this view.
        initViews();
        ((HotSearchPresenter) getPresenter()).attachView(this);
    }

    @Override
    protected void onLazyLoad() {
        // Loading starts from this lazy-load callback rather than from onViewCreated.
        super.onLazyLoad();
        ((HotSearchPresenter) getPresenter()).loadAll();
    }

    private void initViews() {
        statusView = (DYStatusView) rootView.findViewById(R.id.dy_status_view);
        statusView.setErrorListener(this);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DefaultItemDecoration());
        adapter = new TestB_RecFavorAdapter(new ArrayList<SearchRecFavorBean>());
        // Cleared for each new view so that showHotSearchList builds a header and adds it to this
        // new adapter, instead of reusing one tied to an old view.
        headerView = null;
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, final int i) {
                SearchRecFavorBean item = (SearchRecFavorBean) HotSearchFragment.this.adapter.getItem(i);
                // Returns without opening or tracking anything when there is no item at the
                // position or no live provider is routed.
                if (item == null) return;
                IModuleLiveProvider inst = (IModuleLiveProvider) DYRouter.getInstance().navigation(IModuleLiveProvider.class);
                if (inst == null) return;
                // roomType "1" opens the mobile room, and "0" opens the live room, with roomSrc
                // when isVertical is the string "1". Any other roomType opens nothing, but the
                // click is still tracked below.
                if (TextUtils.equals(item.roomType, "1")) {
                    inst.openMobileRoom(getActivity(), String.valueOf(item.roomId));
                } else if (TextUtils.equals(item.roomType, "0")) {
                    if ("1".equals(item.isVertical)) {
                        inst.openLiveRoomWithSource(getActivity(), String.valueOf(item.roomId), item.roomSrc/*通过该参数跳转至竖屏*/);
                    } else {
                        inst.openLiveRoom(getActivity(), String.valueOf(item.roomId));
                    }
                }


                DotExt dotExt = DotExt.obtain();
                // p is one-based: the first cell (i = 0) is reported as "1".
                dotExt.putExt("p", String.valueOf(i + 1));
                dotExt.putExt("_testid", SearchConstants.TEST_ID);
                dotExt.putExt("_rid", item.roomId);
                DYPointManager.getInstance().track("100700F01.1.1", dotExt);
            }
        });

        recyclerView.setAdapter(adapter);

    }

    @Override
    public void showLoading() {
        // The loading, error and empty states all hide the grid; only showRecFavorList makes it
        // visible again.
        statusView.showLoadingView();
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void showError() {
        statusView.showErrorView();
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void showEmpty() {
        statusView.showEmptyView();
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void hideLoading() {
        // hideLoading, showRetry and hideRetry check statusView for null, so they do nothing if
        // called before initViews has set it. showRetry dismisses the error view and hideRetry
        // dismisses the empty view.
        if (statusView != null)
            statusView.dismissLoadingView();
    }

    @Override
    public void showRetry() {
        if (statusView != null)
            statusView.dismissErrorView();
    }

    @Override
    public void hideRetry() {
        if (statusView != null)
            statusView.dismissEmptyView();
    }

    @Override
    public void showRecFavorList(List<SearchRecFavorBean> list) {
        // Appends to the items already in the adapter rather than replacing them, so each
        // delivered list adds more cells.
        adapter.addData((Collection<? extends SearchRecFavorBean>) list);
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showHotSearchList(final HotSearchListBean list) {
        // The header is inflated and added to the adapter once per view; later calls only rebuild
        // its grid cells.
        if (headerView == null) {
            headerView = getLayoutInflater().inflate(R.layout.search_fragment_hot_search_header, null);

            TextView moreSearch = (TextView) headerView.findViewById(R.id.tv_more_search);
            // The "more search" link delegates to the presenter's onBeautyClick with the current
            // activity.
            moreSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((HotSearchPresenter) getPresenter()).onBeautyClick(getActivity());
                }
            });
            headerView.setVisibility(View.VISIBLE);
            adapter.addHeaderView(headerView);
            adapter.notifyDataSetChanged();
        }

        GridLayout gridLayout = (GridLayout) headerView.findViewById(R.id.grid_layout);
        // Clears the previous cells so each call shows exactly the keywords in list.hotSearchList,
        // which must be non-null.
        gridLayout.removeAllViews();
        for (int i = 0; i < list.hotSearchList.size(); i++) {
            final int tmp = i;

            final HotSearchBean item = list.hotSearchList.get(i);
            View view = getLayoutInflater().inflate(R.layout.search_fragment_hot_search_header_item, null);
            TextView tvPos = (TextView) view.findViewById(R.id.tv_position);
            tvPos.setText(getString(R.string.search_hot_rank, i + 1));
            // The top three ranks get distinct colors, and every later rank shares one grey.
            if (i == 0) {
                tvPos.setTextColor(Color.parseColor("#FF1A1A"));
            } else if (i == 1) {
                tvPos.setTextColor(Color.parseColor("#FF5D23"));
            } else if (i == 2) {
                tvPos.setTextColor(Color.parseColor("#FF7D23"));
            } else {
                tvPos.setTextColor(Color.parseColor("#666666"));
            }

            TextView tvName = (TextView) view.findViewById(R.id.tv_keyword);
            tvName.setText(item.keyword);
            // A trend other than "up" or "down", including null, shows the flat icon.
            if (TextUtils.equals(item.trend, "up")) {
                tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.search_icon_hot_trend_up, 0);
            } else if (TextUtils.equals(item.trend, "down")) {
                tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.search_icon_hot_trend_down, 0);
            } else {
                tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.search_icon_hot_trend_fair, 0);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Hands the keyword and its zero-based index to the host; the event below
                        // reports index + 1.
                        listener.onHotSearchItemClick(item, tmp);
                    }

                    DotExt dotExt = DotExt.obtain();
                    dotExt.putExt("p", String.valueOf(tmp + 1));
                    dotExt.putExt("_b_name", item.keyword);
                    DYPointManager.getInstance().track("100700F04.1.1", dotExt);
                }
            });
            // Cells fill row by row in two columns: index 3 goes to row 1, column 1, and index 4
            // starts row 2 at column 0.
            GridLayout.Spec rowSpec = GridLayout.spec(i / 2);
            GridLayout.Spec colSpec = GridLayout.spec(i % 2);
            final GridLayout.LayoutParams params = new GridLayout.LayoutParams(rowSpec, colSpec);
            // Each cell takes half the screen width and a fixed 40dp height, with 4dp above and
            // below.
            params.width = DYWindowUtils.getScreenWidth() / 2;
            params.height = DYDensityUtils.dpToPx(40.0F);
            params.topMargin = DYDensityUtils.dpToPx(4.0F);
            params.bottomMargin = DYDensityUtils.dpToPx(4.0F);
            gridLayout.addView(view, params);
            // Records an exposure event for each keyword cell as it is added, separate from the
            // click event in the listener.
            DotExt dotExt = DotExt.obtain();
            dotExt.putExt("p", String.valueOf(tmp + 1));
            dotExt.putExt("_b_name", item.keyword);
            DYPointManager.getInstance().track("100700F04.3.1", dotExt);
        }
    }

    /**
     * Retry reloads through the same presenter call as the lazy load.
     */
    @Override
    public void onRetryClick() {
        ((HotSearchPresenter) getPresenter()).loadAll();
    }
    /**
     * Gives right spacing to every other room cell after the header, and no spacing to the header
     * or to the cells in between.
     */
    private class DefaultItemDecoration extends RecyclerView.ItemDecoration {

        boolean isEvenOffset(int position, int start) {
            // Measures parity from the first non-header position, so the number of headers does
            // not shift which cells get the spacing.
            return (position - start) % 2 == 0;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int offset = (int) getResources().getDimension(R.dimen.cmm_dp_4);
            int position = parent.getLayoutManager().getPosition(view);
            // 头部之后的条目，左列右侧留出间距
            int start = adapter.getHeaderLayoutCount();
            // Example with one header and an offset of 4dp: position 0 (the header) gets no
            // offset, position 1 gets 4dp on the right, position 2 gets none, and position 3 gets
            // 4dp.
            if (position < start) {
                outRect.set(0, 0, 0, 0);
            } else {
                if (isEvenOffset(position, start)) {
                    outRect.set(0, 0, offset, 0);
                } else {
                    outRect.set(0, 0, 0, 0);
                }
            }

        }

    }


}
