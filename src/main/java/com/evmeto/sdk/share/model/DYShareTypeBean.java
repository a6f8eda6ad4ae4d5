/*
 * Pairs a share type with its display title and icon resource id for one selectable share option.
 */
package com.evmeto.sdk.share.model;

public class DYShareTypeBean {
    public DYShareType shareType;
    public String title;
    public int iconResId;

    public DYShareTypeBean(DYShareType shareType, String title, int iconResId) {
        this.shareType = shareType;
        this.title = title;
        this.iconResId = iconResId;
    }
}
