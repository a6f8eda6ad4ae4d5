/*
 * Renders video through a TextureView and passes SurfaceTexture availability and destruction on to
 * a FrameDrawer listener. It registers itself as its own SurfaceTextureListener and sizes itself
 * in onMeasure through VideoScaler from the stored video size and layout mode. refreshSurface can
 * hand the current texture to the listener again. Snapshots come from the view's current bitmap.
 */
package com.evmeto.sdk.player.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

import app.player.VideoScaler;
import app.player.VideoSize;

import render.FrameDrawer;
import render.MenuItemWrapper;
import render.SnapshotCallback;

import elsatix.LogUtils;

public class TextureVideoView2 extends TextureView implements
        TextureView.SurfaceTextureListener, MenuItemWrapper {

    public static final String TAG = TextureVideoView2.class.getName();
    //视频宽高
    public int videoWidth;
    public int videoHeight;
    /**
     * Layout mode passed to VideoScaler; 0 until setVideoLayout is called.
     */
    public int videoLayout = 0;

    public FrameDrawer surfaceAvailableListener;

    public TextureVideoView2(Context context) {
        this(context, null);
    }

    public TextureVideoView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    @Override
    public void captureSnapshot(SnapshotCallback callback) {
        // getBitmap returns null while no surface texture is available, so callers should handle a
        // null bitmap.
        callback.onCaptured(getBitmap());
    }

    @Override
    public void refreshSurface() {
        // Sends the live texture to the listener again, e.g. when the listener was set after the
        // texture already existed; nothing happens if either one is missing.
        SurfaceTexture surfaceTexture = getSurfaceTexture();
        if (surfaceTexture != null && surfaceAvailableListener != null) {
            surfaceAvailableListener.onSurfaceTextureAvailable(surfaceTexture);
        }
    }

    @Override
    public VideoSize getWindowSize() {
        return new VideoSize(getWidth(), getHeight());
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Sizes offered by the parent, which VideoScaler combines with the video size and layout
        // mode.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        VideoSize size = VideoScaler.computeDisplaySize(width, height, videoWidth, videoHeight, videoLayout);
        setMeasuredDimension(size.width, size.height);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        LogUtils.logInfo(TAG, "onSurfaceTextureAvailable surfaceTexture: " + surfaceTexture + ",  width: " + width + "  height:" + height);
        if (surfaceAvailableListener != null)
            surfaceAvailableListener.onSurfaceTextureAvailable(surfaceTexture);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        LogUtils.logInfo(TAG, "onSurfaceTextureDestroyed surfaceTexture: " + surfaceTexture);
        // Returning true lets the TextureView release the texture; a listener can return false to
        // keep it, for example to reattach it later through setSurfaceTexture.
        if (surfaceAvailableListener != null)
            return surfaceAvailableListener.onSurfaceTextureDestroyed(surfaceTexture);

        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        LogUtils.logInfo(TAG, "onSurfaceTextureSizeChanged surfaceTexture: " + surfaceTexture + ",  width: " + width + "  height:" + height);
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }

    @Override
    public void setOnSurfaceAvailableListener(FrameDrawer l) {
        this.surfaceAvailableListener = l;
    }

    @Override
    public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
        // Calls through only for a different texture, so passing the texture already attached does
        // nothing.
        if (getSurfaceTexture() != surfaceTexture) {
            super.setSurfaceTexture(surfaceTexture);
        }
    }

    @Override
    public void setVideoLayout(int layout) {
        this.videoLayout = layout;
        requestLayout();
    }

    @Override
    public void setVideoSize(int width, int height) {
        // Only stores the size; the view is measured again on the next setVideoLayout call or
        // layout pass.
        this.videoWidth = width;
        this.videoHeight = height;
    }

    @Override
    public void setVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }
}
