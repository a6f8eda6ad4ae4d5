/*
 * Shows a list of second-level categories and binds each row through CategoryViewHolder with two
 * flags: whether selection marks are shown, and whether that row's category is in the selected
 * list. The adapter is itself the click and long-click listener for every row. convert stores the
 * category as the row view's tag, and the two handlers read it back and pass it to whichever
 * external listener has been set. Changing the selectable flag or the selected list redraws every
 * row.
 */
package roomlist2;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evmeto.rush.roomlist.R;
import com.evmeto.rush.roomlist.model.SecondCategory;

import roomlist3.CategoryViewHolder;

import java.util.List;

/**
 * 分类列表的 Adapter
 *
 */

public class CategoryChooseAdapter extends BaseQuickAdapter<SecondCategory, CategoryViewHolder> implements
        View.OnClickListener, View.OnLongClickListener {

    public CategoryClickListener clickListener;
    public CategoryLongClickListener longClickListener;
    /**
     * Same list reference that was handed to the superclass, so getItemCount and indexOfCategory
     * read the list the base adapter binds from.
     */
    public List<SecondCategory> categories;
    public boolean showSelected = false;
    /**
     * May be null. Rows are matched against it by cate2Id, not by object identity.
     */
    public List<SecondCategory> selectedCategories;

    public CategoryChooseAdapter(List<SecondCategory> data, boolean showSelected, List<SecondCategory> selectedCategories) {
        super(R.layout.category_choose_item, data);
        this.categories = data;
        this.showSelected = showSelected;
        this.selectedCategories = selectedCategories;
    }

    public CategoryChooseAdapter.CategoryClickListener getCategoryClickListener() {
        return clickListener;
    }

    public CategoryChooseAdapter.CategoryLongClickListener getCategoryLongClickListener() {
        return longClickListener;
    }


    @Override
    public int getItemCount() {
        // Counts only the category list, and a null list gives 0.
        return null == categories ? 0 : categories.size();
    }

    public void setSelectable(boolean value) {
        showSelected = value;
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag instanceof SecondCategory && clickListener != null) {
            clickListener.onCategoryClick((SecondCategory) tag);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        Object tag = v.getTag();
        if (tag instanceof SecondCategory && longClickListener != null) {
            longClickListener.onCategoryLongClick((SecondCategory) tag);
        }
        // Returns true even when no listener is set or the tag is not a category, so every long
        // press on a row is reported as handled.
        return true;
    }

    /**
     * Matches by cate2Id using TextUtils.equals. Example: a selected list holding an entry with
     * cate2Id "5" makes an item with cate2Id "5" selected, whatever other fields differ. A null or
     * empty list selects nothing.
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

    @Override
    public void convert(CategoryViewHolder helper, SecondCategory item) {
        // onClick and onLongClick read this tag back. Resetting it on every bind keeps a recycled
        // row from reporting the category it showed before.
        helper.itemView.setTag(item);
        helper.itemView.setOnLongClickListener(this);
        helper.itemView.setOnClickListener(this);
        // Selection is recomputed on each bind, which means a linear scan of selectedCategories
        // for every row.
        helper.bind(item, showSelected, isCategorySelected(item));
    }

    /**
     * Replaces the reference and redraws all rows. Passing null clears every selection mark.
     */
    public void setSelectedCategories(List<SecondCategory> categories) {
        this.selectedCategories = categories;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(CategoryChooseAdapter.CategoryClickListener listener) {
        this.clickListener = listener;
    }


    public void setOnItemLongClickListener(CategoryChooseAdapter.CategoryLongClickListener listener) {
        this.longClickListener = listener;
    }

    public interface CategoryClickListener {
        void onCategoryClick(SecondCategory category);
    }

    public interface CategoryLongClickListener {
        void onCategoryLongClick(SecondCategory tag);
    }

    /**
     * Returns -1 for a null or empty list. Otherwise it uses List.indexOf, which relies on
     * SecondCategory.equals rather than the cate2Id match used for selection.
     */
    public int indexOfCategory(SecondCategory cate) {
        if (categories == null || categories.isEmpty()) {
            return -1;
        }
        return categories.indexOf(cate);
    }
}
