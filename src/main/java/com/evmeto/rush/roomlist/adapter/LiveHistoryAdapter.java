/*
 * Fills a watch-history row with the cover image, a live-type badge, room and anchor names, and
 * the last-watched time. When the item has no time of its own, the time is taken from
 * HistoryManager by room id.
 */
package com.evmeto.rush.roomlist.adapter;

import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evmeto.lib.image.DYImageLoader;
import com.evmeto.lib.image.view.DYImageView;
import com.evmeto.lib.utils.DYDateUtils;
import com.evmeto.rush.roomlist.R;
import com.evmeto.rush.roomlist.manager.HistoryManager;
import com.evmeto.rush.roomlist.model.LiveHistoryBean;

import java.util.List;

public class LiveHistoryAdapter extends BaseQuickAdapter<LiveHistoryBean, BaseViewHolder> {

    public LiveHistoryAdapter(@Nullable List<LiveHistoryBean> data) {
        super(R.layout.module_roomlist_item_history_view, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LiveHistoryBean item) {
        String showV = item.isVertical;
        DYImageView imageView = helper.getView(R.id.cover_iv);
        DYImageLoader.getInstance().loadUrl(mContext, imageView, item.roomSrc);

        ImageView typeIv = helper.getView(R.id.live_type_iv);
        // The badge appears only when showStatus is exactly "1". Among shown badges, isVertical
        // "1" selects the mobile icon and any other value the PC icon.
        if ("1".equals(item.showStatus)) {
            typeIv.setVisibility(View.VISIBLE);
            if ("1".equals(showV)) {
                typeIv.setImageResource(R.drawable.cmm_live_type_mobile_new);
            } else {
                typeIv.setImageResource(R.drawable.cmm_live_type_pc_new);
            }
        } else {
            typeIv.setVisibility(View.GONE);
        }

        helper.setText(R.id.room_name_tv, item.roomName);
        helper.setText(R.id.author_name_tv, item.nickName);
        String time = item.lastTime;
        if (TextUtils.isEmpty(time)) {
            // An empty lastTime falls back to the time HistoryManager keeps for this roomId.
            // Whatever string results is then formatted by DYDateUtils.formatDate.
            time = HistoryManager.getInstance().getLastTime(item.roomId);
        }
        helper.setText(R.id.last_time_tv, DYDateUtils.formatDate(time));
    }


}
