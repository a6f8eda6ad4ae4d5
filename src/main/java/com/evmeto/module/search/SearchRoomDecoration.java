/*
 * Gives each search room cell a horizontal offset so that two columns of rooms stay apart, and
 * picks the side from the bean's isLeftRoom flag.
 */
package com.evmeto.module.search;

import android.graphics.Rect;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.evmeto.lib.utils.DYDensityUtils;
import com.evmeto.module.search.control.adapter.SearchAdapter;
import com.evmeto.module.search.model.bean.SearchRoomBean;

public class SearchRoomDecoration extends RecyclerView.ItemDecoration {

    private int gutter = DYDensityUtils.dpToPx(8.0F);
    private int bottomOffset = 0;
    /**
     * Left cells take edgeOffset and the others take innerOffset, so the gap between two columns
     * is 2dp + 2dp = 4dp.
     */
    private int edgeOffset = DYDensityUtils.dpToPx(2.0F);
    private int innerOffset = DYDensityUtils.dpToPx(2.0F);

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        RecyclerView.Adapter adapter = parent.getAdapter();

        if (null == adapter)
            return;
        int position = parent.getLayoutManager().getPosition(view);
        int type = adapter.getItemViewType(position);
        // The parent's adapter must be a SearchAdapter, otherwise this cast throws
        // ClassCastException.
        SearchAdapter irAdapter = (SearchAdapter) adapter;
        // Header views come before the data, so subtracting the header count turns an adapter
        // position into a data index. Headers give a negative index and keep the zero offset set
        // by super.
        int actualPos = position - irAdapter.getHeaderLayoutCount();
        if(actualPos < 0)return;
        SearchRoomBean searchRoomBean = irAdapter.getItem(actualPos);
        if(searchRoomBean == null)return;
        // left-column rooms get the gap on their right side, the others on their left side
        if (searchRoomBean.isLeftRoom) {
            outRect.set(0, 0, edgeOffset, bottomOffset);
        } else {
            outRect.set(innerOffset, 0, 0, bottomOffset);
        }
    }
}
