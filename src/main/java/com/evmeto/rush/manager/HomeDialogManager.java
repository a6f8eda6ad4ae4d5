/*
 * Decides which popup, if any, the home screen shows at start: a channel-recommendation dialog
 * fetched for the current user, or else a server-supplied launch image. showHomeDialog chains two
 * observables, and the launch request is made only when the channel step emits false, so one call
 * never shows both dialogs. A failed request in either step becomes null and then false instead of
 * reaching the subscriber. State lives in the "app_config" preference store, where a reward flag
 * and a one-shot flag gate the channel dialog and a stored timestamp throttles the launch dialog.
 * Both dialogs attach to the owning MainActivity and are skipped once it is finishing or
 * destroyed.
 */
package com.evmeto.rush.manager;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evmeto.dot.sdk.PointManager;
import com.evmeto.lib.base.DYEnvConfig;
import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.module.base.DYBaseApplication;
import com.evmeto.module.base.model.ChannelRecommend;
import com.evmeto.module.base.model.LaunchDialogBean;
import com.evmeto.module.base.provider.IModuleLiveProvider;
import com.evmeto.module.base.provider.IModuleUserProvider;
import com.evmeto.module.base.provider.IModuleWebProvider;
import com.evmeto.module.base.util.TextClean;
import com.evmeto.rush.HomeLaunchDialog;
import com.evmeto.rush.R;
import com.evmeto.rush.home.MainActivity;
import com.evmeto.rush.roomlist.activity.SecondCategoryInfoActivity;
import com.evmeto.rush.splash.launcher.MLauncherApi;
import com.evmeto.sdk.dot2.DYPointManager;
import com.evmeto.sdk.net.DYHostAPI;
import com.evmeto.sdk.net.ServiceGenerator;
import com.orhanobut.logger.MasterLog;
import com.umeng.analytics.MobclickAgent;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

import tv.douyu.misc.helper.SpHelper;

public class HomeDialogManager {

    private static final String TAG = "HomeDialogManager";

    /**
     * Minimum gap between launch dialogs: 5 days is 432,000,000 ms, which still fits in int
     * arithmetic before it is widened to long. Debug builds use 10 minutes instead.
     */
    private static final long LAUNCH_DIALOG_INTERVAL = 5 * 24 * 60 * 60 * 1000;//5day;
    /**
     * Preference key holding the epoch-millis time the launch dialog was last shown; a stored 0 or
     * a missing key means it was never shown.
     */
    private static final String KEY_LAUNCH_DIALOG_SHOW_TIME = "key_launch_dialog_show_time";
    private static final String KEY_FIRST_LAUNCH = "key_first_launch";

    private MainActivity activity;
    /**
     * Preference store named "app_config", shared by the reward flag, the channel-dialog flag and
     * the launch timestamp.
     */
    private SpHelper spHelper;

    /**
     * Package-private; HomeLaunchManager creates it with the activity that hosts both dialogs.
     */
    HomeDialogManager(MainActivity activity) {
        this.activity = activity;
        spHelper = new SpHelper("app_config");
    }

    /**
     * A missing key reads as false, so the reward counts as still available until that flag is
     * written as true.
     */
    private boolean isChannelRewardAvailable() {
        return !spHelper.getBoolean("already_get_channel_reward", false);
    }

    /**
     * 首页弹窗
     */
    public void showHomeDialog() {
        // The channel step runs first, and when it reports a shown dialog the launch step is
        // replaced by just(true), so the boot-page request is never sent. The subscriber ignores
        // the value, which only steers the chain.
        checkChannelRecommend()
                .flatMap(new Func1<Boolean, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(Boolean aBoolean) {
                        if (aBoolean) {
                            return Observable.just(true);
                        }
                        return checkLaunchDialog();
                    }
                })
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean success) {
                    }
                });
    }

    private Observable<Boolean> checkChannelRecommend() {
        // Maps the reward flag to a request: when the reward is available it fetches
        // recommendations for the logged-in uid, or for an empty uid if no user provider is
        // registered; otherwise it emits null, which the later step turns into false.
        Func1<Boolean, Observable<ChannelRecommend>> func1 = new Func1<Boolean, Observable<ChannelRecommend>>() {
            @Override
            public Observable<ChannelRecommend> call(Boolean aBoolean) {
                if (aBoolean) {
                    String uid = "";
                    IModuleUserProvider provider = DYRouter.getInstance().navigation(IModuleUserProvider.class);
                    if (provider != null) {
                        uid = provider.getUid();
                    }
                    return ServiceGenerator.create(MLauncherApi.class).getChannelRecommend(DYHostAPI.videoApiHost, uid);
                }
                return Observable.just(null);
            }
        };

        // onErrorReturn turns a failed recommendation request into null, so a network failure ends
        // as false instead of an error.
        return Observable.just(isChannelRewardAvailable())
                .flatMap(func1)
                .onErrorReturn(new Func1<Throwable, ChannelRecommend>() {
                    @Override
                    public ChannelRecommend call(Throwable throwable) {
                        return null;
                    }
                })
                .flatMap(new Func1<ChannelRecommend, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(ChannelRecommend recommend) {
                        if (recommend != null) {
                            // Shows the dialog only while the one-shot flag still holds its
                            // default true; showChannelRecommendDialog clears that flag after
                            // showing, so later launches skip this dialog.
                            if (spHelper.getBoolean("show_channel_recommend_dialog", true)&& showChannelRecommendDialog(recommend)) {
                                    return Observable.just(true);
                            }else {
                                return Observable.just(false);
                            }
                        }
                        return Observable.just(false);
                    }
                });
    }

    private Observable<Boolean> checkLaunchDialog() {
        // Fetches the boot-page data; a failure becomes null, which the next step reports as
        // false.
        Observable<LaunchDialogBean> observable = ServiceGenerator.create(MLauncherApi.class).getBootPage(DYHostAPI.videoApiHost)
                .onErrorReturn(new Func1<Throwable, LaunchDialogBean>() {
                    @Override
                    public LaunchDialogBean call(Throwable throwable) {
                        return null;
                    }
                });

        return observable.flatMap(new Func1<LaunchDialogBean, Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call(LaunchDialogBean launchDialogBean) {
                if (launchDialogBean != null && showLaunchDialog(launchDialogBean)) {
                    return Observable.just(true);
                }
                return Observable.just(false);
            }
        });
    }

    /**
     * Returns the text after a "dy:" prefix in the first clipboard item, so "dy:abc" gives "abc";
     * a missing service, an empty clip, a non-text item or any other prefix yields null.
     */
    private String getClipboardCommand() {
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm == null) {
            return null;
        }
        ClipData clipData = cm.getPrimaryClip();
        if (clipData == null || clipData.getItemCount() <= 0) {
            return null;
        }
        ClipData.Item item = clipData.getItemAt(0);
        if (item.getText() == null) {
            return null;
        }
        String text = item.getText().toString();
        if (!TextUtils.isEmpty(text) && text.startsWith("dy:")) {
            return text.substring("dy:".length());
        }
        return null;
    }

    /**
     * Returns true only when the dialog was actually shown. A call inside the interval, an empty
     * picture, an invalid activity or any exception gives false.
     */
    private boolean showLaunchDialog(final LaunchDialogBean launchDialogBean)
    {
        try {
            if (isActivityInvalid()) {
                return false;
            }
            long now = System.currentTimeMillis();
            long lastShowTime = spHelper.getLong(KEY_LAUNCH_DIALOG_SHOW_TIME, 0L);

            long interval = LAUNCH_DIALOG_INTERVAL;

            // DebugEnv 10分钟间隔
            if (DYEnvConfig.DEBUG)
                interval = 10 * 60 * 1000;

            // A lastShowTime of 0 means never shown, so the gap check is bypassed. Example: if it
            // was shown 2 days ago the gap is 172,800,000 ms, below 432,000,000, so nothing is
            // shown; after 6 days the gap is 518,400,000 and the dialog goes ahead.
            if (((now - lastShowTime) < interval) && (lastShowTime > 0)) {
                MasterLog.info(TAG, "Robin showLaunchDialog interval : " + (now - lastShowTime));
                return false;
            }

            if (TextUtils.isEmpty(launchDialogBean.picture)) {
                return false;
            }

            // The first listener handles a tap on the image by routing on jumpType and posting
            // click events; the second only records the cancel event.
            HomeLaunchDialog dialog = HomeLaunchDialog.newInstance(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleLaunchDialogClick(launchDialogBean);
                    DYPointManager.getInstance().postDot("100700D01.1.1");
                    MobclickAgent.onEvent(DYBaseApplication.getInstance(), "click_startwindow");
                    MasterLog.infoWithTag("UmengDot", "umeng dot: click_startwindow");
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PointManager.getInstance().postDot("click_newuser_earn_cancel|com_module");
                }
            });

            // The dialog reads its picture from the "data" argument.
            Bundle bundle = new Bundle();
            bundle.putString("data", launchDialogBean.picture);
            dialog.setArguments(bundle);

            dialog.show(activity.getFragmentManager(), "tips");
            // The timestamp is stored only after show() returns, so if showing throws, the
            // throttle is unchanged and the next launch can try again.
            spHelper.putLong(KEY_LAUNCH_DIALOG_SHOW_TIME, System.currentTimeMillis());

            DYPointManager.getInstance().postDot("100700D01.3.1");
            MobclickAgent.onEvent(com.evmeto.module.base.DYBaseApplication.getInstance(), "show_startwindow");
            MasterLog.infoWithTag("UmengDot", "umeng dot: show_startwindow");
        } catch (Exception e) {
            if (DYEnvConfig.DEBUG) {
                e.printStackTrace();
            }
            return false;
        }

        return true;
    }

    /**
     * Routes a launch-dialog tap by jumpType: "2" passes jumpTo through buildWebUrl before opening
     * it, "3" opens jumpTo as given, and "1" treats jumpTo as a room to enter. Any other value
     * does nothing, as does a missing provider.
     */
    private void handleLaunchDialogClick(final LaunchDialogBean launchDialogBean) {
        switch (launchDialogBean.jumpType) {
            case "2": {
                IModuleWebProvider provider = DYRouter.getInstance().navigation(IModuleWebProvider.class);
                if (provider != null) {
                    String webUrl = provider.buildWebUrl(launchDialogBean.jumpTo, true);
                    provider.openWebPage(activity, "", webUrl, true);
                }
            }

            break;

            case "3": {
                IModuleWebProvider provider = DYRouter.getInstance().navigation(IModuleWebProvider.class);
                if (provider != null) {
                    provider.openWebPage(activity, "", launchDialogBean.jumpTo, true);
                }
            }
            break;

            case "1": {
                IModuleLiveProvider provider = DYRouter.getInstance().navigation(IModuleLiveProvider.class);
                if (provider != null) {
                    // Audio is checked before vertical, so a bean flagged as both opens the audio
                    // room.
                    if (launchDialogBean.isAudioRoom()) {
                        // 语音直播
                        provider.startAudioRoom(activity, launchDialogBean.jumpTo);
                    } else if (launchDialogBean.isVertical()) {
                        // 竖版直播
                        provider.startVerticalRoom(activity, launchDialogBean.jumpTo, launchDialogBean.verticalSrc);
                    } else {
                        // 横竖直播
                        provider.startRoom(activity, launchDialogBean.jumpTo);
                    }
                }
            }
            break;
        }
    }

    /**
     * 弹出频道推荐弹窗
     */
    private boolean showChannelRecommendDialog(final ChannelRecommend recommend) {
        // Returns true only when the dialog is shown. The server must set showWindow to "1"; any
        // other value, including null, yields false.
        if (isActivityInvalid()) {
            return false;
        }

        if (recommend == null) {
            return false;
        }

        if (!TextUtils.equals(recommend.showWindow, "1")) {
            return false;
        }
        final Dialog dialog = new Dialog(activity);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(R.color.transparent);
        }

        View contentView = activity.getLayoutInflater().inflate(R.layout.dialog_channel_recommend_layout, null);
        TextView textView = (TextView) contentView.findViewById(R.id.tv_msg);
        textView.setText(TextClean.htmlToText(recommend.message));

        Button btn_get = (Button) contentView.findViewById(R.id.btn_get);
        btn_get.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the recommended second-level category page with its orientation, then
                // closes the dialog.
                SecondCategoryInfoActivity.start(activity, recommend.cate2Id, recommend.cate2Name, recommend.isVertical());
                dialog.dismiss();
            }
        });

        ImageButton btn_close = (ImageButton) contentView.findViewById(R.id.btn_close);

        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(contentView);
        // Only the two buttons close the dialog, because taps outside it are ignored.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // Cleared after showing, so the flag check in checkChannelRecommend skips this dialog on
        // later calls.
        spHelper.putBoolean("show_channel_recommend_dialog", false);

        return true;
    }

    /**
     * Both show methods check this first, so no dialog is attached to a null, finishing or
     * destroyed activity.
     */
    private boolean isActivityInvalid() {
        return activity == null || activity.isDestroyed() || activity.isFinishing();
    }
}
