/*
 * Shows a mixed live list of room cards, nearby room cards, category lists, category titles and
 * recommended room views. Each item is a MultiTypeItem of LiveCombineBean, and its type picks the
 * layout registered in the constructor. onBindViewHolder first lets the base adapter bind through
 * convert. It then sizes the covers of types 1 and 2 to half the screen width at 16:9, and hides
 * the divider of type 3 and 4 rows at position 0. convert hands RoomViewBinder or LiveRoomItemView
 * the bean field that the item's type uses.
 */
package roomlist2;

import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evmeto.lib.image.view.DYImageView;
import com.evmeto.list.widget.LiveRoomItemView;
import com.evmeto.rush.roomlist.R;
import com.evmeto.rush.roomlist.model.LiveCombineBean;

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
public class LiveCombineAdapter extends BaseMultiItemQuickAdapter<MultiTypeItem<LiveCombineBean>, BaseViewHolder> {
    /**
     * Set once in the constructor. onBindViewHolder recomputes the same value in a local variable
     * and does not read this field.
     */
    public int itemCoverWidth;

    public LiveCombineAdapter(List<MultiTypeItem<LiveCombineBean>> data) {
        super(data);
        this.addItemType(1, R.layout.sdk_list_view_item_live_room);
        this.addItemType(2, R.layout.sdk_list_live_face_room_item_view);
        this.addItemType(3, R.layout.module_roomlist_live_second_cate_view);
        this.addItemType(4, R.layout.module_roomlist_live_second_title_view);
        this.addItemType(5, R.layout.module_list_item_rec_room);
        // Example: on a 1080 px wide screen where 4 dp is 12 px, the width is (1080 - 12) / 2 =
        // 534.
        itemCoverWidth = (ScreenUtils.getScreenWidth() - DensityUtils.dip2px(4.0F)) / 2;

    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // The base call runs first and binds the content through convert. The size and divider
        // changes below are applied after it.
        super.onBindViewHolder(holder, position);
        int type = holder.getItemViewType();
        if (type == 1 || type == 2) {
            int itemCoverWidth = (ScreenUtils.getScreenWidth() - DensityUtils.dip2px(4.0F)) / 2;
            DYImageView coverIV = holder.getView(R.id.room_cover_iv);
            // The cast requires the cover's layout params to be ConstraintLayout params. The
            // existing params object is changed in place.
            ViewGroup.MarginLayoutParams params = (ConstraintLayout.LayoutParams) coverIV.getLayoutParams();
            params.width = itemCoverWidth;
            // Integer math. Example: for width 534 the height is 534 * 9 / 16 = 300, because 4806
            // / 16 rounds down.
            params.height = itemCoverWidth * 9 / 16;
        } else if (type == 3 || type == 4) {
            // Only the row at adapter position 0 hides its divider.
            if (position == 0) {
                holder.getView(R.id.divider_view).setVisibility(View.GONE);
            } else {
                holder.getView(R.id.divider_view).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void convert(BaseViewHolder helper, MultiTypeItem<LiveCombineBean> item) {
        // Type codes outside 1 to 5 bind nothing.
        switch (item.getItemType()) {
            case 1:
                RoomViewBinder.bindRoomCard(mContext, helper, item.data.mRoomInfo);
                break;
            case 2:
                RoomViewBinder.bindNearRoomCard(mContext, helper, item.data.mRoomInfo);
                break;
            case 3:
                RoomViewBinder.bindCateList(mContext, helper, item.data.cateInfoList);
                break;
            case 4:
                RoomViewBinder.bindCateName(mContext, helper, item.data.cateTitle);
                break;
            case 5:
                LiveRoomItemView view = helper.getView(R.id.live_room_view);
                view.setupView(item.data.mRoomInfo);
                break;
        }
    }
}
