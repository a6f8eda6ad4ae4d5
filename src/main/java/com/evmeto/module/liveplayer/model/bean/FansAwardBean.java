/*
 * Two string lists read from the m2x and m3x JSON keys; either one stays null when its key is
 * absent.
 */
package com.evmeto.module.liveplayer.model.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class FansAwardBean implements Serializable {
    @JSONField(name = "m2x")
    public List<String> m2x;// 粉丝牌2级头衔
    @JSONField(name = "m3x")
    public List<String> m3x;// 粉丝牌3级头衔
}
