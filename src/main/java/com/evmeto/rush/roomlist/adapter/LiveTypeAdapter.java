/*
 * Shows one category block per TypeViewPagerModle: a title plus a DyTypeGridViewGallery whose
 * column count depends on whether the block is the recommended type. The divider above the block
 * is hidden for the first row.
 */
package com.evmeto.rush.roomlist.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evmeto.rush.roomlist.R;
import com.evmeto.rush.roomlist.model.TypeViewPagerModle;
import com.evmeto.rush.roomlist.view.DyTypeGridViewGallery;

public class LiveTypeAdapter extends BaseQuickAdapter<TypeViewPagerModle, BaseViewHolder> {


    /**
     * The adapter starts without data, and rows come from data set on it later.
     */
    public LiveTypeAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder helper, int positions) {
        super.onBindViewHolder(helper, positions);
        if(positions == 0){
            helper.getView(R.id.divider_view).setVisibility(View.GONE);
        }else{
            helper.getView(R.id.divider_view).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, TypeViewPagerModle item) {
        ((TextView)helper.getView(R.id.tv_title)).setText(item.cateName);
        DyTypeGridViewGallery gridViewGallery = helper.getView(R.id.dg_content);
        // Recommended blocks use five columns and all others use four.
        gridViewGallery.setColumnCount(item.isReconmmendType?5:4);
        gridViewGallery.setData(item);

    }
}
