/*
 * Requests one business-support ad for the current room each time a stream starts, and hides the
 * ad views when the stream stops. The requested flag turns repeated start calls into no-ops until
 * a stop resets it. The mode chosen at construction decides whether a loaded ad is bound to the
 * second view here or only passed to the callback.
 */
package com.evmeto.module.liveplayer.common;

import android.content.Context;

import com.evmeto.live.proxy.controller.LiveAgentAllController;
import com.evmeto.live.proxy.core.LPManagerPolymer;
import com.evmeto.module.liveplayer.model.bean.RoomInfoBean;
import com.evmeto.sdk.ad.AdBean;
import com.evmeto.sdk.ad.douyu.room.ObtaNixManager;
import com.evmeto.sdk.ad.douyu.room.view.AdBizSuptView;

public class BizSuptManager extends LiveAgentAllController {

    /**
     * Set before the request goes out and cleared only in onStreamStopped, so each stream asks for
     * an ad at most once.
     */
    private boolean requested;
    private int mode = MODE_DEFAULT;
    private AdBizSuptView adView;
    private AdBizSuptView secondAdView;
    private AdCallBack callBack;

    public static final int MODE_DEFAULT = 0;

    public static final int MODE_ALT = 1;

    public static final int MODE_EXTRA = 2;

    public BizSuptManager(Context context, int mode) {
        super(context);
        this.mode = mode;
    }

    @Override
    public void onStreamStopped() {
        requested = false;
        hideAds();
    }

    public void setCallBack(AdCallBack callBack) {
        this.callBack = callBack;
    }

    public void setAdView(AdBizSuptView adView) {
        this.adView = adView;
    }

    public void setSecondAdView(AdBizSuptView adView) {
        this.secondAdView = adView;
    }

    @Override
    public void onStreamStarted() {
        super.onStreamStarted();
        RoomInfoManager roomInfoManager = LPManagerPolymer.getObject(getActivity(), RoomInfoManager.class);

        RoomInfoBean roomInfoBean = roomInfoManager.getRoomInfo();
        requestAd(roomInfoBean);
    }

    /**
     * Synchronized so that the check and set of requested cannot interleave between two callers.
     */
    synchronized public void requestAd(final RoomInfoBean roomInfoBean) {
        // A null room info leaves requested false, so a later call made once the room is loaded
        // can still request.
        if (requested || roomInfoBean == null) {
            return;
        }
        requested = true;

        ObtaNixManager.getInstance().requestAd(getActivity(), 3, "7113226",
                roomInfoBean.cid1, roomInfoBean.cid2, roomInfoBean.roomId, new ObtaNixManager.ObtaNixCallback() {
                    @Override
                    public void onResult(AdBean AdBean, boolean hasAd) {
                        if (AdBean != null) {
                            // Only the default mode binds the ad here, but in every mode a
                            // registered callback is told about any non-null ad.
                            if (mode == MODE_DEFAULT) {
                                showAd(AdBean);
                            }
                            if (callBack != null) {
                                callBack.onAdLoaded(AdBean);
                            }
                        }
                    }
                });
    }

    private void hideAds() {
        // The second view is hidden only in the default mode, which is the one mode where showAd
        // binds it. adView is hidden in every mode, although nothing here makes it visible.
        if (mode == MODE_DEFAULT) {
            if (secondAdView != null) {
                secondAdView.setAdVisible(false);
            }
        }

        if (adView != null) {
            adView.setAdVisible(false);
        }
    }

    private void showAd(AdBean adBean) {
        if (secondAdView != null) {
            secondAdView.bindAd(adBean);
        }
    }

    public interface AdCallBack {
        void onAdLoaded(AdBean adBean);
    }
}
