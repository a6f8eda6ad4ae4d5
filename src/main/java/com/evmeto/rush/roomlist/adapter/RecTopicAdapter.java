/*
 * Lists RecTopicBean entries in the fixed item_list_live_rec_topic layout, showing each topic's
 * name in its title_text view.
 */
package com.evmeto.rush.roomlist.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evmeto.rush.roomlist.R;
import com.evmeto.rush.roomlist.model.RecTopicBean;

import java.util.List;

public class RecTopicAdapter extends BaseQuickAdapter<RecTopicBean, BaseViewHolder> {


    public RecTopicAdapter(@Nullable List<RecTopicBean> data) {
        // The layout is fixed here, so callers pass only the list, which may be null.
        super(R.layout.item_list_live_rec_topic, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RecTopicBean item) {
        helper.setText(R.id.title_text, item.name);
    }
}
