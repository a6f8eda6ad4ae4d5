/*
 * A third-level category with its id, name, cover and title. The lower fields hold a second-level
 * id and name, a vertical flag and a dot flag, none of them tied to a JSON key name.
 */
package com.evmeto.rush.roomlist.model;

import java.io.Serializable;

public class RecCate3Bean implements Serializable {

    public String cate3Id;
    public String cate3Name;
    public String coverTitle;
    public String coverPic;
    public String title;

    // 本地变量
    public String localCate2Id;
    public String localCate2Name;
    public boolean localIsVertical;
    public boolean isAddDot;

}
