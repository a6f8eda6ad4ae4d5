package follow2;

import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evmeto.follow.R;
import com.evmeto.follow.model.FollowBean;
import com.evmeto.lib.image.view.DYImageView;

import imageapi.ImageLoader;
import k4.d_2;

import java.util.List;

/**
 * Variant of FollowAdapter on BaseQuickAdapter with the same item layout; checkbox and selection
 * logic mirror FollowAdapter.
 */
public class FollowQuickAdapter extends BaseQuickAdapter<FollowBean, d_2> {
    public boolean editMode = false;

    public FollowQuickAdapter(@Nullable List<FollowBean> data) {
        super(R.layout.module_follow_view_follow_list_item, data);
    }

    @Override
    public void a(d_2 helper, FollowBean item) {
        helper.a(R.id.room_name, item.roomName);
        helper.a(R.id.room_player, item.nickName);
        helper.a(R.id.room_type, item.gameTagName);
        helper.a(R.id.room_follow, item.fans);

        // Only the exact string "1" counts as vertical.
        if ("1".equals(item.isVertical)) {
            helper.d(R.id.mobile_flag_txt, true);
        } else {
            helper.d(R.id.mobile_flag_txt, false);
        }

        DYImageView followBackground = (DYImageView) helper.e(R.id.img_follow);
        ImageLoader.getInstance()
                .loadImage(followBackground.getContext(), followBackground, item.roomSrc);

        CheckBox cb = (CheckBox) helper.e(R.id.checkBox_follow);
        // Outside edit mode the box is unchecked and hidden, so a recycled row never shows a stale
        // check.
        if (editMode) {
            cb.setVisibility(View.VISIBLE);
            cb.setChecked(item.isCheck);
        } else {
            cb.setChecked(false);
            cb.setVisibility(View.GONE);
        }
        helper.c(R.id.main_content).d(R.id.main_content);

    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Leaving edit mode clears every item's isCheck, so selections do not survive into the
        // next edit session.
        if (!editMode) {
            for (int i = 0; i < C.size(); i++) {
                FollowBean d = C.get(i);
                d.isCheck = false;
            }
        }
        e();
    }

    /**
     * Keeps the trailing comma; e.g. checked rooms 12 and 34 give "12,34,".
     */
    public String getCheckedRoomIds() {
        StringBuilder res = new StringBuilder();
        for (int i = 0; i < C.size(); i++) {
            FollowBean c = C.get(i);
            if (c.isCheck) {
                res.append(c.roomId).append(",");
            }
        }

        return res.toString();
    }

    public String getCheckedOwnerUids() {
        StringBuilder res = new StringBuilder();

        for (int i = 0; i < C.size(); i++) {
            FollowBean c = C.get(i);
            if (c.isCheck) {
                res.append(c.ownerUid).append(",");
            }
        }
        return res.toString();
    }

    public int getCheckedCount() {
        if (C == null) return 0;

        int count = 0;
        for (FollowBean b : C) {
            if (b.isCheck) {
                count++;
            }
        }
        return count;
    }

    //未全选时全选，否则全部取消，返回选中数量
    public int toggleSelectAll() {
        if (C == null) return 0;

        // Selects all unless every item is checked; e.g. 3 of 5 checked selects all and returns 5,
        // while 5 of 5 clears all and returns 0.
        boolean selectAll = getCheckedCount() != C.size();
        return selectAll(selectAll);
    }

    private int selectAll(boolean selectAll) {
        for (int i = 0; i < C.size(); i++) {
            FollowBean d = C.get(i);
            d.isCheck = selectAll;
        }
        return selectAll ? C.size() : 0;
    }
}
