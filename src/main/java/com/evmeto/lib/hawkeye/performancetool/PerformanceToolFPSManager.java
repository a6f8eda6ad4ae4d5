/*
 * Counts frames through Choreographer. Once more than a second has passed, it adds the frame rate
 * as an "fps" bean to PerformanceToolDataManager's pending list, which the next one-second upload
 * drains.
 */
package com.evmeto.lib.hawkeye.performancetool;

import android.view.Choreographer;

import com.evmeto.lib.hawkeye.performancetool.metric.FPS;

public class PerformanceToolFPSManager implements Choreographer.FrameCallback {
    public static final int FPS_TIME = 1000;
    public long lastTime = 0;
    public int frame = 0;
    @Override
    public void doFrame(long frameTimeNanos) {
        try {
            // The first frame only sets the baseline time.
            if (lastTime == 0) {
                lastTime = System.currentTimeMillis();
            }
            frame++;
            if (System.currentTimeMillis() - lastTime > FPS_TIME) {
                // For example, 61 frames over 1016 ms gives 61000 / 1016 = 60.
                long fps = (frame * 1000) / (System.currentTimeMillis() - lastTime);
                FPS fpsBean = new FPS();
                fpsBean.val = String.valueOf(fps);
                PerformanceToolDataManager.getInstance().addPerformanceBean("fps", fpsBean);
                frame = 0;
                lastTime = System.currentTimeMillis();
            }
            // Posted again each frame, because Choreographer callbacks fire only once.
            Choreographer.getInstance().postFrameCallback(this);
        } catch (Exception e) {

        }
    }

    public void start() {
        Choreographer.getInstance().postFrameCallback(this);
    }
}
