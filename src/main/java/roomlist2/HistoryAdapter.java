/*
 * Binds each watch-history entry into a row showing the cover image, a live-type badge, room and
 * anchor names, and the formatted last-watched time. When the entry itself has no time, the time
 * is taken from HistoryDao by room id.
 */
package roomlist2;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evmeto.lib.image.view.DYImageView;
import com.evmeto.lib.utils.DYDateUtils;
import com.evmeto.rush.roomlist.R;
import com.evmeto.rush.roomlist.model.LiveHistoryBean;

import app.roomlist.HistoryDao;
import imageapi.ImageLoader;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 观看历史
 */
public class HistoryAdapter extends BaseQuickAdapter<LiveHistoryBean, BaseViewHolder> {

    public HistoryAdapter(@Nullable List<LiveHistoryBean> data) {
        super(R.layout.module_roomlist_item_history_view, data);
    }

    @Override
    public void convert(BaseViewHolder helper, LiveHistoryBean item) {
        String isVertical = item.isVertical;
        DYImageView cover = helper.getView(R.id.cover_iv);
        ImageLoader.getInstance().load(mContext, cover, item.roomSrc);
        ImageView imageView = helper.getView(R.id.live_type_iv);
        // The badge appears only when showStatus is "1". isVertical "1" picks the mobile icon, and
        // any other value, null included, picks the PC icon.
        if ("1".equals(item.showStatus)) {
            imageView.setVisibility(View.VISIBLE);
            if ("1".equals(isVertical)) {
                imageView.setImageResource(R.drawable.cmm_live_type_mobile_new);
            } else {
                imageView.setImageResource(R.drawable.cmm_live_type_pc_new);
            }
        } else {
            imageView.setVisibility(View.GONE);
        }
        helper.setText(R.id.room_name_tv, item.roomName);
        helper.setText(R.id.author_name_tv, item.nickName);
        String lastTime = item.lastTime;
        // When the entry has no time, HistoryDao is asked for the stored time of this roomId. That
        // lookup runs on every bind of such a row.
        if (TextUtils.isEmpty(lastTime)) {
            lastTime = HistoryDao.getInstance().getLastTime(item.roomId);
        }
        helper.setText(R.id.last_time_tv, DYDateUtils.formatDate(lastTime));
    }

}
