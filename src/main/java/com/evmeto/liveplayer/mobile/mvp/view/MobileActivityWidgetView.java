/*
 * Hosts widget and ad areas in a ConstraintLayout. Its parts are inflated from ViewStubs only when
 * first needed: a channel recommend icon, a money intro icon and a top business-support ad. The
 * object passed to attachView is stored and called back for the live type, host activity, widget
 * display and close events, and tracking goes through DotManager. The ad path starts only if
 * loadAdBizSupt finds an AdBannerView in ContextStore for this context, and each loaded ad is then
 * bound into the lazily inflated ad view. setRoomId shows a dialog with a transparent background,
 * whose text is the given string converted by HtmlUtil.toPlainText.
 */
package com.evmeto.liveplayer.mobile.mvp.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evmeto.lib.image.view.DYImageView;
import com.evmeto.liveplayer.model.bean.WidgetBean;
import com.evmeto.module.base.model.ChannelRecommend;
import com.evmeto.module.liveplayer.R;
import com.evmeto.module.liveplayer.util.constant.LiveType;
import com.evmeto.sdk.ad.AdBean;
import com.evmeto.sdk.ad.douyu.room.view.AdBizSuptView;
import com.evmeto.sdk.dot2.DotExt;

import app.util2.HtmlUtil;

import app.player.util.ModuleNavigator;

import app.beldafen.AdBannerView;

import eventbus.ContextStore;

import dot.DotManager;

import imageapi.ImageLoader;

import listener.BizSuptAdListener;

import livetab.ChatTabFragment;

import liveplayer.contract.WidgetContract;

public class MobileActivityWidgetView extends ConstraintLayout implements WidgetContract.WidgetPresenter, View.OnClickListener {

    /**
     * Set only by attachView. getType, setRoomId and the intro click use it without a null check,
     * so attachView must run before they do.
     */
    public WidgetContract.WidgetView presenter;
    public View adView;
    public RelativeLayout adBizSuptLayout;
    public AdBizSuptView adBizSuptView;
    public View channelRecommendView;
    private View introStubView;

    public MobileActivityWidgetView(Context context) {
        super(context);
    }

    public MobileActivityWidgetView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    private void init() {
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    @Override
    public void attachView(WidgetContract.WidgetView view) {
        // The reference is stored before refreshWidgets, so anything the refresh calls back into
        // here can already use presenter. onWidgetsReady follows once the refresh returns.
        presenter = view;
        view.refreshWidgets();
        presenter.onWidgetsReady();
    }

    @Override
    public void addRecommend(ChannelRecommend data) {
        // Only the first call inflates the stub and sets its icon and close listener. Later calls
        // keep the first icon and just show the view again.
        if (channelRecommendView == null) {
            channelRecommendView = ((ViewStub) findViewById(R.id.vs_channel_recommend)).inflate();
            DYImageView imageView = channelRecommendView.findViewById(R.id.iv_widget);
            ImageLoader.getInstance().loadImage(getContext(), imageView, data.widgetIcon);
            channelRecommendView.findViewById(R.id.iv_close).setOnClickListener(this);
        }
        channelRecommendView.setVisibility(View.VISIBLE);
    }

    @Override
    public void addWidget(final WidgetBean widgetBean) {
        // Nothing is added unless ChatTabFragment.firstShow is true. Closing the intro sets it to
        // false, so calls after that add nothing.
        if (ChatTabFragment.firstShow) {
            // A stub can be inflated only once, so a later call reuses the inflated intro.
            if (introStubView == null) {
                introStubView = ((ViewStub) findViewById(R.id.mlp_money_intro_stub)).inflate();
            }
            final View view = introStubView;
            DYImageView moneyIntroView = view.findViewById(R.id.money_intro);
            // Each call replaces the listeners on the reused intro view, so a tap acts on the
            // latest widgetBean.
            moneyIntroView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    trackWidgetShow(widgetBean.widgetId);
                    presenter.showWidget(widgetBean);
                }
            });
            ImageLoader.getInstance().loadImage(getContext(), moneyIntroView, widgetBean.widgetIcon);
            view.findViewById(R.id.money_intro_close).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    trackRedEnvelopeDelete();
                    ChatTabFragment.firstShow = false;
                    view.setVisibility(View.GONE);
                }
            });
            // Sent once for each call that passes the firstShow check, after the listeners are in
            // place.
            trackWidgetClick(widgetBean.widgetId);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_close) {
            // Closing the recommend icon hides it through resumeWidgets, and addRecommend reuses
            // the same inflated view later.
            resumeWidgets();
        }
    }

    @Override
    public void loadWidgets() {

    }

    public void loadAdBizSupt() {
        final AdBannerView adLoader = ContextStore.getInstance(getContext(), AdBannerView.class);
        // If ContextStore returns no loader, no listener is set and no ad is ever bound.
        if (adLoader != null) {
            adLoader.setListener(new AdBannerView.AdLoadListener() {

                @Override
                public void onAdLoaded(AdBean adBean) {

                    // the ad views are inflated lazily on the first loaded ad
                    if (adView == null || adBizSuptView == null) {
                        adView = ((ViewStub) findViewById(R.id.vs_ad_bizsupt)).inflate();
                        adBizSuptView = adView.findViewById(R.id.ad_bizsupt_view);
                        adBizSuptLayout = adView.findViewById(R.id.ad_bizsupt_layout);
                        adLoader.setTopAdView(adBizSuptView);
                        adBizSuptView.setBizSuptAdListener(new BizSuptAdListener() {
                            @Override
                            public void onVisibilityChanged(boolean visible) {
                                if (visible) {
                                    adBizSuptLayout.setVisibility(View.VISIBLE);
                                } else {
                                    adBizSuptLayout.setVisibility(View.GONE);
                                }
                            }
                            @Override
                            public void onMessage(String content) {

                            }
                        });
                        findViewById(R.id.ad_close).setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Hides the ad and, if a presenter is attached, tells it the
                                // widget was closed.
                                adBizSuptView.hide(true);
                                if (presenter != null) {
                                    presenter.onWidgetClosed();
                                }
                            }
                        });
                    }
                    if (adBizSuptView != null) {
                        adBizSuptView.bindAd(adBean);
                    }
                }
            });
        }
    }

    @Override
    public void pauseWidgets() {
        // Guarded because the ad view exists only after the first ad has loaded.
        if (adBizSuptView != null) {
            adBizSuptView.hide(false);
        }
    }

    @Override
    public void resumeWidgets() {
        // Hides the recommend view only if it was ever inflated; other widgets are left as they
        // are.
        if (channelRecommendView != null) {
            channelRecommendView.setVisibility(View.GONE);
        }
    }

    private String getType() {
        // Example: an AUDIO live type gives "4" and any other type gives "1". Both tracking
        // methods send this value as _s_type.
        return presenter.getLiveType() == LiveType.AUDIO ? "4" : "1";
    }

    private void trackWidgetShow(String widgetId) {
        dot.DotManager.getInstance().trackEvent("100700E01001.1.1",
                DotExt.obtain().putExt("_stic_id", widgetId)
                        .putExt("_s_type", getType())
        );
    }

    private void trackWidgetClick(String widgetId) {
        dot.DotManager.getInstance().trackEvent("100700E01001.3.1",
                DotExt.obtain().putExt("_stic_id", widgetId)
                        .putExt("_s_type", getType())
        );
    }

    private void trackRedEnvelopeDelete() {
        DotManager.getInstance().postReport("click_rednvlp_icon_del|page_studio_p");
    }

    @Override
    public void setRoomId(String roomId) {
        final Activity activity = presenter.getHostActivity();
        // A dialog needs a live window, so a missing, finishing or destroyed activity ends the
        // call without showing anything.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        final Dialog dialog = new Dialog(activity);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(R.color.transparent);
        }
        // Inflated without a parent because the dialog's content view becomes its container.
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_channel_recommend_layout, null);
        ((TextView) view.findViewById(R.id.tv_msg)).setText(HtmlUtil.toPlainText(roomId));
        Button button = view.findViewById(R.id.btn_get);
        button.setText(R.string.lp_get_reward);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ModuleNavigator.openPrizePage(activity);
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.btn_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        // A touch outside does not dismiss the dialog. The get button opens the prize page and
        // then dismisses it, and the close button only dismisses it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
