/*
 * Pages a list of ready-made views, using each view itself as the page object.
 */
package com.evmeto.rush.roomlist.adapter;

import androidx.viewpager.widget.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

    private List<View> views;

    public ViewPagerAdapter(List<View> views) {
        super();
        this.views = views;
    }

    public void setViews(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        // The count comes straight from the list, so the list must be non-null.
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page object is the view itself, so it is removed even after the list is replaced.
        container.removeView((View) object);

    }

    public Object instantiateItem(ViewGroup container, int position) {
        // A view that still has a parent, such as one from an earlier pager, is detached by
        // clearing all of that parent's children before it is added at index 0 of the container.
        ViewGroup parent = (ViewGroup) views.get(position).getParent();
        if (parent != null) {
            parent.removeAllViews();
        }
        container.addView(views.get(position),0);
        return views.get(position);
    }

}
