/*
 * Serializable description of a second-level category with its images, its count and a nested list
 * of recommended rooms. Fastjson fills roomList from the JSON key rec, while the other fields map
 * by their own names.
 */
package com.evmeto.rush.roomlist.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class SecondCateCombineInfo implements Serializable {
    public String cate1Id;
    public String cate2Id;
    public String cate2Name;
    public String pic;
    public String icon;
    public String smallIcon;
    public String isVertical;
    public String shortName;
    public String count;
    @JSONField(name = "rec")
    public List<RecRoomInfo> roomList;

    /**
     * One recommended room inside the category, with its cover sources, anchor details and live
     * flags all kept as strings.
     */
    public static class RecRoomInfo implements Serializable {

        public String rid;
        public String cate1Id;
        public String cate2Id;

        public String isLive;
        public String nrt;

        public String isVertical;
        public String verticalSrc;
        public String roomSrc;

        public String avatar;
        public String nickname;
        public String roomName;
        public String hn;

        public String liveCity;
        public String cate2Name;
    }
}
