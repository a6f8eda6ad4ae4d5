/*
 * Holds the child views of one follow row, looked up once when the holder is created, and fills
 * them from a FollowBean on each bind. The checkbox shows only in edit mode, and clicks and long
 * clicks on the whole row are forwarded, with the bean and its position, to the listener supplied
 * by LiveFollowMgeAdapter.
 */
package com.evmeto.follow.pages.followmge;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evmeto.follow.R;
import com.evmeto.follow.model.FollowBean;
import com.evmeto.lib.image.DYImageLoader;
import com.evmeto.lib.image.view.DYImageView;

public class FollowViewHolder extends RecyclerView.ViewHolder {

    private View itemView;

    private CheckBox checkBox;
    private DYImageView coverView;
    private TextView roomNameView;
    private TextView playerNameView;
    private TextView roomTypeView;
    private TextView fansView;
    private TextView mobileFlagView;

    FollowViewHolder(View itemView) {
        super(itemView);

        this.itemView = itemView;
        checkBox = (CheckBox) itemView.findViewById(R.id.checkBox_follow);
        coverView = (DYImageView) itemView.findViewById(R.id.img_follow);
        roomNameView = (TextView) itemView.findViewById(R.id.room_name);
        playerNameView = (TextView) itemView.findViewById(R.id.room_player);
        roomTypeView = (TextView) itemView.findViewById(R.id.room_type);
        fansView = (TextView) itemView.findViewById(R.id.room_follow);
        mobileFlagView = (TextView) itemView.findViewById(R.id.mobile_flag_txt);
    }

    public void bind(int position, final FollowBean bean, boolean editMode, final LiveFollowMgeAdapter.IClickItemListener listener) {
        roomNameView.setText(bean.roomName);
        playerNameView.setText(bean.nickName);
        roomTypeView.setText(bean.gameTagName);
        fansView.setText(bean.fans);

        if ("1".equals(bean.isVertical)) {
            mobileFlagView.setVisibility(View.VISIBLE);
        } else {
            mobileFlagView.setVisibility(View.GONE);
        }


        DYImageLoader.getInstance().loadUrl(coverView.getContext(), coverView, bean.roomSrc);

        // Rows are recycled, so the checkbox is reset on every bind; hiding it unchecked keeps a
        // stale tick from reappearing later.
        if (editMode) {
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setChecked(bean.isCheck);
        } else {
            checkBox.setChecked(false);
            checkBox.setVisibility(View.GONE);
        }

        // The position is fixed at bind time, so the listener receives the index from this row's
        // latest bind; new listeners replace the old ones on each bind, so a recycled row never
        // reports an earlier bean.
        final int pos = position;
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(bean, v, pos);
                }
            }
        });

        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The long press counts as consumed only when the listener returns true; with no
                // listener the event is left unhandled.
                if (listener != null) {
                    return listener.onItemLongClick(bean, pos);
                }
                return false;
            }
        });
    }
}
