/*
 * Shows a two-column list of recommended rooms below a header of ranked hot search keywords, and
 * sends taps to live-room screens or to the host listener. onViewCreated builds the list and then
 * attaches the presenter. onLazyLoad and the error view's retry both ask the presenter to load
 * data, and the presenter reports back through the show and hide callbacks. showHotSearch fills a
 * header that is added to the adapter once per view, while showRecFavor appends cards below it.
 * Taps and each rendered header keyword are reported to DotManager with a one-based position.
 */
package search.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.module.base.DYStatusView;
import com.evmeto.module.base.provider.IModuleLiveProvider;
import com.evmeto.module.search.R;
import com.evmeto.module.search.model.bean.HotSearchBean;
import com.evmeto.module.search.model.bean.HotSearchListBean;
import com.evmeto.module.search.model.bean.SearchRecFavorBean;
import com.evmeto.sdk.dot2.DotExt;

import app.util.DensityUtils;
import app.util.ScreenUtils;
import dot.DotManager;
import mvp.BaseMvpFragment;
import search.HotSearchPresenter;
import com.evmeto.module.search.control.adapter.TestB_RecFavorAdapter;
import search2.SearchItemListener;
import search3.SearchConstants;
import search4.HotSearchContract;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class HotSearchFragment extends BaseMvpFragment<HotSearchContract.View2, HotSearchPresenter> implements
        HotSearchContract.View2, DYStatusView.ErrorListener {

    public DYStatusView mStatusView;
    public RecyclerView recyclerView;
    /**
     * Null until showHotSearch first runs for the current view.
     */
    public View headerView;
    public TestB_RecFavorAdapter adapter;
    /**
     * Set in onAttach from the host context; header keyword taps are forwarded here and skipped
     * while it is null.
     */
    public SearchItemListener listener;

    /**
     * Gives left-column recommendation cards a right-hand gap, and leaves header rows and the
     * right column flush.
     */
    public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Read from resources on every offset request, and applied only as the right inset of
            // left-column cards.
            int spacing = (int) getResources().getDimension(R.dimen.cmm_dp_4);
            int position = parent.getLayoutManager().getPosition(view);
            // Header rows come first in the adapter, so cards start at this index and column
            // parity is counted from it.
            int itemsNumBeforeRecommend = adapter.getHeaderLayoutCount();
            if (position < itemsNumBeforeRecommend) {
                // 特殊item不偏移
                outRect.set(0, 0, 0, 0);
            } else if (isSameColumn(position, itemsNumBeforeRecommend)) {
                // 左列，右侧留出间距
                outRect.set(0, 0, spacing, 0);
            } else {
                // 右列
                outRect.set(0, 0, 0, 0);
            }
        }

        /**
         * Parity of the distance from the first card: with one header, position 1 gives offset 0
         * (left, gap added) and position 2 gives offset 1 (right, no gap).
         */
        public boolean isSameColumn(int pos, int startPos) {
            int offset = pos - startPos;
            return offset % 2 == 0;
        }
    }

    /**
     * Must run before the presenter is attached, because the show callbacks use mStatusView,
     * recyclerView and adapter without null checks.
     */
    private void initRecyclerView() {
        mStatusView = (DYStatusView) rootView.findViewById(R.id.dy_status_view);
        mStatusView.setErrorListener(this);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        // Two spans, matching the left/right parity that GridSpacingDecoration assumes.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridSpacingDecoration());
        adapter = new TestB_RecFavorAdapter(new ArrayList<>());
        // Cleared together with the new adapter, so that after view recreation showHotSearch
        // inflates a header and adds it to this adapter.
        headerView = null;
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads from the fragment's adapter field rather than the callback parameter, and
                // ends the click when there is no item at this position.
                SearchRecFavorBean item = HotSearchFragment.this.adapter.getItem(position);
                if (item == null) return;

                // The live module is looked up through the router on every tap; without a provider
                // nothing opens and no event is tracked.
                IModuleLiveProvider provider = DYRouter.getInstance().navigation(IModuleLiveProvider.class);
                if (provider == null) return;

                // roomType "1" calls openLiveRecord; "0" enters the room with its source when
                // isVertical is "1" and otherwise calls openLiveCategory; any other roomType opens
                // nothing, but the click is still tracked below.
                if (TextUtils.equals(item.roomType, "1")) {
                    provider.openLiveRecord(getActivity(), String.valueOf(item.roomId));
                } else if (TextUtils.equals(item.roomType, "0")) {
                    if ("1".equals(item.isVertical)) {
                        provider.enterLiveRoomWithSource(getActivity(), String.valueOf(item.roomId), item.roomSrc);
                    } else {
                        provider.openLiveCategory(getActivity(), String.valueOf(item.roomId));
                    }
                }
                DotExt dotExt = DotExt.obtain();
                // The tracked position is one-based: the card at adapter position 0 reports p =
                // "1".
                dotExt.putExt("p", String.valueOf(position + 1));
                dotExt.putExt("_testid", SearchConstants.sortType);
                dotExt.putExt("_rid", item.roomId);
                DotManager.getInstance().trackEvent("100700F01.1.1", dotExt);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    public static HotSearchFragment newInstance() {
        return new HotSearchFragment();
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        // Each lazy load asks the presenter for data again; results arrive through showHotSearch
        // and showRecFavor.
        getPresenter().loadData();
    }

    @Override
    public void showError() {
        // The list stays hidden under the error view until showRecFavor makes it visible again.
        mStatusView.showError();
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void hideLoading() {
        // The hide callbacks tolerate being called before initRecyclerView has created the status
        // view.
        if (mStatusView != null) {
            mStatusView.hideLoading();
        }
    }

    @Override
    public void hideEmpty() {
        if (mStatusView != null) {
            mStatusView.hideEmpty();
        }
    }

    @Override
    public void hideError() {
        if (mStatusView != null) {
            mStatusView.hideError();
        }
    }

    @Override
    public void onRetry() {
        // Retry from the error view repeats the same load as onLazyLoad.
        getPresenter().loadData();
    }

    @NonNull
    @Override
    public HotSearchPresenter requirePresenter() {
        return new HotSearchPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Stored in rootView because initRecyclerView looks up its views through it, not through
        // the view passed to onViewCreated.
        rootView = inflater.inflate(R.layout.search_fragment_hot_search, container, false);
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement SearchItemListener, otherwise this cast throws
        // ClassCastException during attach.
        listener = (SearchItemListener) context;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The views and adapter exist before attachView, so presenter callbacks that follow the
        // attach find them in place.
        initRecyclerView();
        getPresenter().attachView(this);
    }

    @Override
    public void showEmpty() {
        mStatusView.showEmpty();
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void showLoading() {
        mStatusView.showLoading();
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void showRecFavor(List<SearchRecFavorBean> data) {
        // Appends to what the adapter already holds without clearing it, then reveals the list
        // hidden by showLoading, showEmpty or showError.
        adapter.addData((Collection) data);
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showHotSearch(HotSearchListBean data) {
        // The header is inflated and added once per view, then reused on later calls. Only its grid
        // contents are rebuilt.
        if (headerView == null) {
            headerView = getLayoutInflater().inflate(R.layout.search_fragment_hot_search_header,
                    null);
            TextView view = (TextView) headerView.findViewById(R.id.tv_more_search);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getPresenter().openCate(getActivity());
                }
            });
            headerView.setVisibility(View.VISIBLE);
            adapter.addHeaderView(headerView);
            // Refreshes the adapter so the newly added header row is laid out above any existing
            // cards.
            adapter.notifyDataSetChanged();
        }

        // The keyword grid is emptied before refilling, so a repeated call replaces the keywords
        // instead of adding to them.
        GridLayout gridLayout = (GridLayout) headerView.findViewById(R.id.grid_layout);
        gridLayout.removeAllViews();

        for (int i = 0; i < data.hotSearchList.size(); i++) {
            final int pos = i;
            final HotSearchBean item = data.hotSearchList.get(pos);

            View itemView = getLayoutInflater().inflate(R.layout.search_fragment_hot_search_header_item, null);
            TextView tvPos = (TextView) itemView.findViewById(R.id.tv_position);
            // The rank label uses pos + 1, so the first keyword shows rank 1.
            tvPos.setText(getString(R.string.search_hot_rank, (pos + 1)));
            // Ranks one to three each get their own colour; every later rank shares a single
            // colour.
            if (pos == 0) {
                tvPos.setTextColor(Color.parseColor("#FF1A1A"));
            } else if (pos == 1) {
                tvPos.setTextColor(Color.parseColor("#FF5D23"));
            } else if (pos == 2) {
                tvPos.setTextColor(Color.parseColor("#FF7D23"));
            } else {
                tvPos.setTextColor(Color.parseColor("#666666"));
            }

            TextView tvKeyword = (TextView) itemView.findViewById(R.id.tv_keyword);
            tvKeyword.setText(item.keyword);

            // trend "up" or "down" puts the matching arrow at the keyword's end; any other value,
            // including null, shows the fair icon.
            if (TextUtils.equals(item.trend, "up")) {
                tvKeyword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.search_icon_hot_trend_up,
                        0);
            } else if (TextUtils.equals(item.trend, "down")) {
                tvKeyword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.search_icon_hot_trend_down,
                        0);
            } else {
                tvKeyword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.search_icon_hot_trend_fair,
                        0);
            }

            // pos and item are final copies, so each cell's click reports its own keyword and
            // one-based rank.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onHotItemClick(item, pos);
                    }
                    DotExt dotExt = DotExt.obtain();
                    dotExt.putExt("p", String.valueOf(pos + 1));
                    dotExt.putExt("_b_name", item.keyword);
                    DotManager.getInstance().trackEvent("100700F04.1.1", dotExt);
                }
            });

            // GridLayout.LayoutParams takes the row spec first, so pos / 2 picks the row and pos %
            // 2 the column: keywords 0 and 1 share row 0, and keyword 5 lands in row 2, column 1.
            GridLayout.Spec columnSpec = GridLayout.spec(pos / 2);
            GridLayout.Spec rowSpec = GridLayout.spec(pos % 2);

            GridLayout.LayoutParams params = new GridLayout.LayoutParams(columnSpec, rowSpec);
            // Each cell is half the screen wide and 40dp tall, with 4dp above and below.
            params.width = ScreenUtils.getScreenWidth() / 2;
            params.height = DensityUtils.dp2px(40.0F);
            params.topMargin = DensityUtils.dp2px(4.0F);
            params.bottomMargin = DensityUtils.dp2px(4.0F);
            gridLayout.addView(itemView, params);

            // An exposure event is tracked for each keyword every time the grid is rebuilt,
            // separate from the click event above.
            DotExt dotExt = DotExt.obtain();
            dotExt.putExt("p", String.valueOf(pos + 1));
            dotExt.putExt("_b_name", item.keyword);
            DotManager.getInstance().trackEvent("100700F04.3.1", dotExt);
        }
    }
}
