package sharelistener;

import app.share.bean.ShareItem;

/**
 * Told which platform item of the share dialog was tapped.
 */
public interface ItemClickListener {
    void onItemClick(ShareItem item);
}
