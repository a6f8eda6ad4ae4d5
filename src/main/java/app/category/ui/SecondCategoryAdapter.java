/*
 * Lists second-level categories and lets the user select or deselect them through
 * RoomListDataManager, with at most 9 selected. The view holder tags each row with its category.
 * This adapter, the click listener for every row, reads that tag in onClick.
 */
package app.category.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evmeto.rush.R;
import com.evmeto.rush.roomlist.model.SecondCategory;

import app.util.ToastUtils;

import java.util.List;

import roomlist.RoomListDataManager;

public class SecondCategoryAdapter extends RecyclerView.Adapter<SecondCategoryViewHolder>
        implements View.OnClickListener {

    public List<SecondCategory> categories;

    public SecondCategoryAdapter(List<SecondCategory> categories) {
        this.categories = categories;
    }

    @Override
    public void onBindViewHolder(
            SecondCategoryViewHolder holder,
            int position) {
        holder.bind(this.categories.get(position), position);
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag != null && tag instanceof SecondCategory) {
            SecondCategory category = (SecondCategory) tag;
            // Read before toggling, and compared with the limit of 9 only when adding a category.
            int count =
                    RoomListDataManager.getInstance().getSecondCategories().size();

            // Deselecting is allowed even at the limit, so a full selection can still shrink.
            if (RoomListDataManager.getInstance().isCategorySelected(category)) {
                RoomListDataManager.getInstance().toggleCategory(category);
                notifyDataSetChanged();
            } else if (count >= 9) {
                ToastUtils.showShortToast((CharSequence) v.getContext().getString(R.string.max_custom_cate_size,
                                String.valueOf(9)));
            } else {
                RoomListDataManager.getInstance().toggleCategory(category);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Replaces the list reference and redraws; a null list yields zero rows.
     */
    public void updateCategories(List<SecondCategory> categories) {
        this.categories = categories;
        notifyDataSetChanged();
    }

    @Override
    public SecondCategoryViewHolder onCreateViewHolder(
            ViewGroup parent,
            int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_second_category, parent, false);
        view.setOnClickListener(this);
        return new SecondCategoryViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return categories == null ? 0 : categories.size();
    }
}
