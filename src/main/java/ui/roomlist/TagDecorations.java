/*
 * Gives list items of view type 1 a 3 dp gap toward their neighbor and a 12 dp bottom gap, laid
 * out for two items per row. Other view types get no offsets from this decoration.
 */
package ui.roomlist;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.util.DensityUtils;

public class TagDecorations {


    public class LabelDecoration extends RecyclerView.ItemDecoration {


        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int pos = parent.getLayoutManager().getPosition(view);
            int itemType = parent.getAdapter().getItemViewType(pos);
            // 类型为 1 的条目按奇偶位置设置左右间距
            boolean isRateStyle = itemType == 1;
            if (isRateStyle) {
                // Even positions are treated as the left item of a pair and get the gap on the
                // right, odd ones get it on the left, so two neighbors sit 6 dp apart.
                if (isEvenPosition(pos)) {
                    outRect.set(0, 0, DensityUtils.dp2px(3.0F), DensityUtils.dp2px(12.0F));
                } else {
                    outRect.set(DensityUtils.dp2px(3.0F), 0, 0, DensityUtils.dp2px(12.0F));
                }
            }


        }


        private boolean isEvenPosition(int pos) {
            return pos % 2 == 0;
        }
    }


}
