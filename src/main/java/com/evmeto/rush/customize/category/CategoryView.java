/*
 * Shows second-level categories in a three-column grid inside a status view, and otherwise follows
 * the same pattern as AnchorView. initView runs from every constructor. setCategories creates or
 * refreshes the adapter, and it publishes the first nine categories to RoomListDataManager when at
 * least nine arrive. Retry taps are forwarded to the listener set through setListener.
 */
package com.evmeto.rush.customize.category;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmeto.module.base.DYStatusView;
import com.evmeto.rush.R;
import com.evmeto.rush.roomlist.model.SecondCategory;

import java.util.List;

import app.category.ui.SecondCategoryAdapter;

import roomlist.RoomListDataManager;

public class CategoryView extends RelativeLayout implements DYStatusView.ErrorListener {
    public RecyclerView recyclerView;
    public DYStatusView statusView;
    public SecondCategoryAdapter adapter;

    public CategoryView(Context context) {
        super(context);
        initView();
    }

    public CategoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CategoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_category, this);
        statusView = (DYStatusView) findViewById(R.id.statusView);
        recyclerView = (RecyclerView) findViewById(R.id.categoryListView);

        // With three spans, SpacingItemDecoration pads the left edge of positions 0, 3, 6 and so
        // on, and the right edge of positions 2, 5, 8 and so on. Middle cells get no padding.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.addItemDecoration(new CustomizePopView.SpacingItemDecoration());
        statusView.setErrorListener(this);
        statusView.showEmptyContent(R.string.text_empty_custom, R.drawable.icon_custome_empty);
        statusView.setErrorResource(R.drawable.icon_custome_empty);
    }

    /**
     * A null list still hides loading and shows the grid, keeping any earlier rows. A later
     * non-null list replaces the data and scrolls back to position 0.
     */
    public void setCategories(List<SecondCategory> categories) {
        this.statusView.hideLoading();
        recyclerView.setVisibility(VISIBLE);
        if (categories == null) {
            return;
        }

        if (adapter == null) {
            adapter = new SecondCategoryAdapter(categories);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.updateCategories(categories);
            recyclerView.scrollToPosition(0);
        }
        // Lists of fewer than nine entries are not stored, so the manager keeps whatever it held
        // before. subList(0, 9) is a view backed by the caller's list, not a copy.
        if (categories.size() >= 9) {
            RoomListDataManager.getInstance().setSecondCategories(categories.subList(0, 9));
        }
    }

    @Override
    public void onRetry() {
        if (listener != null) {
            listener.onRetry();
        }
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
     * Unlike AnchorView.showEmpty, this also hides the grid, so only the status view's empty
     * content is shown.
     */
    public void showEmpty() {
        statusView.showEmpty();
        recyclerView.setVisibility(GONE);
    }

    public DYStatusView.ErrorListener listener;

    public void setListener(DYStatusView.ErrorListener listener) {
        this.listener = listener;
    }
}
