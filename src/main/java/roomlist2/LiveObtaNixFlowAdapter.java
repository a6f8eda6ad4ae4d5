/*
 * Binds a flow of room cards (type 1) and ad cards (type 6). item.data is cast to RoomInfo or
 * AdBean according to the type. After the base binding, both types have their cover sized to half
 * the screen width at a 16:9 ratio. This means the ad layout also needs a room_cover_iv whose
 * layout params are ConstraintLayout params.
 */
package roomlist2;

import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evmeto.lib.image.view.DYImageView;
import com.evmeto.rush.roomlist.R;
import com.evmeto.rush.roomlist.model.LiveRoomBean;
import com.evmeto.sdk.ad.AdBean;

import app.util.DensityUtils;
import app.util.ScreenUtils;
import category.model.MultiTypeItem;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import ui.roomlist.RoomViewBinder;

import java.util.List;

/**
 * @Desc 直播列表的内容下的适配器
 */
public class LiveObtaNixFlowAdapter extends BaseMultiItemQuickAdapter<MultiTypeItem, BaseViewHolder> {

    public LiveObtaNixFlowAdapter(List<MultiTypeItem> data) {
        super(data);
        addItemType(1, R.layout.sdk_list_view_item_live_room);
        addItemType(6, R.layout.adsdk_all_flow);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The type comes from the adapter at this position, not from the holder.
        int type = getItemViewType(position);
        if (type == 1 || type == 6) {
            // Half the screen minus 4 dp. Example: 1080 px with 4 dp = 12 px gives 534 px wide and
            // 534 * 9 / 16 = 300 px high.
            int itemCoverWidth = (ScreenUtils.getScreenWidth() - DensityUtils.dip2px(4.0F)) / 2;
            DYImageView coverIV = holder.getView(R.id.room_cover_iv);
            ViewGroup.MarginLayoutParams params = (ConstraintLayout.LayoutParams) coverIV.getLayoutParams();
            params.width = itemCoverWidth;
            params.height = itemCoverWidth * 9 / 16;
        }
    }

    @Override
    public void convert(BaseViewHolder holder, MultiTypeItem item) {
        // Any other type code binds nothing, and the cast of item.data depends on the type
        // matching its model.
        switch (item.getItemType()) {
            case 1:
                RoomViewBinder.bindRoomCard(mContext, holder, (LiveRoomBean.RoomInfo) item.data);
                break;
            case 6:
                RoomViewBinder.bindAdCard(mContext, holder, (AdBean) item.data);
                break;
        }
    }

}
