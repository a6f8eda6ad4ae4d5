/*
 * Holds an inner decoration for a two-column list of live room cells: only items of view type 1
 * get offsets, with even positions taking a 3dp right gap and odd ones a 3dp left gap (6dp between
 * neighbours), and both taking a 12dp bottom gap.
 */
package com.evmeto.rush.roomlist.helper;

import android.graphics.Rect;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.evmeto.lib.utils.DYDensityUtils;

/**
 * A helper for building {@link RecyclerView} item decoration.
 */
public class ItemDecorationHelper {

    // two-column spacing for live room items (view type 1)
    public class LiveItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getLayoutManager().getPosition(view);

            // Parity comes from the position in the whole list, so a single item of another type
            // placed earlier flips the even/odd pattern of every cell after it.
            if (parent.getAdapter().getItemViewType(position) == 1) {
                if (isEvenPosition(position)) {
                    outRect.set(0, 0, DYDensityUtils.dpToPx(3.0f), DYDensityUtils.dpToPx(12.0f));
                } else {
                    outRect.set(DYDensityUtils.dpToPx(3.0f), 0, 0, DYDensityUtils.dpToPx(12.0f));
                }
            }
        }

        private boolean isEvenPosition(int position) {
            return position % 2 == 0;
        }
    }
}
