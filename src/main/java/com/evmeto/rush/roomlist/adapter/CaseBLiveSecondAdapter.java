/*
 * Shows a list that mixes room cards (type 1) and ad flow items (type 6). bindLiveItem sends room
 * items to ViewHolderHelper.bindRoomInfo and ads to bindAd. After the base class binds,
 * onBindViewHolder resizes the cover of both types to half the window width at 16:9.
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
import com.evmeto.sdk.ad.AdBean;

import java.util.List;

public class CaseBLiveSecondAdapter extends BaseMultiItemQuickAdapter {

    public CaseBLiveSecondAdapter(List data) {
        super(data);
        addItemType(1, R.layout.sdk_list_view_item_live_room);
        // The resize code looks up R.id.room_cover_iv in this ad layout too and casts its params
        // to ConstraintLayout.LayoutParams. The ad layout must contain that view inside a
        // ConstraintLayout.
        addItemType(6, R.layout.adsdk_all_flow);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        switch (getItemViewType(position)) {
            case 1:
            case 6:
                // cover is half the screen width minus spacing, with a 16:9 ratio
                int width = (DYWindowUtils.getWindowWidth() - DYDensityUtils.dpToPx(4.0f)) / 2;
                ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) holder.<DYImageView>getView(R.id.room_cover_iv).getLayoutParams();
                lp.width = width;
                // Height comes from integer math. For example, a width of 534 px gives 4806 / 16 =
                // 300 px.
                lp.height = width * 9 / 16;
                break;
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindLiveItem(helper, (MulLiveItem) item);
    }

    /**
     * Type 1 data must be a LiveRoomBean.RoomInfo and type 6 data an AdBean, or the cast throws.
     * Any other type leaves the row unbound.
     */
    protected void bindLiveItem(BaseViewHolder holder, MulLiveItem item) {
        switch (item.getItemType()) {
            case 1:
                ViewHolderHelper.bindRoomInfo(mContext, holder, (LiveRoomBean.RoomInfo) item.data);
                break;
            case 6:
                ViewHolderHelper.bindAd(mContext, holder, (AdBean) item.data);
                break;
            default:
                break;
        }
    }

}
