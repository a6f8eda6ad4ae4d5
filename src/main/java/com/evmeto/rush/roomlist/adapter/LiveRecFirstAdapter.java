/*
 * Binds a mixed recommendation list of MulLiveItem wrappers around LiveCombineBean, where the item
 * type picks both the layout and the binder. Types 1 and 2 show one room each through
 * ViewHolderHelper and get a two-column cover size. Types 3 and 4 show a category list or a
 * category title, with the divider hidden on the first row. Type 5 hands the room to a
 * LiveRoomItemView.
 */
package com.evmeto.rush.roomlist.adapter;

import androidx.constraintlayout.widget.ConstraintLayout;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evmeto.lib.utils.DYDensityUtils;
import com.evmeto.lib.utils.DYWindowUtils;
import com.evmeto.list.widget.LiveRoomItemView;
import com.evmeto.rush.roomlist.R;
import com.evmeto.rush.roomlist.helper.ViewHolderHelper;
import com.evmeto.rush.roomlist.model.LiveCombineBean;
import com.evmeto.rush.roomlist.model.MulLiveItem;

import java.util.List;

public class LiveRecFirstAdapter extends BaseMultiItemQuickAdapter<MulLiveItem<LiveCombineBean>, BaseViewHolder> {
    private int itemWidth;

    public LiveRecFirstAdapter(List<MulLiveItem<LiveCombineBean>> data) {
        super(data);
        // Each MulLiveItem's getItemType must return one of the keys 1 to 5 registered here, and
        // convert switches on the same keys.
        addItemType(1, R.layout.sdk_list_view_item_live_room);
        addItemType(2, R.layout.sdk_list_live_face_room_item_view);
        addItemType(3, R.layout.module_roomlist_live_second_cate_view);
        addItemType(4, R.layout.module_roomlist_live_second_title_view);
        addItemType(5, R.layout.module_list_item_rec_room);
        itemWidth=(DYWindowUtils.getScreenWidth()- DYDensityUtils.dpToPx(4.0F))/2;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder helper, int position) {
        // The base call binds content through convert first, so the size and divider changes below
        // are applied on top of it on every rebind.
        super.onBindViewHolder(helper, position);
        switch (helper.getItemViewType()){
            case 1:
            case 2:
                // two columns: half the screen width minus the gap, cover kept at 16:9
                int w = (DYWindowUtils.getScreenWidth() - DYDensityUtils.dpToPx(4.0F)) / 2;
                ConstraintLayout.LayoutParams params1 = (ConstraintLayout.LayoutParams) helper.getView(R.id.room_cover_iv).getLayoutParams();
                params1.width = w;
                // With a 1080 px screen and 4 dp as 12 px, the width is (1080 - 12) / 2 = 534 and
                // the height is 534 * 9 / 16 = 300 after integer division.
                params1.height = w * 9 / 16;
                break;

            case 3:
            case 4:
                // Only the first row drops its divider and every other category row shows one, so
                // a recycled holder is reset either way.
                if(position==0){
                    helper.getView(R.id.divider_view).setVisibility(View.GONE);
                }else {
                    helper.getView(R.id.divider_view).setVisibility(View.VISIBLE);
                }
                break;

        }
    }

    @Override
    protected void convert(BaseViewHolder helper, MulLiveItem<LiveCombineBean> item) {
        switch (item.getItemType()){
            case 1:
                ViewHolderHelper.bindRoomInfo(mContext, helper, item.data.mRoomInfo);
                break;
            case 2:
                ViewHolderHelper.bindNearbyRoomInfo(mContext, helper, item.data.mRoomInfo);
                break;
            case 3:
                ViewHolderHelper.bindCateList(mContext, helper, item.data.cateInfoList);
                break;
            case 4:
                ViewHolderHelper.bindCateTitle(mContext, helper, item.data.cateTitle);
                break;
            case 5:
                LiveRoomItemView liveRoomViewSecond = (LiveRoomItemView) helper.getView(R.id.live_room_view);
                liveRoomViewSecond.setupView(item.data.mRoomInfo);
                break;
        }
    }
}
