/*
 * Adds a thin gap to the right and bottom of items in a four-column grid. Items ending a row get
 * no right gap, and items in a trailing partial row get no bottom gap.
 */
package ui.roomlist;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.util.DensityUtils;

/**
 * 描述：四列网格的间距分割线
 */

public class SpacingDecoration extends RecyclerView.ItemDecoration {

    public static final int SPAN_COUNT = 4; // 每行显示的个数
    public int spacing = 0;

    public SpacingDecoration(int spacing) {
        // The gap is 0.5 dp converted to pixels.
        this.spacing = DensityUtils.dp2px(0.5f);
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        // This check runs first, so an item at the end of a row gets only a bottom gap even when
        // it is also in the last row.
        if (isLastInRow(position)) {
            outRect.set(0, 0, 0, spacing);
        } else if (isInLastRow(position, parent.getAdapter().getItemCount())) {
            outRect.set(0, 0, spacing, 0);
        } else {
            outRect.set(0, 0, spacing, spacing);
        }
    }

    /**
     * 判断是否是每行的最后一个
     */
    private boolean isLastInRow(int position) {

        return ((position + 1) % SPAN_COUNT == 0);
    }

    /**
     * 判断是否是最后一行
     */
    private boolean isInLastRow(int position, int totalCount) {

        // With 10 items, 10 - 10 % 4 = 8, so positions 8 and 9 count as the last row.
        return position >= totalCount - (totalCount % SPAN_COUNT);
    }
}
