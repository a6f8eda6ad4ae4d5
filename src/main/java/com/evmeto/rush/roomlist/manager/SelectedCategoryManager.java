/*
 * Keeps one shared, mutable list of selected second-level categories and a set of change listeners
 * held through weak references. getInstance creates the single instance lazily under a lock, and
 * clearInstance drops it so the next getInstance starts empty. Listeners hear about changes only
 * through notifyDataChanged, which addCategory calls when notifyListener is true; setCategories
 * and removeCategory change the list without notifying.
 */
package com.evmeto.rush.roomlist.manager;

import android.text.TextUtils;

import com.evmeto.rush.roomlist.model.SecondCategory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SelectedCategoryManager {

    private static SelectedCategoryManager instance;
    private List<SecondCategory> categories;
    /**
     * Weak references let a registered listener be collected without being removed; cleared
     * entries stay in the list and are skipped when notifying.
     */
    private List<WeakReference<DataChangeListener>> listeners = new ArrayList<>();

    public static synchronized SelectedCategoryManager getInstance(){
        if (instance == null){
            instance = new SelectedCategoryManager();
        }

        return instance;
    }

    private SelectedCategoryManager(){

    }

    /**
     * The list is kept by reference, so later addCategory and removeCategory calls change the
     * caller's list.
     */
    public void setCategories(List<SecondCategory> categories) {
        this.categories = categories;
    }

    public void addDataChangeListener(DataChangeListener listener){
        if (listeners == null){
            return;
        }

        boolean isExist = false;
        for (WeakReference<DataChangeListener> listenerRef : listeners){
            // Matches by identity on live references only, so registering the same listener twice
            // keeps one entry.
            if (listenerRef != null && listenerRef.get() != null && listenerRef.get() == listener){
                isExist = true;
                break;
            }
        }

        if (!isExist){
            listeners.add(new WeakReference<>(listener));
        }
    }

    public List<SecondCategory> getCategories() {
        return categories;
    }

    public boolean containsCategory(SecondCategory category){
        if (categories == null || categories.size() == 0 || category == null){
            return false;
        }

        for (SecondCategory existCate : categories){
            // Matching is by cate2Id alone, and TextUtils.equals also counts two null ids as
            // equal.
            if (TextUtils.equals(category.cate2Id, existCate.cate2Id)){
                return true;
            }
        }

        return false;
    }

    public void addCategory(SecondCategory category, boolean notifyListener){
        if (categories == null){
            categories = new ArrayList<>();
        }

        // No duplicate check here; containsCategory can be consulted first.
        categories.add(category);
        if (notifyListener){
            notifyDataChanged();
        }
    }

    public void removeCategory(SecondCategory category){
        if (categories == null){
            return;
        }

        // Removal relies on SecondCategory equality, not the cate2Id match used by
        // containsCategory.
        categories.remove(category);
    }

    public int getCategoryCount(){
        return categories == null ? 0 : categories.size();
    }

    public void notifyDataChanged(){
        if (listeners == null){
            return;
        }

        for (WeakReference<DataChangeListener> listenerRef : listeners){
            if (listenerRef != null && listenerRef.get() != null){
                listenerRef.get().onDataChanged();
            }
        }
    }

    public void clearInstance(){
        instance = null;
    }

    public interface DataChangeListener{

        void onDataChanged();
    }
}
