/*
 * Third-level category entry under a second-level id, with its display order and stream-kind flags
 * kept as raw strings.
 */
package com.evmeto.rush.roomlist.model.home;

import java.io.Serializable;

public class HomeCateThree implements Serializable {
    public String cate2Id;
    public String cate3Id;
    public String cate3Name;
    public String orderDisplay;
    public String isHandGame; //0 视频流、1  手游流
    public String isRelate;
}
