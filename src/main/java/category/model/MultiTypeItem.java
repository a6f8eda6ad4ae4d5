/*
 * Wraps a payload with an integer item type, returned by getItemType, so a multi-item list adapter
 * can choose each row's layout; TYPE_1 to TYPE_6 are the type values on offer.
 */
package category.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class MultiTypeItem<T> implements MultiItemEntity {

    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    public static final int TYPE_4 = 4;
    public static final int TYPE_5 = 5;
    public static final int TYPE_6 = 6;


    public boolean checked;
    /**
     * 条目类型
     */
    public int itemType;

    public T data;

    public int spanSize;

    /**
     * Leaves spanSize at 0; the other two constructors set it, and the (type, spanSize) one leaves
     * data null.
     */
    public MultiTypeItem(T data, int itemType) {
        this.data = data;
        this.itemType = itemType;
    }

    public MultiTypeItem(int type, int spanSize) {
        this.itemType = type;
        this.spanSize = spanSize;
    }

    public MultiTypeItem(int type, int spanSize, T data) {
        this.data = data;
        this.itemType = type;
        this.spanSize = spanSize;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
