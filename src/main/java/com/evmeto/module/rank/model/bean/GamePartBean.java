/*
 * Holds one game-category entry from a list parsed by fastjson, with each String field bound to
 * the JSON key of the same name and a local selected flag that toString leaves out.
 */
package com.evmeto.module.rank.model.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 游戏分区列表Bean
 */
public class GamePartBean implements Serializable {
    @JSONField(name = "tag_id")
    public String tag_id = null;
    
    @JSONField(name = "cate_id")
    public String cate_id = null;
    
    @JSONField(name = "cate_name")
    public String cate_name = null;
    
    @JSONField(name = "short_name")
    public String short_name = null;
    
    @JSONField(name = "orderdisplay")
    public String orderdisplay = null;
    
    @JSONField(name = "is_relate")
    public String is_relate = null;
    
    @JSONField(name = "is_del")
    public String is_del = null;
    
    @JSONField(name = "push_vertical_screen")
    public String push_vertical_screen = null;
    
    /**
     * Unlike the other keys, push_nearby parses into a primitive int, so it reads 0 when the key
     * is absent instead of null.
     */
    @JSONField(name = "push_nearby")
    public int push_nearby;
    /**
     * Has no JSONField annotation and starts as false.
     */
    public boolean selected;
    
    @Override
    public String toString() {
        return "GamePartBean{" +
                "tag_id='" + tag_id + '\'' +
                ", cate_id='" + cate_id + '\'' +
                ", cate_name='" + cate_name + '\'' +
                ", short_name='" + short_name + '\'' +
                ", orderdisplay='" + orderdisplay + '\'' +
                ", is_relate='" + is_relate + '\'' +
                ", is_del='" + is_del + '\'' +
                ", push_vertical_screen='" + push_vertical_screen + '\'' +
                ", push_nearby=" + push_nearby  +
                '}';
    }
}
