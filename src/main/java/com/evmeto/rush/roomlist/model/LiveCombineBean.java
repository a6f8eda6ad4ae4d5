/*
 * Bundles an int type with a category list, a single room and a category title. Each object field
 * is null until it is set.
 */
package com.evmeto.rush.roomlist.model;

import java.io.Serializable;
import java.util.List;

public class LiveCombineBean implements Serializable {
    public int type;
    public List<CateInfo> cateInfoList;
    public LiveRoomBean.RoomInfo mRoomInfo;
    public CateInfo cateTitle;
}
