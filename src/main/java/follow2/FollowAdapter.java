/*
 * Holds the follow list for a RecyclerView, binds each FollowBean through FollowViewHolder, and
 * forwards taps to an ItemListener. Selection lives in each bean's isCheck flag. Edit mode,
 * select-all and the checked-id strings therefore all read and write the same mItems list.
 * Edit-mode changes and list replacement or appends end in notifyDataSetChanged so the rows
 * redraw.
 */
package follow2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.evmeto.follow.R;
import com.evmeto.follow.model.FollowBean;

import java.util.ArrayList;
import java.util.List;

public class FollowAdapter extends RecyclerView.Adapter<FollowViewHolder> {

    /**
     * Passed to every bind; when false, the row checkbox is hidden and unchecked.
     */
    public boolean editMode = false;

    public List<FollowBean> mItems = new ArrayList<>();

    public ItemListener presenter;

    public FollowAdapter(ItemListener itemListener) {
        this.presenter = itemListener;
    }

    @Override
    public FollowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FollowViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.module_follow_view_follow_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(FollowViewHolder holder, int position) {
        FollowBean followBean = mItems.get(position);
        // The holder receives the listener and position at bind time, so callbacks report the
        // position the row had when it was last bound.
        holder.bind(position, followBean, editMode, presenter);
    }

    @Override
    public int getItemCount() {
        return mItems == null ? 0 : mItems.size();
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Leaving edit mode drops every selection, so entering it again starts with nothing
        // checked.
        if (!editMode) {
            for (int i = 0; i < mItems.size(); i++) {
                FollowBean data = mItems.get(i);
                data.isCheck = false;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Builds a comma list with a trailing comma: checked rooms 12 and 34 give "12,34,", and
     * nothing checked gives an empty string.
     */
    public String getCheckedRoomIds() {
        StringBuilder res = new StringBuilder();
        for (int i = 0; i < mItems.size(); i++) {
            FollowBean c = mItems.get(i);
            if (c.isCheck) {
                res.append(c.roomId).append(",");
            }
        }

        return res.toString();
    }

    public String getCheckedOwnerUids() {
        StringBuilder res = new StringBuilder();

        for (int i = 0; i < mItems.size(); i++) {
            FollowBean c = mItems.get(i);
            if (c.isCheck) {
                res.append(c.ownerUid).append(",");
            }
        }
        return res.toString();
    }

    public int getCheckedCount() {
        if (mItems == null) return 0;

        int count = 0;
        for (FollowBean b : mItems) {
            if (b.isCheck) {
                count++;
            }
        }
        return count;
    }

    //未全选时全选，否则全部取消，返回选中数量
    public int toggleSelectAll() {
        if (mItems == null) return 0;

        // Selects all unless every item is already checked. With 5 items and 3 checked, all 5
        // become checked and 5 is returned; with 5 of 5 checked, all are cleared and 0 is
        // returned; an empty list counts as fully checked and returns 0.
        boolean selectAll = getCheckedCount() != mItems.size();
        return selectAll(selectAll);
    }

    /**
     * Only flips the flags, and neither this method nor toggleSelectAll calls
     * notifyDataSetChanged, so the rows redraw only when the caller refreshes them.
     */
    private int selectAll(boolean selectAll) {
        for (int i = 0; i < mItems.size(); i++) {
            FollowBean data = mItems.get(i);
            data.isCheck = selectAll;
        }
        return selectAll ? mItems.size() : 0;
    }

    public void setItems(List<FollowBean> items) {
        mItems.clear();
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    public void appendItems(List<FollowBean> items) {
        if (mItems == null) {
            mItems = new ArrayList<>();
        }

        mItems.addAll(items);
        notifyDataSetChanged();
    }

    @Nullable
    public FollowBean getItem(int position) {
        // Returns null rather than throwing for a position outside the list.
        if (mItems == null || position < 0 || position >= mItems.size()) {
            return null;
        }

        return mItems.get(position);
    }

    public interface ItemListener {
        void onItemClick(FollowBean followBean, View view, int position);

        boolean onItemLongClick(FollowBean followBean, int position);
    }
}
