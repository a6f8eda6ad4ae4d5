/*
 * Shows a splash-screen ad, then decides when to dismiss it and reports how the splash ended.
 * startSplash starts the ad request on an RxJava io thread and starts a Timer for either a
 * window-background wait or an ad timeout. The request takes one of two paths: requestAd reuses
 * the ad cached by SplashAdManager, and requestSplash2 loads one of two position ids in turn. Each
 * path ends in showAdView and onAdLoaded, which show the ad at once or leave that to the timer.
 * showSplash runs a countdown that updates the skip label, and finishSplash cancels every timer,
 * releases the handler and reports the outcome. dotType keeps the first end reason, and
 * getFinishDotExt reads it with the timing fields for reporting.
 */
package ad.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.evmeto.lib.image.view.DYImageView;
import com.evmeto.lib.utils.handler.DYMagicHandlerFactory;
import com.evmeto.sdk.ad.AdBean;
import com.evmeto.sdk.ad.AdView;
import com.evmeto.sdk.ad.R;
import com.evmeto.sdk.ad.douyu.bean.DyAdInfo;
import com.evmeto.sdk.ad.douyu.view.DyIAdView;
import com.facebook.drawee.view.DraweeView;

import callbacks2.ActionCallback;
import callbacks2.AdListener;
import ad.click.AdClickHandler;
import app.handler.CountUpController;
import app.handler.WeakMessageHandler;
import com.bumptech.glide.Glide;
import app.logger.AppLog;
import app.ad.manager.AdManager;
import app.ad.manager.SplashAdManager;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import app.util.NumberUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 开屏页的广告视图，用于显示广告，处理广告显示和点击。
 */
public class SplashAdView extends DyIAdView implements CountUpController {

    /**
     * Countdown tick period. startCountdown also ends the ad this many ms early, so a showTime of
     * 3000 closes the ad at 2500 ms elapsed.
     */
    public static final int TICK_INTERVAL_MS = 500;

    /**
     * Reason codes stored in dotType and reported as r_type. setDotType keeps only the first
     * nonzero code, but SplashListener.onResult in requestAd assigns dotType directly.
     */
    public static final int DOT_TYPE_1 = 1; //开屏页正常显示。
    public static final int DOT_TYPE_2 = 2; //超过时间，不显示开屏页。
    public static final int DOT_TYPE_3 = 3;
    public static final int DOT_TYPE_4 = 4;
    public static final int DOT_TYPE_5 = 5; //有广告数据、没有图片，不显示开屏页。
    public static final int DOT_TYPE_6 = 6;
    public static final int DOT_TYPE_7 = 7;
    public static final int DOT_TYPE_8 = 8;
    public static final int DOT_TYPE_9 = 9;
    public static final int DOT_TYPE_10 = 10;
    public static final int DOT_TYPE_11 = 11;
    public static final int DOT_TYPE_12 = 12;

    public TextView skipView;
    /**
     * Receives log messages, show and finish events, and the final result.
     */
    public ActionCallback callback;
    /**
     * Handler tied to the activity and set in startSplash. finishSplash sets it to null, so any
     * later post guarded by a null check is skipped.
     */
    public WeakMessageHandler handler;

    /**
     * Display time in ms. The default is replaced by the ad's showtime in seconds times 1000, or
     * by the manager's stored value.
     */
    public int showTime = 3000;
    /**
     * True when startSplash got a positive delay. Load results then neither show nor finish the
     * splash right away; the timer task decides.
     */
    public boolean windowBgDelay;

    public boolean adLoaded;
    public boolean adClosed;

    /**
     * adLoadTime, adTimeout, hasOpId, adWaitTime and dotType exist only to be reported by
     * getFinishDotExt.
     */
    public long adLoadTime = 0;
    public long adTimeout = 0;
    public boolean hasOpId = false;
    public long adWaitTime = 0;
    public int dotType = 0;

    public Timer timer;
    public TimerTask timerTask;
    public CountDownTimer countDownTimer;
    public long startTime;
    /**
     * Static, so one value is shared by all instances; it is changed only through setCurH5Ad.
     */
    public static String curH5Ad;

    public static String getCurH5Ad() {
        return curH5Ad;
    }

    public static void setCurH5Ad(String curH5Ad) {
        SplashAdView.curH5Ad = curH5Ad;
    }

    public SplashAdView(@NonNull Context context) {
        // Template 3 with auto exposure turned off, so exposure is reported by hand through
        // reportExposure in showSplash.
        super(context, new AdView.AdViewBuilder().setAdTemplate(3).setAutoExposure(false));
        skipView = (TextView) findViewById(R.id.skip_btn);
        skipView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLog.logInfoWithTag("ModuleAD", "click Skip");
                // Skip marks the ad closed and stops the timers, then calls onSuccess; it does not
                // go through finishSplash, so the handler is kept and onResult is not called here.
                adClosed = true;
                cancelTimers();
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    /**
     * First writer wins: 0 means unset, and later codes are ignored.
     */
    private void setDotType(int dotType) {
        if (this.dotType == 0) {
            this.dotType = dotType;
        }
    }

    @Override
    public boolean loadAdImage(int adViewId, final String imageUrl) {
        notifyLog("SplashAdView request DYImageLoader");
        // The view stays hidden until showSplash makes it visible.
        setVisibility(View.INVISIBLE);
        final long startRequestTime = System.currentTimeMillis();

        DYImageView imageView = (DYImageView) this.findViewById(adViewId);
        AppLog.logInfoWithTag("ModuleAD", "SplashAdView img load url = " + imageUrl);
        // The cast assumes the context is an Activity. No load starts once that activity is
        // finishing or destroyed.
        if (getContext() != null && !((Activity) getContext()).isDestroyed() && !((Activity) getContext()).isFinishing()) {
            // GIF URLs are decoded as GifDrawable and others as a plain Drawable. Both listeners
            // return false, so Glide still puts the result into imageView.
            if (SplashAdManager.getInstance().isGifResource(imageUrl)) {
                Glide.with(getContext()).asGif().load(imageUrl).listener(new RequestListener<GifDrawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                        onImageLoadFailed();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                        onAdLoaded(startRequestTime);
                        return false;
                    }
                }).into(imageView);
            } else {
                Glide.with(getContext()).load(imageUrl).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        onImageLoadFailed();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        onAdLoaded(startRequestTime);
                        return false;
                    }
                }).into(imageView);
            }
        }

        // Returns false whether or not a load started; the result arrives through the listeners.
        return false;
    }

    /**
     * Records how long the material took to load, marks the ad loaded and sends the position id
     * through callback.onFail. With a window-background delay, showing is left to the timer task,
     * which finds adLoaded true.
     */
    private void onAdLoaded(long startRequestTime) {
        notifyLog("SplashAdView response DYImageLoader succ");
        adLoadTime = System.currentTimeMillis() - startRequestTime;
        adLoaded = true;
        if (callback != null) {
            callback.onFail(getDyAdInfo().getPosid());
        }
        if (!windowBgDelay && !adClosed) {
            showSplash();
        }
    }

    /**
     * Example: the image fails while windowBgDelay is true, so DOT_TYPE_5 is stored and the splash
     * stays up. When the timer fires it calls setDotType(DOT_TYPE_2), which is ignored, and r_type
     * is still 5.
     */
    private void onImageLoadFailed() {
        notifyLog("SplashAdView response DYImageLoader failed");
        setDotType(DOT_TYPE_5);
        if (!windowBgDelay) {
            finishSplash(true);
        }
    }

    /**
     * A splashstyle of "up" shows splash_style2 and loads the label into ad_label1; any other
     * value, or no ec bean, uses splash_style1 and ad_label. A null bean leaves the layout
     * unchanged.
     */
    private void applySplashStyle(AdBean adBean) {
        if (adBean != null) {
            DyAdInfo dyAdInfo = new DyAdInfo(adBean.getDyAdBean());
            if (dyAdInfo.getEcBean() != null && "up".equals(dyAdInfo.getEcBean().getSplashstyle())) {
                findViewById(R.id.splash_style1).setVisibility(View.GONE);
                findViewById(R.id.splash_style2).setVisibility(View.VISIBLE);
                loadLabelImage(R.id.ad_label1, getMkUrl(dyAdInfo));
            } else {
                findViewById(R.id.splash_style1).setVisibility(View.VISIBLE);
                findViewById(R.id.splash_style2).setVisibility(View.GONE);
                loadLabelImage(R.id.ad_label, getMkUrl(dyAdInfo));
            }
        }
    }

    public void startSplash(final Activity activity, final boolean isSplash1, int delay) {
        AppLog.logInfoWithTag("ModuleAD", "isSplash1:" + isSplash1 + " delay:" + delay);
        // The handler must be set before the request starts, because every request callback posts
        // through it only when it is non-null.
        handler = DYMagicHandlerFactory.getActivityHandler(activity, this);
        Observable
            .just(true)
            .subscribeOn(Schedulers.io())
            .subscribe(new Action1<Boolean>() {
                           @Override
                           public void call(Boolean aBoolean) {
                               if (isSplash1) {
                                   requestAd();
                               } else {
                                   requestSplash2();
                               }
                           }
                       }
            );

        // A delay of 0 or less uses the configured value as an ad timeout. For example, 1500 sets
        // windowBgDelay and fires the timer at 1500 ms.
        if (delay <= 0) {
            delay = AdManager.getConfig().getLoginType();
        } else {
            windowBgDelay = true;
        }
        hasOpId = windowBgDelay;
        adTimeout = delay;
        notifyLog("SplashAdView start delay:" + delay + (windowBgDelay ? " windowBg" : " adtimeout"));
        startTime = System.currentTimeMillis();
        // The task runs on the Timer's own thread, so it posts to the front of the handler queue.
        // If the ad is loaded and not closed it is shown; otherwise the splash finishes with
        // DOT_TYPE_2.
        timerTask = new TimerTask() {
            @Override
            public void run() {
                notifyLog("SplashAdView delay end" + (windowBgDelay ? " windowBg" : " adtimeout"));
                if (handler != null) {
                    handler.postAtFrontOfQueue(new Runnable() {
                        @Override
                        public void run() {
                            if (adLoaded && !adClosed) {
                                showSplash();
                            } else {
                                setDotType(DOT_TYPE_2);
                                finishSplash(true);
                            }
                        }
                    });
                }
            }
        };
        timer = new Timer();
        timer.schedule(timerTask, delay);
    }

    private void setShowTimeFromAd(AdBean adBean) {
        if (adBean != null && adBean.getDyAdBean() != null) {
            // For example, a showtime of "5" gives 5000 ms. Zero or a negative value keeps the
            // current showTime.
            int seconds = NumberUtils.toInt(adBean.getDyAdBean().getShowtime());
            if (seconds > 0) {
                showTime = seconds * 1000;
            }
        }
    }

    private void requestSplash2() {
        AppLog.logInfoWithTag("ModuleAD", "requestSplash2");
        // The stored order alternates the position id: order 0 sets 800001 and stores 1, and order
        // 1 sets 1012270 and stores 0. Any other order leaves the current id unchanged.
        int testOverply = SplashAdManager.getInstance().getSplashOrder();
        switch (testOverply) {
            case 0:
                SplashAdManager.getInstance().setAdId("800001");
                AppLog.logInfoWithTag("launcherTime", "SplashAdView requestSplash2 ad net request start---800001");
                break;
            case 1:
                SplashAdManager.getInstance().setAdId("1012270");
                AppLog.logInfoWithTag("launcherTime", "SplashAdView requestSplash2 ad net request start---1012270");
                break;
        }

        int testOrder = (testOverply + 1) % 2;
        SplashAdManager.getInstance().setSplashOrder(testOrder);

        AdManager.loadAds(getContext(), SplashAdManager.getInstance().getAdId(), new AdListener() {
            @Override
            public void onAdLoaded(final AdBean adBean) {
                // 判断广告信息是否有效
                if (adBean != null && adBean.getDyAdBean() != null) {
                    // showTime and the style are set here, before the post; showAdView applies the
                    // style again.
                    setShowTimeFromAd(adBean);
                    applySplashStyle(adBean);
                    if (handler != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                showAdView(adBean);
                            }
                        });
                    }
                } else {
                    // Without a window-background delay, an invalid ad or a load failure ends the
                    // splash at once; otherwise the timer ends it.
                    if (!windowBgDelay) {
                        finishSplash(true);
                    }
                }
            }

            @Override
            public void onFail(int errorCode) {
                if (!windowBgDelay) {
                    finishSplash(true);
                }
            }
        });
    }

    private void requestAd() {
        AppLog.logInfoWithTag("ModuleAD", "");
        notifyLog("SplashAdView start request ad net");
        // A cached bitmap means the manager already holds a decoded image, so the cached ad is
        // shown with the manager's showTime.
        if (SplashAdManager.getInstance().getBitmap() != null) {
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        AppLog.logInfoWithTag("zxz", "SplashAdView start request ad by bitmap");
                        showTime = SplashAdManager.getInstance().getShowTime();
                        showAdView(SplashAdManager.getInstance().getAd());
                    }
                });
            }
        } else {
            final AdBean adBean = SplashAdManager.getInstance().getAd();
            // A cached GIF ad is shown at once, and the listener below is still registered.
            if (adBean != null && adBean.getDyAdBean() != null && SplashAdManager.getInstance().isGif(SplashAdManager.getInstance().getImageUrl())) {
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showTime = SplashAdManager.getInstance().getShowTime();
                            showAdView(SplashAdManager.getInstance().getAd());
                        }
                    });
                }
            }

            // Registered whenever no bitmap is cached: onAdReady shows the ad that arrives, and
            // onResult stores the manager's reason code and finishes unless a window-background
            // delay is running.
            SplashAdManager.getInstance().setListener(new SplashAdManager.SplashListener() {
                @Override
                public void onAdReady(final AdBean adBean) {
                    AppLog.logInfoWithTag("zxz", "SplashAdView start request ad by url");
                    if (handler != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                showTime = SplashAdManager.getInstance().getShowTime();
                                showAdView(adBean);
                            }
                        });
                    }
                }

                @Override
                public void onResult(int type) {
                    dotType = type;
                    if (!windowBgDelay) {
                        finishSplash(true);
                    }
                }
            });

        }
    }

    /**
     * Binds the bean, makes this view handle clicks and fills the button and brand texts. A GIF
     * URL goes through loadAdImage, which calls onAdLoaded later. Otherwise the cached bitmap is
     * set and onAdLoaded runs at once with the current time, so adLoadTime is about 0. An invalid
     * bean hides the view and does not finish the splash.
     */
    private void showAdView(AdBean adBean) {
        if (adBean != null && adBean.getDyAdBean() != null) {
            setVisibility(View.VISIBLE);
            setOnClickListener(this);
            setAdBean(adBean);
            setDyAdInfo(new DyAdInfo(adBean.getDyAdBean()));
            getDyAdInfo().setRoomId(adBean.getRoomId());
            applySplashStyle(adBean);
            final DraweeView imageView = (DYImageView) findViewById(getAdImgViewId());
            final String url = SplashAdManager.getInstance().getImageUrl();
            setAdText(getAdTextViewId(), getButtonText(getDyAdInfo()));
            setMasterText(getAdMasterViewId(), getBrandName(getDyAdInfo()));
            if (SplashAdManager.getInstance().isGif(url)) {
                loadAdImage(getAdImgViewId(), url);
            } else {
                AppLog.logInfoWithTag("zxz", "splash ad bitmap = " + SplashAdManager.getInstance().getBitmap());
                setVisibility(View.INVISIBLE);
                imageView.setImageBitmap(SplashAdManager.getInstance().getBitmap());
                onAdLoaded(System.currentTimeMillis());
            }
        } else {
            setVisibility(View.GONE);
        }
    }

    /**
     * adWaitTime counts from startSplash to the moment the ad is shown; onCancel tells the
     * callback that the ad is now visible.
     */
    private void showSplash() {
        adWaitTime = System.currentTimeMillis() - startTime;
        setDotType(DOT_TYPE_1);
        if (callback != null) {
            callback.onCancel();
        }
        startCountdown();
        setVisibility(View.VISIBLE);
        reportExposure();
    }

    private void startCountdown() {
        // Also stops the startup Timer, so it cannot finish the splash once the ad is showing.
        cancelTimers();
        // When showTime is 500 ms or less the full showTime is used as the delay.
        final int delay = showTime > TICK_INTERVAL_MS ? showTime - TICK_INTERVAL_MS : showTime;
        notifyLog("SplashAdView adShowTime start ShowTime:" + showTime);
        skipView.setText(getSkipText(showTime / 1000));
        final long countTime = System.currentTimeMillis();
        // The total is delay plus 5000 so the timer keeps ticking past the delay; onTick ends the
        // ad, and onFinish does nothing.
        countDownTimer = new CountDownTimer(delay + 5000, TICK_INTERVAL_MS) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Elapsed time comes from the wall clock rather than millisUntilFinished. With
                // showTime 3000 the label shows 3, then 2 from 1000 ms, and the splash ends at the
                // first tick at or after 2500 ms.
                long timeTick = (System.currentTimeMillis() - countTime);
                int showSecond = (showTime / 1000 - (int) (timeTick) / 1000);
                if (showSecond < 0) {
                    showSecond = 0;
                }
                skipView.setText(getSkipText(showSecond));
                if (timeTick >= delay) {
                    notifyLog("SplashAdView adShowTime end");
                    finishSplash(true);
                }
            }

            @Override
            public void onFinish() {
            }
        };
        countDownTimer.start();
    }

    private SpannableStringBuilder getSkipText(int sec) {
        SpannableStringBuilder allspan = new SpannableStringBuilder("跳过 ");
        String secend = String.valueOf(sec);
        allspan.append(secend);
        ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.skip_text_color));
        // Colours only the digits, by spanning from the length minus the digit count to the end,
        // before the trailing space is added.
        allspan.setSpan(span, allspan.length() - secend.length(), allspan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        allspan.append(" ");
        return allspan;
    }

    /**
     * Same effect as the skip button, but without calling the callback.
     */
    public void markClosed() {
        adClosed = true;
        cancelTimers();
    }

    @Override
    public int getSourceType() {
        // Besides returning the super value unchanged, this finishes the splash when
        // AdClickHandler.isFlagTwoSet holds. After a jump, clicks are disabled and the splash
        // finishes as closed after 500 ms; otherwise it finishes at once with false.
        int sourceType = super.getSourceType();
        if (AdClickHandler.isFlagTwoSet(sourceType)) {
            if (AdClickHandler.isJumped()) {
                setClickable(false);
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finishSplash(true);
                    }
                }, 500);
            } else {
                finishSplash(false);
            }
        }
        return sourceType;
    }

    /**
     * Each reference is set to null after it is cancelled, so repeated calls do nothing.
     */
    private void cancelTimers() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Sets adClosed first, so a later load or timer event will not show the ad. Releasing the
     * handler drops any pending posts guarded by it.
     */
    private void finishSplash(boolean closed) {
        adClosed = true;
        cancelTimers();
        if (handler != null) {
            handler.release();
            handler = null;
        }
        if (callback != null) {
            callback.onResult(closed);
        }
    }

    public void setSplashAdCallback(ActionCallback activeCallBack) {
        this.callback = activeCallBack;
    }

    private void notifyLog(String message) {
        if (callback != null) {
            callback.onMessage(message);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.ad_splash_layout;
    }

    /**
     * Static version of the report: only post_id and r_type are filled, and every other field is
     * an empty string.
     */
    public static String buildDotExt(int dotType) {
        Map<String, String> ext = new HashMap<>();
        ext.put("post_id", SplashAdManager.getInstance().getAdId());
        ext.put("ad_reqt_time", "");
        ext.put("ad_load_time", "");
        ext.put("ad_timeout", "");
        ext.put("has_op_id", "");
        ext.put("ad_wait_time", "");
        ext.put("r_type", String.valueOf(dotType));
        ext.put("hit_img", "");
        ext.put("loc_time", "");
        return JSON.toJSONString(ext);
    }

    public String getFinishDotExt() {
        Map<String, String> ext = new HashMap<>();
        ext.put("pos_id", SplashAdManager.getInstance().getAdId());
        // Request time is the manager's request duration minus its display time; loc_time reports
        // that display time separately.
        ext.put("ad_reqt_time", String.valueOf(SplashAdManager.getInstance().getRequestDuration() - SplashAdManager.getInstance().getDisplayTime()));
        ext.put("ad_load_time", String.valueOf(adLoadTime)); //加载广告素材的时间
        ext.put("ad_timeout", String.valueOf(adTimeout));   //超时时间
        // Sent as "1" when startSplash ran with a window-background delay.
        ext.put("has_op_id", hasOpId ? "1" : "0");
        ext.put("ad_wait_time", String.valueOf(adWaitTime));
        ext.put("r_type", String.valueOf(dotType));
        // Sent as "1" when the manager reports its ad as ready.
        ext.put("hit_img", SplashAdManager.getInstance().isReady() ? "1" : "0");
        ext.put("loc_time", String.valueOf(SplashAdManager.getInstance().getDisplayTime()));
        return JSON.toJSONString(ext);
    }

    @Override
    public int getAdLabelViewId() {
        return R.id.ad_label;
    }

    @Override
    public int getAdImgViewId() {
        return R.id.ad_img;
    }
}
