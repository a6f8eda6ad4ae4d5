/*
 * Counts Choreographer frames between start and stop to compute an average frames-per-second
 * value. doFrame re-posts itself every frame, counts it and stamps its time until stop removes the
 * callback.
 */
package com.evmeto.lib.hawkeye.path;

import android.view.Choreographer;

public class PathFPSDataManager implements Choreographer.FrameCallback {

    public long fpsStartTimeMills;
    public long currentTimeMills;
    public long fpsTimeSpan;
    public long fps;

    public int frame = 0;

    @Override
    public void doFrame(long frameTimeNanos) {

        ++frame;
        currentTimeMills = System.currentTimeMillis();

        Choreographer.getInstance().postFrameCallback(this);
    }

    /**
     * 开启fps监听
     */
    public void start() {
        frame = 0;
        fpsStartTimeMills = System.currentTimeMillis();
        Choreographer.getInstance().postFrameCallback(this);
    }

    public long stop() {
        Choreographer.getInstance().removeFrameCallback(this);

        // The span runs to the last counted frame, not to stop. If no frame arrived since start,
        // the stamp is older than the start and the result defaults to 60. For example, 90 frames
        // over 1500 ms gives 90000 / 1500 = 60.
        fpsTimeSpan = currentTimeMills - fpsStartTimeMills;
        if (fpsTimeSpan <= 0) {
            fps = 60;
        } else {
            fps = (frame * 1000) / fpsTimeSpan;
        }

        return fps;
    }
}
