/*
 * Holds a share target's type and title; the constructor's icon argument is stored in the field
 * extra.
 */
package app.share.bean;

import com.evmeto.sdk.share.model.DYShareType;

public class ShareItem {

    public DYShareType shareType;
    public String title;
    public int extra;

    public ShareItem(DYShareType shareType, String title, int icon) {
        this.shareType = shareType;
        this.title = title;
        this.extra = icon;
    }
}
