/*
 * Receives one loaded AdBean, or an int error code when loading fails.
 */
package callbacks2;

import com.evmeto.sdk.ad.AdBean;

public interface AdListener {
    void onFail(int errorCode);

    void onAdLoaded(AdBean adBean);
}
