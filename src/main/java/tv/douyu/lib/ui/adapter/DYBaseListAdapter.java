/*
 * Adapts a caller-owned list, using positions as item ids and caching one inflater; subclasses
 * supply the row views.
 */
package tv.douyu.lib.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evmeto.lib.base.DYEnvConfig;

import java.util.List;

public class DYBaseListAdapter<T> extends BaseAdapter {
    protected List<T> items;
    protected LayoutInflater inflater = null;

    public DYBaseListAdapter(List<T> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    protected LayoutInflater getLayoutInflater(Context context) {
        if(context == null) {
            context = DYEnvConfig.application;
        }
        // The first inflater is cached, so later contexts are ignored. A null context falls back
        // to the application.
        return this.inflater != null ? this.inflater : (this.inflater = LayoutInflater.from(context));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }
}
