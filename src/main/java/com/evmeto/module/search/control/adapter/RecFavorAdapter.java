/*
 * Binds SearchRecFavorBean items into room cards showing name, online count, cover, city and a
 * device-type icon. The library's onBindViewHolder fills each card through convert, and then the
 * override here resizes the cover of every non-header row.
 */
package com.evmeto.module.search.control.adapter;

import androidx.constraintlayout.widget.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evmeto.lib.image.DYImageLoader;
import com.evmeto.lib.image.view.DYImageView;
import com.evmeto.lib.utils.DYDensityUtils;
import app.util.NumberUtils;
import com.evmeto.lib.utils.DYWindowUtils;
import com.evmeto.module.search.R;
import com.evmeto.module.search.model.bean.SearchRecFavorBean;

import java.util.List;

public class RecFavorAdapter extends BaseQuickAdapter<SearchRecFavorBean, BaseViewHolder> {
    public RecFavorAdapter(List<SearchRecFavorBean> data) {
        super(R.layout.search_rec_favor_item_layout,data);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder viewHolder,int position) {
        super.onBindViewHolder(viewHolder,position);
        int viewType = getItemViewType(position);
        // 273 is the header view type
        if (viewType == 273) {
            return;
        }
        // Two cards fill a row: half of the screen width minus 4dp, with a 16:9 cover. For
        // example, a 1080px screen at 3x density gives (1080 - 12) / 2 = 534px wide and 534 * 9 /
        // 16 = 300px high, because integer division drops the fraction.
        int itemWidth = (DYWindowUtils.getScreenWidth() - DYDensityUtils.dpToPx(4.0F)) / 2;
        DYImageView coverImg = viewHolder.getView(R.id.search_intro_live_cover);
        ConstraintLayout.LayoutParams imgParams = (ConstraintLayout.LayoutParams) coverImg.getLayoutParams();
        imgParams.width = itemWidth;
        imgParams.height = itemWidth * 9 / 16;
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchRecFavorBean item) {
        helper.setText(R.id.search_intro_anchor_name, item.nickname);
        helper.setText(R.id.tv_online, NumberUtils.formatLargeNum(item.hn));

        DYImageView view = helper.getView(R.id.search_intro_live_cover);
        DYImageLoader.getInstance().loadUrl(helper.itemView.getContext(), view, item.verticalSrc);

        helper.setText(R.id.search_intro_anchor_location, item.city);

        ImageView liveType = helper.getView(R.id.live_type_iv);
        // Made visible first because a recycled view may still be hidden from an earlier item.
        // Only clientSys "2" and "1" keep it shown; any other value, including null, hides it.
        liveType.setVisibility(View.VISIBLE);
        if ("2".equals(item.clientSys)) {
            liveType.setBackgroundResource(R.drawable.icon_list_computer);
        } else if ("1".equals(item.clientSys)) {
            liveType.setBackgroundResource(R.drawable.icon_list_phone);
        } else {
            liveType.setVisibility(View.GONE);
        }

    }
}
