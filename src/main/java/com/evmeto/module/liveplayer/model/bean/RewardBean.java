/*
 * A reward entry parsed from JSON. id and txt default to empty strings when their keys are
 * missing, while type, actExt and the medal image stay null.
 */
package com.evmeto.module.liveplayer.model.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class RewardBean implements Serializable {
    /**
     * type : 1
     * id : 12939
     * txt : 最帅的遥控器
     * act_ext : 1
     * m_medal_img : erererer
     */

    @JSONField(name = "type")
    public String type;
    @JSONField(name = "id")
    public String id = "";

    @JSONField(name = "txt")
    public String txt = "";
    @JSONField(name = "act_ext")
    public String actExt;
    //对应的图标,非必现字段
    @JSONField(name = "m_medal_img")
    public String m_medal_img;

    @Override
    public String toString() {
        // Only id and the medal image are printed, so logs will not show type, txt or actExt.
        return "RewardBean{" +
                "id='" + id + '\'' +
                ", m_medal_img='" + m_medal_img + '\'' +
                '}';
    }
}
