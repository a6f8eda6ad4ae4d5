/*
 * Maps list items to view types and view types to layout resource ids. Subclasses choose the type
 * for each item. Layouts are registered either by array index through registerLayouts or by
 * explicit type through registerLayout, and mixing the two on one instance throws.
 */
package app.adapter;

import android.util.SparseIntArray;

import androidx.annotation.LayoutRes;

import java.util.List;

public abstract class MultiTypeDelegate<T> {

  public static final int UNKNOWN_TYPE = -255;

  public boolean arrayMode;

  public boolean singleMode;

  public SparseIntArray layoutMap;

  public MultiTypeDelegate() {
  }

  public MultiTypeDelegate(SparseIntArray layoutMap) {
    this.layoutMap = layoutMap;
  }

  public abstract int getItemType(T t);

  private void putLayout(final int type, @LayoutRes final int layoutResId) {
    if (layoutMap == null) {
      layoutMap = new SparseIntArray();
    }
    layoutMap.put(type, layoutResId);
  }

  public final int getItemViewType(List<T> dataList, int position) {
    T item = dataList.get(position);
    // A null item never reaches getItemType and gets UNKNOWN_TYPE (-255).
    return (item != null) ?
        getItemType(item) :
        UNKNOWN_TYPE;
  }

  public final int getLayoutId(int type) {
    return layoutMap.get(type, -404);
  }

  public MultiTypeDelegate registerLayouts(@LayoutRes int... layoutResIds) {
    arrayMode = true;
    checkMode(singleMode);
    for (int i = 0; i < layoutResIds.length; i++) {
      // The array index becomes the type: registerLayouts(a, b) maps type 0 to a and type 1 to b.
      putLayout(i, layoutResIds[i]);
    }
    return this;
  }

  public MultiTypeDelegate registerLayout(int type, @LayoutRes int layoutResId) {
    singleMode = true;
    checkMode(arrayMode);
    putLayout(type, layoutResId);
    return this;
  }

  /**
   * Each register method sets its own flag before checking the other one, so repeated calls in the
   * same mode are allowed.
   */
  private void checkMode(boolean haveChoice) {
    if (haveChoice) {
      throw new RuntimeException("Don't mess two register mode");
    }
  }
}
