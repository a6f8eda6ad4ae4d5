/*
 * A plain category record whose values are all Strings, including count and isVertical. None of
 * its fields has a JSON name mapping.
 */
package com.evmeto.rush.roomlist.model;

import java.io.Serializable;

public class CateInfo implements Serializable {
    public String cate1Id;
    public String icon;
    public String count;
    public String shortName;
    public String isVertical;
    public String cate2Id;
    public String cate2Name;

    public String pic;
    public String smallIcon;
}
