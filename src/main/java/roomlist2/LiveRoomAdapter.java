/*
 * Shows room cards (type 1) and nearby room cards (type 2) built from RoomInfo data through
 * RoomViewBinder. After the base adapter binds an item, the cover of both types is resized to half
 * the screen width at a 16:9 ratio.
 */
package roomlist2;

import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evmeto.lib.image.view.DYImageView;
import com.evmeto.rush.roomlist.R;
import com.evmeto.rush.roomlist.model.LiveRoomBean;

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
public class LiveRoomAdapter extends BaseMultiItemQuickAdapter<MultiTypeItem<LiveRoomBean.RoomInfo>, BaseViewHolder> {

    public LiveRoomAdapter(List<MultiTypeItem<LiveRoomBean.RoomInfo>> data) {
        super(data);
        addItemType(1, R.layout.sdk_list_view_item_live_room);
        addItemType(2, R.layout.sdk_list_live_face_room_item_view);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        int type = getItemViewType(position);
        if (type == 1 || type == 2) {
            // Example: on a 1080 px screen where 4 dp is 12 px, the width is 534 px and the height
            // is 534 * 9 / 16 = 300 px.
            int itemCoverWidth = (ScreenUtils.getScreenWidth() - DensityUtils.dip2px(4.0F)) / 2;
            DYImageView coverIV = holder.getView(R.id.room_cover_iv);
            // The cast requires the cover's layout params to be ConstraintLayout params. The width
            // and height are changed on the existing object.
            ViewGroup.MarginLayoutParams params = (ConstraintLayout.LayoutParams) coverIV.getLayoutParams();
            params.width = itemCoverWidth;
            params.height = itemCoverWidth * 9 / 16;
        }
    }

    @Override
    public void convert(BaseViewHolder holder, MultiTypeItem<LiveRoomBean.RoomInfo> item) {
        // Any type other than 1 or 2 is left unbound.
        switch (item.getItemType()) {
            case 1:
                RoomViewBinder.bindRoomCard(mContext, holder, item.data);
                break;
            case 2:
                RoomViewBinder.bindNearRoomCard(mContext, holder, item.data);
                break;
        }
    }
}
