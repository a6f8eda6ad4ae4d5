/*
 * Search result room list adapter in which each row holds one LiveRoomItemView that draws itself
 * from a SearchRoomBean. SearchRoomDecoration depends on this type, reading its header count and
 * items to place each row's column gap.
 */
package com.evmeto.module.search.control.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evmeto.list.widget.LiveRoomItemView;
import com.evmeto.module.search.R;
import com.evmeto.module.search.model.bean.SearchRoomBean;

import java.util.List;

public class SearchAdapter extends BaseQuickAdapter<SearchRoomBean, BaseViewHolder> {

    public SearchAdapter(List<SearchRoomBean> data) {
        super(R.layout.module_search_item_room, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, SearchRoomBean searchRoomBean) {
        LiveRoomItemView liveRoomItemView = holder.getView(R.id.live_room_view);
        liveRoomItemView.setupView(searchRoomBean);
    }
}
