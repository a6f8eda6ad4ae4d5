/*
 * Shows second-level categories in a grid and lets taps add them to or remove them from
 * CustomizeDataManager's selection, with at most nine selected. CategoryViewHolder tags each item
 * view with its SecondCategory, and onClick reads that tag back. Every accepted toggle rebinds all
 * items so the check marks match the shared selection.
 */
package com.evmeto.rush.customize.category;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.util.ToastUtils;
import com.evmeto.rush.R;
import com.evmeto.rush.customize.CustomizeDataManager;
import com.evmeto.rush.roomlist.model.SecondCategory;

import java.util.List;

public class CategoryGridAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private List<SecondCategory> categories;

    public CategoryGridAdapter(List<SecondCategory> categories) {
        this.categories = categories;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCategoryViewHolder((CategoryViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCategoryViewHolder(parent, viewType);
    }

    public CategoryViewHolder createCategoryViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_second_category, parent, false);
        view.setOnClickListener(this);
        return new CategoryViewHolder(view);
    }

    public void bindCategoryViewHolder(CategoryViewHolder holder, int position) {
        holder.bindCategory(categories.get(position), position);
    }

    public void setCategories(List<SecondCategory> categories) {
        this.categories = categories;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return categories == null ? 0 : categories.size();
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag != null && tag instanceof SecondCategory) {
            SecondCategory category = (SecondCategory) tag;
            // The size is read before any toggle. Containment is checked first, so a selected
            // category can always be removed even when nine are already chosen.
            int selectSize = CustomizeDataManager.getInstance().getSelectedCategories().size();
            if (CustomizeDataManager.getInstance().containsCategory(category)) {
                CustomizeDataManager.getInstance().toggleCategory(category);
                notifyDataSetChanged();
            } else if (selectSize >= 9) {
                ToastUtils.showToast((CharSequence) v.getContext().getString(R.string.max_custom_cate_size, String.valueOf(9)));
            } else {
                CustomizeDataManager.getInstance().toggleCategory(category);
                notifyDataSetChanged();
            }
        }
    }
}
