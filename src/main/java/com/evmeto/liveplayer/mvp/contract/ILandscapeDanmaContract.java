/*
 * Splits landscape danma handling into a view and a presenter. The view counts, adds, shows,
 * clears and pauses items and sets their alpha and line count. The presenter takes alpha, enabled,
 * text size and speed settings plus hide, show and pause events.
 */
package com.evmeto.liveplayer.mvp.contract;

import com.evmeto.live.proxy.mvp.ILiveMvpView;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class ILandscapeDanmaContract {
    public interface ILandscapeDanmaView extends ILiveMvpView {

        void showDanmaCount(int count);

        void setDanmaAlphaView(int alpha);

        void setDanmaLines(int lines);

        /**
         * BaseDanmaku is the item type from the DanmakuFlameMaster library.
         */
        void addDanma(BaseDanmaku danmaku);

        void setDanmaVisible(boolean visible);

        void clearDanma();

        void pauseDanma();
    }

    public interface ILandscapeDanmaPresenter {

        void setDanmaAlpha(int progress);

        void setDanmaEnabled(boolean enabled);

        void setDanmaTextSize(int fontSize);

        void setDanmaSpeed(int speed);

        void onDanmaHide();

        void onDanmaShow();

        void onDanmaPause();
    }
}
