/*
 * Callbacks for selecting, adding and removing a second-level category, each handed the affected
 * category.
 */
package rush.category;

import com.evmeto.rush.roomlist.model.SecondCategory;

public interface CategoryActions {
    void onCategorySelected(SecondCategory category);

    void onCategoryAdded(SecondCategory category);

    void onCategoryRemoved(SecondCategory category);
}
