/*
 * Binds recommended rooms into cells showing the room name, nickname, a formatted hn count and a
 * cover loaded from roomSrc. The cover height is fixed once when a holder of view type 0 is
 * created, sized as if two cells share the screen width.
 */
package com.evmeto.liveplayer.adapter;

import androidx.constraintlayout.widget.ConstraintLayout;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evmeto.lib.image.DYImageLoader;
import com.evmeto.lib.image.view.DYImageView;
import com.evmeto.lib.utils.DYDensityUtils;
import app.util.NumberUtils;
import com.evmeto.lib.utils.DYWindowUtils;
import com.evmeto.liveplayer.model.bean.RoomBean2;
import com.evmeto.module.liveplayer.R;

import java.util.List;

public class RecommendLiveAdapter extends BaseQuickAdapter<RoomBean2, BaseViewHolder> {

    public RecommendLiveAdapter(List<RoomBean2> data) {
        super(R.layout.lp_item_recommend_live, data);
    }

    @Override
    public BaseViewHolder b(ViewGroup parent, int viewType) {
        BaseViewHolder holder = super.b(parent, viewType);
        // Only view type 0 gets the resized cover; other types keep their layout height.
        if (viewType == 0) {
            DYImageView iv_cover = holder.e(R.id.iv_cover);
            //修改cover图片高度
            int coverWidth = (DYWindowUtils.getScreenWidth() - DYDensityUtils.dpToPx(4.0F)) / 2;
            int coverHeight = (int) (coverWidth / 5f * 3);
            ConstraintLayout.LayoutParams coverLP = (ConstraintLayout.LayoutParams) iv_cover.getLayoutParams();
            coverLP.height = coverHeight;
        }
        return holder;
    }

    @Override
    protected void a(BaseViewHolder holder, RoomBean2 room) {
        holder.a(R.id.room_name, room.roomName);
        holder.a(R.id.tv_nickname, room.nickname);
        holder.a(R.id.tv_online, NumberUtils.formatLargeNumber(room.hn));

        DYImageView iv_cover = holder.e(R.id.iv_cover);
        // The cover is reloaded on every bind because holders are reused across rooms.
        DYImageLoader.getInstance().loadUrl(p, iv_cover, room.roomSrc);
    }
}
