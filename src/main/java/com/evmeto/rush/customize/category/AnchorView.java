/*
 * Shows a vertical list of recommended anchors inside a status view that switches between loading,
 * error, empty and content states. Every constructor runs initView, which inflates and wires the
 * layout. setAnchors then fills a lazily created adapter, or refreshes it, and also hands the list
 * to the RoomListDataManager instance. Retry taps from the status view are forwarded to the
 * listener set through setListener; CustomizePopView sets itself there.
 */
package com.evmeto.rush.customize.category;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmeto.module.base.DYStatusView;
import com.evmeto.rush.R;
import com.evmeto.rush.customize.RecommendAnchorBean;

import java.util.List;

import app.category.ui.RecommendAnchorAdapter;

import roomlist.RoomListDataManager;

public class AnchorView extends RelativeLayout implements DYStatusView.ErrorListener {
    public RecyclerView recyclerView;
    public DYStatusView statusView;
    public RecommendAnchorAdapter adapter;

    public AnchorView(Context context) {
        super(context);
        initView();
    }

    public AnchorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AnchorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Must run before any other method, since each of them dereferences the recyclerView or
     * statusView found here. The empty text and image are configured up front so a later showEmpty
     * has them, and the error image reuses the empty icon.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_anchor, this);
        recyclerView = (RecyclerView) findViewById(R.id.anchorList);
        statusView = (DYStatusView) findViewById(R.id.statusView);

        statusView.showEmptyContent(R.string.text_empty_custom, R.drawable.icon_custome_empty);
        statusView.setErrorResource(R.drawable.icon_custome_empty);

        // With a LinearLayoutManager, SpacingItemDecoration gives every row 7.5dp of padding on
        // both the left and the right.
        recyclerView.addItemDecoration(new CustomizePopView.SpacingItemDecoration());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        statusView.setErrorListener(this);
    }

    /**
     * Loading is hidden and the list made visible even when anchors is null, so a null result
     * leaves whatever rows the adapter already holds. The first non-null call creates the adapter;
     * later calls replace its data and scroll back to the top.
     */
    public void setAnchors(List<RecommendAnchorBean> anchors) {
        statusView.hideLoading();
        recyclerView.setVisibility(VISIBLE);
        if (anchors == null) {
            return;
        }

        if (adapter == null) {
            adapter = new RecommendAnchorAdapter(anchors);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.updateAnchors(anchors);
            recyclerView.scrollToPosition(0);
        }

        RoomListDataManager.getInstance().setAnchors(anchors);
    }

    public void showLoading() {
        statusView.showLoading();
        recyclerView.setVisibility(GONE);
    }

    public void showError() {
        statusView.showError();
        recyclerView.setVisibility(GONE);
    }

    /**
     * Unlike showLoading and showError, this leaves the RecyclerView's visibility as it is.
     */
    public void showEmpty() {
        statusView.showEmpty();
    }

    /**
     * Nothing happens if no listener has been set.
     */
    @Override
    public void onRetry() {
        if (listener != null) {
            listener.onRetry();
        }
    }

    public DYStatusView.ErrorListener listener;

    public void setListener(DYStatusView.ErrorListener listener) {
        this.listener = listener;
    }
}
