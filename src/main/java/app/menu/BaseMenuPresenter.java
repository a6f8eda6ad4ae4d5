/*
 * Base for presenters that fill a MenuView with one child view per visible item of a MenuBuilder,
 * reusing existing children where possible. The constructor's context inflates the menu and item
 * layouts, and init supplies the menu and a second inflater. getMenuView inflates the container
 * once, binds it to the menu and populates it. updateMenuView walks the visible items, lets
 * subclasses filter with shouldIncludeItem and bind with bindItemView, and trims surplus children.
 * Close and submenu events go to the registered MenuPresenterCallback.
 */
package app.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.RestrictTo;

import java.util.ArrayList;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public abstract class BaseMenuPresenter implements MenuPresenter {

    public Context context;
    public Context menuContext;

    public MenuBuilder menu;
    public MenuView menuView;

    public LayoutInflater inflater;
    /**
     * Built in init from the menu's context; createItemView and getMenuView use inflater instead.
     */
    public LayoutInflater menuInflater;

    public MenuPresenterCallback callback;

    public int menuLayoutRes;
    public int itemLayoutRes;

    /**
     * Returned by getId; it is 0 until setItemId is called.
     */
    public int itemId;

    public BaseMenuPresenter(Context context, int menuLayoutRes, int itemLayoutRes) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.menuLayoutRes = menuLayoutRes;
        this.itemLayoutRes = itemLayoutRes;
    }

    @Override public void init(Context context, MenuBuilder menu) {
        menuContext = context;
        menuInflater = LayoutInflater.from(this.menuContext);
        this.menu = menu;
    }

    public MenuView.MenuItemView createItemView(ViewGroup viewGroup) {
        // attachToRoot is false, so addItemView can insert the view at the right index instead of
        // the inflater appending it.
        return (MenuView.MenuItemView) inflater.inflate(itemLayoutRes, viewGroup, false);
    }

    public MenuPresenterCallback getCallback() {
        return callback;
    }

    @Override public int getId() {
        return itemId;
    }

    public void setItemId(int id) {
        this.itemId = id;
    }

    @Override public MenuView getMenuView(ViewGroup viewGroup) {
        // Created only once. init must run first so that menu is set; otherwise initialize
        // receives null and updateMenuView adds no items.
        if (menuView == null) {
            menuView = (MenuView) inflater.inflate(menuLayoutRes, viewGroup, false);
            menuView.initialize(menu);
            updateMenuView(true);
        }
        return menuView;
    }

    @Override public void updateMenuView(boolean cleared) {
        final ViewGroup parent = (ViewGroup) menuView;
        // There is nothing to update until getMenuView has inflated the container.
        if (parent == null) return;

        int childIndex = 0;
        if (menu != null) {
            menu.onItemsChanged();
            ArrayList<MenuItemData> visibleItems = menu.getVisibleItems();
            final int itemCount = visibleItems.size();
            for (int i = 0; i < itemCount; i++) {
                MenuItemData item = visibleItems.get(i);
                // childIndex counts only included items, so children are matched to included items
                // by position. For example, with the second of three items excluded, the third
                // item reuses child 1.
                if (shouldIncludeItem(childIndex, item)) {
                    final View convertView = parent.getChildAt(childIndex);
                    MenuItemData oldItem = null;
                    if (convertView instanceof MenuView.MenuItemView) {
                        oldItem = ((MenuView.MenuItemView) convertView).getItemData();
                    }
                    final View itemView = getItemView(item, convertView, parent);
                    if (item != oldItem) {
                        // Don't let old states linger with new data.
                        itemView.setPressed(false);
                        itemView.jumpDrawablesToCurrentState();
                    }
                    // A reused child is already in place; only a newly created view is inserted at
                    // childIndex.
                    if (itemView != convertView) {
                        addItemView(itemView, childIndex);
                    }
                    childIndex++;
                }
            }
        }

        // Remove leftover views.
        while (childIndex < parent.getChildCount()) {
            // When removeItemAt returns false, that child is kept and skipped. The base version
            // always removes it and returns true, so childIndex stays put while later children
            // shift down.
            if (!removeItemAt(parent, childIndex)) {
                childIndex++;
            }
        }
    }

    public void addItemView(View itemView, int childIndex) {
        // An Android View can have only one parent, so any current parent is detached first.
        final ViewGroup currentParent = (ViewGroup) itemView.getParent();
        if (currentParent != null) {
            currentParent.removeView(itemView);
        }
        ((ViewGroup) menuView).addView(itemView, childIndex);
    }

    public boolean removeItemAt(ViewGroup parent, int childIndex) {
        parent.removeViewAt(childIndex);
        return true;
    }

    @Override public void setCallback(MenuPresenterCallback cb) {
        callback = cb;
    }

    /** 判断菜单项是否应该显示 */
    public boolean shouldIncludeItem(int childIndex, MenuItemData itemData) {
        // Includes every item here; subclasses override this to skip items, and they receive the
        // child position the item would take.
        return true;
    }

    public abstract void bindItemView(MenuItemData itemData, MenuView.MenuItemView itemView);

    /** 给menuItem生成对应的View */
    public View getItemView(MenuItemData itemData, View convertView, ViewGroup parent) {
        MenuView.MenuItemView itemView;
        // A child that is already a MenuItemView is rebound in place; anything else is replaced by
        // a freshly inflated item view.
        if (convertView instanceof MenuView.MenuItemView) {
            itemView = (MenuView.MenuItemView) convertView;
        } else {
            itemView = createItemView(parent);
        }
        bindItemView(itemData, itemView);
        return (View) itemView;
    }

    @Override public void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing) {
        if (callback != null) {
            callback.onCloseMenu(menu, allMenusAreClosing);
        }
    }

    @Override public boolean onSubMenuSelected(SubMenuBuilder subMenu) {
        if (callback != null) {
            // A null submenu falls back to the root menu; without a callback the selection is
            // reported as not handled.
            return callback.onOpenSubMenu(subMenu != null ? subMenu : menu);
        }
        return false;
    }

    /**
     * These defaults report no action-item flagging and no expand or collapse handling; subclasses
     * override them as needed.
     */
    @Override public boolean flagActionItems() {
        return false;
    }

    @Override public boolean expandItemActionView(MenuBuilder menu, MenuItemData item) {
        return false;
    }

    @Override public boolean collapseItemActionView(MenuBuilder menu, MenuItemData item) {
        return false;
    }
}
