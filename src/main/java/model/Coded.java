package model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * An item that carries a type code (TypedResult's code picks the row type of mixed lists).
 */
public interface Coded extends MultiItemEntity {
    int getCode();

    @Override
    default int getItemType() {
        return getCode();
    }
}
