package listener;

import com.evmeto.sdk.share.model.DYShareType;

/**
 * Outcome of a share. The dispatcher reports start, success and failure (a cancel arrives as a failure with the
 * cancel text); screens override the success, failure and cancel steps they care about.
 */
public interface ShareCallback {

    default void onShareStart(DYShareType shareType) {
    }

    default void onShareSuccess(DYShareType shareType) {
        onSuccess(shareType);
    }

    default void onShareFailed(DYShareType shareType, String errMsg) {
        onFailed(shareType, errMsg);
    }

    default void onSuccess(DYShareType shareType) {
    }

    default void onSuccessWithExtra(DYShareType shareType, String extraMsg) {
    }

    default void onFailed(DYShareType shareType, String errMsg) {
    }

    default void onCancel(DYShareType shareType) {
    }
}
