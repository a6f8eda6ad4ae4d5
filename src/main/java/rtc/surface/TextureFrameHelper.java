/*
 * Receives camera or decoder frames through a SurfaceTexture bound to an OES texture and redraws
 * each one into an offscreen framebuffer owned by a private handler thread with its own EGL
 * context. From there each frame goes to a FrameSink as an RGB texture frame. A new frame is drawn
 * only when the previous RGB buffer has been released, which sets frameAvailable, frameInFlight
 * and disposed accordingly. All GL work and most state changes run on the handler thread, so
 * public setters post their work there. dispose() defers teardown until no frame is in flight.
 */
package rtc.surface;

import android.annotation.TargetApi;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import androidx.annotation.Nullable;

import com.dy.rtc.TimestampAligner;
import com.dy.rtc.VideoFrame;
import com.dy.rtc.gles.GlUtil;
import com.dy.rtc.gles.RendererCommon;

import java.util.concurrent.Callable;

import rtc.video.GlDrawer;
import rtc.video.SurfaceTextureBuffer;
import rtc.video.ThreadUtils;

import rtc.sink.FrameSink;

public class TextureFrameHelper {
    public static final String TAG = "SurfaceFboHelper";
    /**
     * Looper of the dedicated HandlerThread; every GL call and every read or write of the
     * non-volatile state below happens on its thread.
     */
    public final Handler handler;
    public final EglBase eglBase;
    public final GlDrawer drawer;
    /**
     * May be null; every use is guarded by a null check.
     */
    public final FrameCallback frameCallback;
    @Nullable
    public final TimestampAligner timestampAligner;
    @Nullable
    public FrameSink frameListener;
    @Nullable
    public FrameSink pendingListener;
    public final SurfaceTexture surfaceTexture;
    public final int oesTextureId;
    public GlFrameBuffer textureFrameBuffer;
    /**
     * Both dimensions stay 0 until setTextureSize runs on the handler thread, and frames are held
     * back until then.
     */
    public int textureWidth;
    public int textureHeight;
    /**
     * Set by the frame-available callback and cleared when the frame is consumed. It stays true
     * while drawing is blocked, so a later tryRenderFrame can pick the frame up.
     */
    public boolean frameAvailable;
    /**
     * Applied to frames drawn after the posted setRotationAsync task has run.
     */
    public int rotation;
    /**
     * Once true, no new frames are drawn, and release() runs as soon as frameInFlight is false.
     */
    public boolean disposed;
    public FrameDrawer frameDrawer;
    public YuvConverter yuvConverter;
    /**
     * True from the start of a draw until the RGB buffer's release handler runs on the handler
     * thread. It is volatile so isFrameInFlightPublic can read it from other threads.
     */
    public volatile boolean frameInFlight;
    /**
     * Listener for the intermediate OES buffer: it only forwards lifecycle events to frameCallback
     * and does not affect drawing.
     */
    public final SurfaceTextureBuffer.BufferListener sinkListener = new SurfaceTextureBuffer.BufferListener() {
        @Override
        public void onBufferRetained(SurfaceTextureBuffer surfaceTextureBuffer) {
            if (TextureFrameHelper.this.frameCallback != null) {
                TextureFrameHelper.this.frameCallback.onFrameRetained(surfaceTextureBuffer);
            }

        }

        @Override
        public void onBufferReleased(SurfaceTextureBuffer surfaceTextureBuffer) {
            if (TextureFrameHelper.this.frameCallback != null) {
                TextureFrameHelper.this.frameCallback.onFrameReleased(surfaceTextureBuffer);
            }

        }

        @Override
        public void onBufferDone(SurfaceTextureBuffer surfaceTextureBuffer) {
            if (TextureFrameHelper.this.frameCallback != null) {
                TextureFrameHelper.this.frameCallback.onFrameDone(surfaceTextureBuffer);
            }

        }
    };
    /**
     * Listener for the delivered RGB buffer; its release is what allows the next frame to be
     * drawn.
     */
    public final SurfaceTextureBuffer.BufferListener drawListener = new SurfaceTextureBuffer.BufferListener() {
        @Override
        public void onBufferRetained(SurfaceTextureBuffer surfaceTextureBuffer) {
            if (TextureFrameHelper.this.frameCallback != null) {
                TextureFrameHelper.this.frameCallback.onFrameRetained(surfaceTextureBuffer);
            }

        }

        @Override
        public void onBufferReleased(SurfaceTextureBuffer surfaceTextureBuffer) {
            // Scheduling comes first so that clearing frameInFlight, and possibly releasing, is
            // queued on the handler regardless of what the callback does.
            TextureFrameHelper.this.scheduleDrawFrame();
            if (TextureFrameHelper.this.frameCallback != null) {
                TextureFrameHelper.this.frameCallback.onFrameReleased(surfaceTextureBuffer);
            }

        }

        @Override
        public void onBufferDone(SurfaceTextureBuffer surfaceTextureBuffer) {
            if (TextureFrameHelper.this.frameCallback != null) {
                TextureFrameHelper.this.frameCallback.onFrameDone(surfaceTextureBuffer);
            }

        }
    };
    // Installs the pending listener; a frame that arrived before it is latched and dropped.
    public final Runnable checkFrameTask = new Runnable() {
        @Override
        public void run() {
            Log.d("SurfaceFboHelper", "Setting listener to " + TextureFrameHelper.this.pendingListener);
            TextureFrameHelper.this.frameListener = TextureFrameHelper.this.pendingListener;
            TextureFrameHelper.this.pendingListener = null;
            // The frame is consumed through updateTexImage without being drawn, so the new sink
            // only receives frames that arrive after installation.
            if (TextureFrameHelper.this.frameAvailable) {
                TextureFrameHelper.this.updateTexImage();
                TextureFrameHelper.this.frameAvailable = false;
            }

        }
    };

    /**
     * Starts a new HandlerThread and constructs the helper on it through
     * ThreadUtils.invokeOnHandler, because the constructor insists on running on that thread.
     * Returns null if construction throws a RuntimeException.
     */
    public static TextureFrameHelper create(String threadName, EglBase.EglContext sharedContext, boolean alignTimestamps, GlDrawer drawer, FrameCallback frameCallback) {
        HandlerThread thread = new HandlerThread(threadName);
        thread.start();
        Handler handler = new Handler(thread.getLooper());
        return ThreadUtils.invokeOnHandler(handler, new Callable<TextureFrameHelper>() {
            @Override
            @Nullable
            public TextureFrameHelper call() {
                try {
                    return new TextureFrameHelper(sharedContext, handler, alignTimestamps, drawer, frameCallback);
                } catch (RuntimeException e) {
                    Log.e("SurfaceFboHelper", threadName + " create failure", e);
                    return null;
                }
            }
        });
    }

    /**
     * Same as the full factory, without a frame callback.
     */
    public static TextureFrameHelper create(String threadName, EglBase.EglContext sharedContext, boolean alignTimestamps, GlDrawer drawer) {
        return create(threadName, sharedContext, alignTimestamps, drawer, (FrameCallback)null);
    }

    public static TextureFrameHelper create(String threadName, EglBase.EglContext sharedContext, boolean alignTimestamps) {
        return create(threadName, sharedContext, alignTimestamps, new GlDrawer(), (FrameCallback)null);
    }

    /**
     * Defaults are no timestamp alignment, a fresh GlDrawer and no callback.
     */
    public static TextureFrameHelper create(String threadName, EglBase.EglContext sharedContext) {
        return create(threadName, sharedContext, false, new GlDrawer(), (FrameCallback)null);
    }

    /**
     * With API 21 or later, the listener is registered with the given handler. Below that, the
     * handler argument is ignored.
     */
    @TargetApi(21)
    public static void setOnFrameAvailable(SurfaceTexture surfaceTexture, SurfaceTexture.OnFrameAvailableListener listener, Handler handler) {
        if (Build.VERSION.SDK_INT >= 21) {
            surfaceTexture.setOnFrameAvailableListener(listener, handler);
        } else {
            surfaceTexture.setOnFrameAvailableListener(listener);
        }

    }

    public TextureFrameHelper(EglBase.EglContext sharedContext, Handler handler, boolean alignTimestamps, GlDrawer drawer, FrameCallback frameCallback) {
        // The EGL context is made current on the calling thread, so construction anywhere else
        // would bind it to the wrong thread.
        if (handler.getLooper().getThread() != Thread.currentThread()) {
            throw new IllegalStateException("SurfaceFboHelper must be created on the handler thread");
        } else {
            this.handler = handler;
            this.timestampAligner = alignTimestamps ? new TimestampAligner() : null;
            this.drawer = drawer;
            this.frameCallback = frameCallback;
            this.eglBase = EglBase.create(sharedContext, EglBase.CONFIG_ATTRIBUTES);

            try {
                this.eglBase.createSurface();
                this.eglBase.makeCurrent();
            } catch (RuntimeException e) {
                this.eglBase.release();
                handler.getLooper().quit();
                throw e;
            }

            this.textureFrameBuffer = new GlFrameBuffer(6408);
            this.frameDrawer = new FrameDrawer();
            this.yuvConverter = new YuvConverter();
            this.oesTextureId = GlUtil.a(36197);
            this.surfaceTexture = new SurfaceTexture(this.oesTextureId);
            // Registered last, once the texture and surface exist. Each new frame raises the flag
            // and attempts a draw, which may defer the frame if a draw is still in flight.
            setOnFrameAvailable(this.surfaceTexture, new SurfaceTexture.OnFrameAvailableListener() {
                @Override
                public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                    TextureFrameHelper.this.frameAvailable = true;
                    TextureFrameHelper.this.tryRenderFrame(1);
                }
            }, handler);
        }
    }

    /**
     * A listener can be set only once. The check fails while either slot is occupied, so a second
     * call before checkFrameTask runs also throws.
     */
    public void setListener(FrameSink listener) {
        if (this.frameListener == null && this.pendingListener == null) {
            this.pendingListener = listener;
            this.handler.post(this.checkFrameTask);
        } else {
            throw new IllegalStateException("SurfaceFboHelper listener has already been set.");
        }
    }

    public SurfaceTexture getSurfaceTexture() {
        return this.surfaceTexture;
    }

    public Handler getHandler() {
        return this.handler;
    }

    /**
     * Drops a not-yet-run checkFrameTask, then clears both listener slots on the handler thread.
     * Frames that arrive afterwards stay pending and are not drawn.
     */
    public void stopListening() {
        Log.d("SurfaceFboHelper", "stopListening()");
        this.handler.removeCallbacks(this.checkFrameTask);
        ThreadUtils.runOnHandler(this.handler, new Runnable() {
            @Override
            public void run() {
                TextureFrameHelper.this.frameListener = null;
                TextureFrameHelper.this.pendingListener = null;
            }
        });
    }

    /**
     * The default buffer size is applied immediately on the caller's thread. The stored size and
     * the framebuffer resize are posted to the handler.
     */
    public void setTextureSize(final int textureWidth, final int textureHeight) {
        if (textureWidth <= 0) {
            throw new IllegalArgumentException("Texture width must be positive, but was " + textureWidth);
        } else if (textureHeight <= 0) {
            throw new IllegalArgumentException("Texture height must be positive, but was " + textureHeight);
        } else {
            this.surfaceTexture.setDefaultBufferSize(textureWidth, textureHeight);
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    TextureFrameHelper.this.textureWidth = textureWidth;
                    TextureFrameHelper.this.textureHeight = textureHeight;
                    TextureFrameHelper.this.textureFrameBuffer.setSize(textureWidth, textureHeight);
                    // Retries a frame that was held back while the size was still 0. For example,
                    // a frame arrives first, tryRenderFrame logs a warning and keeps
                    // frameAvailable true, and this call then draws it at the new size.
                    TextureFrameHelper.this.tryRenderFrame(0);
                }
            });
        }
    }

    public void setRotationAsync(final int rotation) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                TextureFrameHelper.this.rotation = rotation;
            }
        });
    }

    /**
     * If a frame is still out, release is deferred: the drawListener release path sees disposed
     * and calls release() itself.
     */
    public void dispose() {
        Log.d("SurfaceFboHelper", "dispose()");
        ThreadUtils.runOnHandler(this.handler, new Runnable() {
            @Override
            public void run() {
                TextureFrameHelper.this.disposed = true;
                if (!TextureFrameHelper.this.frameInFlight) {
                    TextureFrameHelper.this.release();
                }

            }
        });
    }

    /**
     * Enforces that it runs on the handler thread, after dispose and with no frame outstanding. GL
     * objects are deleted while the context is still current, before eglBase.release(), and the
     * looper is quit after that.
     */
    private void release() {
        if (this.handler.getLooper().getThread() != Thread.currentThread()) {
            throw new IllegalStateException("Wrong thread.");
        } else if (this.frameInFlight || !this.disposed) {
            throw new IllegalStateException("Unexpected release.");
        } else {
            this.yuvConverter.release();
            this.frameDrawer.release();
            this.textureFrameBuffer.release();
            this.drawer.release();
            GLES20.glDeleteTextures(1, new int[]{this.oesTextureId}, 0);
            this.surfaceTexture.release();
            this.eglBase.release();
            this.handler.getLooper().quit();
            if (this.timestampAligner != null) {
                this.timestampAligner.a();
            }

        }
    }

    /**
     * Runs on the handler thread after the previous frame's RGB buffer is released. It either
     * finishes a pending dispose or draws a frame that arrived meanwhile.
     */
    private void scheduleDrawFrame() {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                TextureFrameHelper.this.frameInFlight = false;
                if (TextureFrameHelper.this.disposed) {
                    TextureFrameHelper.this.release();
                } else {
                    TextureFrameHelper.this.tryRenderFrame(-1);
                }

            }
        });
    }

    // Draws the latest OES frame into the framebuffer and delivers the result as an RGB texture frame.
    private void tryRenderFrame(int id) {
        if (this.handler.getLooper().getThread() != Thread.currentThread()) {
            throw new IllegalStateException("Wrong thread.");
        } else if (!this.disposed && this.frameAvailable && !this.frameInFlight && this.frameListener != null) {
            if (this.textureWidth != 0 && this.textureHeight != 0) {
                // Marked in flight before the sink sees anything, so re-entrant frame-available
                // callbacks cannot start a second draw.
                this.frameInFlight = true;
                this.frameAvailable = false;
                this.updateTexImage();
                float[] transformMatrix = new float[16];
                this.surfaceTexture.getTransformMatrix(transformMatrix);
                long timestampNs = this.surfaceTexture.getTimestamp();
                if (this.timestampAligner != null) {
                    timestampNs = this.timestampAligner.a(timestampNs);
                }

                SurfaceTextureBuffer oesBuffer = new SurfaceTextureBuffer(this.textureWidth, this.textureHeight, VideoFrame.TextureBuffer.Type.OES, this.oesTextureId, RendererCommon.b(transformMatrix), this.handler, this.drawer, this.sinkListener);
                if (this.frameCallback != null) {
                    this.frameCallback.onFrameReady(oesBuffer);
                }

                VideoFrame oesFrame = new VideoFrame(oesBuffer, this.rotation, timestampNs);
                // The conversion draws into the helper's framebuffer, which is unbound again
                // afterwards so later drawing on this context targets the default surface.
                GLES20.glBindFramebuffer(36160, this.textureFrameBuffer.getFrameBufferId());
                this.yuvConverter.render(oesFrame, this.frameDrawer);
                GLES20.glBindFramebuffer(36160, 0);
                // The OES frame is only needed for drawing, so its reference is dropped right
                // after the render.
                oesFrame.release();
                // An identity matrix is used because the framebuffer contents have already been
                // drawn through the OES transform.
                SurfaceTextureBuffer textureBuffer = new SurfaceTextureBuffer(this.textureWidth, this.textureHeight, VideoFrame.TextureBuffer.Type.RGB, this.textureFrameBuffer.getTextureId(), new Matrix(), this.handler, this.drawer, this.drawListener);
                VideoFrame textureFrame = new VideoFrame(textureBuffer, this.rotation, timestampNs);
                this.frameListener.onFrame(textureFrame);
                // This drops the helper's own reference. A sink that keeps the frame must retain
                // it, and its final release triggers drawListener and the next draw.
                textureFrame.release();
            } else {
                Log.w("SurfaceFboHelper", "Texture size has not been set.");
            }

        }
    }

    /**
     * Held under EglBase.LOCK so the texture update is serialized with other code that locks on
     * it.
     */
    private void updateTexImage() {
        synchronized(EglBase.LOCK) {
            this.surfaceTexture.updateTexImage();
        }
    }

    @Deprecated
    public VideoFrame.a_2 convertToI420(VideoFrame.TextureBuffer texture) {
        return texture.b();
    }

    /**
     * Safe to read from any thread thanks to the volatile field, but the value can change
     * immediately after it is read.
     */
    public boolean isFrameInFlightPublic() {
        return this.frameInFlight;
    }


    /**
     * onFrameReady reports the OES buffer of each drawn frame. The other three methods relay
     * lifecycle events from both the OES buffer and the RGB buffer.
     */
    public interface FrameCallback {
        void onFrameReady(VideoFrame.TextureBuffer textureBuffer);
        void onFrameDone(VideoFrame.TextureBuffer textureBuffer);
        void onFrameRetained(VideoFrame.TextureBuffer textureBuffer);
        void onFrameReleased(VideoFrame.TextureBuffer textureBuffer);
    }
}
