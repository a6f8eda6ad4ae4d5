/*
 * Base list adapter over a list supplied by the caller, with optional deferred binding. Entries
 * queued in lazyBeans are later bound one by one through bindLazyView by loadLazyBeans, which then
 * empties the queue. Counting and emptiness treat a null list as empty, while addAll and clear
 * write straight into the list given to the constructor.
 */
package tv.douyu.lib.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DYBaseGridAdapter<T> extends BaseAdapter {
	
	public LayoutInflater inflater=null;
	public List<T> items;
	// 是否延迟加载
	public boolean lazy;
	// 待加载BEAN集合
	public List<LazyBean> lazyBeans = new ArrayList<DYBaseGridAdapter<T>.LazyBean>();

	public DYBaseGridAdapter(List<T> items) {
		this.items = items;
	}

	/**
	 * 获取可用的Inflater
	 */
	public LayoutInflater getInflater(final Context context) {
		if (inflater == null) {
			inflater = LayoutInflater.from(context);
		}
		return inflater;
	}

	/**
	 * 是否延迟加载
	 */
	public boolean isLazy() {
		return lazy;
	}

	/**
	 * 循环待加载集合，依次调用bindLazyView方法，然后清空集合
	 */
	public void loadLazyBeans() {
		// Only view and position are passed on, and the bean field is not used here. The queue is
		// cleared after the loop, so each entry is bound once per call.
		for (int i = 0; i < lazyBeans.size(); i++) {
			LazyBean lzBean = lazyBeans.get(i);
			bindLazyView(lzBean.view, lzBean.position);
		}
		lazyBeans.clear();
	}

	@Override
	public int getCount() {
		return (items == null ? 0 : items.size());
	}

	@Override
	public T getItem(int position) {
		// Returns null for an empty list instead of calling get.
		return (items.size() > 0) ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// This class builds no row view itself.
		return null;
	}
	
	/**
	 * 设置是否延迟加载
	 */
	public void setLazy(boolean lazy) {
		this.lazy = lazy;
	}

	/**
	 * 绑定延迟加载的视图，由子类实现
	 */
	public void bindLazyView(View view, int position) {}

	/**
	 * 重载Google已有的方法，判断其是否为空
	 */
	@Override
	public boolean isEmpty() {
		if (items == null) {
			return true;
		} else {
			return items.isEmpty();
		}
	}

	/**
	 * 添加一系列项
	 */
	public void addAll(List<T> items) {
		// Appends to the caller's own list object, so the caller sees the change.
		// notifyDataSetChanged is not called here.
		for (T item : items) {
			this.items.add(item);
		}
	}

	/**
	 * 清空数组
	 */
	public void clear() {
		if (!items.isEmpty()) {
			this.items.clear();
		}
	}

	/**
	 * This is an inner, non-static class, so each LazyBean also holds a reference to its adapter.
	 */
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
}
