package danmaku;

import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.ui.widget.DanmakuView;

/**
 * A danmaku click listener that handles nothing; callers override the clicks they take.
 */
public abstract class DanmakuClickAdapter implements DanmakuView.OnDanmakuClickListener {
    @Override
    public boolean onDanmakuClick(IDanmakus danmakus) {
        return false;
    }

    @Override
    public boolean onDanmakuLongClick(IDanmakus danmakus) {
        return false;
    }

    @Override
    public boolean onViewClick(DanmakuView view) {
        return false;
    }
}
