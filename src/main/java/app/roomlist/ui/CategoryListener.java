/*
 * Callbacks for second-level categories: a loaded list, a selection, a change of the current
 * category, and an empty result.
 */
package app.roomlist.ui;

import com.evmeto.rush.roomlist.model.SecondCategory;

import java.util.List;

public interface CategoryListener {

    void onCategoriesLoaded(List<SecondCategory> secondCategories);

    void onCategorySelected(SecondCategory secondCategory);

    void onCategoryChanged(SecondCategory secondCategory);

    void onCategoriesEmpty();

}
