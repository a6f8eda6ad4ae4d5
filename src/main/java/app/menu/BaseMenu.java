/*
 * Caches wrapper objects so that each r0.c_2 item or r0.d_2 submenu maps to one MenuItemWrapper or
 * SubMenuWrapper for as long as it stays cached. Both caches are created lazily on the first wrap
 * call, and objects of any other type pass through unwrapped. The remove and clear methods prune
 * the item cache by id or by group, or empty both caches, so stale wrappers are not handed out
 * again.
 */
package app.menu;

import android.content.Context;
import android.view.MenuItem;
import android.view.SubMenu;

public abstract class BaseMenu {

    public final Context context;
    /** 已包装过的MenuItem缓存 */
    public p.i_2<r0.c_2, MenuItem> menuItemCache;
    public p.i_2<r0.d_2, SubMenu> subMenuCache;

    public BaseMenu(Context context) {
        this.context = context;
    }

    /**
     * Repeated calls with the same support item return the same wrapper; a new wrapper is made and
     * stored only on a cache miss.
     */
    public final MenuItem wrapMenuItem(MenuItem menuItem) {
        if (menuItem instanceof r0.c_2) {
            r0.c_2 supportMenuItem = (r0.c_2) menuItem;
            if (menuItemCache == null) {
                menuItemCache = new p.i_2<>();
            }
            MenuItem wrapperMenuItem = menuItemCache.get(menuItem);
            if (wrapperMenuItem == null) {
                wrapperMenuItem =
                        new MenuItemWrapper(context, supportMenuItem);
                menuItemCache.put(supportMenuItem, wrapperMenuItem);
            }
            return wrapperMenuItem;
        }
        return menuItem;
    }

    /** 删除缓存中给定id的menuItem */
    public final void removeItemById(int id) {
        // Nothing to remove when no item has been wrapped yet.
        if (menuItemCache == null) {
            return;
        }

        // Stops after the first match, so only one cached entry with this id is removed even if
        // several share it.
        for (int i = 0; i < menuItemCache.size(); i++) {
            if (menuItemCache.b(i).getItemId() == id) {
                menuItemCache.c(i);
                break;
            }
        }
    }

    public final void clearCaches() {
        if (menuItemCache != null) {
            menuItemCache.clear();
        }
        if (subMenuCache != null) {
            subMenuCache.clear();
        }
    }

    /** subMenu的cache获取 */
    public final SubMenu wrapSubMenu(SubMenu subMenu) {
        if (subMenu instanceof r0.d_2) {
            r0.d_2 supportSubMenu = (r0.d_2) subMenu;
            if (subMenuCache == null) {
                subMenuCache = new p.i_2<>();
            }
            SubMenu wrapperSubMenu = subMenuCache.get(supportSubMenu);
            if (wrapperSubMenu == null) {
                wrapperSubMenu = new SubMenuWrapper(context, supportSubMenu);
                subMenuCache.put(supportSubMenu, wrapperSubMenu);
            }
            return wrapperSubMenu;
        }
        return subMenu;
    }

    /** 移除给定组*/
    public final void removeGroup(int groupId) {
        if (menuItemCache == null) {
            return;
        }

        // i is not advanced after c(i), so the entry that now sits at i is checked next; every
        // entry of the group is visited, not just the first.
        for (int i = 0; i < menuItemCache.size(); ) {
            if (menuItemCache.b(i).getGroupId() == groupId) {
                menuItemCache.c(i);
            } else {
                i++;
            }
        }
    }
}
