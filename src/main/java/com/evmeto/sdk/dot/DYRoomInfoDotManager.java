package com.evmeto.sdk.dot;

import android.text.TextUtils;

public class DYRoomInfoDotManager {


    private static DYRoomInfoDotManager instance;


    private String roomId;

    private DYRoomInfoDotManager() {

    }

    public static synchronized DYRoomInfoDotManager getInstance() {
        if (instance == null) {
            instance = new DYRoomInfoDotManager();
        }
        return instance;
    }


    public String getRoomId() {
        // Never returns null; gives "" until a room is set.
        return roomId == null ? "" : roomId;
    }

    public void setRoomId(String roomId) {
        // An empty id is ignored, so the last non-empty room stays and PointManager is not
        // updated.
        if (TextUtils.isEmpty(roomId)) {
            return;
        }
        this.roomId = roomId;
        PointManager.getInstance().setRoomId(roomId);
    }
}
