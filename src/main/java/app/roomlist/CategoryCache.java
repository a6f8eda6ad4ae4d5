/*
 * Holds one shared list of SecondCategory objects plus a list of weakly held listeners that are
 * told when a new category arrives. getInstance creates the instance lazily under the class lock,
 * and clearInstance drops the static reference so the next getInstance builds a fresh, empty
 * cache. The category list stays null until setCategories or addCategory runs, and the count and
 * lookup methods treat null as empty. Within this class only addCategory with isNew true calls
 * notifyListeners; setCategories and removeCategory change the list silently.
 */
package app.roomlist;

import android.text.TextUtils;

import com.evmeto.rush.roomlist.model.SecondCategory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CategoryCache {
    /**
     * Weak references let a listener be garbage-collected without unregistering; cleared entries
     * are never removed, only skipped when notifying or checking for duplicates.
     */
    public List<WeakReference<CategoryListener>> listeners = new ArrayList<>();
    public static CategoryCache instance;
    public List<SecondCategory> categories;

    public static synchronized CategoryCache getInstance() {
        if (null == instance) {
            instance = new CategoryCache();
        }

        return instance;
    }

    /**
     * Keeps the caller's list object itself, so later changes made through either reference are
     * seen by both.
     */
    public void setCategories(List<SecondCategory> categories) {
        this.categories = categories;
    }

    public void addCategory(SecondCategory category, boolean isNew) {
        if (null == categories) {
            categories = new ArrayList<>();
        }
        // No duplicate check here, so adding the same category twice stores it twice.
        categories.add(category);
        if (isNew) {
            notifyListeners();
        }
    }

    public void removeCategory(SecondCategory category) {
        if (null == categories) {
            return;
        }
        categories.remove(category);
    }

    public void notifyListeners() {
        if (null == listeners) {
            return;
        }

        for (WeakReference<CategoryListener> listener : listeners) {
            if (null == listener || null == listener.get()) {
                continue;
            }
            listener.get().onCategoriesChanged();
        }
    }

    public void clearInstance() {
        instance = null;
    }

    /**
     * Compares by identity against live entries, so one listener object is registered at most once
     * while it is still reachable.
     */
    public void addListener(CategoryListener listener) {
        if (null == listeners) {
            return;
        }

        boolean contains = false;
        for (WeakReference<CategoryListener> item : listeners) {
            if (null == item || null == item.get()) {
                continue;
            }

            if (item.get() == listener) {
                contains = true;
                break;
            }
        }

        if (!contains) {
            listeners.add(new WeakReference<>(listener));
        }
    }

    public int getCategoryCount() {
        if (null == categories) {
            return 0;
        }

        return categories.size();
    }

    public List<SecondCategory> getCategories() {
        return categories;
    }

    /**
     * Matches on cate2Id through TextUtils.equals rather than on object identity, so a different
     * object carrying the same id counts as present, and two null ids also match.
     */
    public boolean containsCategory(SecondCategory category) {
        if (null == categories || 0 == categories.size() || null == category) {
            return false;
        }

        for (SecondCategory item : categories) {
            if (TextUtils.equals(category.cate2Id, item.cate2Id)) {
                return true;
            }
        }

        return false;
    }

    public interface CategoryListener {
        void onCategoriesChanged();
    }
}
