/*
 * Lists second-level categories and shows each one as selected or not. Each row's view is tagged
 * with its SecondCategory, so a single click handler and long-click handler on the adapter can
 * recover the item and pass it to the registered listener. A category counts as selected when its
 * cate2Id matches one in selectedCategories. setSelectable and setSelectedCategories rebind every
 * row.
 */
package com.evmeto.rush.roomlist.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evmeto.rush.roomlist.R;
import com.evmeto.rush.roomlist.adapter.vh.CategoryViewHolder;
import com.evmeto.rush.roomlist.model.SecondCategory;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter implements View.OnClickListener, View.OnLongClickListener {

    private ItemClickListener clickListener;
    private ItemLongClickListener longClickListener;
    /**
     * Held by reference. Changes the caller makes to this list later show up on the next bind.
     */
    private List<SecondCategory> categories;
    /**
     * Forwarded to every row's bind call, together with that row's selection state.
     */
    private boolean selectable = false;
    private List<SecondCategory> selectedCategories;

    public CategoryAdapter(List<SecondCategory> categories, boolean selectable, List<SecondCategory> selectedCategories) {
        this.categories = categories;
        this.selectable = selectable;
        this.selectedCategories = selectedCategories;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCategoryViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCategoryViewHolder((CategoryViewHolder) holder, position);
    }

    public CategoryViewHolder createCategoryViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_choose_item, parent, false);
        return new CategoryViewHolder(itemView);
    }

    public void bindCategoryViewHolder(CategoryViewHolder holder, int position) {
        SecondCategory item = categories.get(position);
        // The tag is rewritten on every bind because recycled views move to new items. The click
        // handlers read the item only from this tag.
        holder.itemView.setTag(item);
        holder.itemView.setOnLongClickListener(this);
        holder.itemView.setOnClickListener(this);
        holder.bind(item, selectable, isCategorySelected(item));
    }

    @Override
    public int getItemCount() {
        return categories == null ? 0 : categories.size();
    }

    /**
     * Matching is by cate2Id through TextUtils.equals, not by object identity, so a different
     * instance with the same id counts as selected. Each check scans the whole selected list once.
     * A null or empty list, or a null item, gives false.
     */
    private boolean isCategorySelected(SecondCategory item) {
        if (selectedCategories == null || selectedCategories.size() == 0 || item == null) {
            return false;
        }
        for (SecondCategory category : selectedCategories) {
            if (TextUtils.equals(category.cate2Id, item.cate2Id)) {
                return true;
            }
        }
        return false;
    }

    public ItemClickListener getClickListener() {
        return clickListener;
    }

    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public ItemLongClickListener getLongClickListener() {
        return longClickListener;
    }

    public void setLongClickListener(ItemLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
        // notifyDataSetChanged rebinds all rows, so each row re-reads the new flag.
        notifyDataSetChanged();
    }

    public void setSelectedCategories(List<SecondCategory> selectedList) {
        selectedCategories = selectedList;
        // The list is held by reference. The rows refresh here and on later binds only.
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Views without a SecondCategory tag are ignored, as are clicks made while no listener is
        // set.
        Object tag = v.getTag();
        if (tag instanceof SecondCategory) {
            if (clickListener != null) {
                ((ItemClickListener) clickListener).onItemClick((SecondCategory) tag);
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        Object tag = v.getTag();
        if (tag instanceof SecondCategory) {
            if (longClickListener != null) {
                longClickListener.onItemLongClick((SecondCategory) tag);
            }
        }
        // Returns true even when no listener is set, so every long press on a row is consumed.
        return true;
    }

    /**
     * Returns -1 both for a null or empty list and when List.indexOf finds no match.
     */
    public int indexOfCategory(SecondCategory item) {
        if (categories != null && !categories.isEmpty()) {
            return categories.indexOf(item);
        } else {
            return -1;
        }
    }

    public interface ItemLongClickListener {
        void onItemLongClick(SecondCategory item);
    }

    public interface ItemClickListener {
        void onItemClick(SecondCategory item);
    }
}
