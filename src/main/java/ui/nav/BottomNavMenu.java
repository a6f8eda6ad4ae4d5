/*
 * Caps a bottom navigation menu at five items and rejects submenus. Each new item is created by
 * the superclass between a suspendUpdates and resumeUpdates call, and when it is a MenuItemData it
 * is marked exclusive-checkable before updates resume.
 */
package ui.nav;

import android.content.Context;
import android.view.MenuItem;
import android.view.SubMenu;

import androidx.annotation.RestrictTo;

import menu.FrameDrawer;
import menu.MenuItemData;

/**
 * Menu of a bottom navigation view, limited to five items and without submenus.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class BottomNavMenu extends FrameDrawer {

    public static final int MAX_ITEM_COUNT = 5;

    public BottomNavMenu(Context context) {
        super(context);
    }

    @Override
    public MenuItem addItem(int groupId, int itemId, int order, CharSequence title) {
        // The limit is checked before adding: with four items size()+1 is 5 and the add goes
        // ahead; with five items it is 6, the exception is thrown and nothing is added.
        if (size() + 1 > MAX_ITEM_COUNT) {
            throw new IllegalArgumentException("Maximum number of items supported by BottomNavigationView is 5. Limit can be checked with BottomNavigationView#getMaxItemCount()");
        }
        // The add and the checkable flag both happen while updates are suspended, so they are
        // applied together when resumeUpdates runs.
        suspendUpdates();
        final MenuItem item = super.addItem(groupId, itemId, order, title);
        if (item instanceof MenuItemData) {
            ((MenuItemData) item).setExclusiveCheckable(true);
        }
        resumeUpdates();
        return item;
    }

    /**
     * BottomNavigationView doesn't support submenu.
     */
    @Override
    public SubMenu addSubMenu(int groupId, int itemId, int order, CharSequence title) {
        throw new UnsupportedOperationException("BottomNavigationView does not support submenus");
    }
}
