/*
 * Describes a danmaku overlay. The view, DanmakuView2, sets visibility, alpha, size and speed,
 * adds BaseDanmaku items, and reports start, shown and hidden events. The presenter, which extends
 * MvpView, is bound with attachView, prepared, tuned, fed danmaku and released, and it exposes its
 * DanmakuContext.
 */
package liveplayer.contract;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;

import mvp.MvpView;

/**
 * @描述 View/Presenter
 */
public class DanmakuContract {

    public interface DanmakuView2 {

        void setDanmakuVisible(boolean visible);

        void setDanmakuAlpha(int alpha);

        void setDanmakuSize(int size);

        void setDanmakuSpeed(int speed);

        void addDanmaku(BaseDanmaku danmaku);

        void onDanmakuStart();

        void onDanmakuShown();

        void onDanmakuHidden();

    }

    public interface DanmakuPresenter extends MvpView {

        void attachView(DanmakuView2 view);

        void prepare();

        void setDanmakuEnabled(boolean enabled);

        void setAlpha(int alpha);

        void setMaxLines(int lines);

        void sendDanmaku(BaseDanmaku danmaku);

        void setSpeed(int speed);

        void release();

        DanmakuContext getDanmakuContext();

    }

}
