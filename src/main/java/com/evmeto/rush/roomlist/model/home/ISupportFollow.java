/*
 * Contract for a followable room entry: it reports and sets a local followed flag, gives the room
 * id for the follow request, and takes new hash id, follow text, follows and typeface values.
 */
package com.evmeto.rush.roomlist.model.home;

import android.graphics.Typeface;

/**
 * 房间列表中可以有关注功能的房间。
 */
public interface ISupportFollow {

    /**
     * 本地是否已关注
     */
    boolean localStateIsFollowed();

    void setLocalFollowed(boolean followed);

    /**
     * 房间id，用于请求关注接口
     */
    String getRoomId();

    String getTtfHashId();

    /**
     * hashId变化的时候，需要更新
     */
    void updateHashId(String hashId);

    void updateLocalFollowStr(String localFollowStr);

    void updateFollows(String follows);

    void updateTypeFace(Typeface typeface);
}
