/*
 * Binds FollowBean rows into a BaseQuickAdapter list item and keeps each row's selection in the
 * bean's isCheck flag, which appears as a checkbox only while edit mode is on. Leaving edit mode
 * clears every selection. The counting, toggle-all and id-joining helpers all read the same
 * isCheck flags, so a caller switches mode, lets the user tick rows, then reads the count or the
 * joined ids.
 */
package com.evmeto.follow.pages.followmge;

import androidx.annotation.Nullable;
import android.view.View;
import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evmeto.follow.R;
import com.evmeto.follow.model.FollowBean;
import com.evmeto.lib.image.DYImageLoader;
import com.evmeto.lib.image.view.DYImageView;

import java.util.List;

public class FollowMgeAdapter extends BaseQuickAdapter<FollowBean, BaseViewHolder> {

    /**
     * 是否是编辑模式
     */
    private boolean isEditMode = false;

    public FollowMgeAdapter(@Nullable List<FollowBean> data) {
        super(R.layout.module_follow_view_follow_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, FollowBean item) {
        holder.a(R.id.room_name, item.roomName);
        holder.a(R.id.room_player, item.nickName);
        holder.a(R.id.room_type, item.gameTagName);
        holder.a(R.id.room_follow, item.fans);

        // Only the exact string "1" counts as vertical; calling equals on the literal also treats
        // a null isVertical as not vertical instead of throwing.
        if("1".equals(item.isVertical)) {
            holder.b(R.id.mobile_flag_txt,true);
        } else {
            holder.b(R.id.mobile_flag_txt,false);
        }

        DYImageView imageView = (DYImageView) holder.e(R.id.img_follow);
        DYImageLoader.getInstance().loadUrl(imageView.getContext(), imageView, item.roomSrc);

        CheckBox check = (CheckBox) holder.e(R.id.checkBox_follow);
        // Rows are recycled, so the checkbox is set on every bind; outside edit mode it is
        // unchecked before hiding so a reused row never shows a stale tick.
        if (isEditMode) {
            check.setVisibility(View.VISIBLE);
            check.setChecked(item.isCheck);
        } else {
            check.setChecked(false);
            check.setVisibility(View.GONE);
        }
        holder.b(R.id.main_content).d(R.id.main_content);
    }

    void setEditMode(boolean ed) {
        this.isEditMode = ed;
        // Switching edit mode off resets isCheck on every bean so the next edit session starts
        // with nothing selected; the full refresh then rebinds each row to show or hide its
        // checkbox.
        if (!ed) {
            for (int index = 0; index < mData.size(); index++) {
                FollowBean data = mData.get(index);
                data.isCheck = false;
            }
        }
        this.notifyDataSetChanged();
    }

    int getCheckedCount() {
        if(mData == null) {
            return 0;
        }
        int count = 0;
        for (FollowBean data : mData) {
            if (data.isCheck) {
                count++;
            }
        }
        return count;
    }

    /**
     * Each checked roomId is followed by a comma, so rooms 12 and 34 give "12,34," and no
     * selection gives an empty string.
     */
    String getCheckedRoomIds() {
        StringBuilder builder = new StringBuilder();

        for (int index = 0; index < mData.size(); index++) {
            FollowBean data = mData.get(index);
            if (data.isCheck) {
                builder.append(data.roomId);
                builder.append(",");
            }
        }

        return builder.toString();
    }

    String getCheckedOwnerUids() {
        StringBuilder builder = new StringBuilder();

        for (int index = 0; index < mData.size(); index++) {
            FollowBean data = mData.get(index);
            if (data.isCheck) {
                builder.append(data.ownerUid);
                builder.append(",");
            }
        }

        return builder.toString();
    }

    /**
     * Checks all rows unless all are already checked, then clears them instead; an empty list
     * counts as all checked and returns 0. With five rows and two ticked the result is 5, and a
     * second call gives 0.
     */
    public int toggleSelectAll() {
        if(mData == null) {
            return 0;
        }

        boolean checkAll = getCheckedCount() != mData.size();
        return setAllChecked(checkAll);
    }

    private int setAllChecked(boolean check) {
        int count = 0;
        for (int index = 0; index < mData.size(); index++) {
            mData.get(index).isCheck = check;
        }
        if(check) {
            count = mData.size();
        }
        return count;
    }
}
