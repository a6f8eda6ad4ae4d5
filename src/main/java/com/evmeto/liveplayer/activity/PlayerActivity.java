/*
 * Hosts a live room screen made up of a player view, chat and streamer tabs, a follow button, and
 * portrait and landscape control overlays, each driven by its own presenter. initView binds the
 * views and builds the tabs. initData then creates the presenters, which need those views, and
 * either uses room and stream info that is already present or asks for it. Orientation changes go
 * through switchToPortrait or switchToLandscape, which set the bar colours (setFullscreen), the
 * system UI flags (setMode) and whether the tab layer or the loading state is shown. A new intent
 * with a different room id reuses this activity through resetRoom.
 */
package com.evmeto.liveplayer.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.evmeto.liveplayer.mvp.presenter.LPLiveEndPresenter;
import com.evmeto.liveplayer.mvp.presenter.LiveRoomPresenter;
import com.evmeto.liveplayer.mvp.presenter.PortraitControlPresenter;
import com.evmeto.liveplayer.mvp.view.LPLandscapeControlView;
import com.evmeto.liveplayer.mvp.view.LPLiveEndView;
import com.evmeto.liveplayer.mvp.view.LPPortraitControlView;
import com.evmeto.liveplayer.mvp.view.LivePlayerView;
import com.evmeto.module.base.DYBaseApplication;
import com.evmeto.module.liveplayer.R;
import com.evmeto.module.liveplayer.activity.BaseLiveActivity;
import com.evmeto.module.liveplayer.model.bean.RoomInfoBean;
import com.evmeto.module.liveplayer.model.bean.RoomRtmpInfo;
import com.evmeto.sdk.danmu.bean.ErrorBean;
import com.evmeto.sdk.danmu.bean.RoomBean;
import com.evmeto.pelsatia.annotation.InjectPelsaTiaClient;
import com.evmeto.pelsatia.annotation.InjectPelsaTiaSolver;
import com.google.android.material.tabs.TabLayout;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import app.util.ClickUtils;
import app.util.ScreenUtils;
import app.util.ToastUtils;
import app.logger.AppLog;
import app.orientation.OrientationDetector;
import app.beldafen.AdBannerView;
import dialog.ConfirmDialog;
import evbevex.DotManager;
import eventbus.ContextStore;
import json.JsonUtils;
import livetab.ChatTabFragment;
import livetab.StreamerTabFragment;
import liveplayer.adapter.TabFragmentAdapter;
import liveplayer.contract.PlayerSettingsContract;
import live.report.LandscapeControlPresenter;
import live.report.PortraitPlayerPresenter;
import player.PlayerDisplay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Live player with portrait and landscape modes.
 */
@InjectPelsaTiaClient
public class PlayerActivity extends BaseLiveActivity<PlayerSettingsContract.SettingsView, LiveRoomPresenter> implements View.OnClickListener, PlayerSettingsContract.SettingsView, ViewPager.OnPageChangeListener, PlayerDisplay, OrientationDetector.OrientationListener {

    public static final String TAG2 = "PlayerActivity";
    /**
     * Created in initPresenters. setScreenOrientation reads its screen lock, and
     * onLandscapeReverse asks it to check the navigation bar.
     */
    public LandscapeControlPresenter landscapeControlPresenter;
    public PortraitControlPresenter portraitControlPresenter;


    public View rootView;                      //根布局
    public TabLayout tabLayout;                //tab
    public View contentLayout;                 //主播、聊天层根布局
    public LivePlayerView playerView;          //播放器
    public ViewPager viewPager;                //tab内容
    public TextView followButton;              //关注按钮
    /**
     * Created in initPresenters with the roomId current at that time. It handles the loading
     * indicator, room binding and whether back may close the screen (canExit).
     */
    public PortraitPlayerPresenter roomController;//播放Presenter
    /**
     * Captured in onCreate on Lollipop and later, so that setFullscreen(false) can restore it. On
     * older versions it stays 0, but setFullscreen then does nothing anyway.
     */
    public int savedNavigationBarColor;
    /**
     * Created in onCreate, enabled in onStart, disabled in onStop, and its listener is cleared in
     * onDestroy.
     */
    public OrientationDetector orientationHelper;

    /**
     * Reverses initComponents by hiding the loading indicator and showing the tab layer.
     */
    private void showContent() {
        roomController.hidePlayerLoading();
        contentLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Called from initData. Until then roomController and both control presenters are null, and
     * the layout must contain the control and live-end views, because their lookups are used
     * without null checks.
     */
    private void initPresenters() {
        new AdBannerView(this, 0);
        getPresenter().attachView(this);
        roomController = new PortraitPlayerPresenter(this, roomId);
        roomController.attachView(playerView);

        portraitControlPresenter = new PortraitControlPresenter(this, this);
        LPPortraitControlView portraitControlView = findViewById(R.id.portrait_control_view);
        portraitControlPresenter.attachView(portraitControlView);


        landscapeControlPresenter = new LandscapeControlPresenter(this, this);
        LPLandscapeControlView landscapeControlView = findViewById(R.id.landscape_control_view);
        landscapeControlView.bindAdView();
        landscapeControlPresenter.attachView(landscapeControlView);

        // The live-end presenter is not stored here. onRtmpStart and reconnect look it up again
        // through ContextStore for this activity and skip their work when that lookup returns
        // null.
        LPLiveEndPresenter.create(this, (LPLiveEndView) findViewById(R.id.lp_live_end_view), this);
    }

    /**
     * Tab 0 is chat and tab 1 is the streamer. Titles come from lp_live_room_tab in the same
     * order, and resetRoom returns to tab 0.
     */
    private void setupTabs() {
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(ChatTabFragment.newInstance());
        fragments.add(new StreamerTabFragment());

        TabFragmentAdapter adapter = new TabFragmentAdapter(getSupportFragmentManager(), fragments);
        adapter.setTitles(getResources().getStringArray(R.array.lp_live_room_tab));
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
        tabLayout.setupWithViewPager(viewPager);
    }


    /**
     * Only reached when the follow button is selected, meaning already followed. Confirming
     * reports the click with state "0" and requests an unfollow; cancelling or touching outside
     * does nothing.
     */
    private void showUnfollowDialog() {
        Dialog dialog = new ConfirmDialog.Builder(this).setMessage(getString(R.string.lp_cm_cancel_follow))
                .setListener(new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onConfirm() {
                        DotManager.getInstance().postReportWithData("click_lfollow|page_studio_l", JsonUtils.toJson("state", "0"));
                        getPresenter().requestFollow(false);
                    }

                    @Override
                    public void onCancel() {

                    }
                }).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Fast repeated clicks are dropped. A non-Activity context, such as the application, cannot
     * start an activity in an existing task, so FLAG_ACTIVITY_NEW_TASK is set.
     */
    public static void start(Context context, String roomId) {
        if (ClickUtils.isFastClick()) return;
        Intent intent = new Intent(context, PlayerActivity.class);
        intent.putExtra("room_id", roomId);

        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Used by onNewIntent after parseIntent has taken the new room id. It reports the failure,
     * clears the follow state and the cached room info, resets the player, requests room info
     * again, returns to the chat tab and binds the player to the new room.
     */
    private void resetRoom() {
        getPresenter().reportRoomFailure(roomId);
        setSettingsEnabled(false);
        roomDataManager.setRoomInfo(null);
        super.onRoomEvent();
        roomController.resetState();
        getPresenter().requestRoomInfo(roomId);
        viewPager.setCurrentItem(0);
        roomController.bindRoom(roomId);
    }

    /**
     * Shows loading and hides the tab layer. Used when entering landscape and undone by
     * showContent.
     */
    private void initComponents() {
        roomController.showPlayerLoading();
        contentLayout.setVisibility(View.GONE);
    }

    @Override
    public void onLandscapeReverse() {
        landscapeControlPresenter.checkNavigationBar();
    }

    /**
     * Sets the bar colours first, then the system UI flags for mode 0, then shows the content
     * layer. Runs from onCreate and on a portrait configuration change.
     */
    public void switchToPortrait() {
        AppLog.logErrorDefault("Robin PlayerActivity onPortrait");

        setFullscreen(false);
        setMode(0);
        showContent();
    }

    @Override
    public void onRtmpStart() {
        LPLiveEndPresenter livePresenter = ContextStore.getInstance(this, LPLiveEndPresenter.class);
        if (livePresenter != null) {
            livePresenter.loadRoomInfo();
        }
    }

    @Override
    public void onRtmpStop() {
        super.onRoomStateChanged();
    }

    /**
     * Mirror of switchToPortrait: transparent bars, immersive fullscreen flags (mode 1), loading
     * shown with the tabs hidden, and the portrait controls hidden.
     */
    public void switchToLandscape() {

        AppLog.logErrorDefault( "Robin PlayerActivity onLandscape");
        setFullscreen(true);
        setMode(1);
        initComponents();
        portraitControlPresenter.hideControls();
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so a missing room_id and an empty one both end
     * the activity with a toast.
     */
    @Override
    public void parseIntent(Intent intent) {
        super.parseIntent(intent);
        if (TextUtils.isEmpty(roomId)) {
            ToastUtils.showShortToast(getString(R.string.lp_cm_room_id_error));
            finish();
        }
    }

    /**
     * The selected state comes from setSettingsEnabled. When selected, confirmation is asked
     * first. Otherwise the click is reported and requestFollow(true) is sent, since !isSelected()
     * is true on this path.
     */
    public void clickFollowBtn(View v) {
        if (v.isSelected()) {
            showUnfollowDialog();
            return;
        }
        DotManager.getInstance().postReportWithData("click_lfollow|page_studio_l", JsonUtils.toJson("stat", "1"));
        getPresenter().requestFollow(!v.isSelected());
    }

    /**
     * Toggles the layout. From portrait it switches to fullscreen mode 1 and sensor landscape;
     * otherwise it switches to mode 0 with portrait fixed. onBackPressed uses the landscape branch
     * to leave fullscreen.
     */
    @Override
    public void releaseResources() {
        if (ScreenUtils.isPortrait()) {
            setFullscreen(true);
            setMode(1);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setFullscreen(false);
            setMode(0);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is handed to the share library as well as to the base class.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * If buildTraceName() returns true, handling stops there. In landscape, back only returns to
     * portrait. In portrait the activity closes only if roomController.canExit() agrees; otherwise
     * the press is swallowed.
     */
    @Override
    public void onBackPressed() {
        if (buildTraceName()) return;
        if (ScreenUtils.isLandscape()) {
            releaseResources();
        } else if (roomController.canExit()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_follow) {
            clickFollowBtn(v);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Other orientation values, such as undefined, leave the layout unchanged.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                switchToLandscape();
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                switchToPortrait();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.lp_title);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            savedNavigationBarColor = getWindow().getNavigationBarColor();

        orientationHelper = new OrientationDetector(this);
        orientationHelper.setListener(this);

        // Runs after the navigation bar colour has been saved above, so the colour restored later
        // for portrait is the window's own, not the landscape panel colour.
        if (ScreenUtils.isLandscape()) {
            switchToLandscape();
        } else {
            switchToPortrait();
        }
        // Every creation sends two analytics events: an internal page report and init_chatroom
        // with type "half", which is also logged under the UmengDot tag.
        DotManager.getInstance().postReport("init_page_studio_l|page_studio_l");
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "half");
        MobclickAgent.onEvent(DYBaseApplication.getInstance(), "init_chatroom", params);
        AppLog.logInfoWithTag("UmengDot", "umeng dot: init_chatroom(type: half)");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the setListener call from onCreate.
        orientationHelper.clearListener();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // If the id matches the current room, only a toast is shown and playback continues.
        // TextUtils.equals also counts two nulls as equal, so that case returns here too.
        if (TextUtils.equals(intent.getStringExtra("room_id"), roomId)) {
            ToastUtils.showShortToast(getString(R.string.lp_cm_already_in_room));
            return;
        }
        parseIntent(intent);
        resetRoom();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Orientation sensing runs only between onStart and onStop.
        orientationHelper.enable();
    }

    @Override
    public void onStop() {
        super.onStop();
        orientationHelper.disable();

    }

    @Override
    public void pausePlayer() {
        // Player commands are forwarded unchanged to playerView.
        playerView.pausePlayer();
    }

    @Override
    public void stopPlayer() {
        playerView.stopPlayer();
    }

    @Override
    public void reconnect() {
        // Resets the live-end overlay only when a live-end presenter is registered for this
        // activity.
        LPLiveEndPresenter livePresenter = ContextStore.getInstance(this, LPLiveEndPresenter.class);
        if (livePresenter != null) {
            livePresenter.resetLiveEnd();
        }
    }

    @Override
    public void startPlayer() {
        playerView.startPlayer();
    }

    @Override
    public void refresh() {
        // Behaves exactly like back: it leaves landscape, or closes the screen when roomController
        // allows.
        onBackPressed();
    }

    @Override
    public int getLayoutId() {
        return R.layout.lp_activity_player;
    }

    @Override
    public void initData() {
        // Must come first, because every call below needs the attached presenter views and
        // roomController.
        initPresenters();
        getPresenter().reportRoomClose(roomId);
        // Existing room info goes through onRtmpStop. Without it, room info is requested.
        if (roomInfo != null) {
            onRtmpStop();
        } else {
            getPresenter().requestRoomInfo(roomId);
        }
        // With stream info already present, playback starts and the info is applied through
        // setRtmpInfo. Without it, the player is only bound to the room id.
        if (rtmpInfo != null) {
            roomController.startPlayback();
            setRtmpInfo(rtmpInfo);
        } else {
            roomController.bindRoom(roomId);
        }
        getPresenter().clampDelaySeconds(roomId);
    }

    @Override
    public void initView() {
        // followButton must be bound before setOnClickListener, and viewPager and tabLayout before
        // setupTabs.
        rootView = findViewById(R.id.root_view);
        tabLayout = findViewById(R.id.tab_layout);
        followButton = findViewById(R.id.btn_follow);
        viewPager = findViewById(R.id.view_pager);
        contentLayout = findViewById(R.id.content_layout);
        playerView = findViewById(R.id.player_status_view);
        followButton.setOnClickListener(this);
        setupTabs();
    }

    @Override
    @NonNull
    public LiveRoomPresenter createPresenter() {
        // Built with the roomId as it is when this runs. After a room switch, resetRoom passes the
        // new id to the presenter's methods explicitly.
        return new LiveRoomPresenter(this, roomId);
    }

    @Override
    public void setBackupUrl(int mode, String url) {
        super.forwardError(mode, url);
    }

    @Override
    public void setRtmpInfo(RoomRtmpInfo rtmpInfo) {
        super.applyRtmpInfo(rtmpInfo);
    }

    @Override
    public void setScreenOrientation(int orientation) {
        // A portrait request is ignored while the landscape screen lock is on. Every other
        // orientation, including landscape while locked, is applied.
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            if (landscapeControlPresenter.isScreenLocked()) {
                return;
            }
        }
        setRequestedOrientation(orientation);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setFullscreen(boolean fullscreen) {
        // Below Lollipop nothing changes. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for the
        // window to draw the bar colours set next. Fullscreen uses a transparent status bar and a
        // panel-coloured navigation bar; otherwise the status bar is black and the navigation
        // colour saved in onCreate returns.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (fullscreen) {
                getWindow().setStatusBarColor(getResources().getColor(android.R.color.transparent));
                getWindow().setNavigationBarColor(getResources().getColor(R.color.lp_bg_panel_color));
            } else {
                getWindow().setStatusBarColor(getResources().getColor(android.R.color.black));
                getWindow().setNavigationBarColor(savedNavigationBarColor);
            }
        }
    }

    @Override
    public void setSettingsEnabled(boolean enabled) {
        // The selected state doubles as the follow state that clickFollowBtn reads. resetRoom
        // clears it.
        followButton.setSelected(enabled);
    }

    @Override
    public void setUrl(int mode, String url) {
        super.forwardEvent(mode, url);
    }

    @InjectPelsaTiaSolver("loginres")
    public void onLoginResponse(final RoomBean data) {
        // Reached through the generated injector for "loginres" messages. Only a server type equal
        // to 100 leads to enterRoom; every other value does nothing.
        if (data.getPelsaTiaJniServerType() == 100) {
            enterRoom();
        }
    }

    @InjectPelsaTiaSolver("error")
    public void onPelsaTiaError(ErrorBean data) {
        // Any "error" message releases the room; the ErrorBean contents are not read.
        releaseRoom();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    /**
     * Like start, but it also adds room_info and rtmp_info extras and opens with a scale-up
     * animation from origin's full bounds, from 0,0 to its width and height.
     */
    public static void startWithInfo(final Context context, String roomId, RoomInfoBean roomInfo, RoomRtmpInfo rtmpInfo, View origin) {
        if (ClickUtils.isFastClick()) return;
        Intent intent = new Intent(context, PlayerActivity.class);
        intent.putExtra("room_id", roomId);
        intent.putExtra("room_info", roomInfo);
        intent.putExtra("rtmp_info", rtmpInfo);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Get the screen position of "origin" relative to the global coordinate system
        final int startLocation[] = new int[2];
        origin.getLocationOnScreen(startLocation);
        ContextCompat.startActivity(context, intent,
                ActivityOptionsCompat.makeScaleUpAnimation(origin,
                        0,
                        0,
                        origin.getWidth(),
                        origin.getHeight()).toBundle());
    }

    /**
     * Same as startWithInfo, without the room and stream info extras.
     */
    public static void startWithAnimation(final Context context, String roomId, View origin) {
        if (ClickUtils.isFastClick()) return;
        Intent intent = new Intent(context, PlayerActivity.class);
        intent.putExtra("room_id", roomId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Get the screen position of "origin" relative to the global coordinate system
        final int startLocation[] = new int[2];
        origin.getLocationOnScreen(startLocation);

        ContextCompat.startActivity(context, intent,
                ActivityOptionsCompat.makeScaleUpAnimation(origin,
                        0,
                        0,
                        origin.getWidth(),
                        origin.getHeight()).toBundle());
    }

    // mode 0: portrait, 1: landscape fullscreen, 2: layout behind the system bars
    @Override
    public void setMode(int mode) {
        // A mode other than 0, 1 or 2 keeps flag 0, which clears every system UI flag but leaves
        // FLAG_FULLSCREEN as it was.
        int flag = 0;
        if (mode == 0) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            flag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        } else if (mode == 1) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // IMMERSIVE_STICKY exists from KitKat on. Older versions get the same flags without
            // it, so any touch brings the hidden bars back.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                flag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            } else {
                flag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
            }
        } else if (mode == 2) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            flag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        }
        // setSystemUiVisibility replaces the whole flag set, so going from mode 1 to mode 0 drops
        // all the hide flags at once.
        getWindow().getDecorView().setSystemUiVisibility(flag);
    }

}
