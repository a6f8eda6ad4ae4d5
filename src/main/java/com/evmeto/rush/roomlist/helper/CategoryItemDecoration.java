/*
 * Spaces the cells of a four-column grid with half-dp dividers on the right and bottom of each
 * cell; the last cell of each row gets no right gap, and the cells of an incomplete last row get
 * no bottom gap.
 */
package com.evmeto.rush.roomlist.helper;

import android.graphics.Rect;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.evmeto.lib.utils.DYDensityUtils;

/**
 * A decoration for categories list.
 */
public class CategoryItemDecoration extends RecyclerView.ItemDecoration {
    private static final int COLUMN_COUNT = 4;
    private int dividerSize = 0;

    public CategoryItemDecoration(int dividerSize) {
        this.dividerSize = DYDensityUtils.dpToPx(0.5f);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        int position = parent.getChildAdapterPosition(view);
        // With 10 items, positions 3 and 7 end rows and get only a bottom gap, while positions 8
        // and 9 form the short last row and get only a right gap. When the count is a multiple of
        // four, no row counts as last, so every row keeps its bottom gap.
        if (isLastInRow(position)) {
            outRect.set(0, 0, 0, dividerSize);
        } else {
            if (isLastRow(position, parent.getAdapter().getItemCount())) {
                outRect.set(0, 0, dividerSize, 0);
            } else {
                outRect.set(0, 0, dividerSize, dividerSize);
            }
        }
    }

    private boolean isLastInRow(int position) {
        return (position + 1) % COLUMN_COUNT == 0;
    }

    private boolean isLastRow(int position, int total) {
        return position >= total - total % COLUMN_COUNT;
    }
}
