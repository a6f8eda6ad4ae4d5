package sharelistener;

import com.evmeto.sdk.share.model.DYShareType;

/**
 * Asked to share to the platform the user picked in the dialog.
 */
public interface ShareListener {
    void onShare(DYShareType shareType);
}
