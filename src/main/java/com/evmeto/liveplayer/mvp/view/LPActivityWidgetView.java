/*
 * Hosts the room's side widgets: a one-time intro icon for a widget, a channel recommendation
 * badge, a lazily inflated banner ad and a reward dialog. Each piece sits in a ViewStub that is
 * inflated on first use and kept, so later calls only rebind listeners or toggle visibility. The
 * ad loader is fetched from ContextStore when the view is inflated and calls back when an ad
 * arrives. Widget and close events go to the object set through attachView, and shows and clicks
 * are reported through DotManager. The reward dialog is built on the host activity that this
 * attached object returns, so attachView must run before setRoomId.
 */
package com.evmeto.liveplayer.mvp.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.player.util.ModuleNavigator;
import app.beldafen.AdBannerView;
import app.util2.HtmlUtil;
import com.evmeto.lib.image.view.DYImageView;
import com.evmeto.liveplayer.model.bean.WidgetBean;
import com.evmeto.module.base.model.ChannelRecommend;
import com.evmeto.module.liveplayer.R;
import com.evmeto.sdk.ad.AdBean;
import com.evmeto.sdk.ad.douyu.room.view.AdBizSuptView;
import com.evmeto.sdk.dot2.DotExt;
import dot.DotManager;
import eventbus.ContextStore;
import imageapi.ImageLoader;
import liveplayer.contract.WidgetContract;
import livetab.ChatTabFragment;
import dot.DotManager;
import listener.BizSuptAdListener;

public class LPActivityWidgetView extends ConstraintLayout implements WidgetContract.WidgetPresenter,
        View.OnClickListener {

    /**
     * Set by attachView; setRoomId and the intro click use it without a null check, while the ad
     * close handler checks it.
     */
    public WidgetContract.WidgetView presenter;
    public View recommendView;
    public View adStubView;

    public AdBizSuptView adView;
    public RelativeLayout adLayout;
    /**
     * Last widget passed to addWidget; loadWidgets reports a show for it.
     */
    public WidgetBean widgetBean;
    /**
     * Kept after inflation because a ViewStub can only be inflated once.
     */
    private View introStubView;

    public LPActivityWidgetView(Context context) {
        super(context);
    }

    public LPActivityWidgetView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void attachView(WidgetContract.WidgetView widgetPresenter) {
        // Stores the object before calling refreshWidgets and onWidgetsReady on it.
        this.presenter = widgetPresenter;
        widgetPresenter.refreshWidgets();
        this.presenter.onWidgetsReady();
    }

    @Override
    public void loadWidgets() {
        // Reports a show for the stored widget, if there is one, then hides the ad view.
        if (widgetBean != null) {
            reportShow(widgetBean.widgetId);
        }
        pauseWidgets();
    }

    @Override
    public void pauseWidgets() {
        if (this.adView != null) {
            this.adView.hide(true);
        }
    }

    @Override
    public void resumeWidgets() {
        // Only hides the recommendation badge; it is also what the badge's close icon triggers
        // through onClick.
        if (recommendView != null) {
            recommendView.setVisibility(GONE);
        }
    }

    @Override
    public void setRoomId(String roomDesc) {
        final Activity a = this.presenter.getHostActivity();
        // The dialog is built only for a live host activity, since showing a window on a finishing
        // or destroyed activity fails.
        if (a != null && !a.isFinishing() && !a.isDestroyed()) {
            final Dialog dialog = new Dialog(a);
            Window window = dialog.getWindow();
            if (window != null) {
                // A transparent window background leaves only the inflated layout visible.
                window.setBackgroundDrawableResource(R.color.transparent);
            }
            // Inflated without a parent; the dialog supplies the container through setContentView.
            final View contentView = a.getLayoutInflater().inflate(R.layout.dialog_channel_recommend_layout, null);
            TextView msg = contentView.findViewById(R.id.tv_msg);
            // The description is converted from HTML to plain text before it is displayed.
            msg.setText(HtmlUtil.toPlainText(roomDesc));
            Button btn = contentView.findViewById(R.id.btn_get);
            btn.setText(R.string.lp_get_reward);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ModuleNavigator.openPrizePage(a);
                    dialog.dismiss();
                }
            });
            ImageButton close = contentView.findViewById(R.id.btn_close);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.setContentView(contentView);
            // Outside taps are ignored; the dialog closes through its two buttons or the back key.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_close) {
            resumeWidgets();
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initAd();
    }

    @Override
    public void addRecommend(ChannelRecommend recommend) {
        // The first call inflates the stub and loads that recommend's icon. Later calls skip this
        // block, so a different recommend's icon is not loaded, and they only show the badge
        // again.
        if (recommendView == null) {
            recommendView = ((ViewStub) findViewById(R.id.vs_channel_recommend)).inflate();
            DYImageView ivWidget = recommendView.findViewById(R.id.iv_widget);
            ImageLoader.getInstance().load(getContext(), ivWidget, recommend.widgetIcon);
            ImageView ivClose = recommendView.findViewById(R.id.iv_close);
            ivClose.setOnClickListener(this);
        }

        recommendView.setVisibility(VISIBLE);
    }

    @Override
    public void addWidget(final WidgetBean widget) {
        this.widgetBean = widget;
        // The intro only appears while the shared static firstShow flag is set, and closing it
        // clears that flag for every instance.
        if (ChatTabFragment.firstShow) {
            if (introStubView == null) {
                introStubView = ((ViewStub) findViewById(R.id.money_intro_stub)).inflate();
            }
            // Final copy so that the close handler can hide the same view.
            final View stubView = introStubView;
            DYImageView introView = stubView.findViewById(R.id.money_intro);
            // Listeners are set again on each call so that they capture the latest widget.
            introView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    reportClick(widget.widgetId);
                    presenter.showWidget(widget);
                }
            });

            ImageLoader.getInstance().load(getContext(), introView, widget.widgetIcon);
            stubView.findViewById(R.id.money_intro_close).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    logCloseIconClick();
                    ChatTabFragment.firstShow = false;
                    stubView.setVisibility(GONE);
                }
            });

            // A show is reported each time the intro is bound, not only when it is first inflated.
            reportShow(widget.widgetId);
        }
    }

    private void initAd() {
        loadAd();
    }

    private void loadAd() {
        // The banner loader is looked up for this context; when none is registered, no ad views
        // are ever inflated.
        final AdBannerView adLoader = ContextStore.getInstance(getContext(), AdBannerView
                .class);
        if (adLoader != null) {
            adLoader.setListener(new AdBannerView.AdLoadListener() {
                @Override
                public void onAdLoaded(AdBean ad) {
                    // The ad views are inflated lazily when the first ad arrives
                    if (adStubView == null || adView == null) {
                        adStubView = ((ViewStub) findViewById(R.id.vs_ad_bizsupt)).inflate();
                        adView = adStubView.findViewById(R.id.ad_bizsupt_view);
                        adLayout = adStubView.findViewById(R.id.ad_bizsupt_layout);
                        // Registers the view as the loader's top ad view before the first ad is
                        // bound.
                        adLoader.setTopAdView(adView);
                        adView.setBizSuptAdListener(new BizSuptAdListener() {
                            @Override
                            public void onVisibilityChanged(boolean visible) {
                                // The wrapper layout follows the ad view's visibility.
                                if (visible) {
                                    adLayout.setVisibility(VISIBLE);
                                } else {
                                    adLayout.setVisibility(GONE);
                                }
                            }

                            @Override
                            public void onMessage(String string) {

                            }
                        });
                        // Looked up on this view after the stub has been inflated into it.
                        ImageView iv = findViewById(R.id.ad_close);
                        iv.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Closing hides the ad and tells the attached object, if there is
                                // one, that a widget was closed.
                                adView.hide(true);
                                if (presenter != null) {
                                    presenter.onWidgetClosed();
                                }
                            }
                        });

                    }

                    // Each loaded ad, whether the first or a later one, is bound to the same view.
                    if (adView != null) {
                        adView.bindAd(ad);
                    }
                }
            });
        }
    }

    private void logCloseIconClick() {
        // Posts a fixed report string for the intro close icon.
        DotManager.getInstance().postReport("click_rednvlp_icon_del|page_studio_l");
    }

    private void reportShow(String widgetId) {
        // Uses the same extras as reportClick; the two differ only in the event id.
        DotExt dot = DotExt.obtain().putExt("_stic_id", widgetId).putExt("_s_type", "3");
        DotManager.getInstance().trackEvent("100700E01001.3.1", dot);
    }

    private void reportClick(String widgetId) {
        DotExt dot = DotExt.obtain().putExt("_stic_id", widgetId).putExt("_s_type", "3");
        DotManager.getInstance().trackEvent("100700E01001.1.1", dot);
    }
}
