/*
 * Binds each FreeFlowCard to one row of the item_free_flow_card layout in a BaseQuickAdapter list.
 * Each row loads the card image, picks the status icon from the card's active flag, sets the
 * description and colors the activate label from the card's color string.
 */
package com.evmeto.module.freeflow.adapter;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evmeto.lib.image.DYImageLoader;
import com.evmeto.lib.image.view.DYImageView;
import com.evmeto.module.freeflow.R;
import com.evmeto.module.freeflow.model.bean.FreeFlowCard;

import java.util.List;

public class FreeFlowAdapter extends BaseQuickAdapter<FreeFlowCard, BaseViewHolder> {

    public FreeFlowAdapter(List<FreeFlowCard> list) {
        super(R.layout.item_free_flow_card, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, final FreeFlowCard item) {
        DYImageView imageView  = (DYImageView) helper.getView(R.id.iv_card);
        DYImageLoader.getInstance().loadResource(mContext, imageView, item.imageRes);
        ImageView statusImage = (ImageView) helper.getView(R.id.iv_status);
        // Both branches set an image, so a recycled row never keeps the previous card's status
        // icon.
        if (item.active){
            statusImage.setImageResource(item.activeIconRes);
        }else {
            statusImage.setImageResource(item.inactiveIconRes);
        }
        TextView desc = (TextView) helper.getView(R.id.tv_desc);
        desc.setText(item.desc);
        TextView activate = (TextView) helper.getView(R.id.tv_active);
        // activeColor must be a string Color.parseColor accepts, such as the presenter's
        // "#ffe010", or this call throws while binding the row.
        activate.setTextColor(Color.parseColor(item.activeColor));
        helper.b(R.id.activate_layout);
    }
}
