package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evmeto.rush.roomlist.R;
import com.evmeto.rush.roomlist.model.SecondCategory;

import java.util.List;

import app.roomlist.CategoryCache;
import rush.category.CategoryActions;
import rush.category.CategoryViewHolder;

/**
 * Results of the category search. A tap on a row opens the category's page; a tap on its button
 * removes a chosen category or adds one that is not chosen.
 */
public class CategorySearchAdapter extends RecyclerView.Adapter<CategoryViewHolder> implements View.OnClickListener {

    public List<SecondCategory> categories;
    public CategoryActions categoryActions;

    public CategorySearchAdapter(List<SecondCategory> list) {
        this.categories = list;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category_search, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        SecondCategory category = categories.get(position);
        holder.itemView.setTag(category);
        holder.itemView.setOnClickListener(this);
        holder.addButton.setTag(category);
        holder.addButton.setOnClickListener(this);
        holder.bind(category, CategoryCache.getInstance().containsCategory(category));
    }

    @Override
    public int getItemCount() {
        return categories == null ? 0 : categories.size();
    }

    public void setCategoryActions(CategoryActions categoryActions) {
        this.categoryActions = categoryActions;
    }

    public void updateData(List<SecondCategory> categories) {
        this.categories = categories;
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        Object object = v.getTag();
        if (object instanceof SecondCategory && categoryActions != null) {
            SecondCategory category = (SecondCategory) object;
            if (v.getId() != R.id.tvAdd) {
                categoryActions.onCategorySelected(category);
            } else if (CategoryCache.getInstance().containsCategory(category)) {
                categoryActions.onCategoryRemoved(category);
            } else {
                categoryActions.onCategoryAdded(category);
            }
        }
    }
}
