/*
 * Sets spacing around rows of the two-column follow grid according to each row's view type. Room
 * cells get a gap only on the side facing the other column, chosen by the isLeftRoom flag on their
 * bean, and followed rooms at the very top of the list also get top spacing. Title rows get top
 * spacing only when the user is logged out. Pixel sizes are computed once in the constructor,
 * where the user provider is also looked up.
 */
package com.evmeto.follow.pages.follow;

import android.graphics.Rect;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.evmeto.follow.model.FollowRecRoomBean;
import com.evmeto.follow.model.FollowRoomBean;
import com.evmeto.follow.model.MulFollowRecItem;
import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.lib.utils.DYDensityUtils;
import com.evmeto.module.base.provider.IModuleUserProvider;

public class FollowDecoration extends RecyclerView.ItemDecoration {

    private int topSpacing;
    private int bottomSpacing;
    private int rightSpacing;
    private int leftSpacing;
    /**
     * Looked up once and read on every offset pass; if the lookup returned null, titles always get
     * the top spacing.
     */
    private IModuleUserProvider userProvider;

    public FollowDecoration() {
        // Left and right spacing of 2dp each add up to a 4dp gap between the two columns, while
        // the outer edges stay flush; bottomSpacing stays 0.
        topSpacing = DYDensityUtils.dpToPx(8.0F);
        bottomSpacing = 0;
        rightSpacing = DYDensityUtils.dpToPx(2.0F);
        leftSpacing = DYDensityUtils.dpToPx(2.0F);
        userProvider = DYRouter.getInstance().navigation(IModuleUserProvider.class);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter == null) {
            return;
        }
        // The TYPE_ROOM and TYPE_REC_ROOM cases check this position against the item count before
        // reading the item.
        int adapterPosition = parent.getLayoutManager().getPosition(view);
        switch (adapter.getItemViewType(adapterPosition)) {
            case MulFollowRecItem.TYPE_ROOM:
                if (adapter instanceof FollowAdapter) {
                    FollowAdapter followAdapter = (FollowAdapter) adapter;
                    if (adapterPosition >= 0 && adapterPosition < followAdapter.getItemCount()) {
                        MulFollowRecItem item = followAdapter.getItem(adapterPosition);
                        if (item != null) {
                            // The type is checked again before the cast. Top spacing goes only to
                            // a left cell at position 0 or a right cell at position 1, so it
                            // applies only when followed rooms start the list with no login or
                            // title row above them.
                            if (item.getItemType() == MulFollowRecItem.TYPE_ROOM) {
                                // 房间
                                if (((FollowRoomBean) item.data).isLeftRoom) {
                                    // 左
                                    outRect.set(0, adapterPosition == 0 ? topSpacing : 0, rightSpacing, bottomSpacing);
                                } else {
                                    // 右
                                    outRect.set(leftSpacing, adapterPosition == 1 ? topSpacing :
                                            0, 0, bottomSpacing);
                                }
                            }
                        }
                    }
                }
                break;
            case MulFollowRecItem.TYPE_TITLE:
                // Logged in gives the title 0 top spacing; logged out gives it 8dp.
                outRect.set(0, (null != userProvider && userProvider.isLogin()) ? 0 : topSpacing, 0, 0);
                break;
            case MulFollowRecItem.TYPE_REC_ROOM:
                if (adapter instanceof FollowAdapter) {
                    FollowAdapter followAdapter = (FollowAdapter) adapter;
                    if (adapterPosition >= 0 && adapterPosition < followAdapter.getItemCount()) {
                        MulFollowRecItem item = followAdapter.getItem(adapterPosition);
                        if (item != null) {
                            // Recommended rooms never get top spacing, whatever their position.
                            if (item.getItemType() == MulFollowRecItem.TYPE_REC_ROOM) {
                                // 房间
                                if (((FollowRecRoomBean) item.data).isLeftRoom) {
                                    // 左
                                    outRect.set(0, 0, rightSpacing, bottomSpacing);
                                } else {
                                    // 右
                                    outRect.set(leftSpacing, 0, 0, bottomSpacing);
                                }
                            }
                        }
                    }
                }
                break;
        }
    }
}
