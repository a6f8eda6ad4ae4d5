/*
 * Shows a splash-screen ad and ends it after a countdown, a timeout, a skip or a click.
 * startSplash creates magicHandler and starts a delay timer, and it runs the ad request on an io
 * thread. requestSplash1 reads a prepared ad from Splash1Manager, while requestSplash2 asks AdSdk
 * for one. Their results are posted to the handler and passed to bindAdBean, which loads the
 * image. A loaded image reaches showSplashAd and startCountDown. The flags skipped, adLoaded and
 * useWindowBg decide whether a loaded image is shown at once or waits for the timer. finishSplash
 * releases the handler and notifies the listener, and dotType keeps the outcome code for
 * getFinishDotExt.
 */
package com.evmeto.sdk.ad.douyu.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.evmeto.lib.image.view.DYImageView;
import app.util.NumberUtils;
import com.evmeto.lib.utils.handler.DYIMagicHandler;
import com.evmeto.lib.utils.handler.DYMagicHandler;
import com.evmeto.lib.utils.handler.DYMagicHandlerFactory;
import com.evmeto.sdk.ad.AdBean;
import com.evmeto.sdk.ad.AdSdk;
import com.evmeto.sdk.ad.AdView;
import com.evmeto.sdk.ad.R;
import com.evmeto.sdk.ad.Splash1Manager;
import com.evmeto.sdk.ad.callback.AdCallback;
import com.evmeto.sdk.ad.callback.SplashAdListener;
import com.evmeto.sdk.ad.douyu.JumpAction;
import com.evmeto.sdk.ad.douyu.bean.DyAdInfo;
import com.orhanobut.logger.MasterLog;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Implements DYIMagicHandler so that this view can be passed to DYMagicHandlerFactory.create as
 * the handler's owner.
 */
public class SplashAdView extends DyIAdView implements DYIMagicHandler {
    private SplashAdListener adListener;
    private TextView skipBtn;
    private DYMagicHandler magicHandler;
    private TimerTask delayTask;
    private CountDownTimer countDownTimer;
    private Timer delayTimer;
    /**
     * True when the caller passes a positive delay. Image loads and request failures then neither
     * show nor finish the splash, and the delay task makes the decision.
     */
    private boolean useWindowBg;
    /**
     * Set by the skip button, skip() and finishSplash. Once true, onImageLoaded and the delay task
     * no longer show the ad.
     */
    private boolean skipped;
    /**
     * Set only by onImageLoaded and read by the delay task to choose between showing and
     * finishing.
     */
    private boolean adLoaded;
    /**
     * Default display time. It is replaced by Splash1Manager's show duration, or by the ad's
     * showtime in seconds times 1000.
     */
    private int showTimeMs = 3000;
    private static final int TICK_INTERVAL_MS = 500;
    /**
     * Set in startSplash and used to compute waitTimeMs when the ad is shown.
     */
    private long startTimeMillis;

    private long loadTimeMs = 0; // 图片加载时间
    private long timeoutMs = 0; // 超时时间
    /**
     * Copies useWindowBg and is reported as has_op_id.
     */
    private boolean hasOpId = false;
    private long waitTimeMs = 0; // 从开始到展示广告的时间

    public static final int DOT_TYPE_1 = 1;
    public static final int DOT_TYPE_2 = 2;
    public static final int DOT_TYPE_3 = 3;
    public static final int DOT_TYPE_4 = 4;
    public static final int DOT_TYPE_5 = 5;
    public static final int DOT_TYPE_6 = 6;
    public static final int DOT_TYPE_7 = 7;
    public static final int DOT_TYPE_8 = 8;
    public static final int DOT_TYPE_9 = 9;

    public static final int DOT_TYPE_10 = 10;

    public static final int DOT_TYPE_11 = 11;
    public static final int DOT_TYPE_12 = 12;

    /**
     * Zero means no outcome is recorded yet. setDotType only writes while it is zero, but
     * Splash1Manager's onResult overwrites it directly.
     */
    private int dotType = 0;

    /**
     * Static, so one value is shared by every instance. Only the accessors below touch it.
     */
    private static String curH5Ad;

    public SplashAdView(@NonNull Context context) {
        super(context, new AdView.Build().setType(3).setFlag(false));
        skipBtn = findViewById(R.id.skip_btn);

        // A skip tap stops the timers and calls onSplashClose. It does not call finishSplash, so
        // the handler stays alive and onSplashSkip is not sent.
        skipBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MasterLog.infoWithTag("ModuleAD", "click Skip");
                skipped = true;
                cancelTimers();
                if (adListener != null) {
                    adListener.onSplashClose();
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ad_splash_layout;
    }

    @Override
    protected int getAdImgViewId() {
        return R.id.ad_img;
    }

    @Override
    protected int getAdLabelViewId() {
        return R.id.ad_label;
    }

    @Override
    protected boolean loadAdImage(int viewId, String url) {
        reportLog("SplashAdView request DYImageLoader");
        setVisibility(View.INVISIBLE);
        // Captured before the request so that onImageLoaded can turn it into loadTimeMs.
        final long startTime = System.currentTimeMillis();
        DYImageView dyImageView = findViewById(viewId);
        MasterLog.infoWithTag("ModuleAD", "SplashAdView img load url = "+url);
        if (getContext() != null && !((Activity) getContext()).isDestroyed() && !((Activity) getContext()).isFinishing()) {
            if(Splash1Manager.getInstance().isLocalGif(url)){
                Glide.with(getContext())
                        .asGif().load(url).listener(new RequestListener<GifDrawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                        onImageLoadFailed();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                        onImageLoaded(startTime);
                        return false;
                    }
                }).into(dyImageView);
            }else{
                Glide.with(getContext())
                        .load(url).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        onImageLoadFailed();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        onImageLoaded(startTime);
                        return false;
                    }
                }).into(dyImageView);
            }

        }
        return false;
    }

    @Override
    protected int handleClick() {
        int actionType = super.handleClick();
        if (JumpAction.isJumpAction(actionType)) {
            if (JumpAction.shouldDelayClose()) {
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
        return actionType;
    }


    public void setSplashAdCallback(SplashAdListener listener) {
        adListener = listener;
    }


    /**
     * A delay of zero or less uses the SDK's splash timeout, and the ad then shows as soon as its
     * image loads. A positive delay sets useWindowBg, and the ad shows only when the timer fires.
     * Example: a delay of 2000 fires after 2 s and shows the ad if it loaded and was not skipped.
     * Otherwise it records dot type 2 and finishes.
     */
    public void startSplash(final Activity activity, final boolean isSplash1, int delayTimeMs) {
        MasterLog.infoWithTag("ModuleAD", "isSplash1:" + isSplash1 + " delay:" + delayTimeMs);
        // The request runs on an io thread; its results come back through magicHandler.
        magicHandler = DYMagicHandlerFactory.create(activity, this);
        Observable.just(true).subscribeOn(Schedulers.io()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean flag) {
                if (isSplash1) {
                    requestSplash1();
                } else {
                    requestSplash2();
                }
            }
        });

        if (delayTimeMs <= 0) {
            delayTimeMs = AdSdk.getConfig().getSplashTimeout(); // 未传入时使用sdk配置时间
        } else {
            useWindowBg = true;
        }
        hasOpId = useWindowBg;
        timeoutMs = delayTimeMs;
        reportLog("SplashAdView start delay:" + delayTimeMs + (useWindowBg ? " windowBg" : " adtimeout"));
        startTimeMillis = System.currentTimeMillis();

        // Runs on the Timer's own thread and switches to the handler with postAtFrontOfQueue,
        // ahead of queued work. If magicHandler is already released, nothing happens.
        // startCountDown cancels this task once the ad is shown, so it cannot end a running
        // countdown.
        delayTask = new TimerTask() {
            @Override
            public void run() {
                reportLog("SplashAdView delay end" + (useWindowBg ? " windowBg" : " adtimeout"));
                if (magicHandler != null) {
                    magicHandler.postAtFrontOfQueue(new Runnable() {
                        @Override
                        public void run() {
                            if (adLoaded && !skipped) {
                                showSplashAd();
                            } else {
                                setDotType(DOT_TYPE_2);
                                finishSplash(true);
                            }
                        }
                    });
                }
            }
        };
        delayTimer = new Timer();
        delayTimer.schedule(delayTask, delayTimeMs);
    }

    /**
     * Stops the timers without notifying the listener or releasing the handler. A later image load
     * will not show the ad because skipped is set.
     */
    public void skip() {
        skipped = true;
        cancelTimers();
    }

    /**
     * Binds right away when Splash1Manager already has a bitmap. With no bitmap, it binds at once
     * if the ad bean exists and the image URL is a GIF, and it also registers a callback for a
     * later result. In the GIF case, both that early post and onAdLoaded can bind.
     */
    private void requestSplash1() {
        MasterLog.infoWithTag("ModuleAD", "");
        reportLog("SplashAdView start request ad net");
        if (Splash1Manager.getInstance().getBitmap() != null) {
            if (magicHandler != null) {
                magicHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        MasterLog.infoWithTag("zxz", "SplashAdView start request ad by bitmap");
                        showTimeMs = Splash1Manager.getInstance().getShowDuration();
                        bindAdBean(Splash1Manager.getInstance().getAdBean());
                    }
                });
            }
        } else {
            AdBean bean = Splash1Manager.getInstance().getAdBean();
            if (bean != null && bean.getDyAdBean() != null && Splash1Manager.getInstance().isGif(Splash1Manager.getInstance().getImageUrl())) {
                if (magicHandler != null) {
                    magicHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showTimeMs = Splash1Manager.getInstance().getShowDuration();
                            bindAdBean(Splash1Manager.getInstance().getAdBean());
                        }
                    });
                }
            }

            Splash1Manager.getInstance().setCallback(new Splash1Manager.SplashCallback() {
                @Override
                public void onResult(int rType) {
                    // Writes rType directly and so overrides the first-wins rule of setDotType.
                    dotType = rType;
                    if (!useWindowBg) {
                        finishSplash(true);
                    }
                }

                @Override
                public void onAdLoaded(final AdBean adBean) {
                    MasterLog.infoWithTag("zxz", "SplashAdView start request ad by url");
                    if (magicHandler != null) {
                        magicHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                showTimeMs = Splash1Manager.getInstance().getShowDuration();
                                bindAdBean(adBean);
                            }
                        });
                    }
                }
            });
        }
    }




    /**
     * The stored order picks the ad id, with 0 giving "800001" and 1 giving "1012270". It then
     * stores (order + 1) % 2 so the next call switches ids. Example: order 0 sets "800001" and
     * stores 1. Any other order leaves the id as it is and stores its successor modulo 2.
     */
    private void requestSplash2() {
        MasterLog.infoWithTag("ModuleAD", "requestSplash2");
        int mSplash2AdId = Splash1Manager.getInstance().getSplashOrder();
        switch (mSplash2AdId) {
            case 0:
                Splash1Manager.getInstance().setAdId("800001");
                MasterLog.infoWithTag("launcherTime", "SplashAdView requestSplash2 ad net request start---800001");
                break;
            case 1:
                Splash1Manager.getInstance().setAdId("1012270");
                MasterLog.infoWithTag("launcherTime", "SplashAdView requestSplash2 ad net request start---1012270");
                break;
        }
        Splash1Manager.getInstance().setSplashOrder((++mSplash2AdId) % 2);

        AdSdk.requestAd(getContext(), Splash1Manager.getInstance().getAdId(), new AdCallback() {
            @Override
            public void onSuccess(final AdBean adBean) {
                // An empty result ends the splash only in timeout mode. In window-background mode
                // the delay task ends it because adLoaded stays false.
                if (adBean == null || adBean.getDyAdBean() == null) {
                    if (!useWindowBg) {
                        finishSplash(true);
                    }
                } else {
                    // Show time and layout style are set on the callback's thread before showAd is
                    // posted to the handler.
                    applyShowTime(adBean);
                    bindSplashStyle(adBean);
                    if (magicHandler != null) {
                        magicHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                SplashAdView.this.showAd(adBean);
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(int errCode) {
                if (!useWindowBg) {
                    finishSplash(true);
                }
            }
        });
    }

    /**
     * Parses showtime as whole seconds. A value of zero or less keeps the current showTimeMs, and
     * "5" becomes 5000 ms.
     */
    private void applyShowTime(AdBean adBean) {
        if (adBean != null && adBean.getDyAdBean() != null) {
            int seconds = NumberUtils.toInt(adBean.getDyAdBean().getShowtime());
            if (seconds > 0) {
                showTimeMs = seconds * 1000;
            }
        }
    }

    public static String getCurH5Ad() {
        return curH5Ad;
    }

    public static void setCurH5Ad(String curH5Ad) {
        SplashAdView.curH5Ad = curH5Ad;
    }

    /**
     * Cancels every timer first, including the delay timer. The end point is one tick short of
     * showTimeMs when that exceeds 500, so 3000 gives 2500 ms.
     */
    private void startCountDown() {
        cancelTimers();

        final int countdownMs;
        if (showTimeMs > TICK_INTERVAL_MS) {
            countdownMs = showTimeMs - TICK_INTERVAL_MS;
        } else {
            countdownMs = showTimeMs;
        }
        reportLog("SplashAdView adShowTime start ShowTime:" + showTimeMs);

        skipBtn.setText(buildSkipText(showTimeMs / 1000));
        final long startTime = System.currentTimeMillis();
        // The timer runs 5 s past the end point so onTick keeps firing. The splash ends from
        // onTick by elapsed wall time, which is why onFinish is empty.
        countDownTimer = new CountDownTimer(countdownMs + 5 * 1000, TICK_INTERVAL_MS) {
            @Override
            public void onTick(long millisUntilFinished) {
                long currentMs = System.currentTimeMillis() - startTime;
                // Whole seconds left, clamped at zero. For 3000 ms the label shows 3 at start, 2
                // after 1 s and 1 after 2 s, and at 2.5 s it still reads 1 when finishSplash runs.
                int countTime = showTimeMs / 1000 - (int) currentMs / 1000;
                if (countTime < 0) {
                    countTime = 0;
                }
                SplashAdView.this.skipBtn.setText(buildSkipText(countTime));
                if (currentMs >= countdownMs) {
                    reportLog("SplashAdView adShowTime end");
                    finishSplash(true);
                }
            }

            @Override
            public void onFinish() {

            }
        };
        countDownTimer.start();
    }

    /**
     * Builds "跳过 N " with only the digits coloured. For 3, the text is three characters before "3"
     * is appended, so the span covers index 3 to 4. The trailing space is added after the span so
     * it stays uncoloured.
     */
    private SpannableStringBuilder buildSkipText(int countTime) {
        SpannableStringBuilder style = new SpannableStringBuilder("跳过 ");
        String countStr = String.valueOf(countTime);
        style.append(countStr);
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.skip_text_color)), style.length() - countStr.length(), style.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.append(" ");
        return style;
    }

    /**
     * Nulls each field after cancelling, so calling this again from another path does nothing.
     */
    private void cancelTimers() {
        if (delayTimer != null) {
            delayTimer.cancel();
            delayTimer = null;
        }
        if (delayTask != null) {
            delayTask.cancel();
            delayTask = null;
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Records how long the user waited since startSplash and sets dot type 1 if no outcome is
     * recorded yet. It then starts the countdown, makes the view visible and reports the show.
     */
    private void showSplashAd() {
        waitTimeMs = System.currentTimeMillis() - startTimeMillis;

        setDotType(DOT_TYPE_1);
        if (adListener != null) {
            adListener.onSplashShow();
        }
        startCountDown();
        setVisibility(View.VISIBLE);
        reportShow();
    }

    /**
     * Setting skipped stops any later image load or delay task from showing the ad. Releasing and
     * nulling magicHandler makes every later post guard skip its work. isSkip is passed on to
     * onSplashSkip.
     */
    private void finishSplash(boolean isSkip) {
        skipped = true;
        cancelTimers();

        if (magicHandler != null) {
            magicHandler.release();
            magicHandler = null;
        }
        if (adListener != null) {
            adListener.onSplashSkip(isSkip);
        }
    }


    /**
     * Diagnostic messages go out through the listener's onSplashClick. Without a listener they are
     * dropped.
     */
    private void reportLog(String msg) {
        if (adListener != null) {
            adListener.onSplashClick(msg);
        }
    }


    /**
     * The first outcome wins. For example, a failed image sets 5, and the 2 that the delay task
     * later tries to record is ignored.
     */
    private void setDotType(int rType) {
        if (dotType == 0) {
            dotType = rType;
        }
    }

    /**
     * Collects the timing and outcome metrics as a JSON object of strings. ad_reqt_time is the
     * manager's request cost minus its last time, and hit_img is "1" when the image came from the
     * local cache.
     */
    public String getFinishDotExt() {
        Map<String, String> map = new HashMap<>();
        map.put("pos_id", Splash1Manager.getInstance().getAdId());
        map.put("ad_reqt_time", String.valueOf(Splash1Manager.getInstance().getRequestCostTime() - Splash1Manager.getInstance().getLastTime()));
        map.put("ad_load_time", String.valueOf(loadTimeMs));
        map.put("ad_timeout", String.valueOf(timeoutMs));
        map.put("has_op_id", hasOpId ? "1" : "0");
        map.put("ad_wait_time", String.valueOf(waitTimeMs));
        map.put("r_type", String.valueOf(dotType));
        map.put("hit_img", Splash1Manager.getInstance().isLocalCached() ? "1" : "0");
        map.put("loc_time", String.valueOf(Splash1Manager.getInstance().getLastTime()));
        return JSON.toJSONString(map);
    }

    /**
     * Static variant for callers without an instance. Only the ad id and r_type carry values, and
     * every other key holds an empty string.
     */
    public static String buildDotExt(int rType) {
        Map<String, String> map = new HashMap<>();
        map.put("post_id", Splash1Manager.getInstance().getAdId());
        map.put("ad_reqt_time", "");
        map.put("ad_load_time", "");
        map.put("ad_timeout", "");
        map.put("has_op_id", "");
        map.put("ad_wait_time", "");
        map.put("r_type", String.valueOf(rType));
        map.put("hit_img", "");
        map.put("loc_time", "");
        return JSON.toJSONString(map);
    }

    /**
     * A missing ad or ad payload hides the view and finishes nothing, so the delay timer has to
     * end the splash. Otherwise it wires clicks, ad info, style, text and master info. A GIF URL
     * then loads through Glide, and any other URL uses Splash1Manager's bitmap. That bitmap path
     * calls onImageLoaded with the current time, so loadTimeMs comes out near zero.
     */
    private void bindAdBean(AdBean adBean) {
        if (adBean == null || adBean.getDyAdBean() == null) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
            setOnClickListener(this);
            setAdBean(adBean);
            setDyAdInfo(new DyAdInfo(adBean.getDyAdBean()));
            getDyAdInfo().setRoomId(adBean.getRoomId());
            bindSplashStyle(adBean);
            DYImageView imageView = findViewById(getAdImgViewId());
            String bitmapUrl = Splash1Manager.getInstance().getImageUrl();
            setAdText(getAdTextViewId(), getAdText(getDyAdInfo()));
            setAdMaster(getAdMasterViewId(), getAdMaster(getDyAdInfo()));
            if (Splash1Manager.getInstance().isGif(bitmapUrl)) {
                loadAdImage(getAdImgViewId(), bitmapUrl);
            } else {
                MasterLog.infoWithTag("zxz", "splash ad bitmap = " + Splash1Manager.getInstance().getBitmap());
                setVisibility(View.INVISIBLE);
                imageView.setImageBitmap(Splash1Manager.getInstance().getBitmap());
                onImageLoaded(System.currentTimeMillis());
            }
        }
    }

    /**
     * Records the load time and marks the ad loaded. It then passes the ad's position id to
     * onSplashError. The ad shows immediately only in timeout mode and when not skipped; in
     * window-background mode the delay task shows it later.
     */
    private void onImageLoaded(long startTime) {
        reportLog("SplashAdView response DYImageLoader succ");
        loadTimeMs = System.currentTimeMillis() - startTime;
        adLoaded = true;
        if (adListener != null) {
            adListener.onSplashError(getDyAdInfo().getPosid());
        }
        if (!useWindowBg && !skipped) {
            showSplashAd();
        }

    }

    /**
     * Records dot type 5 and ends the splash only in timeout mode. In window-background mode, the
     * delay task later finds adLoaded false and finishes.
     */
    private void onImageLoadFailed() {
        reportLog("SplashAdView response DYImageLoader failed");
        setDotType(DOT_TYPE_5);
        if (!useWindowBg) {
            finishSplash(true);
        }
    }

    /**
     * A splashstyle of "up" switches to the second layout block and fills ad_label1. Anything
     * else, including a missing ec bean, uses the first block and ad_label.
     */
    private void bindSplashStyle(AdBean adBean) {
        if (adBean != null) {
            DyAdInfo dyAdInfo = new DyAdInfo(adBean.getDyAdBean());
            if (dyAdInfo != null && dyAdInfo.getEcBean() != null && "up".equals(dyAdInfo.getEcBean().getSplashstyle())) {
                findViewById(R.id.splash_style1).setVisibility(View.GONE);
                findViewById(R.id.splash_style2).setVisibility(View.VISIBLE);
                setAdLabel(R.id.ad_label1, getAdLabel(dyAdInfo));
            } else {
                findViewById(R.id.splash_style1).setVisibility(View.VISIBLE);
                findViewById(R.id.splash_style2).setVisibility(View.GONE);
                setAdLabel(R.id.ad_label, getAdLabel(dyAdInfo));
            }
        }
    }
}
