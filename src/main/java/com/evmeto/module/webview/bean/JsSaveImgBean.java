/*
 * Describes an image to save: img holds a URL or base64 data, depending on type.
 */
package com.evmeto.module.webview.bean;

import java.io.Serializable;

public class JsSaveImgBean implements Serializable {
    static public final int TYPE_URL = 0;
    static public final int TYPE_BASE64 = 1;

    public int type;//0 - url, 1 - base64
    public String img;

}
