package search2;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evmeto.module.search.model.bean.SearchRoomBean;

import app.util.DensityUtils;
import search2.adapter.SearchResultAdapter;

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

        int pos = parent.getLayoutManager().p(view);
        adapter.b(pos);
        BaseQuickAdapter mAdapter = (SearchResultAdapter) adapter;
        int viewType = pos - mAdapter.p();
        if (viewType < 0) {
            return;
        }
        SearchRoomBean data = (SearchRoomBean) mAdapter.i(viewType);
        if (data == null) {
            return;
        }
        if (data.isLeftRoom) {
            outRect.set(0, 0, mRightSpacing, mBottomSpacing);
        } else {
            outRect.set(mLeftSpacing, 0, 0, mBottomSpacing);
        }
    }
}
