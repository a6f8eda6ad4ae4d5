/*
 * Raw home insertion record whose type, position and payload are all strings.
 */
package com.evmeto.rush.roomlist.model.home;

import app.util.NumberUtils;

import java.io.Serializable;

public class HomeRecData implements Serializable {
    public String type;//数据类型
    public String pos;//插入位置
    public String data;//包含的内容

    /**
     * Returns pos as an int, passing 0 to NumberUtils as the default.
     */
    public int getIntPos() {
        return NumberUtils.toIntOrDefault(pos, 0);
    }
}
