/*
 * Binds SearchRecFavorBean items into the same two-column room card layout that RoomListAdapter
 * uses, showing nickname, the formatted online value, a verticalSrc cover and the room name.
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
import com.evmeto.module.search.model.bean.SearchRecFavorBean;

import java.util.List;

public class TestB_RecFavorAdapter extends BaseQuickAdapter<SearchRecFavorBean, BaseViewHolder> {
    public TestB_RecFavorAdapter(List<SearchRecFavorBean> data) {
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
        // The cover takes half of the screen width minus 4dp and a 16:9 height. With a 1440px
        // screen at 4x density, that is (1440 - 16) / 2 = 712px wide and 712 * 9 / 16 = 400px
        // high.
        int itemWidth = (ScreenUtils.getScreenWidth() - DensityUtils.dpToPx(4.0F)) / 2;
        DYImageView coverImg = viewHolder.getView(R.id.room_cover_iv);
        ConstraintLayout.LayoutParams imgParams = (ConstraintLayout.LayoutParams) coverImg.getLayoutParams();
        imgParams.width = itemWidth;
        imgParams.height = itemWidth * 9 / 16;
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchRecFavorBean item) {
        helper.setText(R.id.author_tv,item.nickname);
        helper.setText(R.id.tv_online,NumberUtils.formatLargeNum(item.hn));

        DYImageView view = helper.getView(R.id.room_cover_iv);
        // The image is loaded from verticalSrc into the same room_cover_iv view that
        // onBindViewHolder resizes.
        ImageLoader.getInstance().loadUrl(helper.itemView.getContext(), view, item.verticalSrc);

        helper.setText(R.id.room_name_tv, item.roomName);
    }
}
