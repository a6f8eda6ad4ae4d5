/*
 * A SurfaceView that plays a stream through one IMediaPlayer at a time, either AndroidMediaPlayer
 * or IjkMediaPlayer, picked per source. setVideoPath or setAudioOnlyPath stores the Uri and calls
 * openVideo, which builds a new player, attaches the internal listeners and calls prepareAsync.
 * For video, opening waits for a surface unless background play is allowed. currentState tracks
 * what the player is doing and targetState tracks what the caller asked for. The internal
 * listeners and the SurfaceHolder callbacks move both states, forward events to the caller's
 * listeners, and start playback once the surface size matches the video. setVideoLayout sizes the
 * view from the window size and the video aspect ratio.
 */
package com.evmeto.player.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.evmeto.lib.utils.DYWindowUtils;
import com.orhanobut.logger.MasterLog;

import java.io.IOException;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import tv.danmaku.ijk.media.player.AndroidMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.MediaInfo;
import com.evmeto.lib.player.PlayerQoS;

/**
 * SurfaceView that plays video or audio-only streams with an {@link IMediaPlayer}.
 */
public class VideoView extends SurfaceView {
	private static final String TAG = VideoView.class.getName();

	/**
	 * Key looked up in the headers map by openVideo, on the Ijk path only; its value is parsed as
	 * a long and, when positive, passed to the player as the format option start_time.
	 */
	public static final String KEY_LAST_PLAYTIME = "last_playtime";
	public static final String KEY_AUTO_PLAY = "auto_play";
	// all possible internal states
	private static final int STATE_ERROR = -1;// 错误
	private static final int STATE_IDLE = 0;// 初始状态

	// 接口调用顺序
	private static final int STATE_PREPARING = 1;// 准备
	private static final int STATE_PREPARED = 2;// 准备完成
	private static final int STATE_PLAYING = 3;// 播放中
	private static final int STATE_PAUSED = 4;// 暂停
	private static final int STATE_COMPLETED = 5;// 播放结束

	/**
	 * Surface暂停时临时状态
	 */
	private static final int STATE_SURFACE_WAIT = 6;
	/**
	 * Only ever stored in targetState, by resume() while waiting for a surface; surfaceCreated
	 * looks for it to rebind the display and resume.
	 */
	private static final int STATE_SURFACE_READY = 7;
	/**
	 * When currentState holds this value, resume() reopens the source through
	 * startPlaybackIfReady.
	 */
	private static final int STATE_RESUME_PENDING = 8;

	/**
	 * Public copies of four internal state numbers, equal to them by definition.
	 */
	public static final int MODE_IDLE = STATE_IDLE;
	public static final int MODE_PREPARING = STATE_PREPARING;
	public static final int MODE_PREPARED = STATE_PREPARED;
	public static final int MODE_PLAYING = STATE_PLAYING;

	/**
	 * Values accepted by setVideoLayout and setVideoLayout2; any other value leaves the layout
	 * params as they are.
	 */
	public static final int LAYOUT_ORIGINAL = 0;
	public static final int LAYOUT_16_9 = 1;
	public static final int LAYOUT_4_3 = 2;
	public static final int LAYOUT_FIT_PARENT = 3;
	public static final int LAYOUT_FILL_PARENT = 4;
	public static final int LAYOUT_WRAP_CONTENT = 5;

	/**
	 * Negative sentinel held in startSetVideoUrlTime before any source is set and after
	 * clearStartTime, so it can't be mistaken for a currentTimeMillis value.
	 */
	public static final long UNSET_TIME = -110;

	/**
	 * The pair differs while work is pending; for example, start() during PREPARING sets only
	 * targetState, and the prepared or surface callbacks act on it later.
	 */
	private int currentState = STATE_IDLE;
	private int targetState = STATE_IDLE;

	/**
	 * Remembered so the size-change and prepared callbacks can reapply the last chosen layout once
	 * the video size is known.
	 */
	private int videoLayout = LAYOUT_16_9;

	private Uri videoUri; // 设置播放地址的Uri
	/**
	 * Video size fields stay 0 until the player reports them; the SAR pair is used only by
	 * setVideoLayout2 and the log lines.
	 */
	private int videoWidth;
	private int videoHeight;
	private int videoSarNum;
	private int videoSarDen;


	/**
	 * Cached duration in ms; -1 means not yet known, and getDuration fills it.
	 */
	private long duration;// 视频时长

	/**
	 * Written both by surfaceChanged (the real surface size) and by setVideoLayout (the video
	 * size); surfaceChanged and onPrepared start playback only when these equal the video size.
	 */
	private int surfaceWidth;
	private int surfaceHeight;
	/**
	 * Non-null only between surfaceCreated and surfaceDestroyed, and never set in audio-only mode.
	 */
	private SurfaceHolder surfaceHolder = null;
	private IMediaPlayer mediaPlayer = null;
	private boolean canPause = true;
	private boolean canSeekBack = true;
	private boolean canSeekForward = true;

	/**
	 * Decides in openVideo which player is built; the Ijk-only methods below return 0, null or
	 * nothing when this is true.
	 */
	private boolean useAndroidPlayer = true;// 默认使用系统的播放器
	private boolean enableMediaCodec = true;// 默认启用mediaCodec
	private Context context;
	private View mediaBufferingIndicator;
	private Map<String, String> headers = null;
	/**
	 * Stay -1 until setWindowSize gets positive values; while -1, setVideoLayout asks
	 * DYWindowUtils for the window size instead.
	 */
	private int windowWidth = -1;
	private int windowHeight = -1;

	/**
	 * Reads the size back from mp rather than from the arguments, forwards it to the caller, and
	 * relayouts only when both dimensions are non-zero, so an audio stream or an unknown size
	 * leaves the layout untouched.
	 */
	private IMediaPlayer.OnVideoSizeChangedListener internalSizeChangedListener = new IMediaPlayer.OnVideoSizeChangedListener() {
		public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
			MasterLog.infoWithTag(TAG, String.format(Locale.getDefault(), "onVideoSizeChanged: (%dx%d)", width, height));
			videoWidth = mp.getVideoWidth();
			videoHeight = mp.getVideoHeight();
			videoSarNum = sar_num;
			videoSarDen = sar_den;
			if (onVideoSizeChangedListener != null) onVideoSizeChangedListener.onVideoSizeChanged(mp, videoWidth, videoHeight, videoSarNum, videoSarDen);
			if (videoWidth != 0 && videoHeight != 0) setVideoLayout(videoLayout);
		}
	};

	/**
	 * 应对播放状态回调
	 */
	public interface OnPlayStateListener {
		/**
		 * 开始播放
		 */
		void onPlayStart();

		/**
		 * 结束播放
		 */
		void onPlayStop();
	}

	/**
	 * Caller-side listeners; the internal listeners forward to them, and a null field just skips
	 * forwarding.
	 */
	private IMediaPlayer.OnPreparedListener onPreparedListener;
	private IMediaPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener;
	private IMediaPlayer.OnProgressChangedListener onProgressChangedListener;
	private IMediaPlayer.OnCompletionListener onCompletionListener;
	private IMediaPlayer.OnErrorListener onErrorListener;
	private IMediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener;
	private IMediaPlayer.OnSeekCompleteListener onSeekCompleteListener;
	private IMediaPlayer.OnInfoListener onInfoListener;
	private OnPlayStateListener onPlayStateListener;

	/**
	 * Because targetState is set to PLAYING before the checks below, both wasPlaying tests are
	 * true. start() therefore runs here when the surface already matches the video size, or when
	 * the stream reports no video size, as in audio-only playback. The caller's onPrepared runs
	 * before any pending seek or start.
	 */
	IMediaPlayer.OnPreparedListener internalPreparedListener = new IMediaPlayer.OnPreparedListener() {
		public void onPrepared(IMediaPlayer mp) {
			MasterLog.infoWithTag(TAG, "onPrepared");
			currentState = STATE_PREPARED;
			targetState = STATE_PLAYING;
			if (onPreparedListener != null) onPreparedListener.onPrepared(mediaPlayer);
			videoWidth = mp.getVideoWidth();
			videoHeight = mp.getVideoHeight();

			// seekTo now succeeds because PREPARED counts as a playback state, and it resets
			// seekWhenPrepared to 0.
			long seekToPosition = seekWhenPrepared;
			if (seekToPosition != 0) seekTo(seekToPosition);
			if (videoWidth != 0 && videoHeight != 0) {
				// setVideoLayout copies the video size into surfaceWidth and surfaceHeight, so for
				// positive sizes the equality test below holds at once; otherwise surfaceChanged
				// starts playback when the surface reports the matching size.
				setVideoLayout(videoLayout);
				if (surfaceWidth == videoWidth && surfaceHeight == videoHeight) {
					boolean wasPlaying = (targetState == STATE_PLAYING);
					if (wasPlaying) {
						start();
					} else if (!isPlaying() && seekToPosition == 0) {
						getCurrentPosition();
					}
				}
			} else {
				boolean wasPlaying = (targetState == STATE_PLAYING);
				if (wasPlaying) start();
			}
		}
	};

	/**
	 * COMPLETED still counts as a playback state, so a later start() can replay without reopening.
	 */
	private IMediaPlayer.OnCompletionListener internalCompletionListener = new IMediaPlayer.OnCompletionListener() {
		public void onCompletion(IMediaPlayer mp) {
			MasterLog.infoWithTag(TAG, "onCompletion");
			currentState = STATE_COMPLETED;
			targetState = STATE_COMPLETED;
			if (onCompletionListener != null) onCompletionListener.onCompletion(mediaPlayer);
		}
	};

	/**
	 * If the caller's listener returns true, the error counts as handled and no dialog is shown.
	 * Otherwise a dialog appears only while the view is attached to a window, and its OK button
	 * reports completion to the caller. Every path returns true.
	 */
	private IMediaPlayer.OnErrorListener internalErrorListener = new IMediaPlayer.OnErrorListener() {
		public boolean onError(IMediaPlayer mp, int framework_err, int impl_err) {
			MasterLog.infoWithTag(TAG, String.format(Locale.getDefault(), "Error: %d, %d", framework_err, impl_err));
			currentState = STATE_ERROR;
			targetState = STATE_ERROR;
			if ((onErrorListener != null) && onErrorListener.onError(mediaPlayer, framework_err, impl_err)) return true;
			if (getWindowToken() != null) {
				String message = (framework_err == IjkMediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK) ? "Sorry, this video is not valid for streaming to this device." : "Sorry, this video cannot be played.";
				new AlertDialog.Builder(context).setTitle("Cannot play video").setMessage(message).setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						if (onCompletionListener != null) onCompletionListener.onCompletion(mediaPlayer);
					}
				}).setCancelable(false).show();
			}
			return true;
		}
	};
	/**
	 * Last percentage reported by the player; openVideo and startAudioOnly reset it to 0.
	 */
	private int bufferPercentage;
	private IMediaPlayer.OnBufferingUpdateListener internalBufferingListener = new IMediaPlayer.OnBufferingUpdateListener() {
		public void onBufferingUpdate(IMediaPlayer mp, int percent) {
			bufferPercentage = percent;
			if (onBufferingUpdateListener != null) onBufferingUpdateListener.onBufferingUpdate(mp, percent);
		}
	};

	/**
	 * A caller-set info listener receives every event and replaces the built-in handling, so the
	 * buffering indicator is toggled only when no such listener is set.
	 */
	private IMediaPlayer.OnInfoListener internalInfoListener = new IMediaPlayer.OnInfoListener() {
		public boolean onInfo(IMediaPlayer player, int what, int extra) {
			MasterLog.infoWithTag(TAG, String.format(Locale.getDefault(), "onInfo: (%d, %d)", what, extra));
			if (onInfoListener != null) {
				onInfoListener.onInfo(player, what, extra);
			} else if (mediaPlayer != null) {
				switch (what) {
					case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
						MasterLog.infoWithTag(TAG, "onInfo: (MEDIA_INFO_BUFFERING_START)");
						if (mediaBufferingIndicator != null) mediaBufferingIndicator.setVisibility(View.VISIBLE);
						break;
					case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
						MasterLog.infoWithTag(TAG, "onInfo: (MEDIA_INFO_BUFFERING_END)");
						if (mediaBufferingIndicator != null) mediaBufferingIndicator.setVisibility(View.GONE);
						break;
				}
			}
			return true;
		}
	};
	// 当seek完成时调用
	private IMediaPlayer.OnSeekCompleteListener internalSeekListener = new IMediaPlayer.OnSeekCompleteListener() {
		public void onSeekComplete(IMediaPlayer mp) {
			MasterLog.infoWithTag(TAG, "onSeekComplete");
			if (onSeekCompleteListener != null) onSeekCompleteListener.onSeekComplete(mp);
		}
	};

	/**
	 * Every constructor ends in initVideoView; the two-argument form delegates with defStyle 0.
	 */
	public VideoView(Context context) {
		super(context);
		initVideoView(context);
	}

	public VideoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Surface状态回调
	 */
	public interface ISurfaceViewState {
		/**
		 * Surface创建完成时回调
		 */
		public void onSurfaceReady();
	}

	/**
	 * Notified at the end of each surfaceCreated, except in audio-only mode, which returns early.
	 */
	private ISurfaceViewState stateListener;

	public void setStateListener(ISurfaceViewState stateListener) {
		this.stateListener = stateListener;
	}

	public VideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initVideoView(context);
	}

	/**
	 * getDefaultSize returns the spec size for EXACTLY and AT_MOST and the video size only for
	 * UNSPECIFIED, so the layout params set by setVideoLayout usually decide the measured size.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(videoWidth, widthMeasureSpec);
		int height = getDefaultSize(videoHeight, heightMeasureSpec);
		/** 设置测量宽高*/
		setMeasuredDimension(width, height);

	}

	/**
	 * Layout variant that reads the window size from DYWindowUtils on every call and corrects the
	 * ratio by SAR. It needs non-null layout params. Example, 1280x720 video (ratio 1.778) in a
	 * 1080x1920 window (ratio 0.5625): FIT_PARENT gives width (int)(1920*1.778)=3413 and height
	 * 1920. The final branch gives width 1080 and height (int)(1080/1.778)=607.
	 */
	public void setVideoLayout2(int layout) {
		ViewGroup.LayoutParams lp = getLayoutParams();
		int windowWidth = DYWindowUtils.getWindowWidth(context);
		int windowHeight = DYWindowUtils.getWindowHeight(context);
		float windowRatio = windowWidth / (float) windowHeight;
		int sarNum = videoSarNum;
		int sarDen = videoSarDen;
		if (videoHeight > 0 && videoWidth > 0) {
			float videoRatio = videoWidth / (float) videoHeight;
			// For example, 720x576 with SAR 16:15 gives 1.25*16/15 = 1.333.
			if (sarNum > 0 && sarDen > 0) videoRatio = videoRatio * sarNum / sarDen;
			surfaceHeight = videoHeight;
			surfaceWidth = videoWidth;
			// ORIGINAL applies only when the video is smaller than the window in both dimensions;
			// otherwise it falls through to the last branch.
			if (layout == LAYOUT_ORIGINAL && (surfaceWidth < windowWidth) && (surfaceHeight < windowHeight)) {
				lp.width = (int) (surfaceHeight * videoRatio);
				lp.height = surfaceHeight;
			} else if (layout == LAYOUT_FIT_PARENT) {
				lp.width = (windowRatio > videoRatio) ? windowWidth : (int) (windowHeight * videoRatio);
				lp.height = (windowRatio < videoRatio) ? windowHeight : (int) (windowWidth / videoRatio);
			} else {
				boolean full = (layout == LAYOUT_4_3);
				lp.width = (full || (windowRatio < videoRatio)) ? windowWidth : (int) (windowHeight * videoRatio);
				lp.height = (full || (windowRatio > videoRatio)) ? windowHeight : (int) (windowWidth / videoRatio);
			}
			setLayoutParams(lp);
			getHolder().setFixedSize(surfaceWidth, surfaceHeight);
			MasterLog.infoWithTag(TAG, String.format(Locale.getDefault(), "VIDEO: %dx%dx%f[SAR:%d:%d], Surface: %dx%d, LP: %dx%d, Window: %dx%dx%f", videoWidth, videoHeight, videoRatio, sarNum, sarDen, surfaceWidth, surfaceHeight, lp.width, lp.height, windowWidth,
					windowHeight, windowRatio));
		}
		videoLayout = layout;
	}

	/**
	 * 更新窗口宽高信息，宽高不合法时忽略
	 * @param windowWidth
	 * @param windowHeight
	 */
	public void setWindowSize(int windowWidth, int windowHeight) {
		MasterLog.info(TAG, "windowWidth=" + windowWidth + " windowHeight=" + windowHeight);
		if (windowWidth <= 0 || windowHeight <= 0) { return; // 如果获取的宽高不合法
		}
		// These take priority over DYWindowUtils in setVideoLayout but only take effect on its
		// next call; nothing is relaid out here.
		this.windowWidth = windowWidth;
		this.windowHeight = windowHeight;
	}

	/**
	 * Sets the view's layout params from the layout mode and fixes the surface buffer to the
	 * video's pixel size, so the view scales the picture. Before the video size is known, only the
	 * mode is stored. With a 1920x1080 window, 16_9 gives 1920x1080. With 1080x1920, 16_9 gives
	 * 1080x1920, and 4_3 gives 2560x1920, wider than the window.
	 */
	public void setVideoLayout(int layout) {
		ViewGroup.LayoutParams lp = getLayoutParams();

		int realWidth;
		int realHeight;
		if (windowWidth > 0 && windowHeight > 0) {
			realWidth = windowWidth;
			realHeight = windowHeight;
		} else {
			realWidth = DYWindowUtils.getWindowWidth(context);
			realHeight = DYWindowUtils.getWindowHeight(context);
		}

		float windowRatio = realWidth / (float) realHeight;
		int sarNum = videoSarNum;
		int sarDen = videoSarDen;
		MasterLog.info(TAG, "mVideoHeight:" + videoHeight + ",mVideoWidth:" + videoWidth);
		MasterLog.info(TAG, "getRealWidth:" + realWidth + ",getRealHeight:" + realHeight);
		if (videoHeight > 0 && videoWidth > 0) {
			float videoRatio = videoWidth / (float) videoHeight;
			surfaceHeight = videoHeight;
			surfaceWidth = videoWidth;

			switch (layout) {
				case LAYOUT_16_9:
					// Landscape uses full width with 9/16 of it as height; portrait uses full
					// height with 9/16 of it as width.
					if (realWidth > realHeight) {// 横屏
						lp.width = realWidth;
						lp.height = realWidth * 9 / 16;
					} else {// 竖屏
						lp.height = realHeight;
						lp.width = realHeight * 9 / 16;
					}
					break;
				case LAYOUT_4_3:
					lp.height = realHeight;
					lp.width = realHeight * 4 / 3;
					break;
				// FIT_PARENT and FILL_PARENT run the same code. For example, 720x1280 video
				// (0.5625) in a 1080x1920 window (0.5625) takes the second branch and gives
				// 1080x1920.
				case LAYOUT_FIT_PARENT:
					if (videoRatio > 1) {// 如果当前直播的是横屏
						lp.width = realWidth;
						lp.height = (int) (realWidth / videoRatio);
					} else if (windowRatio >= videoRatio) {
						lp.width = realWidth;
						lp.height = (int) (realWidth / videoRatio);
					} else {
						lp.width = (int) (realHeight * videoRatio);
						lp.height = realHeight;
					}
					break;
				case LAYOUT_FILL_PARENT:
					if (videoRatio > 1) {// 如果当前直播的是横屏
						lp.width = realWidth;
						lp.height = (int) (realWidth / videoRatio);
					} else if (windowRatio >= videoRatio) {
						lp.width = realWidth;
						lp.height = (int) (realWidth / videoRatio);
					} else {
						lp.width = (int) (realHeight * videoRatio);
						lp.height = realHeight;
					}
					break;
				case LAYOUT_WRAP_CONTENT:
					// Ignores the video ratio; a 1080-wide window gives height (int)(1080/1.15) =
					// 939.
					lp.width = realWidth;
					lp.height = (int) (realWidth / 1.15f);
					break;
				case LAYOUT_ORIGINAL:
					// Fits inside the window while keeping the ratio; 1280x720 in 1080x1920 gives
					// 1080x607, and the clamp branches run only when the first try overflows the
					// window.
					if (videoRatio > 1) {// 如果当前直播的是横屏
						lp.width = realWidth;
						lp.height = (int) (realWidth / videoRatio);
						if (lp.height > realHeight) {
							lp.height = realHeight;
							lp.width = (int) (realHeight * videoRatio);
						}
					} else {
						lp.height = realHeight;
						lp.width = (int) (realHeight * videoRatio);
						if (lp.width > realWidth) {
							lp.width = realWidth;
							lp.height = (int) (realWidth / videoRatio);
						}
					}
					break;
				default:
					break;
			}


			// The default case still reaches here, so unknown modes keep the old params but reset
			// the fixed surface size and are stored as videoLayout.
			setLayoutParams(lp);
			getHolder().setFixedSize(surfaceWidth, surfaceHeight);
			MasterLog.infoWithTag(TAG, String.format(Locale.getDefault(), "VIDEO: %dx%dx%f[SAR:%d:%d], Surface: %dx%d, LP: %dx%d, Window: %dx%dx%f", videoWidth, videoHeight, videoRatio, sarNum, sarDen, surfaceWidth, surfaceHeight, lp.width, lp.height, realWidth,
					realHeight, windowRatio));
		}
		videoLayout = layout;
	}

	/**
	 * Registers surfaceCallback, which drives most playback starts, and routes the volume keys to
	 * the music stream when hosted by an Activity.
	 */
	private void initVideoView(Context context) {
		this.context = context;
		videoWidth = 0;
		videoHeight = 0;
		videoSarNum = 0;
		videoSarDen = 0;
		getHolder().addCallback(surfaceCallback);
		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();
		currentState = STATE_IDLE;
		targetState = STATE_IDLE;
		if (context instanceof Activity) ((Activity) context).setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	public boolean isSurfaceValid() {return surfaceHolder != null && surfaceHolder.getSurface().isValid();}

	/**
	 * surfaceChanged starts playback only if a player exists, the caller wants to play, and the
	 * surface equals the video size, which is what setFixedSize in setVideoLayout brings about. A
	 * pending seek is applied first.
	 */
	SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
		public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
			MasterLog.info(TAG, "SurfaceHolder.Callback.surfaceChanged w=" + w + " h=" + h);
			surfaceWidth = w;
			surfaceHeight = h;
			boolean isValidState = (targetState == STATE_PLAYING);
			boolean hasValidSize = (videoWidth == w && videoHeight == h);
			if (mediaPlayer != null && isValidState && hasValidSize) {
				if (seekWhenPrepared != 0) seekTo(seekWhenPrepared);
				start();
			}
		}
		public void surfaceCreated(SurfaceHolder holder) {
			MasterLog.info(TAG, "SurfaceHolder.Callback.surfaceCreated");
			// Audio-only mode never stores the holder, so the player never gets a display.
			if (audioOnly) {
				return;
			}
			surfaceHolder = holder;
			// Rebinds and resumes after a wait for the surface, rebinds the display for a running
			// player, and otherwise opens the source if one is set.
			if (mediaPlayer != null && currentState == STATE_SURFACE_WAIT && targetState == STATE_SURFACE_READY) {
				// 重新绑定Surface后恢复播放
				mediaPlayer.setDisplay(surfaceHolder);
				resume();
			} else if (mediaPlayer != null && currentState == STATE_PLAYING) {
				mediaPlayer.setDisplay(surfaceHolder);
			} else startPlaybackIfReady();

			if (stateListener != null) {
				stateListener.onSurfaceReady();
			}
		}
		// Only the display is detached; the player keeps running, and surfaceCreated reattaches it
		// when currentState is PLAYING.
		public void surfaceDestroyed(SurfaceHolder holder) {
			MasterLog.info(TAG, "SurfaceHolder.Callback.surfaceDestroyed");
			surfaceHolder = null;
			if (mediaPlayer != null) mediaPlayer.setDisplay(null);
		}
	};

	/**
	 * Shared by both public setters; clears any pending seek, stamps the start time and reports
	 * onPlayStart before the player is opened.
	 */
	private void setVideoSource(Uri uri, boolean useAndroidPlayer, boolean mediaCodec, Map<String, String> headers) {
		videoUri = uri;
		this.useAndroidPlayer = useAndroidPlayer;
		this.enableMediaCodec = mediaCodec;
		this.headers = headers;
		seekWhenPrepared = 0;
		startSetVideoUrlTime = System.currentTimeMillis();
		if (onPlayStateListener != null)
			onPlayStateListener.onPlayStart();
	}

	public void setVideoPath(String path, boolean useAndroidPlayer, boolean enableMediaCodec, Map<String, String> headers) {
		setVideoSource(Uri.parse(path), useAndroidPlayer, enableMediaCodec, headers);
		// Must be set before startPlaybackIfReady, because openVideo reads it to choose the Ijk
		// audio option and whether to attach the display.
		audioOnly = false;
		// Opens now only if a surface exists or background play is on; otherwise surfaceCreated
		// opens it later.
		startPlaybackIfReady();
		setVisibility(View.VISIBLE);
		requestLayout();
		invalidate();
	}

	/**
	 * Opens immediately without waiting for a surface, forces MediaCodec off and hides the view.
	 */
	public void setAudioOnlyPath(String path, boolean useAndroidPlayer, Map<String, String> headers) {
		setVideoSource(Uri.parse(path), useAndroidPlayer, false, headers);
		audioOnly = true;
		startAudioOnly();
		setVisibility(View.GONE);
	}


	private boolean debug;

	public void setDebug(boolean debug) {this.debug = debug;}

	private boolean audioOnly;

	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}

	/**
	 * Reports onPlayStop even when no player exists. Clearing videoUri stops a later
	 * surfaceCreated from reopening the source, because startPlaybackIfReady returns early on a
	 * null Uri.
	 */
	public void release() {
		if (onPlayStateListener != null)
			onPlayStateListener.onPlayStop();

		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
			currentState = STATE_IDLE;
			targetState = STATE_IDLE;
		}
		videoUri = null;
	}

	/**
	 * 只有videoUri不为空，且surfaceHolder不为空或允许后台播放时，才开始播放
	 */
	private void startPlaybackIfReady() {
		if (videoUri == null) return;
		if (surfaceHolder == null && !playInBackground) return;
		/** 暂停系统音乐播放 */
		Intent i = new Intent("com.android.music.musicservicecommand");
		i.putExtra("command", "pause");

		context.sendBroadcast(i);
		openVideo();
	}

	/**
	 * Leaves the current player running and only prevents a reopen from the surface callbacks or
	 * resume().
	 */
	public void clearSource() {
		videoUri = null;
	}

	/**
	 * Unlike startPlaybackIfReady, this has no surface or background check.
	 */
	private void startAudioOnly() {
		if (videoUri == null) return;
		duration = -1;
		bufferPercentage = 0;
		/** 暂停系统音乐播放 */
		Intent i = new Intent("com.android.music.musicservicecommand");
		i.putExtra("command", "pause");
		context.sendBroadcast(i);
		openVideo();
	}

	private String userAgent;
	/**
	 * Wall-clock ms at which the latest source was set, read through getStartSetVideoUrlTime.
	 */
	private long startSetVideoUrlTime = UNSET_TIME;

	/**
	 * 初始化视频资源(打开视频播放)
	 */
	private void openVideo() {
		// Passing false keeps targetState, so a wish to play carries over to the new player.
		// Replacing the player is not reported to the play-state listener as a stop.
		OnPlayStateListener playStateListener = onPlayStateListener;
		onPlayStateListener = null;
		releaseMediaPlayer(false);
		onPlayStateListener = playStateListener;
		try {
			// Invalidate cached duration and buffer values from the previous player.
			duration = -1;
			bufferPercentage = 0;

			// setOption 需在 prepareAsync 之前调用
			if (useAndroidPlayer) {
				// The platform-backed player gets none of the Ijk options below.
				mediaPlayer = new AndroidMediaPlayer();
			} else {
				IjkMediaPlayer ijkMediaPlayer = null;
				// startPlaybackIfReady and startAudioOnly return early on a null Uri, so callers
				// reach here with videoUri set.
				if (videoUri != null) {
					ijkMediaPlayer = new IjkMediaPlayer();
					if (!audioOnly) {
						MasterLog.error(TAG, "Rowan VideoView 视频播放");
						// The audio-only-media option mirrors the audioOnly flag: 0 for video, 1
						// for audio.
						ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "audio-only-media", 0);
					} else {
						MasterLog.error(TAG, "Rowan VideoView 音频播放");
						ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "audio-only-media", 1);
					}

					if (debug) {
						// This is a static call, so it sets the Ijk log level for the library as a
						// whole, not for this instance.
						IjkMediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_DEBUG);
					} else {
						IjkMediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_SILENT);
					}

					if (enableMediaCodec) {
						// MediaCodec is on only for video sources that asked for it;
						// setAudioOnlyPath always passes false.
						ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1);
						ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", 0);
					} else {
						ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 0);
					}
					ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 0);
					ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1);

					// With start-on-prepared at 0 the player waits after preparing, and playback
					// begins from start() in internalPreparedListener or surfaceChanged.
					ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);
					// -----------------------------------设置属性------------------------------------//
					ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "http-detect-range-support", 0);
					// -----------------------------------根据headers设置属性------------------------------------//
					if (headers != null) {
						// The headers map also carries player options: only last_playtime and
						// loop_play are read here, and other keys are ignored in this loop.
						Iterator<String> iterator = headers.keySet().iterator();
						MasterLog.infoWithTag(TAG, headers.toString());
						String key, value;
						while (iterator.hasNext()) {
							key = iterator.next();
							value = headers.get(key);
							if (key.equals(KEY_LAST_PLAYTIME)) {
								// A value that isn't a number is caught and printed, and no start
								// time is set; 0 or negative values are also skipped.
								try {
									long start_time = Long.parseLong(value);
									if (start_time > 0) {// 设置开始时间
										ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "start_time", start_time);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else if (key.equals("loop_play")) {
								// 本地循环播放
								ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "loop", value);
							}
						}
					}
				}
				mediaPlayer = ijkMediaPlayer;
			}
			// Looping and listeners are set before setDataSource and prepareAsync so no prepared
			// or error event can arrive unhandled; a later setLooping call applies only at the
			// next open.
			mediaPlayer.setLooping(looping);
			mediaPlayer.setOnPreparedListener(internalPreparedListener);
			mediaPlayer.setOnVideoSizeChangedListener(internalSizeChangedListener);
			mediaPlayer.setOnCompletionListener(internalCompletionListener);
			mediaPlayer.setOnErrorListener(internalErrorListener);

			mediaPlayer.setOnBufferingUpdateListener(internalBufferingListener);
			mediaPlayer.setOnInfoListener(internalInfoListener);
			mediaPlayer.setOnSeekCompleteListener(internalSeekListener);

			mediaPlayer.setDataSource(videoUri.toString());
			if (!audioOnly) {

				// surfaceHolder may still be null here when background play opened the source;
				// surfaceCreated then attaches the display.
				mediaPlayer.setDisplay(surfaceHolder);

			}
			mediaPlayer.setScreenOnWhilePlaying(false);
			mediaPlayer.prepareAsync();
			// Set after prepareAsync returns; onPrepared later moves it to PREPARED.
			currentState = STATE_PREPARING;
		} catch (IOException ex) {
			// Open failures go through the same internal error listener as player errors, so the
			// caller's listener and the dialog behave alike; other exception types are not caught
			// here.
			MasterLog.debug(TAG, "Unable to open content: " + videoUri, ex);
			currentState = STATE_ERROR;
			targetState = STATE_ERROR;
			internalErrorListener.onError(mediaPlayer, IjkMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		} catch (IllegalArgumentException ex) {
			currentState = STATE_ERROR;
			targetState = STATE_ERROR;
			internalErrorListener.onError(mediaPlayer, IjkMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		}
	}

	public void setMediaBufferingIndicator(View mediaBufferingIndicator) {
		// Hides the previous indicator before replacing it, so it can't stay visible after being
		// swapped out.
		if (this.mediaBufferingIndicator != null) this.mediaBufferingIndicator.setVisibility(View.GONE);
		this.mediaBufferingIndicator = mediaBufferingIndicator;
	}

	public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
		onPreparedListener = l;
	}

	public void setOnVideoSizeChangedListener(IMediaPlayer.OnVideoSizeChangedListener l) {
		onVideoSizeChangedListener = l;
	}

	public void setOnProgressChangedListener(IMediaPlayer.OnProgressChangedListener l) {
		onProgressChangedListener = l;
	}

	public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
		onCompletionListener = l;
	}

	public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
		onErrorListener = l;
	}

	public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener l) {
		onBufferingUpdateListener = l;
	}

	public void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener l) {
		onSeekCompleteListener = l;
	}

	public void setOnInfoListener(IMediaPlayer.OnInfoListener onInfoListener) {
		this.onInfoListener = onInfoListener;
	}

	private void stopPlayback() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			currentState = STATE_IDLE;
		}
	}

	/**
	 * Reports onPlayStop first, then reset and release. Passing false keeps targetState. Any
	 * exception is printed and swallowed, so a failed release can leave mediaPlayer non-null.
	 */
	public void releaseMediaPlayer(boolean clearSaveState) {
		try {
			if (onPlayStateListener != null)
				onPlayStateListener.onPlayStop();
			if (mediaPlayer != null) {
				mediaPlayer.reset();
				mediaPlayer.release();
				mediaPlayer = null;
				currentState = STATE_IDLE;
				if (clearSaveState)
					targetState = STATE_IDLE;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The wish to play is recorded even when the player isn't ready, so onPrepared or
	 * surfaceChanged can start it later.
	 */
	public void start() {
		if (isInPlaybackState()) {
			mediaPlayer.start();
			currentState = STATE_PLAYING;
		}
		targetState = STATE_PLAYING;
	}

	/**
	 * 获取可播放已缓冲的时间戳
	 * @return
	 */
	public int getPlayableDuration() {
		// Returns 0 with no player or a non-Ijk player, and clamps negative values to 0.
		if (mediaPlayer == null || !(mediaPlayer instanceof IjkMediaPlayer)) return 0;
		long duration = ((IjkMediaPlayer) mediaPlayer).getPlayableDuration();
		if (duration < 0) {
			duration = 0;
		}
		return (int) duration;
	}

	/**
	 * 视频与音频缓存时长中的较大值，小于0时返回0
	 * @return
	 */
	public int getCachedDuration() {
		if (mediaPlayer == null || !(mediaPlayer instanceof IjkMediaPlayer)) return 0;

		IjkMediaPlayer ijkMediaPlayer = ((IjkMediaPlayer) mediaPlayer);
		long video = ijkMediaPlayer.getVideoCachedDuration();
		long audio = ijkMediaPlayer.getAudioCachedDuration();
		// Takes the larger cache; for example, video 800 and audio 1200 give 1200.
		int duration = (int) (video >= audio ? video : audio);
		if (duration < 0) {
			duration = 0;
		}
		return duration;
	}

	/**
	 * 热更新切换播放地址
	 * @param url
	 */
	public void updateVideoPath2(String url) {
		// Changes the address inside the running Ijk player without reopening; videoUri keeps the
		// old address, so any later reopen uses that one.
		if (mediaPlayer == null || !(mediaPlayer instanceof IjkMediaPlayer)) return;

		((IjkMediaPlayer) mediaPlayer).updateVideoPath(url);
	}

	/**
	 * 设置暂停时是否禁止预读
	 * @param disable
	 */
	public void setDisablePreReadOnPause(boolean disable) {
		if (mediaPlayer == null || !(mediaPlayer instanceof IjkMediaPlayer)) return;

		((IjkMediaPlayer) mediaPlayer).disablePreReadOnPause(disable);
	}

	/**
	 * 缓存截图，非Ijk播放器时返回0
	 * @param url
	 * @return
	 */
	public int captureCache2(String url) {
		if (mediaPlayer == null || !(mediaPlayer instanceof IjkMediaPlayer)) return 0;

		return ((IjkMediaPlayer) mediaPlayer).captureCache(url);
	}

	/**
	 * 设置音量，仅对Ijk播放器生效
	 * @param left
	 * @param right
	 */
	public void setVolume(float left, float right) {
		// Checks for Ijk but calls setVolume through the interface.
		if (mediaPlayer == null || !(mediaPlayer instanceof IjkMediaPlayer)) return;

		mediaPlayer.setVolume(left, right);
	}

	/**
	 * 设置播放器静音
	 * @param isMute
	 */
	public void setMute(boolean isMute) {
		if (mediaPlayer == null || !(mediaPlayer instanceof IjkMediaPlayer)) return;
		((IjkMediaPlayer) mediaPlayer).setMute(isMute);
	}

	/**
	 * 探测url所在直播间是否真的有pk发生
	 * @param url
	 * @return
	 */
	public int probeLivePk(String url) {
		if (mediaPlayer == null || !(mediaPlayer instanceof IjkMediaPlayer)) return 0;
		int prob = ((IjkMediaPlayer) mediaPlayer).probe_live_pk(url);
		return prob;
	}

	public String getMediaInfo() {
		// Reads from the current player without a null check, so call it only while a player
		// exists.
		MediaInfo mediaInfo = mediaPlayer.getMediaInfo();
		return new StringBuffer().append("name:").append(mediaInfo.mMediaPlayerName).append(",vd:").append(mediaInfo.mVideoDecoderImpl).append(",ad:").append(mediaInfo.mAudioDecoderImpl).toString();
	}

	/**
	 * Pauses only if the player is really playing, but always sets targetState to PAUSED, which
	 * keeps surfaceChanged from starting playback.
	 */
	public void pause() {
		if (isInPlaybackState()) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
				currentState = STATE_PAUSED;
			}
		}
		targetState = STATE_PAUSED;
	}

	/**
	 * Acts only in the two special states; resuming an ordinary pause needs start().
	 */
	public void resume() {
		// 等待 Surface 创建
		if (surfaceHolder == null && currentState == STATE_SURFACE_WAIT) {
			targetState = STATE_SURFACE_READY;
		} else if (currentState == STATE_RESUME_PENDING) {
			startPlaybackIfReady();
		}
	}

	public int getDuration() {
		if (isInPlaybackState()) {
			// Caches the first positive duration; outside a playback state the cache resets to -1.
			// The long is narrowed to int.
			if (duration > 0) return (int) duration;
			duration = mediaPlayer.getDuration();
			return (int) duration;
		}
		duration = -1;
		return (int) duration;
	}

	public int getCurrentPosition() {
		if (isInPlaybackState()) return (int) mediaPlayer.getCurrentPosition();
		return 0;
	}

	/**
	 * Clamps to the player's duration, so 90000 with a duration of 60000 seeks to 60000, and a
	 * duration of 0 sends any positive target to 0. Outside a playback state the target is stored
	 * for onPrepared or surfaceChanged.
	 */
	public void seekTo(long msec) {
		if (isInPlaybackState()) {
			long duration = mediaPlayer.getDuration();
			msec = msec > duration ? duration : msec;
			mediaPlayer.seekTo(msec);
			seekWhenPrepared = 0;
			if (onProgressChangedListener != null) onProgressChangedListener.onProgressChanged();
		} else {
			seekWhenPrepared = msec;
		}
	}

	/**
	 * 0 means no pending seek.
	 */
	private long seekWhenPrepared;

	public boolean isPlaying() {return isInPlaybackState() && mediaPlayer.isPlaying();}

	public int getBufferPercentage() {
		// Returns 0 when no player exists, otherwise the last value from the buffering callback.
		if (mediaPlayer != null) return bufferPercentage;
		return 0;
	}

	public int getVideoWidth() {return videoWidth;}

	public int getVideoHeight() {return videoHeight;}

	/**
	 * True in PREPARED, PLAYING, PAUSED, COMPLETED and the surface-wait states, whenever a player
	 * exists.
	 */
	protected boolean isInPlaybackState() {return (mediaPlayer != null && currentState != STATE_ERROR && currentState != STATE_IDLE && currentState != STATE_PREPARING);}

	public boolean canPause() {return canPause;}

	public boolean canSeekBackward() {return canSeekBack;}

	public boolean canSeekForward() {return canSeekForward;}

	/**
	 * Read only by openVideo, so a change affects the next player.
	 */
	private boolean looping = false;

	public void setLooping(boolean looping) {
		this.looping = looping;
	}

	/**
	 * Lets startPlaybackIfReady open a video source before any surface exists.
	 */
	private boolean playInBackground;

	public void setPlayInBackground(boolean playInBackground) {
		this.playInBackground = playInBackground;
	}

	public PlayerQoS getCurrentPlayerQoS() {
		// Returns null for no player or a non-Ijk player.
		if (mediaPlayer == null || !(mediaPlayer instanceof IjkMediaPlayer)) return null;

		PlayerQoS playerQoS = ((IjkMediaPlayer) mediaPlayer).getCurrentPlayerQoS();
		return playerQoS;
	}

	public long getStartSetVideoUrlTime() {
		return startSetVideoUrlTime;
	}

	public void clearStartTime() {
		// Restores the sentinel so callers can tell that no timing is pending.
		startSetVideoUrlTime = UNSET_TIME;
	}

	/**
	 * The listener gets onPlayStart each time a source is set, and onPlayStop from release() and
	 * releaseMediaPlayer, except during the reopen inside openVideo.
	 */
	public void setOnPlayStateListener(OnPlayStateListener onPlayStateListener) {
		this.onPlayStateListener = onPlayStateListener;
	}
	/**
	 * 设置给播放器的标准时间
	 */
	public void setStdTime(long currTime) {
		// Has no effect unless the current player is an IjkMediaPlayer.
		if (mediaPlayer == null || !(mediaPlayer instanceof IjkMediaPlayer)) return;
		((IjkMediaPlayer) mediaPlayer).setStdTime(currTime);
	}
}
