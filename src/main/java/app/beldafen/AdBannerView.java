/*
 * Fetches one ad for the current room and passes it to a bottom banner view, to a listener, or to
 * both. requestAd is the entry point, called directly or from onNetworkChanged with the room info
 * held in the activity's ContextStore. The loading flag blocks overlapping requests until the
 * callback clears it, and onRetry also clears it while hiding the views. The mode set at
 * construction decides whether the bottom view is bound and hidden; the top view is only ever
 * hidden here, and the listener gets every non-null ad in any mode.
 */
package app.beldafen;

import android.content.Context;

import com.evmeto.module.liveplayer.model.bean.RoomInfoBean;
import com.evmeto.sdk.ad.AdBean;
import com.evmeto.sdk.ad.douyu.room.view.AdBizSuptView;

import ad3.ObtaNixCache;
import eventbus.ContextStore;
import live.agent.AgentViewBase;

public class AdBannerView extends AgentViewBase {

    public static final int MODE_DEFAULT = 0;
    public static final int MODE_ALT_ONE = 1;
    public static final int MODE_ALT_TWO = 2;


    public boolean loading;
    /**
     * Only MODE_DEFAULT has its own branches here; any other mode skips binding and hiding the
     * bottom view but still notifies the listener.
     */
    public int mode = MODE_DEFAULT;

    public AdBizSuptView bottomAdView;
    public AdBizSuptView topAdView;

    public AdLoadListener listener;

    public AdBannerView(Context context, int mode) {
        super(context);
        this.mode = mode;
    }

    private void hideAdViews() {
        // The bottom view is hidden only in the default mode, which matches displayAd binding it
        // only in that mode.
        if (mode == MODE_DEFAULT) {
            if (null != bottomAdView) {
                bottomAdView.hide(false);
            }
        }
        if (null != topAdView) {
            topAdView.hide(false);
        }
    }

    @Override
    public void onNetworkChanged() {
        super.onNetworkChanged();
        // Asks again on a network change, using the room info saved in the activity-scoped store;
        // a null room info is dropped by requestAd's check.
        RoomInfoHolder store = ContextStore.getInstance(getActivity(), RoomInfoHolder.class);
        requestAd(store.getRoomInfo());
    }

    @Override
    public void onRetry() {
        loading = false;
        hideAdViews();
    }

    public void setBottomAdView(AdBizSuptView bottomAdView) {
        this.bottomAdView = bottomAdView;
    }

    public void setListener(AdLoadListener listener) {
        this.listener = listener;
    }

    public void setTopAdView(AdBizSuptView topAdView) {
        this.topAdView = topAdView;
    }

    public synchronized void requestAd(RoomInfoBean roomInfoBean) {

        // A null room or a request still in flight makes the call do nothing, and the flag is
        // tested and set under this object's lock.
        if (loading || roomInfoBean == null) {
            return;
        }
        loading = true;
        ObtaNixCache.getInstance().requestAd(getActivity(), 3, "7113226",
                roomInfoBean.cid1, roomInfoBean.cid2, roomInfoBean.roomId, new ObtaNixCache.AdCallback() {
                    @Override
                    public void onResult(AdBean adBean, boolean fromCache) {
                        // Answered: a later ask (the chat tab's widgets once they are ready) gets the room's ad again.
                        loading = false;
                        // A null ad leaves the views untouched and the listener uncalled, but
                        // loading is already cleared, so the next request can go out.
                        if (adBean != null) {
                            if (mode == MODE_DEFAULT) {
                                displayAd(adBean);
                            }
                            if (listener != null) {
                                listener.onAdLoaded(adBean);
                            }
                        }
                    }
                });
    }

    private void displayAd(AdBean adBean) {
        if (null != bottomAdView) {
            bottomAdView.bindAd(adBean);
        }
    }

    public interface AdLoadListener {

        void onAdLoaded(AdBean adBean);
    }

}
