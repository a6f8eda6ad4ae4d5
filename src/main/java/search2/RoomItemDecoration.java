/*
 * Spaces search-result room cards laid out in two columns by giving each card a horizontal inset
 * that depends on its column. The RecyclerView calls getItemOffsets for each child, and the method
 * skips header rows, looks up the SearchRoomBean and reads its isLeftRoom flag.
 */
package search2;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evmeto.module.search.model.bean.SearchRoomBean;

import app.util.DensityUtils;
import com.evmeto.module.search.control.adapter.SearchAdapter;

/**
 * 描述 : 直播房间间距
 */
public class RoomItemDecoration extends RecyclerView.ItemDecoration {

    public int mEdgeSpacing;
    public int mBottomSpacing;
    public int mRightSpacing;
    public int mLeftSpacing;

    public RoomItemDecoration() {
        mEdgeSpacing = DensityUtils.dpToPx(8.0f);
        mBottomSpacing = 0;
        mRightSpacing = DensityUtils.dpToPx(2.0f);
        mLeftSpacing = DensityUtils.dpToPx(2.0f);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter == null) {
            return;
        }

        int pos = parent.getLayoutManager().getPosition(view);
        adapter.getItemViewType(pos);
        // The attached adapter must be a SearchAdapter, otherwise this cast throws
        // ClassCastException.
        BaseQuickAdapter mAdapter = (SearchAdapter) adapter;
        // This is the data index, not a view type: with 1 header, position 3 gives item 2, and
        // position 0 gives -1, a header row that keeps zero insets.
        int viewType = pos - mAdapter.getHeaderLayoutCount();
        if (viewType < 0) {
            return;
        }
        SearchRoomBean data = (SearchRoomBean) mAdapter.getItem(viewType);
        if (data == null) {
            return;
        }
        // A left card gets 2dp on its right and a right card 2dp on its left, so adjacent cards
        // end up 4dp apart while the outer edges stay flush.
        if (data.isLeftRoom) {
            outRect.set(0, 0, mRightSpacing, mBottomSpacing);
        } else {
            outRect.set(mLeftSpacing, 0, 0, mBottomSpacing);
        }
    }
}
