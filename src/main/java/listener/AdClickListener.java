package listener;

import com.evmeto.sdk.rush.ad.bean.AdBean;

/**
 * Told when the user taps a rush ad view, with the bean the view shows.
 */
public interface AdClickListener {
    void onAdClick(AdBean adBean);
}
