/*
 * Caches the child views of one follow row and fills them from a FollowBean on each bind. The
 * click and long-click listeners are replaced on every bind and capture that bind's bean and
 * position. Callbacks therefore reach the adapter's ItemListener with the data last shown in the
 * row.
 */
package follow2;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmeto.follow.R;
import com.evmeto.follow.model.FollowBean;
import com.evmeto.lib.image.view.DYImageView;

import imageapi.ImageLoader;

public class FollowViewHolder extends RecyclerView.ViewHolder {
    public View itemView;
    public CheckBox checkBox;
    public DYImageView cover;
    public TextView roomName;
    public TextView playerName;
    public TextView typeName;
    public TextView followerCount;
    public TextView mobileFlag;

    public FollowViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        checkBox = (CheckBox) itemView.findViewById(R.id.checkBox_follow);
        cover = (DYImageView) itemView.findViewById(R.id.img_follow);
        roomName = (TextView) itemView.findViewById(R.id.room_name);
        playerName = (TextView) itemView.findViewById(R.id.room_player);
        typeName = (TextView) itemView.findViewById(R.id.room_type);
        followerCount = (TextView) itemView.findViewById(R.id.room_follow);
        mobileFlag = (TextView) itemView.findViewById(R.id.mobile_flag_txt);
    }

    public void bind(final int position, final FollowBean followBean,
                     boolean editMode,
                     final FollowAdapter.ItemListener listener) {
        roomName.setText(followBean.roomName);
        playerName.setText(followBean.nickName);
        typeName.setText(followBean.gameTagName);
        followerCount.setText(followBean.fans);

        // The mobile flag shows only when isVertical is "1".
        if ("1".equals(followBean.isVertical)) {
            mobileFlag.setVisibility(View.VISIBLE);
        } else {
            mobileFlag.setVisibility(View.GONE);
        }
        ImageLoader.getInstance()
                .loadImage(cover.getContext(), cover, followBean.roomSrc);

        if (editMode) {
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setChecked(followBean.isCheck);
        } else {
            // Unchecked and hidden outside edit mode, so a recycled row carries no tick from an
            // earlier item.
            checkBox.setChecked(false);
            checkBox.setVisibility(View.GONE);
        }
        // 点击事件操作回调

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a null listener, taps do nothing.
                if (listener != null) {
                    listener.onItemClick(followBean,
                            view,
                            position);
                }
            }
        });

        // 长按事件操作回调
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // With no listener the long press returns false and is not consumed; otherwise the
                // listener's result decides.
                return listener != null
                        && listener.onItemLongClick(followBean, position);
            }
        });
    }
}
