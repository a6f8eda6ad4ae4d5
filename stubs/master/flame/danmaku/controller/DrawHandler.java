// Stand-in for DanmakuFlameMaster (the scrolling-danmaku library, not served by a registry): the draw
// loop's callback interface.
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;

public class DrawHandler {
    public interface Callback {
        void prepared();

        void updateTimer(DanmakuTimer timer);

        default void danmakuShown(BaseDanmaku danmaku) {
        }

        default void drawingFinished() {
        }
    }
}
