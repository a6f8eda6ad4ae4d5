/*
 * A TextureView that keeps the first SurfaceTexture it receives and puts it back on the view each
 * time the surface becomes available again, so the same texture survives detach and reattach. It
 * registers itself as its own SurfaceTextureListener and always hands the cached texture to the
 * OnSurfaceAvailableListener. onSurfaceTextureDestroyed keeps the texture unless
 * setReleaseOnDestroy(true) was called; with that flag set, the cache is cleared and the flag
 * resets. onMeasure sizes the view from the video's aspect ratio according to the mode from
 * setVideoLayout, using dimensions from setVideoSize.
 */
package com.evmeto.player.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

import com.evmeto.player.listener.OnSurfaceAvailableListener;

/**
 * video画面显示控件
 *
 */
public class VideoView2 extends TextureView implements TextureView.SurfaceTextureListener {
    private static final String TAG = VideoView2.class.getName();
    /**
     * Read by onMeasure: 0 fits, 1 forces 16:9, 2 forces 4:3, 3 keeps the spec size, 4 to 6 apply
     * other ratio rules, and any other value uses default sizing.
     */
    private int videoLayoutMode = 0;
    private boolean releaseOnDestroy;
    private OnSurfaceAvailableListener surfaceListener;
    /**
     * First texture delivered by the system; kept until a destroy with releaseOnDestroy set clears
     * it.
     */
    private SurfaceTexture cachedSurfaceTexture;
    private int videoWidth;
    private int videoHeight;
    private int measuredWidth;
    private int measuredHeight;


    public VideoView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        setSurfaceTextureListener(this);
    }

    public VideoView2(Context context) {
        this(context,null);
    }

    private void init(Context context) {
        setSurfaceTextureListener(this);
    }

    public void setOnSurfaceAvailableListener(OnSurfaceAvailableListener surfaceListener) {
        this.surfaceListener = surfaceListener;
    }

    @Override
    public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
        // Only a different texture is attached, so the cached texture can be passed back on every
        // availability callback.
        if (getSurfaceTexture() != surfaceTexture) {
            super.setSurfaceTexture(surfaceTexture);
        }
    }

    public SurfaceTexture getCachedSurfaceTexture() {
        return cachedSurfaceTexture;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // The first availability caches the new texture; later ones discard the argument and put
        // the cached texture back on the view, so consumers see one texture until it is released.
        if (cachedSurfaceTexture == null) {
            this.cachedSurfaceTexture = surfaceTexture;
        } else {
            // The listener receives the cached texture, not the argument one.
            setSurfaceTexture(cachedSurfaceTexture);
        }
        if (surfaceListener != null) {
            surfaceListener.onSurfaceTextureAvailable(cachedSurfaceTexture);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Returning false tells TextureView not to release the texture, which lets the
        // availability callback reattach it later; returning true releases it, so the cache is
        // dropped and the flag acts once.
        boolean destroy = releaseOnDestroy;
        if (releaseOnDestroy) {
            cachedSurfaceTexture = null;
            releaseOnDestroy = false;
        }
        return destroy;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }

    public void setReleaseOnDestroy(boolean releaseOnDestroy) {
        this.releaseOnDestroy = releaseOnDestroy;
    }

    /**
     * 设置video layout 模式 16:9/4:3/全屏填充/...
     */
    public void setVideoLayout(int layout) {
        // requestLayout makes onMeasure run again with the new mode.
        videoLayoutMode = layout;
        requestLayout();
    }

    /**
     * Does not request layout itself; the new size takes effect at the next measure pass, e.g.
     * after setVideoLayout.
     */
    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Fallback sizes for unknown modes: the video size resolved against the measure specs.
        int widthMeasure = getDefaultSize(videoWidth, widthMeasureSpec);
        int heightMeasure = getDefaultSize(videoHeight, heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // Ratio of the spec sizes; e.g. a 1080x608 view gives about 1.78.
        float viewRatio = (float) width / height;
        if (videoWidth > 0 && videoHeight > 0) {
            float videoRatio = (float) videoWidth / videoHeight;

            switch (videoLayoutMode) {
                case 0:
                    // Mode 0 fits landscape video inside the view: a 1920x1080 video (1.78) in a
                    // 1080x1080 view keeps width 1080 and gets height 607; portrait video always
                    // takes the full height.
                    if (videoRatio > 1) {
                        if (viewRatio >= videoRatio) { //高定，宽度按比例计算
                            width = (int) (height * videoRatio);
                        } else { //宽定，高度按比例计算
                            height = (int) (width / videoRatio);
                        }
                    } else {
                        width = (int) (height * videoRatio);
                    }
                    break;
                case 1:
                    // 16:9
                    if (width > height) { //宽定，高度计算
                        // Example: a width of 1080 gives height 1080*9/16 = 607.
                        height = width * 9 / 16;
                    } else { //高定，宽度计算
                        width = height * 9 / 16;
                    }
                    break;
                case 2:
                    // 4:3
                    if (width > height) { //宽定，高度计算
                        height = width * 3 / 4;
                    } else { //高定，宽度计算
                        width = height * 3 / 4;
                    }
                    break;
                // Mode 3 keeps the full spec size on both axes, so the video is stretched to the
                // view.
                case 3:
                    // 全屏填充
                    break;
                case 4:
                    // Mode 4 covers the view for landscape video: 1920x1080 in a 1080x1080 view
                    // becomes 1920x1080, wider than the view; portrait video takes the full width.
                    if (videoRatio > 1) {
                        if (viewRatio >= videoRatio) {
                            height = (int) (width / videoRatio);
                        } else {
                            width = (int) (height * videoRatio);
                        }
                    } else {
                        height = (int) (width / videoRatio);
                    }
                    break;
                case 5:
                    // Mode 5 gives landscape video the full width and makes portrait video cover
                    // the view, filling whichever axis leaves the other overflowing.
                    if (videoRatio > 1) {
                        height = (int) (width / videoRatio);
                    } else {
                        if (viewRatio >= videoRatio) {
                            height = (int) (width / videoRatio);
                        } else {
                            width = (int) (height * videoRatio);
                        }
                    }
                    break;
                // Mode 6 always takes the full width and derives the height from the video ratio.
                case 6:
                    // 宽定，高度按比例计算
                    height = (int) (width / videoRatio);
                    break;
                default:
                    // Without positive video dimensions none of these branches run and the spec
                    // sizes are used.
                    width = widthMeasure;
                    height = heightMeasure;
                    break;
            }
        }

        setMeasuredDimension(width, height);
        measuredWidth = width;
        measuredHeight = height;
    }

}
