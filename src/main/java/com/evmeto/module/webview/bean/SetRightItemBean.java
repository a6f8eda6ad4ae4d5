/*
 * Three flags that hide the refresh item, the share item or all right-side items; each is false
 * unless set.
 */
package com.evmeto.module.webview.bean;

import java.io.Serializable;

public class SetRightItemBean implements Serializable {
    public boolean hideRefresh;
    public boolean hideShare;
    public boolean hideAll;
}
