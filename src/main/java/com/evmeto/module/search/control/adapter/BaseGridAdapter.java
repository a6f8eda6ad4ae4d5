/*
 * Provides a generic BaseAdapter over a caller-owned List for grid cells. Count, item and id come
 * from that list, while getView returns null and loadLazyView and bindView do nothing until a
 * subclass overrides them. Deferred loads are queued as LazyBean entries in lazyBeans and replayed
 * in order by flushLazyBeans, which then empties the queue. ViewHolder caches child-view lookups
 * in each cell's tag.
 */
package com.evmeto.module.search.control.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BaseGridAdapter<T> extends BaseAdapter {

    public LayoutInflater inflater = null;
    public boolean lazyEnabled;
    /**
     * The constructor stores the given list itself, so addItems and clearItems also change the
     * caller's list, and neither method calls notifyDataSetChanged.
     */
    public List<T> items;

    /**
     * Pending lazy loads that subclasses add to; flushLazyBeans drains them.
     */
    public List<LazyBean> lazyBeans = new ArrayList<LazyBean>();
    
    public BaseGridAdapter(List<T> items) {
        this.items = items;
    }
    
    /**
     * Creates the inflater on the first call and reuses it afterwards, so it keeps the context
     * from that first call.
     */
    public LayoutInflater getInflater(Context context) {
        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }
        return inflater;
    }
    
    public boolean isLazyEnabled() {
        return lazyEnabled;
    }

    /**
     * Replays each queued entry through loadLazyView with its saved view and position, in
     * insertion order, then clears the queue so no entry loads twice. The stored bean is not
     * passed on.
     */
    public void flushLazyBeans() {
        for(int i = 0; i < lazyBeans.size(); i++) {
            LazyBean lazyBean = lazyBeans.get(i);
            loadLazyView(lazyBean.view, lazyBean.position);
        }
        lazyBeans.clear();
    }

    public class LazyBean implements Serializable {
        public View view;
        public Object bean;
        public int position;

        public LazyBean(View view, Object bean, int position) {
            this.view = view;
            this.bean = bean;
            this.position = position;
        }
    }


    @Override
    public int getCount() {
        // A null list counts as zero items.
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int i) {
        // An empty list yields null; a non-empty list with an out-of-range index still throws from
        // List.get.
        if (items.size() <= 0) {
            return null;
        }
        return items.get(i);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }

    @Override
    public boolean isEmpty() {
        return items.isEmpty();
    }

    public void setLazyEnabled(boolean lazyEnabled) {
        this.lazyEnabled = lazyEnabled;
    }

    public void loadLazyView(View view, int position) {
        // DO Nothing
    }

    public void addItems(List<T> newItems) {
        // Appends in the order of newItems, at the end of items.
        for (T item : newItems) {
            items.add(item);
        }
    }

    public void clearItems() {
        if(!items.isEmpty()) {
            items.clear();
        }
        
    }

    /**
     * Fills the cell view for the item at position; subclasses bind their own views.
     */
    public void bindView(View view, int position) {
    }

    /**
     * Caches a cell's child views by id in the cell's tag, so each id is looked up once per cell.
     */
    public static class ViewHolder {
        /**
         * The first call on a cell stores a SparseArray in its tag, so that cell's tag must not
         * hold anything else. A null result from findViewById is not cached, so a missing id is
         * searched for again on each call.
         */
        public static <V extends View> V get(View view, int id) {
            android.util.SparseArray<View> holder = (android.util.SparseArray<View>) view.getTag();
            if (holder == null) {
                holder = new android.util.SparseArray<View>();
                view.setTag(holder);
            }
            View child = holder.get(id);
            if (child == null) {
                child = view.findViewById(id);
                holder.put(id, child);
            }
            return (V) child;
        }
    }
}
