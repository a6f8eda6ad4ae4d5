/*
 * Binds LiveRoomBean.RoomInfo entries into two-column room cards showing the nickname, formatted
 * hotNum, room cover and room name. The library binds each card through convert first, and then
 * onBindViewHolder sizes the cover of every non-header row.
 */
package com.evmeto.module.search.control.adapter;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import imageapi.ImageLoader;
import com.evmeto.lib.image.view.DYImageView;
import app.util.DensityUtils;
import app.util.NumberUtils;
import app.util.ScreenUtils;
import com.evmeto.module.search.R;
import com.evmeto.module.search.model.bean.LiveRoomBean;

import java.util.List;

/**
 * 直播间列表适配器
 */

public class RoomListAdapter extends BaseQuickAdapter<LiveRoomBean.RoomInfo, BaseViewHolder> {
    public RoomListAdapter(List<LiveRoomBean.RoomInfo> data) {
        super(R.layout.adapter_recom_favor_item_live_room,data);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder viewHolder,int position) {
        super.onBindViewHolder(viewHolder,position);
        int viewType = getItemViewType(position);
        // 273 is the header view type
        if (viewType == 273) {
            return;
        }
        // Half of the screen width minus 4dp lets two cards share a row, and the cover is 16:9.
        // For example, a 720px screen at 2x density gives (720 - 8) / 2 = 356px wide and 356 * 9 /
        // 16 = 200px high.
        int itemWidth = (ScreenUtils.getScreenWidth() - DensityUtils.dpToPx(4.0F)) / 2;
        DYImageView coverImg = viewHolder.getView(R.id.room_cover_iv);
        ConstraintLayout.LayoutParams imgParams = (ConstraintLayout.LayoutParams) coverImg.getLayoutParams();
        imgParams.width = itemWidth;
        imgParams.height = itemWidth * 9 / 16;
    }

    @Override
    protected void convert(BaseViewHolder helper, LiveRoomBean.RoomInfo room) {
    helper.setText(R.id.author_tv,room.nickname);
        helper.setText(R.id.tv_online,NumberUtils.formatLargeNum(room.hotNum));

        DYImageView view = helper.getView(R.id.room_cover_iv);
        ImageLoader.getInstance().loadUrl(helper.itemView.getContext(), view, room.roomCover);

        helper.setText(R.id.room_name_tv, room.roomName);
    }
}
