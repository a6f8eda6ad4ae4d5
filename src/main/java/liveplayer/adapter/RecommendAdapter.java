/*
 * Binds recommended rooms into a grid-style list: the room name, nickname, formatted viewer count
 * and a cover loaded through ImageLoader. When a holder is created, the cover height is set once
 * from the screen width, so each later bind only fills in data.
 */
package liveplayer.adapter;

import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evmeto.lib.image.view.DYImageView;
import com.evmeto.liveplayer.model.bean.RoomBean2;
import com.evmeto.module.liveplayer.R;

import java.util.List;

import app.util.DensityUtils;
import app.util.NumberUtils;
import app.util.ScreenUtils;
import imageapi.ImageLoader;
import com.chad.library.adapter.base.BaseViewHolder;

public class RecommendAdapter extends BaseQuickAdapter<RoomBean2, BaseViewHolder>{

    public RecommendAdapter(List<RoomBean2> data) {
        super(R.layout.lp_item_recommend_live, data);
    }

    @Override
    public void convert(BaseViewHolder helper, RoomBean2 item) {
        helper.setText(R.id.room_name, item.roomName);
        helper.setText(R.id.tv_nickname, item.nickname);
        // The raw count goes through NumberUtils.formatNumber before it is shown.
        helper.setText(R.id.tv_online, NumberUtils.formatNumber(item.hn));
        DYImageView cover = helper.getView(R.id.iv_cover);
        ImageLoader.getInstance().load(mContext, cover, item.roomSrc);
    }

    @Override
    public BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder helper = super.onCreateDefViewHolder(parent, viewType);
        // Only holders of view type 0 get the computed cover height; holders of any other type
        // keep their layout's own size.
        if (viewType == 0) {
            DYImageView cover = helper.getView(R.id.iv_cover);
            // Half the screen width after a 4dp gap. Example: a 1080px screen with dp2px(4) = 12
            // gives (1080 - 12) / 2 = 534, and the cover height becomes (int) (534 / 5 * 3) = 320.
            int itemWidth = (ScreenUtils.getScreenWidth() - DensityUtils.dp2px(4.0F)) /2;
            // 封面高度预先按宽度的 3/5 设置
            ((ConstraintLayout.LayoutParams)cover.getLayoutParams()).height = (int) (itemWidth / 5f * 3f);
        }
        return helper;
    }
}
