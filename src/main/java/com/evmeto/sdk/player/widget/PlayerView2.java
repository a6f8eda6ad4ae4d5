/*
 * Hosts one video renderer beneath a gesture-handling view inflated from a layout. The renderer
 * kind comes from a constructor argument or the render_type XML attribute. It is a TextureView,
 * GLSurfaceView or SurfaceView implementation behind the MenuItemWrapper interface. Calls for
 * size, aspect ratio, visibility, surface refresh and snapshots go to the current renderer. The
 * listener, video size and aspect ratio are cached here so setRenderType can build a replacement
 * renderer with the same state.
 */
package com.evmeto.sdk.player.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import player.MenuItemData;
import app.player.VideoSize;

import com.evmeto.sdk.player.R;
import com.evmeto.sdk.player.gesture.PlayerGestureView;

import render.FrameDrawer;
import render.GestureListener;
import render.MenuItemWrapper;
import render.SnapshotCallback;

import elsatix.LogUtils;

/**
 * 播放器视图，承载渲染控件与手势控件
 */
public class PlayerView2 extends FrameLayout {

    public static final String TAG = "PlayerView2";

    public MenuItemWrapper renderer;

    public PlayerGestureView gestureView;

    /**
     * Kind of renderer to create: 1 picks the TextureView renderer, 2 the GLSurfaceView one, and
     * any other value the SurfaceView one.
     */
    public int renderType = MenuItemData.RenderType.DEFAULT;

    /**
     * Kept so a renderer built by setRenderType receives the same listener.
     */
    public FrameDrawer surfaceAvailableListener;

    /**
     * Last values passed to setVideoSize and setAspectRatio, replayed after a renderer swap.
     */
    public int videoWidth;
    public int videoHeight;
    public int aspectRatio;

    private MenuItemWrapper createRenderer(int renderType) {
        switch (renderType) {
            case 1:
                LogUtils.logInfo(TAG, "create renderer : TextureView");
                return new TextureVideoView2(getContext());
            case 2:
                LogUtils.logInfo(TAG, "create renderer : GLSurfaceView");
                return new GLSurfaceVideoView(getContext());
            default:
                LogUtils.logInfo(TAG, "create renderer : SurfaceView");
                return new SurfaceVideoView2(getContext());
        }
    }

    public PlayerView2(@NonNull Context context) {
        super(context);
        initView();
    }

    public PlayerView2(@NonNull Context context, int renderType) {
        super(context);
        this.renderType = renderType;
        initView();
    }

    public PlayerView2(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PlayerView2);
        // Reads the renderer kind from XML before initView builds the renderer; the array is
        // recycled once read.
        renderType = ta.getInt(R.styleable.PlayerView2_render_type, MenuItemData.RenderType.DEFAULT);
        ta.recycle();
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.player_view, this);
        // renderType must be final before this call, which is why the constructors assign it
        // before calling initView.
        renderer = createRenderer(renderType);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        // Index 0 puts the renderer first in drawing order, below inflated children such as the
        // gesture view; it fills the frame and is centered.
        addView((View) renderer, 0, params);
        gestureView = findViewById(R.id.gesture_view);
    }

    public int getRenderType() {
        return renderType;
    }

    @Deprecated
    public View getVideoView() {
        return (View) renderer;
    }

    /**
     * 获取播放器的宽高
     *
     * @return 宽高信息VideoSize
     */
    public VideoSize getWindowSize() {
        return renderer.getWindowSize();
    }

    public void setAspectRatio(int aspectRatio) {
        renderer.setVideoLayout(aspectRatio);
        this.aspectRatio = aspectRatio;
    }

    @Deprecated
    public void setOnPlayerGestureListener(GestureListener gestureListener) {
        gestureView.setOnGestureListener(gestureListener);
    }

    public void setOnSurfaceAvailableListener(FrameDrawer l) {
        surfaceAvailableListener = l;
        renderer.setOnSurfaceAvailableListener(l);
    }

    public void setPlayerVisible(boolean visible) {
        renderer.setVisible(visible);
    }

    public void setRenderType(int newType) {
        LogUtils.logInfo(TAG, "setRenderType() ? " + (renderType != newType) + " newType:" + newType + " mType:" + renderType);
        // Asking for the current type does nothing, so the existing surface is kept.
        if (newType == renderType) return;
        renderType = newType;
        View oldView = (View) renderer;
        oldView.setVisibility(View.GONE);
        // The old layout params are reused so the new renderer takes the same slot and size.
        ViewGroup.LayoutParams old = oldView.getLayoutParams();
        removeView(oldView);

        // 重新创建Item去替换之前的渲染Item
        renderer = createRenderer(renderType);
        // Inserted at index 0 again so the gesture view stays on top.
        addView((View) renderer, 0, old);
        // 重新设置之前的属性值
        renderer.setOnSurfaceAvailableListener(surfaceAvailableListener);
        renderer.setVideoSize(videoWidth, videoHeight);
        renderer.setVideoLayout(aspectRatio);
    }

    @Deprecated
    public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
        // Applies only to the TextureView renderer; other kinds ignore the texture.
        if (renderer instanceof TextureVideoView2) {
            ((TextureVideoView2) renderer).setSurfaceTexture(surfaceTexture);
        }
    }

    public void setVideoSize(int videoWidth, int videoHeight) {
        // The layout call follows the size because, in the SurfaceView and TextureView renderers,
        // setVideoSize only stores the values and setVideoLayout is what requests a new layout
        // pass.
        renderer.setVideoSize(videoWidth, videoHeight);
        renderer.setVideoLayout(aspectRatio);
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
    }

    public void setZOrderMediaOverlay(boolean overlay) {
        // Only the surface-based renderers support media-overlay Z ordering; with the TextureView
        // renderer this does nothing.
        if (renderer instanceof SurfaceVideoView2) {
            ((SurfaceVideoView2) renderer).setZOrderMediaOverlay(overlay);
        } else if (renderer instanceof GLSurfaceVideoView) {
            ((GLSurfaceVideoView) renderer).setZOrderMediaOverlay(overlay);
        }
    }

    public void refreshSurface(){
        renderer.refreshSurface();
    }

    @Deprecated
    public void setGestureViewVisible(boolean gestureVisible) {
        if (gestureVisible) {
            gestureView.setVisibility(VISIBLE);
        } else {
            gestureView.setVisibility(GONE);
        }
    }

    @Deprecated
    public void setGestureMargins(int l, int t, int r, int b) {
        // Assumes the gesture view is a direct child of this FrameLayout so its params are
        // FrameLayout.LayoutParams; the margins are written into that existing params object.
        LayoutParams layoutParams = (LayoutParams) gestureView.getLayoutParams();
        layoutParams.leftMargin = l;
        layoutParams.topMargin = t;
        layoutParams.rightMargin = r;
        layoutParams.bottomMargin = b;
    }

    public void captureSnapshot(SnapshotCallback callback) {
        renderer.captureSnapshot(callback);
    }

}
