/*
 * Sets spacing around follow-list items by view type, in pixels converted from dp once at
 * construction. Title rows get an 8dp top gap unless the user is VIP. In both room types a left
 * cell gets 2dp on its right and a right cell 2dp on its left, giving 4dp between columns. The
 * user provider is looked up once in the constructor and its VIP status is read on every layout
 * pass.
 */
package follow;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evmeto.follow.model.FollowRecRoomBean;
import com.evmeto.follow.model.FollowRoomBean;
import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.module.base.provider.IModuleUserProvider;

import app.util.DensityUtils;
import result.TypedResult;

public class FollowItemDecoration extends RecyclerView.ItemDecoration {

    public int verticalSpacing = DensityUtils.dp2px(8.0f);
    /**
     * Zero, so room cells add no gap beneath them.
     */
    public int bottomSpacing = 0;
    public int horizontalSpacing = DensityUtils.dp2px(2.0f);
    public int gridLeftMargin = DensityUtils.dp2px(2.0f);
    /**
     * May stay null when the router finds no provider; title rows then always get the top gap.
     */
    public IModuleUserProvider userProvider=null;

    public FollowItemDecoration() {
        userProvider= DYRouter.getInstance().navigation(IModuleUserProvider.class);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Starts from zero offsets, which unhandled view types keep.
        super.getItemOffsets(outRect, view, parent, state);

        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter == null) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        int adapterPosition = layoutManager.getPosition(view);
        int type = adapter.getItemViewType(adapterPosition);
        switch (type) {
            // recommended room title
            case 2:
                outRect.set(0,userProvider!=null&&userProvider.isVip()?0: verticalSpacing, 0, 0);
                break;

            // recommended room
            case 3:
                if (adapter instanceof FollowAdapter) {
                    FollowAdapter fa = (FollowAdapter) adapter;
                    if (adapterPosition < 0 || adapterPosition >= fa.getItemCount()) {
                        return;
                    }
                    TypedResult tr = fa.getItem(adapterPosition);
                    // An item whose code disagrees with its view type keeps zero offsets instead
                    // of a failed cast.
                    if (tr == null || tr.getCode() != 3) {
                        return;
                    }
                    FollowRecRoomBean data = (FollowRecRoomBean) tr.data;
                    if (data.isLeftRoom) {
                        outRect.set(0, 0, horizontalSpacing, bottomSpacing);
                    } else {
                        outRect.set(gridLeftMargin, 0, 0, bottomSpacing);
                    }
                }
                break;
            // followed room
            case 4:
                 if (adapter instanceof FollowAdapter) {
                    FollowAdapter fa = (FollowAdapter) adapter;
                    if (adapterPosition < 0 || adapterPosition >= fa.getItemCount()) {
                        return;
                    }
                    TypedResult tr = fa.getItem(adapterPosition);
                    if (tr == null || tr.getCode() != 4) {
                        return;
                    }
                    FollowRoomBean data = (FollowRoomBean) tr.data;
                    if (data.isLeftRoom) {
                        // Only positions 0 and 1 get the 8dp top gap, which is the first grid row
                        // only when the list opens with followed rooms.
                        outRect.set(0, adapterPosition==0 ? verticalSpacing : 0, horizontalSpacing, bottomSpacing);
                    } else {
                        outRect.set(gridLeftMargin, adapterPosition==1 ? verticalSpacing : 0, 0, bottomSpacing);
                    }
                }
                break;
        }
    }
}
