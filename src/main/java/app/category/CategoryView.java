/*
 * Contract the presenter uses to drive the category screen: showing and selecting tabs, replacing
 * or appending rooms, status states, and looking up the current tab id.
 */
package app.category;

import category.model.IdNamePair;
import category.model.MultiTypeItem;

import mvp.MvpView;

import java.util.List;

public interface CategoryView extends MvpView {
    void showTabs(List<IdNamePair> tabs);
    void appendRooms(List<MultiTypeItem> items);
    void showRooms(List<MultiTypeItem> items);

    void hideLoading();

    void showEmptyState();

    String getCurrentTabId();

    void selectTabAt(int index);
}
