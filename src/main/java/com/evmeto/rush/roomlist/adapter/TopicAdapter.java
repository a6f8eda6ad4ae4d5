/*
 * Shows each HomeTopic's name in the topic_tv view of a layout the caller chooses, which must
 * contain that view. The list may be null.
 */
package com.evmeto.rush.roomlist.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evmeto.rush.roomlist.R;
import com.evmeto.rush.roomlist.model.home.HomeTopic;

import java.util.List;

public class TopicAdapter extends BaseQuickAdapter<HomeTopic, BaseViewHolder> {

    public TopicAdapter(int layoutResId, @Nullable List<HomeTopic> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeTopic item) {
        helper.setText(R.id.topic_tv, item.name);
    }
}
