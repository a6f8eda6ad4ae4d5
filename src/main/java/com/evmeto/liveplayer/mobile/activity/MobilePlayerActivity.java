/*
 * Runs the mobile live room screen. The static start methods put the room id and either a cover
 * URL or preloaded room and RTMP info into the intent, and parseIntent reads the cover back.
 * initData builds the presenters, binds the playback controller to MobilePlayerView, and then
 * either uses the preloaded data or asks for it by room id. Player state callbacks are passed on
 * to the view, while RTMP, URL and error callbacks go to the base activity. onNewIntent reloads
 * the room only when the incoming room id differs from the current one.
 */
package com.evmeto.liveplayer.mobile.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;

import com.evmeto.liveplayer.mobile.MobilePlayerView;
import com.evmeto.liveplayer.mobile.mvp.presenter.LiveEndPresenter;
import com.evmeto.liveplayer.mobile.mvp.presenter.MLPDanmuListPresenter;
import com.evmeto.liveplayer.mobile.mvp.presenter.MobileControlPresenter;
import com.evmeto.liveplayer.mobile.mvp.presenter.MobileRoomPresenter;
import com.evmeto.liveplayer.mobile.mvp.view.LiveControlView;
import com.evmeto.liveplayer.mobile.mvp.view.MobileActivityWidgetView;
import com.evmeto.liveplayer.mvp.presenter.ActivityWidgetPresenter;
import com.evmeto.liveplayer.mvp.view.DanmuListView;
import com.evmeto.module.base.DYBaseApplication;
import com.evmeto.module.liveplayer.R;
import com.evmeto.module.liveplayer.activity.BaseLiveActivity;
import com.evmeto.module.liveplayer.model.bean.RoomInfoBean;
import com.evmeto.module.liveplayer.model.bean.RoomRtmpInfo;
import com.evmeto.module.liveplayer.util.constant.LiveType;
import com.evmeto.sdk.danmu.bean.ErrorBean;
import com.evmeto.sdk.danmu.bean.RoomBean;
import com.evmeto.pelsatia.annotation.InjectPelsaTiaClient;
import com.evmeto.pelsatia.annotation.InjectPelsaTiaSolver;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import app.beldafen.AdBannerView;
import app.liveplayer.contract.PlayerContracts;
import evbevex.DotManager;
import app.logger.AppLog;
import app.live.view.RtmpStreamContract;
import app.player.mobile.MobilePlayerController;
import eventbus.ContextStore;
import app.util.ClickUtils;
import app.util.ToastUtils;


import java.util.HashMap;

@InjectPelsaTiaClient
public class MobilePlayerActivity extends BaseLiveActivity<PlayerContracts.View2, MobileRoomPresenter> implements PlayerContracts.View2 {

	/**
	 * The same key is used by the start methods when writing the extra and by parseIntent when
	 * reading it.
	 */
	public static final String ROOM_COVER_KEY = "room_cover";

	public String roomCover; //封面图
	public MobilePlayerView playerView;

	public MobilePlayerController playbackPresenter;
	public MobileControlPresenter controlPresenter;

	@Override
	public void initView() {
		playerView = findViewById(R.id.player_status_view);
	}

	@Override
	public int getLayoutId() {
		return R.layout.mlp_activity_mobile_player;
	}

	@NonNull
	@Override
	public MobileRoomPresenter createPresenter() {
		return new MobileRoomPresenter(this, roomId);
	}

	@TargetApi(19)
	public void initComponents() {
		// On Lollipop and later, the status bar color is applied only when
		// FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set, which is why that flag comes before
		// setStatusBarColor.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().setStatusBarColor(getResources().getColor(android.R.color.transparent));
		}
	}

	@Override
	public void initData() {
		getPresenter().reportRoomClose(roomId);
		//初始化 Presenter
		initPresenters();
		// With preloaded room info, its roomSrc is used as the cover and onRtmpStop is called at
		// once. Without it, the info is requested and the cover from the intent is shown
		// meanwhile.
		if (roomInfo != null) {
			playbackPresenter.setCoverUrl(roomInfo.roomSrc);
			onRtmpStop();
		} else {
			getPresenter().requestRoomInfo(roomId);
			playbackPresenter.setCoverUrl(roomCover);
		}
		// Preloaded RTMP info is applied directly and startPlay is skipped. Otherwise the
		// controller starts playback from the room id alone.
		if (rtmpInfo != null) {
			playbackPresenter.onRtmpInfoAvailable();
			setRtmpInfo(rtmpInfo);
		} else {
			playbackPresenter.startPlay(roomId);
		}
	}

	private void initPresenters() {
		new AdBannerView(this, 1);
		getPresenter().attachView((RtmpStreamContract.RtmpView) this);
		playbackPresenter = new MobilePlayerController(this, roomId);
		// Binds the controller to the view found in initView, so playerView must already be set
		// here.
		playbackPresenter.setPlayer(playerView);
		controlPresenter = new MobileControlPresenter(this, (LiveControlView) findViewById(R.id.control_view));
		MLPDanmuListPresenter danmuListPresenter = new MLPDanmuListPresenter(this);
		DanmuListView danmuListView = findViewById(R.id.view_danmu_list);
		danmuListPresenter.attachView(danmuListView);
		danmuListView.setDanmuListener(danmuListPresenter);
		//活动
		MobileActivityWidgetView activityWidgetView = findViewById(R.id.activity_widget);
		activityWidgetView.loadAdBizSupt();
		ActivityWidgetPresenter activityPresenter = new ActivityWidgetPresenter(this, LiveType.MOBILE);
		activityPresenter.attachView(activityWidgetView);
	}

	@InjectPelsaTiaSolver("loginres")
	public void onLoginResponse(RoomBean loginRes) {
		// Responses whose server type is not 100 are ignored, and the room is entered only for
		// that type.
		if (loginRes.getPelsaTiaJniServerType() != 100) {
			return;
		}
		enterRoom();
	}

	@InjectPelsaTiaSolver("error")
	public void onPelsaTiaError(ErrorBean error) {
		// Any PelsaTia error releases the room.
		releaseRoom();
	}

	/**
	 * start directly
	 */
	public static void start(Context context, String roomId, String cover) {
		// A fast repeat tap is dropped, so a double tap opens only one screen.
		if (ClickUtils.isFastClick()) {
			return;
		}
		Intent intent = new Intent(context, MobilePlayerActivity.class);
		intent.putExtra("room_id", roomId);
		intent.putExtra(ROOM_COVER_KEY, cover);
		// Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * 带有 transition 的启动动画
	 */
	public static void startWithTransition(Context context, String roomId, String cover, View imgThumb) {
		if (ClickUtils.isFastClick()) {
			return;
		}
		Intent intent = new Intent(context, MobilePlayerActivity.class);
		intent.putExtra("room_id", roomId);
		intent.putExtra(ROOM_COVER_KEY, cover);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		int[] statLoc = new int[2];
		imgThumb.getLocationOnScreen(statLoc);
		// The scale-up animation grows from the thumbnail's own bounds, starting at its top-left
		// corner with its full width and height.
		ContextCompat.startActivity(context, intent, ActivityOptionsCompat.makeScaleUpAnimation(
				imgThumb, 0, 0, imgThumb.getWidth(), imgThumb.getHeight()
		).toBundle());
	}

	/**
	 * start with data
	 */
	public static void startWithRoomInfo(Context context, String roomId, RoomInfoBean roomInfo, RoomRtmpInfo rtmpInfo, View imgThumb) {
		if (ClickUtils.isFastClick()) {
			return;
		}
		Intent intent = new Intent(context, MobilePlayerActivity.class);
		intent.putExtra("room_id", roomId);
		// No cover extra is put here, so parseIntent leaves roomCover null for launches through
		// this method.
		intent.putExtra("room_info", roomInfo);
		intent.putExtra("rtmp_info", rtmpInfo);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		int[] statLoc = new int[2];
		imgThumb.getLocationOnScreen(statLoc);
		ContextCompat.startActivity(context, intent, ActivityOptionsCompat.makeScaleUpAnimation(
				imgThumb, 0, 0, imgThumb.getWidth(), imgThumb.getHeight()
		).toBundle());
	}

	@Override
	public void parseIntent(Intent intent) {
		super.parseIntent(intent);
		// getStringExtra returns null when the extra is absent.
		roomCover = intent.getStringExtra(ROOM_COVER_KEY);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// Back closes the screen only when buildTraceName returns false and the controller's
		// canGoBack returns true. Otherwise the press is consumed.
		if (buildTraceName()) {
			return;
		}
		if (!playbackPresenter.canGoBack()) {
			return;
		}
		super.onBackPressed();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// TextUtils.equals treats two nulls as equal. When the id matches, a toast is shown and
		// the current playback continues untouched.
		if (TextUtils.equals(intent.getStringExtra("room_id"), roomId)) {
			ToastUtils.showShortToast(getString(R.string.lp_cm_already_in_room));
			return;
		}
		parseIntent(intent);
		reloadRoom();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.mlp_title);
		initComponents();
		// Records the page-open dot and an analytics event of type beauty, then logs the same
		// event.
		DotManager.getInstance().postReport("init_page_studio_p|page_studio_p");
		HashMap<String, String> params = new HashMap<>();
		params.put("type", "beauty");
		MobclickAgent.onEvent(DYBaseApplication.getInstance(), "init_chatroom", params);
		AppLog.logInfoWithTag("UmengDot", "umeng dot: " + "init_chatroom(type: beauty)");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void pausePlayer() {
		// The view shows the error overlay with its retry button and the cover.
		playerView.pausePlayer();
	}

	@Override
	public void stopPlayer() {
		playerView.stopPlayer();
	}

	@Override
	public void reconnect() {
		//隐藏结束页面
		LiveEndPresenter endPresenter = ContextStore.getInstance(this, LiveEndPresenter.class);
		if (endPresenter != null) {
			endPresenter.hideEndPage();
		}
	}

	@Override
	public void startPlayer() {
		playerView.startPlayer();
	}

	@Override
	public void onRtmpStart() {
		// Shows the live-closed toast and, if an end-page presenter is registered, the end page.
		ToastUtils.showShortResToast(R.string.lp_cm_live_close);
		LiveEndPresenter endPresenter = ContextStore.getInstance(this, LiveEndPresenter.class);
		if (endPresenter != null) {
			endPresenter.onLiveEnd();
		}
	}

	@Override
	public void onRtmpStop() {
		// Delegates to the base activity's room state handling. initData also calls this when
		// preloaded room info is present.
		super.onRoomStateChanged();
	}

	@Override
	public void setRtmpInfo(RoomRtmpInfo rtmpInfo) {
		super.applyRtmpInfo(rtmpInfo);
	}

	@Override
	public void setBackupUrl(int errorCode, String errorDes) {
		super.forwardError(errorCode, errorDes);
	}

	@Override
	public void setUrl(int type, String url) {
		super.forwardEvent(type, url);
	}

	private void reloadRoom() {
		//清理room ui
		roomDataManager.setRoomInfo((RoomInfoBean) null);
		getPresenter().reportRoomFailure(roomId);
		super.onRoomEvent();
		//停止直播
		playbackPresenter.stopPlay();
		//重新拉取房间信息
		getPresenter().requestRoomInfo(roomId);
		//启动直播
		playbackPresenter.startPlay(roomId);
	}

	@NonNull
	@Override
	public MobileRoomPresenter getPresenter() {
		// Only changes the declared return type to MobileRoomPresenter and marks it non-null, so
		// callers can use room-specific methods without a cast.
		return super.getPresenter();
	}

}
