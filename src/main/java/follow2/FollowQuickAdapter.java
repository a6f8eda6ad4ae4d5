/*
 * Binds FollowBean rows for the BaseQuickAdapter list library and keeps selection in each bean's
 * isCheck flag over the library's mData list. Clicks and long clicks are registered on the row's
 * main_content child and delivered through the library's child listeners. Edit mode, select-all
 * and the checked-id strings work like FollowAdapter's, over the same flags.
 */
package follow2;

import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evmeto.follow.R;
import com.evmeto.follow.model.FollowBean;
import com.evmeto.lib.image.view.DYImageView;

import imageapi.ImageLoader;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class FollowQuickAdapter extends BaseQuickAdapter<FollowBean, BaseViewHolder> {
    public boolean editMode = false;

    public FollowQuickAdapter(@Nullable List<FollowBean> data) {
        super(R.layout.module_follow_view_follow_list_item, data);
    }

    @Override
    public void convert(BaseViewHolder helper, FollowBean item) {
        helper.setText(R.id.room_name, item.roomName);
        helper.setText(R.id.room_player, item.nickName);
        helper.setText(R.id.room_type, item.gameTagName);
        helper.setText(R.id.room_follow, item.fans);

        // The mobile flag shows only when isVertical is exactly "1"; null or any other value hides
        // it.
        if ("1".equals(item.isVertical)) {
            helper.setVisible(R.id.mobile_flag_txt, true);
        } else {
            helper.setVisible(R.id.mobile_flag_txt, false);
        }

        DYImageView followBackground = (DYImageView) helper.getView(R.id.img_follow);
        ImageLoader.getInstance()
                .loadImage(followBackground.getContext(), followBackground, item.roomSrc);

        CheckBox cb = (CheckBox) helper.getView(R.id.checkBox_follow);
        // Outside edit mode the box is unchecked as well as hidden, so a recycled row never shows
        // a stale tick.
        if (editMode) {
            cb.setVisibility(View.VISIBLE);
            cb.setChecked(item.isCheck);
        } else {
            cb.setChecked(false);
            cb.setVisibility(View.GONE);
        }
        helper.addOnClickListener(R.id.main_content).addOnLongClickListener(R.id.main_content);

    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Leaving edit mode clears every flag before the redraw.
        if (!editMode) {
            for (int i = 0; i < mData.size(); i++) {
                FollowBean d = mData.get(i);
                d.isCheck = false;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Produces "12,34," with a trailing comma for checked rooms 12 and 34, or "" when none are
     * checked.
     */
    public String getCheckedRoomIds() {
        StringBuilder res = new StringBuilder();
        for (int i = 0; i < mData.size(); i++) {
            FollowBean c = mData.get(i);
            if (c.isCheck) {
                res.append(c.roomId).append(",");
            }
        }

        return res.toString();
    }

    public String getCheckedOwnerUids() {
        StringBuilder res = new StringBuilder();

        for (int i = 0; i < mData.size(); i++) {
            FollowBean c = mData.get(i);
            if (c.isCheck) {
                res.append(c.ownerUid).append(",");
            }
        }
        return res.toString();
    }

    public int getCheckedCount() {
        if (mData == null) return 0;

        int count = 0;
        for (FollowBean b : mData) {
            if (b.isCheck) {
                count++;
            }
        }
        return count;
    }

    //未全选时全选，否则全部取消，返回选中数量
    public int toggleSelectAll() {
        if (mData == null) return 0;

        // Selects all unless all are already checked: 2 of 4 checked gives 4, 4 of 4 gives 0, and
        // an empty list returns 0.
        boolean selectAll = getCheckedCount() != mData.size();
        return selectAll(selectAll);
    }

    /**
     * Changes the flags without notifying, so the rows redraw only when the caller refreshes them.
     */
    private int selectAll(boolean selectAll) {
        for (int i = 0; i < mData.size(); i++) {
            FollowBean d = mData.get(i);
            d.isCheck = selectAll;
        }
        return selectAll ? mData.size() : 0;
    }
}
