/*
 * Settings screen that binds four toggles to the AppSettings singleton, shows the combined cache
 * size and can clear it, checks for updates, and opens the about, feedback, privacy, sleep timer
 * and account removal pages. It also listens to CountdownController to show the remaining sleep
 * time. onCreate registers the countdown listener and inflates the layout. It then runs initViews
 * before initData, because initData needs the looked-up views and creates the update checker.
 * onDestroy resets that checker and unregisters the listener.
 */
package com.evmeto.rush.setting.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.lib.utils.DYDateUtils;
import com.evmeto.module.base.SoraActivity;
import com.evmeto.module.base.provider.IModuleAppProvider;
import com.evmeto.module.base.provider.IModuleHistoryProvider;
import com.evmeto.module.base.provider.IModuleUserProvider;
import com.evmeto.module.base.provider.IModuleWebProvider;
import com.evmeto.rush.setting.R;
import com.evmeto.rush.setting.view.SettingToggleLayout;

import app.live.CountdownController;
import dialog.ConfirmDialog;
import app.util2.FileUtils;
import app.update.UpdateChecker;
import app.update.UpdateListener;
import app.util.AppInfoUtils;
import app.util.ClickUtils;
import app.util.FileUtil;
import app.util.ResourceUtils;
import app.util.ToastUtils;

import imageapi.ImageLoader;

import settings.AppSettings;

public class SetupActivity extends SoraActivity implements UpdateListener, CountdownController.CountdownListener {

    public SettingToggleLayout hardDecodeLayout;
    public SettingToggleLayout networkLayout;
    public SettingToggleLayout backgroundPlayLayout;
    public SettingToggleLayout floatPlayLayout;
    public TextView countdownView;
    public TextView versionView, cacheSizeView;

    public UpdateChecker updateChecker;
    public IModuleAppProvider appProvider;
    public IModuleUserProvider userProvider;
    public IModuleHistoryProvider historyProvider;
    public AppSettings settings;

    @Override
    public String getPageTitle() {
        return getResources().getString(R.string.m_setting_title_activity_setup);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with removeListener in onDestroy.
        CountdownController.getInstance().addListener(this);
        setContentView(R.layout.m_setting_activity_setup);
        settings = AppSettings.getInstance();
        initViews();
        initData();
    }


    private void initData() {
        appProvider = DYRouter.getInstance().navigation(IModuleAppProvider.class);
        userProvider = DYRouter.getInstance().navigation(IModuleUserProvider.class);
        historyProvider = DYRouter.getInstance().navigation(IModuleHistoryProvider.class);
        refreshCacheSizeText();
        // These three toggles get their stored state before the listener is attached below;
        // hardDecodeLayout is set only after the listener is attached.
        networkLayout.setChecked(settings.isPlayIn4g());
        backgroundPlayLayout.setChecked(settings.isPlayInBackground());
        floatPlayLayout.setChecked(settings.isPlayInFloat());

        ToggleListener listener = new ToggleListener();
        hardDecodeLayout.setCheckedChangeListener(listener);
        networkLayout.setCheckedChangeListener(listener);
        backgroundPlayLayout.setCheckedChangeListener(listener);
        floatPlayLayout.setCheckedChangeListener(listener);

        versionView.setText(AppInfoUtils.getVersionName());
        initUpdateChecker();
        hardDecodeLayout.setChecked(settings.isHardDecode());

        // The account removal row is shown only to VIP users; with no user provider it keeps the
        // layout's default visibility.
        if (userProvider != null) {
            findViewById(R.id.delAccountLl).setVisibility(userProvider.isVip() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // updateChecker is created in initData, so this call relies on onCreate having run to the
        // end.
        updateChecker.reset();
        CountdownController.getInstance().removeListener(this);
    }


    private void initUpdateChecker() {
        updateChecker = new UpdateChecker(this);
        updateChecker.setUpdateListener(this);
    }


    private void initViews() {
        hardDecodeLayout = (SettingToggleLayout) findViewById(R.id.hard_decode_layout);
        networkLayout = (SettingToggleLayout) findViewById(R.id.network_layout);
        backgroundPlayLayout = (SettingToggleLayout) findViewById(R.id.background_play_layout);
        floatPlayLayout = (SettingToggleLayout) findViewById(R.id.float_play_layout);

        countdownView = (TextView) findViewById(R.id.tv_time);
        versionView = (TextView) findViewById(R.id.version_txt);
        cacheSizeView = (TextView) findViewById(R.id.cache_size_txt);
    }


    private void refreshCacheSizeText() {
        // The size is the image loader cache plus everything under the app cache directory,
        // formatted for display.
        long cacheSize = ImageLoader.getInstance().getCacheSize();
        cacheSize += FileUtils.getFolderSize(FileUtil.getAppCacheDir());
        String cacheStr = FileUtils.formatSize(cacheSize);
        cacheSizeView.setText(cacheStr);
    }

    /**
     * Created on the main thread, so the clear-cache worker's message is handled there, where the
     * toast and size refresh can touch the views.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_CLEAR_CACHE) {
                ToastUtils.showShortToast("清除缓存成功");
                refreshCacheSizeText();
            }
        }
    };

    /**
     * Message code shared by runClearCacheTask and handler.
     */
    public final int MSG_CLEAR_CACHE = 273;


    public void clearCache(View v) {
        if (ClickUtils.isFastClick()) {
            return;
        }
        // Clearing starts only from onConfirm; cancel does nothing.
        new ConfirmDialog.Builder(this).setMessage("确定清除缓存?").setConfirmText("确定").setCancelText("取消").setListener(new ConfirmDialog.OnButtonClickListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                runClearCacheTask();
            }
        }).build().show();
    }

    public void delAccount(View v) {
        if (ClickUtils.isFastClick()) {
            return;
        }
        IModuleWebProvider provider = DYRouter.getInstance().navigation(IModuleWebProvider.class);
        if (provider != null) {
            // Nothing happens when no web provider is registered.
            provider.openWeb(this, provider.buildWebUrl("115", true), ResourceUtils.getString(R.string.m_setting_del_account));
        }
    }

    /**
     * Runs off the main thread. It clears the image cache, deletes the app cache directory, then
     * clears the history and the app provider's cache where those providers exist. Only then does
     * it signal the handler, so the refreshed size reflects the deletions.
     */
    private void runClearCacheTask() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ImageLoader.getInstance().clearCache();
                FileUtil.deleteDirectoryAndContents(FileUtil.getAppCacheDir().getPath());

                if (historyProvider != null)
                    historyProvider.clearHistory();

                if (appProvider != null)
                    appProvider.clearCache();

                handler.sendEmptyMessage(MSG_CLEAR_CACHE);
            }
        }).start();


    }


    public static void start(Context context) {
        Intent intent = new Intent(context, SetupActivity.class);
        context.startActivity(intent);
    }

    public void gotoAbout(View v) {
        if (ClickUtils.isFastClick()) {
            return;
        }
        AboutActivity.start(this);
    }

    /**
     * UpdateListener callback that tells the user the app is already up to date.
     */
    @Override
    public void notifyData() {
        ToastUtils.showShortToast("已经是最新版本");
    }

    public void updateVersion(View view) {
        if (ClickUtils.isFastClick()) {
            return;
        }
        updateChecker.checkUpdate(this, false);
    }

    public void gotoFeedBack(View view) {
        if (ClickUtils.isFastClick()) {
            return;
        }
        // VIP users reach the feedback form and others are sent to the user center; with no user
        // provider the click does nothing.
        if (userProvider != null && userProvider.isVip()) {
            FeedBackActivity.start(this);
        } else if (userProvider != null) {
            userProvider.openUserCenter(this);
        }
    }

    public void gotoPrivacy(View view) {
        PrivacyActivity.start(this);
    }

    /**
     * 跳转到定时关闭设置界面
     */
    public void gotoSleepSettingActivity(View view) {
        SleepSettingActivity.start(this);
    }

    /**
     * Picks the AppSettings setter by view id; enableDecodePreference runs after every toggle, not
     * just the hard decode one.
     */
    public class ToggleListener implements SettingToggleLayout.OnToggleChangeListener {
        @Override
        public void onToggleChanged(SettingToggleLayout layout, boolean isChecked) {
            int id = layout.getId();
            if (id == R.id.hard_decode_layout) {
                settings.setHardDecode(isChecked);
            } else if (id == R.id.network_layout) {
                settings.setPlayIn4g(isChecked);
            } else if (id == R.id.background_play_layout) {
                settings.setPlayInBackground(isChecked);
            } else if (id == R.id.float_play_layout) {
                settings.setPlayInFloat(isChecked);
            }
            settings.enableDecodePreference();
        }
    }

    @Override
    public void onTick(long millis) {
        // Callbacks can arrive while the screen is closing; this guard keeps them from updating
        // its views at that point.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        showCountdown(millis);
    }


    /**
     * A cancelled countdown leaves the last shown text as it is.
     */
    @Override
    public void onCancel() {
    }

    @Override
    public void onFinish() {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        showCloseTime();
    }

    private void showCountdown(long millis) {
        // millis is cut to whole seconds before formatting, so 90500 ms becomes 90 s.
        String formatTime = DYDateUtils.formatSeconds(millis / 1000);
        countdownView.setText(getString(R.string.m_setting_countdown, formatTime));
        // The running countdown and the closed state each use their own fixed text color.
        countdownView.setTextColor(Color.parseColor("#FF5500"));
    }

    private void showCloseTime() {
        countdownView.setText(getResources().getString(R.string.m_setting_time_close));
        countdownView.setTextColor(Color.parseColor("#BFC4CC"));
    }
}
