/*
 * RecyclerView adapter that owns its own list of FollowBean rows, inflates the follow row layout
 * and hands each row to FollowViewHolder.bind with the current edit mode and click listener.
 * Selection lives in each bean's isCheck flag. Replacing, appending and mode changes redraw all
 * rows with notifyDataSetChanged, while toggleSelectAll changes only the beans. Joined ids end
 * with a trailing comma, for example "12,34,".
 */
package com.evmeto.follow.pages.followmge;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evmeto.follow.R;
import com.evmeto.follow.model.FollowBean;

import java.util.ArrayList;
import java.util.List;

public class LiveFollowMgeAdapter extends RecyclerView.Adapter<FollowViewHolder> {

    /**
     * 是否是编辑模式
     */
    private boolean editMode = false;
    private List<FollowBean> follows = new ArrayList<>();
    /**
     * May be null; FollowViewHolder checks it before forwarding clicks.
     */
    private IClickItemListener listener;

    LiveFollowMgeAdapter(IClickItemListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public FollowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(FollowViewHolder holder, int position) {
        bindItemViewHolder(holder, position);
    }

    public FollowViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the row's layout params are resolved against it.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.module_follow_view_follow_list_item, parent, false);
        return new FollowViewHolder(itemView);
    }

    public void bindItemViewHolder(FollowViewHolder holder, int position) {
        final FollowBean favoriteBean = follows.get(position);
        holder.bind(position, favoriteBean, this.editMode, this.listener);
    }

    @Override
    public int getItemCount() {
        return follows == null ? 0 : follows.size();
    }

    void setEditMode(boolean ed) {
        this.editMode = ed;
        // Turning edit mode off clears every isCheck so a later edit session starts empty.
        if (!ed) {
            for (int index = 0; index < follows.size(); index++) {
                FollowBean data = follows.get(index);
                data.isCheck = false;
            }
        }
        notifyDataSetChanged();
    }

    public void appendFollows(List<FollowBean> data) {
        if (follows == null) {
            follows = new ArrayList<>();
        }
        // ArrayList.addAll throws NullPointerException on a null list, so callers must pass an
        // empty list rather than null.
        this.follows.addAll(data);
        notifyDataSetChanged();
    }

    public void setFollows(List<FollowBean> data) {
        // The entries are copied into the internal list, so the caller's list object is not kept
        // and later changes to it do not reach the adapter.
        follows.clear();
        follows.addAll(data);
        notifyDataSetChanged();
    }

    int getCheckedCount() {
        if (follows == null) {
            return 0;
        }
        int count = 0;
        for (FollowBean data : follows) {
            if (data.isCheck) {
                count++;
            }
        }
        return count;
    }

    String getCheckedRoomIds() {
        StringBuilder builder = new StringBuilder();

        for (int index = 0; index < follows.size(); index++) {
            FollowBean data = follows.get(index);
            if (data.isCheck) {
                builder.append(data.roomId);
                builder.append(",");
            }
        }

        return builder.toString();
    }

    String getCheckedOwnerUids() {
        StringBuilder builder = new StringBuilder();

        for (int index = 0; index < follows.size(); index++) {
            FollowBean data = follows.get(index);
            if (data.isCheck) {
                builder.append(data.ownerUid);
                builder.append(",");
            }
        }

        return builder.toString();
    }

    public int toggleSelectAll() {
        if (follows == null) {
            return 0;
        }

        // Checks all rows unless all are already checked, then clears them; an empty list counts
        // as all checked and returns 0. With 5 rows and 2 ticked the result is 5, and a second
        // call gives 0.
        boolean checkAll = getCheckedCount() != follows.size();
        return setAllChecked(checkAll);
    }

    private int setAllChecked(boolean check) {
        int count = 0;
        for (int index = 0; index < follows.size(); index++) {
            follows.get(index).isCheck = check;
        }
        if (check) {
            count = follows.size();
        }
        return count;
    }

    interface IClickItemListener {

        public void onItemClick(FollowBean data, View itemView, int pos);

        public boolean onItemLongClick(FollowBean data, int pos);
    }

    @Nullable
    public FollowBean getFollowAt(int position) {
        // Negative or past-the-end positions give null instead of an IndexOutOfBoundsException.
        if (follows != null && position >= 0 && position < follows.size()) {
            return follows.get(position);
        }
        return null;
    }
}
