/*
 * Renders video through a SurfaceView and passes its holder lifecycle on to a FrameDrawer
 * listener. It registers itself as the holder callback and keeps the holder only between
 * surfaceCreated and surfaceDestroyed. In onMeasure it sizes itself through VideoScaler from the
 * stored video size and layout mode. Setting the layout mode requests a new layout pass, while
 * setting the video size only stores the values.
 */
package com.evmeto.sdk.player.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import app.player.VideoScaler;
import app.player.VideoSize;

import render.FrameDrawer;
import render.MenuItemWrapper;
import render.SnapshotCallback;

import elsatix.LogUtils;

public class SurfaceVideoView2 extends SurfaceView implements SurfaceHolder.Callback, MenuItemWrapper {

    /**
     * Non-null only while the surface exists.
     */
    public SurfaceHolder surfaceHolder;
    public static final String TAG = SurfaceVideoView2.class.getName();
    //视频宽高
    public int videoWidth;
    public int videoHeight;
    /**
     * Layout mode passed to VideoScaler; 0 until setVideoLayout is called.
     */
    public int videoLayout = 0;

    public FrameDrawer surfaceAvailableListener;

    public SurfaceVideoView2(Context context) {
        this(context, null, 0);
    }

    public SurfaceVideoView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SurfaceVideoView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getHolder().addCallback(this);
    }

    @Override
    public void captureSnapshot(SnapshotCallback callback) {
        // This renderer returns no bitmap, so the callback always receives null and callers must
        // handle that.
        callback.onCaptured(null);
    }

    @Override
    public void refreshSurface() {
        // Sets the format to TRANSLUCENT and then back to OPAQUE on the live holder, leaving it
        // opaque; each check skips the step when no surface exists.
        if (surfaceHolder != null) {
            surfaceHolder.setFormat(PixelFormat.TRANSLUCENT);
        }

        if (surfaceHolder != null) {
            surfaceHolder.setFormat(PixelFormat.OPAQUE);
        }
    }

    @Override
    public VideoSize getWindowSize() {
        return new VideoSize(getWidth(), getHeight());
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Sizes offered by the parent; VideoScaler combines them with the video size and layout
        // mode to give the measured size.
        int width  = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        VideoSize size = VideoScaler.computeDisplaySize(width, height, videoWidth, videoHeight, videoLayout);
        setMeasuredDimension(size.width, size.height);
    }

    @Override
    public void setOnSurfaceAvailableListener(FrameDrawer listener) {
        this.surfaceAvailableListener = listener;
    }

    @Override
    public void setVideoLayout(int layout) {
        this.videoLayout = layout;
        requestLayout();
    }

    @Override
    public void setVideoSize(int width, int height) {
        this.videoWidth = width;
        this.videoHeight = height;
    }

    @Override
    public void setVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        LogUtils.logInfo(TAG, "surfaceChanged, holder: " + surfaceHolder + " width: " + width + "  height:" + height);
        // The listener is optional; without one, surface events are only logged.
        if (surfaceAvailableListener != null) {
            surfaceAvailableListener.onSurfaceChanged(this, surfaceHolder, width, height);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        LogUtils.logInfo(TAG, "surfaceCreated, holder: " + surfaceHolder + " surface:" + surfaceHolder.getSurface());
        // Stored before the listener runs so refreshSurface works as soon as the surface exists.
        this.surfaceHolder = surfaceHolder;
        if (surfaceAvailableListener != null) {
            surfaceAvailableListener.onSurfaceCreated(this, surfaceHolder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        LogUtils.logInfo(TAG, "surfaceDestroyed, holder: " + surfaceHolder);
        if (surfaceAvailableListener != null) {
            surfaceAvailableListener.onSurfaceDestroyed(this, surfaceHolder);
        }
        // Cleared only after the listener has been told, so the listener can still release work
        // tied to the holder.
        this.surfaceHolder = null;
    }
}
