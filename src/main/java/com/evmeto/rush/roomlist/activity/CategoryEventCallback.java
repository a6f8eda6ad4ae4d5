/*
 * Callback fired when a SecondCategory is added, removed or clicked; each method receives the
 * affected category.
 */
package com.evmeto.rush.roomlist.activity;

import com.evmeto.rush.roomlist.model.SecondCategory;

public interface CategoryEventCallback {
    void onCategoryAdded(SecondCategory category);
    void onCategoryRemoved(SecondCategory category);
    void onCategoryClicked(SecondCategory category);
}
