/*
 * Binds a mixed list of live-room items in two layouts, type 1 as the standard room card and type
 * 2 as the nearby-room card. convert casts each item to MulLiveItem, and bindLiveItem picks the
 * ViewHolderHelper binder by the item's type. onBindViewHolder lets the base class bind first,
 * then resizes the cover of either layout so two cards fit side by side.
 */
package com.evmeto.rush.roomlist.adapter;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evmeto.lib.image.view.DYImageView;
import com.evmeto.lib.utils.DYDensityUtils;
import com.evmeto.lib.utils.DYWindowUtils;
import com.evmeto.rush.roomlist.R;
import com.evmeto.rush.roomlist.helper.ViewHolderHelper;
import com.evmeto.rush.roomlist.model.LiveRoomBean;
import com.evmeto.rush.roomlist.model.MulLiveItem;

import java.util.List;

/**
 * 房间列表适配器（多布局adapter）
 */

public class BaseRoomListAdapter extends BaseMultiItemQuickAdapter {

    public BaseRoomListAdapter(List data) {
        super(data);
        // The type ids 1 and 2 registered here must match the cases in onBindViewHolder and
        // bindLiveItem, or a row gets a layout but no sizing or data.
        addItemType(1, R.layout.sdk_list_view_item_live_room);
        addItemType(2, R.layout.sdk_list_live_face_room_item_view);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindLiveItem(helper, (MulLiveItem) item);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        switch (getItemViewType(position)) {
            case 1:
            case 2:
                // cover is half the screen width minus spacing, with a 16:9 ratio
                int width = (DYWindowUtils.getWindowWidth() - DYDensityUtils.dpToPx(4.0f)) / 2;
                ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) holder.<DYImageView>getView(R.id.room_cover_iv).getLayoutParams();
                lp.width = width;
                // Integer math truncates. On a 1080 px screen where 4 dp is 12 px, width is (1080
                // - 12) / 2 = 534 and height is 534 * 9 / 16 = 4806 / 16 = 300.
                lp.height = width * 9 / 16;
                break;
        }
    }

    /**
     * Both types expect a LiveRoomBean.RoomInfo payload in bean.data, so any other payload fails
     * at the cast. Types other than 1 and 2 are left unbound.
     */
    protected void bindLiveItem(BaseViewHolder holder, MulLiveItem<LiveRoomBean.RoomInfo> bean) {
        switch (bean.getItemType()) {
            case 1:
                ViewHolderHelper.bindRoomInfo(mContext, holder, (LiveRoomBean.RoomInfo) bean.data);
                break;
            case 2:
                ViewHolderHelper.bindNearbyRoomInfo(mContext, holder, (LiveRoomBean.RoomInfo) bean.data);
                break;
            default:
                break;
        }
    }

}
