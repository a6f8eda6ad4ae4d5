package delegate;

import android.view.View;

import com.evmeto.sdk.rush.ad.bean.AdBean;

import listener.AdClickListener;

/**
 * The template view a rush AdView hosts: it binds the bean, takes the click listener and gives the View to add.
 */
public interface AdViewDelegate {

    void bindAd(AdBean ad);

    void setAdClickListener(AdClickListener clickListener);

    View getAdView();
}
