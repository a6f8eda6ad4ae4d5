/*
 * Lists SecondCategory entries for the category search screen, binding each through
 * SearchCategoryViewHolder together with whether SelectedCategoryManager already holds it. The
 * adapter is its own click listener for both the row and its action view. Each bound view carries
 * its category as a tag, and onClick turns a click into a CategoryEventCallback event. Selection
 * state lives in the shared manager, so a row shows a changed state only after it is rebound.
 */
package com.evmeto.rush.roomlist.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmeto.rush.roomlist.R;
import com.evmeto.rush.roomlist.activity.CategoryEventCallback;
import com.evmeto.rush.roomlist.activity.SearchCategoryViewHolder;
import com.evmeto.rush.roomlist.manager.SelectedCategoryManager;
import com.evmeto.rush.roomlist.model.SecondCategory;

import java.util.List;

/**
 * 分区搜索模块adapter
 */
public class SearchCategoryAdapter extends RecyclerView.Adapter<SearchCategoryViewHolder> implements View.OnClickListener {

    private List<SecondCategory> categories;
    private CategoryEventCallback callback;

    public SearchCategoryAdapter(List<SecondCategory> list) {
        this.categories = list;
    }

    @Override
    public SearchCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category_search, parent, false);
        SearchCategoryViewHolder holder = new SearchCategoryViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(SearchCategoryViewHolder holder, int position) {

        SecondCategory category = categories.get(position);
        // Tags and listeners are set on every bind because holders are recycled and must point at
        // the category now shown at that position.
        holder.itemView.setTag(category);
        holder.itemView.setOnClickListener(this);
        holder.actionView.setTag(category);
        holder.actionView.setOnClickListener(this);

        holder.bind(categories.get(position), isCategorySelected(category));
    }

    /**
     * 判断分类是否已经被选择
     */
    private boolean isCategorySelected(SecondCategory category) {
        return SelectedCategoryManager.getInstance().containsCategory(category);
    }

    /**
     * Until a callback is set, onClick ignores every click.
     */
    public void setCallback(CategoryEventCallback mCategoryEventCallback) {
        this.callback = mCategoryEventCallback;
    }

    @Override
    public int getItemCount() {
        return null == categories ? 0 : categories.size();
    }

    public void setCategories(List<SecondCategory> categories) {
        // Replacing the list redraws every row, which also refreshes the selection state read from
        // the manager.
        this.categories = categories;
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        Object object = v.getTag();
        // The view's class decides the event: a LinearLayout is treated as the row and a TextView
        // as the action view. A view of any other class is ignored.
        if (object instanceof SecondCategory && callback != null) {
            // Item-view clicks always report a click. Action-view clicks report a removal when the
            // category is selected and an add otherwise.
            if (v instanceof LinearLayout) {
                callback.onCategoryClicked((SecondCategory) object);
            } else if (v instanceof TextView) {
                SecondCategory category = (SecondCategory) object;
                if (isCategorySelected(category)) {
                    callback.onCategoryRemoved(category);
                } else {
                    callback.onCategoryAdded(category);
                }
            }
        }
    }
}
