/*
 * Holds one post result from search: a string id, title, author and time, plus int tag and views
 * fields that read 0 when their keys are missing.
 */
package com.evmeto.module.search.model.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class SearchFishPubBean implements Serializable {
    public static final int TYPE_NOTE = 1;//1，笔记，2，讨论

    @JSONField(name = "qid")
    public String qid = null;

    @JSONField(name = "title")
    public String title = null;

    @JSONField(name = "tag")
    public int tag;  //0鱼友笔记，特色质量鱼，1鱼友笔记

    @JSONField(name = "createUserId")
    public String createUserId = null;  //发帖人id

    @JSONField(name = "createUser")
    public String createUser = null;  //发帖人姓名

    @JSONField(name = "createTime")
    public String createTime = null;  //发帖时间

    @JSONField(name = "views")
    public int views;  //浏览量
}
