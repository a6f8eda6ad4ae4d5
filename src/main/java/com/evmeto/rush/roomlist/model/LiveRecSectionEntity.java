/*
 * One row of a sectioned recommendation list: a header row built with isHeader and sectionType, or
 * a room row built from a LiveRecRoom, with optional ad, third-level category, anchor and topic
 * lists. Rows start visible and collapsed.
 */
package com.evmeto.rush.roomlist.model;

import java.util.List;

public class LiveRecSectionEntity {

    public boolean isHeader = false;
    public boolean isVisible = true;
    public boolean isExpanded = false;

    public String title;
    public LiveRecRoom room;
    public String sectionName;
    public String sectionType;
    public AdListBean adList;
    public List<RecCate3Bean> cate3List;
    public List<RecAnchorBean> anchors;
    public List<RecTopicBean> topics;

    public LiveRecSectionEntity() {
    }

    public LiveRecSectionEntity(boolean isHeader, String sectionType) {
        this.isHeader = isHeader;
        this.sectionType = sectionType;
    }

    public LiveRecSectionEntity(LiveRecRoom room) {
        this.room = room;
    }
}
