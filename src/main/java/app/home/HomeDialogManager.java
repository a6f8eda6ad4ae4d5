/*
 * Decides which single home-screen popup to show, if any: a one-time channel recommendation first,
 * then a server-supplied launch ad. queryChannelRecommend and queryLaunchDialog each wrap a
 * network request that turns failures into null and reports whether a dialog was shown, and
 * showHomeDialogs chains them so the launch ad is only tried when no recommendation appeared. Both
 * dialogs are built on the hosting activity and skipped once it is finishing or destroyed. Their
 * once-only and time-gated behaviour is kept in the shared "app_config" store, which survives
 * restarts.
 */
package app.home;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.module.base.DYBaseApplication;
import com.evmeto.module.base.model.ChannelRecommend;
import com.evmeto.module.base.model.LaunchDialogBean;
import com.evmeto.module.base.provider.IModuleLiveProvider;
import com.evmeto.module.base.provider.IModuleUserProvider;
import com.evmeto.module.base.provider.IModuleWebProvider;
import com.evmeto.rush.home.MainActivity;
import com.evmeto.rush.roomlist.activity.SecondCategoryInfoActivity;
import com.umeng.analytics.MobclickAgent;

import app.common.LaunchAdDialog;
import app.config.ApiConfig;
import app.config.ServiceFactory;
import app.context.AppConfig;
import app.device.ClipboardUtil;
import app.launcher.ConfigApi;
import app.logger.AppLog;
import app.util2.HtmlUtil;
import dot.DotManager;
import store.ConfigStore;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 首页弹窗管理类
 */
public class HomeDialogManager {

    public static final String TAG = "HomeDialogManager";
    public MainActivity activity;

    // 启动广告展示间隔：5 天
    public static final long SHOW_INTERVAL_MS = 1000 * 60 * 60 * 24 * 5;
    /**
     * Holds the wall-clock millis of the last launch-ad display; the default 0 is read as "never
     * shown", so the first launch is never gated.
     */
    public static final String KEY_LAST_SHOW_TIME = "key_launch_dialog_show_time";
    public static final String KEY_FIRST_LAUNCH = "key_first_launch";

    /**
     * Shared key-value store backing the launch-ad timestamp, the one-shot channel dialog flag and
     * the channel reward flag read by this class.
     */
    public ConfigStore preferences;

    public HomeDialogManager(MainActivity activity) {
        this.activity = activity;
        this.preferences = new ConfigStore("app_config");
    }

    /**
     * Guards every dialog creation, since showing a dialog on a finishing or destroyed activity
     * fails; a null activity counts as unavailable.
     */
    private boolean isActivityUnavailable() {
        return activity == null || activity.isDestroyed() || activity.isFinishing();
    }

    /**
     * 查询并展示频道推荐弹窗
     */
    private Observable<Boolean> queryChannelRecommend() {
        // 先检查是否已领取过频道奖励
        return Observable.just(isChannelRewardPending())
                .flatMap(new Func1<Boolean, Observable<ChannelRecommend>>() {
                    // Despite its name the parameter is isChannelRewardPending(), evaluated once
                    // when queryChannelRecommend is called, so true means no reward has been
                    // claimed yet and the request is made.
                    @Override
                    public Observable<ChannelRecommend> call(Boolean isGetReward) {
                        // 如果用户没有领取过奖励，则可以直接请求
                        if (isGetReward) {
                            IModuleUserProvider userProvider = DYRouter.getInstance().navigation(IModuleUserProvider.class);
                            // Falls back to an empty uid when no user provider is registered, so
                            // the request is still sent.
                            String uid = "";
                            if (null != userProvider) {
                                uid = userProvider.getUid();
                            }

                            return ServiceFactory.createService(ConfigApi.class)
                                    .getRecommendChannels(ApiConfig.API_URL, uid);
                        }
                        // Emits null rather than completing empty so the last flatMap still runs
                        // and yields false, which lets showHomeDialogs move on to the launch ad.
                        return Observable.just(null);
                    }
                })
                .onErrorReturn(new Func1<Throwable, ChannelRecommend>() {
                    // Any request failure becomes null here, so a network error ends as false
                    // instead of breaking the chain before the launch ad is tried.
                    @Override
                    public ChannelRecommend call(Throwable throwable) {
                        return null;
                    }
                })
                .flatMap(new Func1<ChannelRecommend, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(ChannelRecommend cr) {
                        // Short-circuit order matters: showChannelRecommend, which shows the
                        // dialog and clears the flag, runs only when a response exists and the
                        // dialog has not been shown before.
                        if (cr != null &&
                                preferences.getBoolean("show_channel_recommend_dialog", true)
                                && showChannelRecommend(cr)) {
                            return Observable.just(true);
                        }
                        return Observable.just(false);
                    }
                });
    }

    /**
     * Fetches the launch-ad config and emits true only if showLaunchDialog actually displayed it;
     * request errors become null and therefore false.
     */
    private Observable<Boolean> queryLaunchDialog() {
        return ServiceFactory.createService(ConfigApi.class)
                .getBootPage(ApiConfig.API_URL)
                .onErrorReturn(new Func1<Throwable, LaunchDialogBean>() {
                    @Override
                    public LaunchDialogBean call(Throwable throwable) {
                        return null;
                    }
                })
                .flatMap(new Func1<LaunchDialogBean, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(LaunchDialogBean ld) {
                        if (ld != null && showLaunchDialog(ld)) {
                            return Observable.just(true);
                        }
                        return Observable.just(false);
                    }
                });
    }

    /**
     * Takes a clipboard entry of the form "dy:" plus a target and returns the part after the
     * prefix, so "dy:room/42" gives "room/42"; empty or unprefixed text gives null.
     */
    private String parseDeepLinkTarget() {
        String clipText = ClipboardUtil.readText(activity);
        if (!TextUtils.isEmpty(clipText) && clipText.startsWith("dy:")) {
            return clipText.substring(3);
        }
        return null;
    }

    /**
     * True until the "already_get_channel_reward" flag is stored as true; a missing key counts as
     * not claimed.
     */
    private boolean isChannelRewardPending() {
        return !preferences.getBoolean("already_get_channel_reward", false);
    }

    /**
     * Shows the launch ad at most once per interval and only when it has a picture, returning
     * whether it was shown; any exception is swallowed and reported as false.
     */
    private boolean showLaunchDialog(LaunchDialogBean ld) {
        try {
            if (isActivityUnavailable()) return false;

            long lastShow = preferences.getLong(KEY_LAST_SHOW_TIME, 0L);
            // The interval is 10 minutes in debug builds, otherwise 5 days, which is 432,000,000
            // ms.
            long interval = AppConfig.debug ? DateUtils.MINUTE_IN_MILLIS * 10 : SHOW_INTERVAL_MS;
            long timeFromLast = System.currentTimeMillis() - lastShow;
            // With the 5-day interval, an ad last shown 3 days ago gives timeFromLast of about
            // 259,200,000 ms, below the interval, so nothing is shown.
            if (lastShow > 0 && timeFromLast < interval) {
                AppLog.logInfo(TAG, "Singlee showLaunchDialog interval : " + timeFromLast);
                return false;
            }
            if (TextUtils.isEmpty(ld.picture)) {
                return false;
            }

            // The first listener handles a tap on the ad, routing via handleLaunchJump and logging
            // a click event; the second only reports the cancel action.
            DialogFragment dialogFragment = LaunchAdDialog.newInstance(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handleLaunchJump(ld);
                    // 统计
                    DotManager.getInstance().trackEvent("100700D01.1.1");

                    // 友盟统计
                    MobclickAgent.onEvent(DYBaseApplication.getInstance(), "click_startwindow");
                    AppLog.logInfoWithTag("UmengDot", "umeng dot: click_startwindow");
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    evbevex.DotManager.getInstance().postReport("click_newuser_earn_cancel|com_module");
                }
            });
            // The picture URL is handed to the dialog under the "data" argument key, and the
            // dialog is added with the fragment tag "tips".
            Bundle bundle = new Bundle();
            bundle.putString("data", ld.picture);
            dialogFragment.setArguments(bundle);
            dialogFragment.show(activity.getFragmentManager(), "tips");
            // The timestamp is written only after show() is called, so skipped or failed attempts
            // do not restart the interval.
            preferences.putLong(KEY_LAST_SHOW_TIME, System.currentTimeMillis());

            DotManager.getInstance().trackEvent("100700D01.3.1");

            // 友盟统计
            MobclickAgent.onEvent(DYBaseApplication.getInstance(), "show_startwindow");
            AppLog.logInfoWithTag("UmengDot", "umeng dot: show_startwindow");

            return true;
        }catch (Exception e) {
            if (AppConfig.debug) {
                e.printStackTrace();
            }
            return false;
        }
    }

    /**
     * 触发首页弹窗展示流程：频道推荐弹窗未展示时再尝试启动广告弹窗
     */
    public void showHomeDialogs() {
        // Runs the two checks in sequence, so at most one popup appears per call: a true result
        // from the channel step short-circuits, anything else falls through to queryLaunchDialog.
        queryChannelRecommend()
                .flatMap(new Func1<Boolean, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(Boolean success) {
                        if (success) {
                            return Observable.just(true);
                        }
                        return queryLaunchDialog();
                    }
                })
                .subscribe(new Action1<Boolean>() {
                    // The result is ignored; the subscription exists only to start the chain,
                    // since nothing runs before subscribe.
                    @Override
                    public void call(Boolean success) {
                        // do nothing
                    }
                });
    }

    /**
     * Routes a launch-ad tap by jumpType: "1" opens live content, "2" opens a web page built from
     * jumpTo, "3" opens jumpTo as a web URL; any other value or a missing provider does nothing.
     */
    private void handleLaunchJump(LaunchDialogBean ld) {
        switch (ld.jumpType) {
            case "1" :
                IModuleLiveProvider liveProvider =
                        DYRouter.getInstance().navigation(IModuleLiveProvider.class);
                if (null != liveProvider) {
                    // Audio room takes precedence over vertical; when neither applies, jumpTo is
                    // opened as a live category rather than a room.
                    if (ld.isAudioRoom()) {
                        liveProvider.openLiveRecord(activity, ld.jumpTo);
                    } else if (ld.isVertical()) {
                        liveProvider.enterLiveRoomWithSource(activity, ld.jumpTo, ld.verticalSrc);
                    } else {
                        liveProvider.openLiveCategory(activity, ld.jumpTo);
                    }
                }
                break;
            case "2" : {
                IModuleWebProvider webProvider =
                        DYRouter.getInstance().navigation(IModuleWebProvider.class);
                if (null != webProvider) {
                    // Unlike type "3", jumpTo here is passed through buildWebUrl before opening,
                    // so it need not already be a full URL.
                    String url = webProvider.buildWebUrl(ld.jumpTo, true);
                    webProvider.openWebWithTitle(activity, "", url, true);
                }
                break;
            }
            case "3" : {
                IModuleWebProvider webProvider =
                        DYRouter.getInstance().navigation(IModuleWebProvider.class);
                if (null != webProvider) {
                    webProvider.openWebWithTitle(activity, "", ld.jumpTo, true);
                }
                break;
            }
        }
    }

    /**
     * Builds and shows the channel recommendation dialog, returning false without side effects
     * when the activity is gone, the data is null or the server did not ask for the window.
     */
    private boolean showChannelRecommend(ChannelRecommend cr) {
        if (isActivityUnavailable()) {
            return false;
        }
        if (cr == null) {
            return false;
        }
        // Only the exact string "1" enables the window; null or any other value hides it, and
        // TextUtils.equals tolerates null.
        if (!TextUtils.equals(cr.showWindow, "1")) {
            return false;
        }
        Dialog dialog = new Dialog(activity);
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background lets the inflated layout define the visible shape of
            // the dialog.
            window.setBackgroundDrawableResource(com.evmeto.R.color.transparent);
        }
        View view = activity.getLayoutInflater().inflate(com.evmeto.rush.R.layout.dialog_channel_recommend_layout, null);
        ((TextView) view.findViewById(com.evmeto.rush.R.id.tv_msg)).setText(HtmlUtil.toPlainText(cr.message));
        ((Button) view.findViewById(com.evmeto.rush.R.id.btn_get)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The get button opens the recommended second-level category with its id, name and
                // orientation, then closes the dialog.
                SecondCategoryInfoActivity.startSecondCategoryInfo(activity, cr.cate2Id, cr.cate2Name, cr.isVertical());
                dialog.dismiss();
            }
        });
        ((ImageButton) view.findViewById(com.evmeto.R.id.btn_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        // Outside taps are ignored so the dialog closes only via its buttons or other dismiss
        // paths.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // 频道推荐弹窗只展示一次
        preferences.putBoolean("show_channel_recommend_dialog", false);
        return true;
    }

}
