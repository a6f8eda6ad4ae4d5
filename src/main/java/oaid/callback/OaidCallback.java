package oaid.callback;

import app.log2.LogUtil2;
import app.log2.OaidConstants;

/**
 * What a vendor OAID provider reports to. OaidHelper implements setOaid/onOaidResult; the providers
 * report through onSuccess, onFailure and onError.
 */
public interface OaidCallback {

    /** Every result a provider reports, empty or not. */
    void onOaidResult(String value);

    /** Keeps a non-empty OAID. */
    void setOaid(String value);

    default void onSuccess(String oaid) {
        onOaidResult(oaid);
        setOaid(oaid);
    }

    default void onFailure(String msg) {
        LogUtil2.log(OaidConstants.LOG_TAG, msg);
    }

    default void onError(String msg) {
        onFailure(msg);
    }
}
