/*
 * Shows live bullet comments over the landscape player through a DanmakuView found in the inflated
 * layout. show() always tears down first through release(), then reloads text size, transparency
 * and layout mode from PlayerConfig, attaches a callback and prepares the view with a parser that
 * yields no items, so only comments pushed later through addDanmaku appear. The callback starts
 * drawing once the view is prepared and keeps currentTime in step with the view's clock, which
 * addDanmaku uses to schedule each comment. setHidden chooses between show() and release(), and
 * danmaShown gates adding, starting and showing.
 */
package com.evmeto.liveplayer.view;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.evmeto.lib.base.DYEnvConfig;
import com.evmeto.lib.utils.DYDensityUtils;
import com.evmeto.lib.utils.DYWindowUtils;
import com.evmeto.liveplayer.mvp.contract.ILandscapeDanmaContract;
import com.evmeto.module.liveplayer.R;
import com.evmeto.module.liveplayer.common.config.PlayerConfig;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuGlobalConfig;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.ui.widget.DanmakuView;

public class LPLandscapeDanmaView extends FrameLayout implements ILandscapeDanmaContract.ILandscapeDanmaView {

    /**
     * Null until onFinishInflate; every method that touches it outside onFinishInflate checks for
     * null first.
     */
    private DanmakuView danmakuView;

    /**
     * Stored in dp and converted to pixels for each comment as it is added, so a change only
     * affects later comments.
     */
    private int textSize;

    /**
     * Cleared by setHidden(true); while false, addDanmaku drops comments and prepared() does not
     * start drawing.
     */
    private boolean danmaShown = true;

    //当前时间
    private long currentTime = 0;
    /**
     * Source of the text size, transparency and layout mode that are read on each show().
     */
    private PlayerConfig playerConfig;

    public LPLandscapeDanmaView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        playerConfig = new PlayerConfig();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout must contain a DanmakuView with this id, since showFPS is called on the
        // result without a null check.
        danmakuView = (DanmakuView) findViewById(R.id.danmaku_textureview);
        danmakuView.showFPS(DYEnvConfig.isDebug);
    }

    @Override
    public void addDanmaku(BaseDanmaku danmaku) {
        if (!danmaShown || danmakuView == null) {
            return;
        }
        // Schedules the comment 50 ms after the last clock value from updateTimer; with the clock
        // at 12000 ms it is timed at 12050.
        danmaku.time = currentTime + 50;
        danmaku.textSize = DYDensityUtils.dpToPx(textSize);
        danmakuView.addDanmaku(danmaku);
    }

    //更新界面size
    @Override
    public void updateLayout(int mLiveMode) {
        if (danmakuView == null) {
            return;
        }
        // The band heights below use the shorter screen side; on 1920 by 1080 that is 1080, giving
        // a 360 px band.
        int screenWidth = DYWindowUtils.getScreenWidth();
        int screenHeight = DYWindowUtils.getScreenHeight();
        int screenMin;
        if (screenHeight < screenWidth)
            screenMin = screenHeight;
        else
            screenMin = screenWidth;


        // Modes 8 and 9 both use a full-width band a third of screenMin high, pinned top or
        // bottom; mode 10 fills the parent, and any other mode keeps the current layout params.
        switch (mLiveMode) {
            case 8:
                FrameLayout.LayoutParams videoParms = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, screenMin / 3, Gravity.TOP);
                danmakuView.setLayoutParams(videoParms);
                break;
            case 9:
                int marginHeight = screenMin / 3;
                FrameLayout.LayoutParams threeParms = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, marginHeight, Gravity.BOTTOM);
                danmakuView.setLayoutParams(threeParms);
                break;
            case 10: //全屏弹幕
                FrameLayout.LayoutParams fullParms = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.NO_GRAVITY);
                danmakuView.setLayoutParams(fullParms);
                break;
            default:
                break;
        }
    }

    @Override
    public void setTransparency(int transparency) {
        // Takes a percentage, so 60 becomes 0.6, and writes it to the shared global default
        // config; zero or negative values are ignored.
        if (transparency > 0) {
            DanmakuGlobalConfig.DEFAULT.setDanmakuTransparency(transparency / 100f);
        }
    }

    @Override
    public void setTextSize(int textSize) {
        if (textSize > 0) {
            this.textSize = textSize;
        }
    }

    @Override
    public void release() {
        if (danmakuView == null) {
            return;
        }

        // Clears both queued and live comments and detaches parser and callback before releasing,
        // then hides the whole container.
        danmakuView.removeAllDanmakus();
        danmakuView.removeAllLiveDanmakus();

        danmakuView.setParser(null);
        danmakuView.setCallback(null);
        danmakuView.release();
        setVisibility(GONE);
    }

    @Override
    public void show() {
        // Releasing first makes show() a restart, so repeated calls begin from a cleared view.
        release();

        // Replaces any value passed to setTextSize since the last show().
        textSize = playerConfig.getDanmaTextSize();
        // 设置弹幕透明度 0~100
        DanmakuGlobalConfig.DEFAULT.setDanmakuTransparency(playerConfig.getDanmaTransparency() / 100f);

        if (danmakuView != null) {
            danmakuView.enableDanmakuDrawingCache(true);

            // The callback is set before prepare so the prepared() notification can start
            // playback.
            danmakuView.setCallback(getDrawHandlerCallback());
            danmakuView.prepare(getDanmakuJsonParser());

            // When hidden, the view is still prepared but the container stays GONE from release().
            if (danmaShown) {
                updateLayout(playerConfig.getLiveMode());
                this.setVisibility(VISIBLE);
                danmakuView.show();
            }
        }
    }

    @Override
    public void setHidden(boolean hidden) {
        danmaShown = !hidden; //设置弹幕关闭
        // Showing also needs landscape; unhiding in portrait still releases.
        if (danmaShown && DYWindowUtils.isLandscape()) {
            show();
        } else {
            release();
        }
    }

    private DrawHandler.Callback getDrawHandlerCallback() {
        return new DrawHandler.Callback() {
            @Override
            public void prepared() {
                // Rechecks danmaShown because setHidden may run between prepare and this callback.
                if (danmaShown && danmakuView != null) {
                    danmakuView.start();
                }
            }

            @Override
            public void updateTimer(DanmakuTimer timer) {
                //当前播放时间（单位：毫秒）
                currentTime = timer.currMillisecond;
            }
        };
    }

    /**
     * 创建假的BaseDanmakuParser
     */
    public BaseDanmakuParser getDanmakuJsonParser() {
        return new LiveParser();
    }

    private static class LiveParser extends BaseDanmakuParser {
        @Override
        protected IDanmakus parse() {
            return new Danmakus();
        }
    }

}
