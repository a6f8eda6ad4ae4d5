/*
 * Wraps a VideoView player in a FrameLayout together with its overlay views: loading, buffering
 * speed, error, mask and leave/overlay images. playVideo and playAudio release current playback,
 * reinstall callbacks that forward player events to this class's listener interfaces, record a
 * start time and hand the path to the player. Most other public methods delegate to videoView and
 * return a default when it is null. The overlay methods share the isSlow and speedShown flags, and
 * enterFullScreen/restoreVideoLayout move the player inside its LinearLayout parent and toggle
 * fullScreen.
 */
package com.evmeto.player.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orhanobut.logger.MasterLog;

import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import com.evmeto.lib.player.PlayerQoS;

public class DYVideoView extends FrameLayout {
	private static final String TAG = "DYVideoView";

	public static final int STATE_IDLE = 0;

	public static final int STATE_PREPARING = 1;

	public static final int STATE_PREPARED = 2;

	public static final int STATE_PLAYING = 3;

	public static final int STATE_PAUSED = 4;

	public static final int STATE_COMPLETED = 5;

	/**
	 * Marks startSetUrlTime as not recorded; it has the same value as ERROR_TIMEOUT, so the two
	 * should not be compared in one place.
	 */
	public static final long UNSET_TIME = -110L;

	/**
	 * Reported as the error type when the player raises what -10000 with extra -101010; see the
	 * error adapter in setupPlayerListeners.
	 */
	public static final int ERROR_CODE_SPECIAL = -101010;

	/**
	 * 701 and 702 match the buffering start and end info codes of android.media.MediaPlayer.
	 */
	public static final int MEDIA_INFO_BUFFERING_START = 701;
	public static final int MEDIA_INFO_BUFFERING_END = 702;
	public static final int MEDIA_INFO_NETWORK_SLOW = 600;

	public static final int MEDIA_INFO_VIDEO_RENDERING = 1;

	public static final int PROGRESS_MAX = 100;

	public static final int PROGRESS_HALF = 200;

	public static final int MEDIA_ERROR_IO = -1004;
	public static final int MEDIA_ERROR_MALFORMED = -1007;
	public static final int MEDIA_ERROR_UNSUPPORTED = -1010;
	public static final int ERROR_TIMEOUT = -110;

	/**
	 * player 准备好的回调
	 */
	public interface OnPreparedListener {
		void onPrepared2();
	}

	/**
	 * player 完成播放的回调
	 */
	public interface OnCompletionListener {
		void onCompletion2();
	}

	public interface OnErrorListener {
		boolean onError2(int errorType, int errorCode);
	}

	public interface OnInfoListener {
		boolean onInfo2(int what, int extra);
	}

	/**
	 * player 分辨率大小变化回调
	 */
	public interface OnVideoSizeChangedListener {
		void onVideoSizeChanged2(int width, int height);
	}
	/**
	 * Each adapter in setupPlayerListeners checks its listener for null, so any of these may be
	 * left unset.
	 */
	private OnPreparedListener preparedListener;
	private OnErrorListener errorListener;
	private OnInfoListener infoListener;
	private OnCompletionListener completionListener;
	private OnVideoSizeChangedListener videoSizeChangedListener;
	private VideoView videoView;
	private View errorLayout;
	private TextView errorText;
	private RelativeLayout loadingLayout;
	private ProgressBar loadingProgress;
	private ImageView loadingIcon;
	private TextView loadingText;
	private Context context;
	private ImageView leaveImage;
	private ImageView leaveAnimImage;
	private View maskView;
	private String autoPlay;
	private TextView speedText;
	private TextView titleText;
	private boolean onlyAudio;
	private boolean fullScreen = false;
	private LinearLayout extraLayout;
	private ImageView topOverlayImage;
	private ImageView bottomOverlayImage;
	private ImageView loadingTip;
	/**
	 * Wall-clock millis taken at the last playVideo or playAudio call, or UNSET_TIME before that
	 * and after resetStartTime.
	 */
	private long startSetUrlTime = UNSET_TIME;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

		}
	};


	private TextView bufferTipText;
	private SurfaceView surfaceView;
	private LinearLayout controlLayout;
	/**
	 * Stored even when videoView is null and returned as is by getLayoutRadio.
	 */
	private int layoutRatio = 0;
	private SetStdTimeListener stdTimeListener;
	private IMediaPlayer.OnProgressChangedListener progressChangedListener;

	/**
	 * 是否是低速不能播放的状态。
	 */
	private boolean isSlow = false;
	/**
	 * 是否正在显示网速。
	 */
	private boolean speedShown = false;
	private int lastState = STATE_IDLE;

	public DYVideoView(Context context) {
		super(context);
		initContext();
	}

	public DYVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initContext();
	}

	public DYVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initContext();
	}

	private void initContext() {
		context = getContext();

	}

	public void setOnPreparedListener(OnPreparedListener preparedListener) {
		this.preparedListener = preparedListener;
	}

	public void setOnErrorListener(OnErrorListener errorListener) {
		this.errorListener = errorListener;
	}

	public void setOnInfoListener(OnInfoListener infoListener) {
		this.infoListener = infoListener;
	}

	public void setOnCompletionListener(OnCompletionListener completionListener) {
		this.completionListener = completionListener;
	}

	public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener videoSizeChangedListener) {
		this.videoSizeChangedListener = videoSizeChangedListener;
	}

	public void setOnProgressChangedListener(IMediaPlayer.OnProgressChangedListener progressChangedListener) {
		this.progressChangedListener = progressChangedListener;
	}

	/**
	 * Releases the current playback first, then reuses the same player for the new path. The view
	 * is hidden while the path is set and shown only after stdTimeListener has been notified.
	 * Listeners are reinstalled with a null map, which leaves autoPlay empty.
	 */
	public void playVideo(String videoPath, boolean isHwDecoder, boolean debug) {
		MasterLog.info(TAG, "setVideoPath(): isHwDecoder=" + isHwDecoder);
		release();
		setupPlayerListeners(null);
		videoView.setVisibility(View.GONE);
		// Taken before the path is handed over, so the start time measures from this call.
		startSetUrlTime = System.currentTimeMillis();

		videoView.setDebug(debug);
		videoView.setVideoPath(videoPath, false, isHwDecoder, null);

		if (stdTimeListener != null) {
			stdTimeListener.onStdTime();
		}

		videoView.setVisibility(View.VISIBLE);
	}

	/**
	 * Same order as playVideo but through the audio-only path, and videoView's visibility is left
	 * as it is.
	 */
	public void playAudio(String path, boolean isWebStream) {
		MasterLog.info(TAG, "setAudioPath(): 音频播放");
		release();
		setupPlayerListeners(null);
		startSetUrlTime = System.currentTimeMillis();
		videoView.setAudioOnlyPath(path, false, null);
		if (stdTimeListener != null) {
			stdTimeListener.onStdTime();
		}
	}

	public void setOnlyAudio(boolean onlyAudio) {
		this.onlyAudio = onlyAudio;
	}

	public boolean isOnlyAudio() {
		return onlyAudio;
	}

	public void pause() {
		MasterLog.info(TAG, "[pause]");
		if (videoView != null) {
			videoView.pause();
		}
	}

	/**
	 * Same effect as release without the log line; videoView stays attached and the next play call
	 * reuses it.
	 */
	public void stopPlayback() {
		if (videoView != null) {
			videoView.release();
		}
	}

	/**
	 * Identical to start2: both call videoView.start().
	 */
	public void resume() {
		MasterLog.info(TAG, "[resume]");
		if (videoView != null) {
			videoView.start();
		}
	}

	public void start2() {
		MasterLog.info(TAG, "[start]");
		if (videoView != null) {
			videoView.start();
		}
	}

	public void setMute(boolean mute) {
		if (videoView != null) {
			videoView.setMute(mute);
		}
	}

	public void release() {
		MasterLog.info(TAG, "[release]");
		if (videoView != null) {
			videoView.release();
		}
	}

	public void seekTo2(long pos) {
		MasterLog.info(TAG, "seekTo(): msec=" + pos);
		if (videoView != null) {
			videoView.seekTo(pos);
		}
	}

	public int getPlayableDuration() {
		if (videoView != null) {
			return videoView.getPlayableDuration();
		}
		return 0;
	}

	public void setDataSource(String dataSource) {
		if (videoView != null) {
			videoView.updateVideoPath2(dataSource);
		}
	}

	public void disablePreReadOnPause2(boolean disable) {
		MasterLog.info(TAG, "disablePreReadOnPause(): disable=" + disable);
		if (videoView != null) {
			videoView.setDisablePreReadOnPause(disable);
		}
	}

	public boolean isPlaying() {
		if (videoView != null) {
			return videoView.isPlaying();
		}
		return false;
	}
	
	/**
	 * With no player, duration is -1 while position and playable duration are 0, so a missing
	 * duration can be told apart from a zero one.
	 */
	public long getDuraion (){
		if (videoView != null){
			return videoView.getDuration();
		}
		return -1;
	}
	public long getCurrentPos(){
		if (videoView != null){
			return videoView.getCurrentPosition();
		}
		return 0;
	}

	/**
	 * Empty string with no player; otherwise the player's info followed by ",androidPlayer:false".
	 */
	public String getMediaInfo() {
		String info = "";
		if (videoView != null) {
			info = videoView.getMediaInfo();
			info += ",androidPlayer:false";
		}
		return info;
	}
	public void setLayoutRatio(int radio) {
		MasterLog.info(TAG, "[resize] radio:" + radio);
		layoutRatio = radio;
		if (videoView != null) {
			videoView.setVideoLayout(layoutRatio);
		}
	}
	public void setWindowSize(int width, int height){
		MasterLog.info(TAG, "[setWindowSize] width=" + width + " height=" + height);
		if (videoView != null) {
			videoView.setWindowSize(width, height);
		}
	}

	public VideoView getVideoView() {
		return videoView;
	}

	public void setVolume(float left, float right) {
		if (videoView != null) {
			videoView.setVolume(left, right);
		}
	}

	/**
	 * Only ORIENTATION_LANDSCAPE counts; portrait and undefined orientations both return false.
	 */
	public boolean isLandscape() {
		int orientation = this.getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			return true;
		}
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			return false;
		}
		return false;
	}

	/**
	 * 显示缓冲状态。网速为单位 KB/s,
	 * 如果速度小于75，则显示正在缓存的字样
	 * 如果大于该值，只显示网速
	 */
	public void showBufferingLayout(int speed) {
		MasterLog.info("cici", "showLoadingLayout speed: " + speed);
		if (leaveAnimImage.getVisibility() == View.VISIBLE) { //正在退出loading的情况下，不显示缓冲
			return;
		}
		if (speedShown) { //不允许反复刷新loading的视图，仅刷新网速
			speedText.setText(String.format(" %s KB/s", speed));
			return;
		} else {
			// Until showLoadingLayout or exitFullScreen clears speedShown, later calls only
			// refresh the speed text, so the slow/fast choice comes from the first reported speed.
			speedShown = true;
		}
		// Example: speed 40 sets isSlow and shows the caching text, plus the buffer tip in
		// landscape; speed 120 hides both and leaves only " 120 KB/s".
		if (speed < 75) { //低速
			isSlow = true;
			loadingText.setVisibility(View.VISIBLE);
			if (isLandscape()) { //全屏默认显示完整的loading
				bufferTipText.setVisibility(View.VISIBLE);
			} else {
				bufferTipText.setVisibility(View.GONE);
			}
		} else {
			isSlow = false;
			loadingText.setVisibility(View.GONE);
			bufferTipText.setVisibility(View.GONE);
		}
		// Set even while hidden, replacing the text showLoadingLayout put there.
		loadingText.setText("正在缓存，请稍候");
		speedText.setText(String.format(" %s KB/s", speed));
		speedText.setVisibility(View.VISIBLE);
		loadingIcon.setVisibility(View.GONE);
		// Buffering shows the progress bar instead of the animated icon; showLoadingLayout does
		// the reverse.
		loadingProgress.setVisibility(View.VISIBLE);
		loadingLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * -1 with no player; otherwise the value captureCache2 gives for the key.
	 */
	public int getIntProperty(String key) {
		int result = -1;
		if (videoView != null) {
			result = videoView.captureCache2(key);
		}
		return result;
	}

	/**
	 * Both animation helpers cast the icon's drawable, so loadingIcon must hold an
	 * AnimationDrawable or they throw ClassCastException.
	 */
	private void startLoadingAnim() {
		((AnimationDrawable) loadingIcon.getDrawable()).start();

	}

	private void stopLoadingAnim() {
		((AnimationDrawable) loadingIcon.getDrawable()).stop();
	}

	/**
	 * Clears isSlow and speedShown, so the next showBufferingLayout call rebuilds the whole
	 * buffering view instead of only updating the speed.
	 */
	public void showLoadingLayout(boolean animationVisible, String loadText) {
		MasterLog.info("cici", "showLoadingLayout msg: " + loadText);
		if (leaveImage.getVisibility() == View.VISIBLE) { // 离开状态的图片正在显示时，先将其隐藏
			setOverlayVisible(false, false, true);
		}
		isSlow = false; //正常的loading显示，不显示低速。
		speedShown = false;
		loadingText.setText(loadText);
		speedText.setVisibility(View.GONE);
		loadingProgress.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.VISIBLE);
		loadingText.setVisibility(View.VISIBLE);
		//动画也顺便显示了。
		if (animationVisible) {
			startLoadingAnim();
			loadingIcon.setVisibility(View.VISIBLE);
		} else {
			stopLoadingAnim();
			loadingIcon.setVisibility(View.GONE);
		}
		bufferTipText.setVisibility(View.GONE);
	}

	/**
	 * The tip appears only while the first buffering report was slow; after showLoadingLayout,
	 * isSlow is false and the tip stays hidden even when visible is true.
	 */
	public void setBufferTipVisible(boolean visible) {
		if (visible && isSlow) {
			bufferTipText.setVisibility(View.VISIBLE);
		} else {
			bufferTipText.setVisibility(View.GONE);
		}
	}

	/**
	 * Hides loading and clears speedShown but leaves the fullScreen flag alone; only
	 * restoreVideoLayout clears it.
	 */
	public void exitFullScreen() {
		speedShown = false;
		loadingLayout.setVisibility(View.GONE);
	}

	/**
	 * isInfo picks the top or bottom floating image, hidden with INVISIBLE so its space is kept.
	 * Otherwise the leave image and its animation are shown, or removed with GONE, and hiding also
	 * drops the leave image's drawable. That branch casts leaveAnimImage's drawable to
	 * AnimationDrawable.
	 */
	public void setOverlayVisible(boolean visible, boolean isInfo, boolean isTopType) {
		if (isInfo) { //是一张浮动图
			if (isTopType) {
				topOverlayImage.setVisibility(visible ? VISIBLE : View.INVISIBLE);
			} else {
				bottomOverlayImage.setVisibility(visible ? VISIBLE : View.INVISIBLE);
			}
		} else { //是更换了loading图
			if (visible) {
				leaveImage.setVisibility(View.VISIBLE);
				BitmapFactory.Options options = null;
				if (leaveImage.getDrawable() == null) {
					options = new BitmapFactory.Options();
					options.inSampleSize = 100;
				}
				leaveAnimImage.setVisibility(View.VISIBLE);
				((AnimationDrawable) leaveAnimImage.getDrawable()).start();
			} else {
				leaveImage.setVisibility(View.GONE);
				leaveImage.setImageDrawable(null);
				leaveAnimImage.setVisibility(View.GONE);
				((AnimationDrawable) leaveAnimImage.getDrawable()).stop();
			}
		}


	}

	/**
	 * True only when both leave views are visible, as setOverlayVisible(true, false, ...) leaves
	 * them; false if either view is missing.
	 */
	public boolean getIsLeavingState() {
		if (null != leaveImage && null != leaveAnimImage) {
			return leaveImage.getVisibility() == View.VISIBLE && leaveAnimImage.getVisibility() == View.VISIBLE;
		}
		return false;
	}

	/**
	 * Adapters read the listener fields when a callback fires, so setters called later still take
	 * effect. The progress listener is the exception: it is handed over as it stands at this call.
	 */
	private void setupPlayerListeners(Map<String, String> extraMap) {
		if (videoView != null) {
			// auto_play "1" makes onPrepared pause right after notifying the listener; any other
			// or missing value leaves playback running.
			if (extraMap != null && extraMap.containsKey("auto_play")) {
				autoPlay = extraMap.get("auto_play");
			} else {
				autoPlay = "";
			}
			videoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(IMediaPlayer mp) {
					if (preparedListener != null) {
						preparedListener.onPrepared2();
					}
					if (TextUtils.equals("1", autoPlay)) {
						videoView.pause();
					}
				}
			});

			videoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(IMediaPlayer mp, int what, int extra) {
					MasterLog.info(TAG, "[onError] onError what:" + what + ",extra:" + extra);
					// Only this exact pair is remapped, to ERROR_CODE_SPECIAL as the type with
					// extra kept; every other pair is forwarded unchanged.
					if (what == -10000 && extra == -101010) {
						if (errorListener != null) {
							errorListener.onError2(ERROR_CODE_SPECIAL, extra);
						}
					} else if (errorListener != null) {
						errorListener.onError2(what, extra);
					}
					// Reports the error as handled even when no listener is set.
					return true;
				}
			});

			videoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
				@Override
				public boolean onInfo(IMediaPlayer mp, int what, int extra) {
					if (infoListener != null) {
						infoListener.onInfo2(what, extra);
					}
					// The listener's own return value is ignored; true is reported back
					// regardless.
					return true;
				}
			});

			videoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(IMediaPlayer mp) {

					if (completionListener != null) {
						completionListener.onCompletion2();
					}
				}
			});
			videoView.setOnProgressChangedListener(progressChangedListener);
		}

		videoView.setOnVideoSizeChangedListener(new IMediaPlayer.OnVideoSizeChangedListener() {
			@Override
			public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
				if (videoSizeChangedListener != null) {
					videoSizeChangedListener.onVideoSizeChanged2(width, height);
				}
			}
		});
	}

	/**
	 * Unlike release, also detaches the player from this layout and clears the field, after which
	 * the null-guarded methods do nothing.
	 */
	private void releaseVideoView() {
		if (videoView != null) {
			videoView.release();
			removeView(videoView);
			videoView = null;
		}
	}

	//	本地计算的起播
	public long getStartSetVideoUrlTime() {
		return startSetUrlTime;
	}

	/**
	 * getStartSetVideoUrlTime then returns UNSET_TIME until the next play call.
	 */
	public void resetStartTime() {
		startSetUrlTime = UNSET_TIME;
	}

	public void setMaskVisible(boolean visible) {
		maskView.setVisibility(visible ? VISIBLE : GONE);
	}

	public void showErrorLayout(boolean visible, String text) {
		if (visible) {
			errorLayout.setVisibility(View.VISIBLE);
			errorText.setText(text);
		} else {
			errorLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Converts margin from dp to px with rounding, e.g. 20 at density 3.0 gives (int)(60 + 0.5) =
	 * 60. It gives loadingTip new wrap-content params centred in a RelativeLayout, replacing any
	 * earlier ones.
	 */
	public void setLoadingTvMargin(int margin) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		float density = dm.density;

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		params.topMargin = (int) (margin * density + 0.5f);
		loadingTip.setLayoutParams(params);
	}

	/**
	 * Same rounding as setLoadingTvMargin: 1.5dp at density 2.0 gives (int)(3.0 + 0.5) = 3.
	 */
	private int dpToPx(float dp) {
		float scale = getContext().getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	/**
	 * Called by playVideo and playAudio right after the path reaches the player.
	 */
	public interface SetStdTimeListener {
		void onStdTime();
	}

	/**
	 * Pins the player to the top of its LinearLayout parent, shifted by titlebarHeight -
	 * videoBottom, which is negative when videoBottom is larger. It returns screen width / 1.15
	 * plus titlebarHeight, e.g. 1080 / 1.15 = 939.1, truncated to 939, plus 100 gives 1039.
	 */
	public int enterFullScreen(int titlebarHeight, int videoBottom) {
		int[] location = new int[2];

		videoView.getLocationOnScreen(location);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) videoView.getLayoutParams();
		layoutParams.gravity = Gravity.TOP;
		layoutParams.topMargin = titlebarHeight - videoBottom;


		videoView.setLayoutParams(layoutParams);

		this.fullScreen = true;


		return (int) (context.getResources().getDisplayMetrics().widthPixels / 1.15f) + titlebarHeight;
	}

	/**
	 * Undoes enterFullScreen's margin and gravity and clears the flag; the parent must likewise be
	 * a LinearLayout for the cast.
	 */
	public void restoreVideoLayout() {
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) videoView.getLayoutParams();


		layoutParams.topMargin = 0;
		layoutParams.gravity = Gravity.CENTER;
		videoView.setLayoutParams(layoutParams);

		this.fullScreen = false;
	}

	public int getLayoutRadio() {
		return layoutRatio;
	}

	public int getLongProperty(String key) {
		return videoView.probeLivePk(key);
	}
	public void setPlayInBackground(boolean isPlayInBackground){
		if (videoView != null) {
			videoView.setPlayInBackground(isPlayInBackground);
		}
	}
	public boolean isFullScreen() {
		return fullScreen;
	}

	/**
	 * Null with no player.
	 */
	public PlayerQoS getCurrentPlayerQoS() {
		if (videoView != null) {
			return videoView.getCurrentPlayerQoS();
		}
		return null;
	}

	public void setSetStdTimeListener(SetStdTimeListener stdTimeListener) {
		this.stdTimeListener = stdTimeListener;
	}

	/**
	 * Passes the time to the player; separate from the locally recorded startSetUrlTime.
	 */
	public void setStdTime(long time) {
		MasterLog.info(TAG, "[setStdTime]");
		if (videoView != null) {
			videoView.setStdTime(time);
		}
	}
}
