/*
 * Hosts a DanmakuView that shows live danmaku in landscape, driven by the DanmakuContract
 * presenter calls. prepare always releases first and then re-prepares with a parser that yields
 * nothing, so danmaku appear only through sendDanmaku. The draw callback records the view's
 * current timer into timeOffset and starts drawing once prepared, and sendDanmaku schedules each
 * item just after that time. The enabled flag gates showing, starting and sending; size,
 * transparency and position start from PlayerConfig and can be changed later by setSpeed, setAlpha
 * and setMaxLines.
 */
package com.evmeto.liveplayer.mvp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.context.AppConfig;
import app.logger.AppLog;
import app.util.DensityUtils;
import app.util.ScreenUtils;

import com.evmeto.module.liveplayer.R;

import danmaku.DanmakuClickAdapter;

import liveplayer.contract.DanmakuContract;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.ui.widget.DanmakuView;

import room.config.PlayerConfig;

public class LPLandscapeDanmaView extends FrameLayout implements DanmakuContract.DanmakuPresenter {
    public static final String TAG = "LPLandscapeDanmaView";
    public DanmakuContract.DanmakuView2 listener;
    public DanmakuView danmakuView;
    public boolean enabled = true;
    public long timeOffset = 0;
    public DanmakuContext danmakuContext;
    public PlayerConfig settings = new PlayerConfig();
    public int textSize;

    public LPLandscapeDanmaView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        danmakuView = findViewById(R.id.danmaku_textureview);
        danmakuView.showFPS(AppConfig.debug);
        danmakuContext = DanmakuContext.create();
        // A click forwards the newest danmaku in the clicked set to the attached listener and
        // consumes the event, so attachView must run before the first click.
        danmakuView.setOnDanmakuClickListener(new DanmakuClickAdapter() {

            @Override
            public boolean onDanmakuClick(IDanmakus danmakus) {
                BaseDanmaku last = danmakus.last();
                listener.addDanmaku(last);
                AppLog.logInfo(TAG, "Debug onDanmakuClick :" + last.text);
                return true;
            }
        });
    }

    @Override
    public void prepare() {

        // Releasing first lets prepare be called repeatedly without stacking callbacks or leftover
        // danmaku.
        release();
        textSize = settings.getDanmuSize();
        // Settings hold transparency as a percentage; for example 60 becomes 0.6.
        danmakuContext.setDanmakuTransparency(settings.getDanmuTransparency() / 100f);
        if (danmakuView != null) {
            danmakuView.enableDanmakuDrawingCache(true);
            danmakuView.setCallback(getDrawHandlerCallback());
            danmakuView.prepare(getDanmakuJsonParser(), danmakuContext);
            if (enabled) {
                setMaxLines(settings.getDanmuPosition());
                setVisibility(VISIBLE);
                danmakuView.show();
            }
        }
    }

    @Override
    public void release() {
        if (danmakuView == null) {
            return;
        }
        // Both stored and live danmaku are cleared, and the parser and callback are detached
        // before the view is released.
        danmakuView.removeAllDanmakus();
        danmakuView.removeAllLiveDanmakus();
        danmakuView.setParser(null);
        danmakuView.setCallback(null);
        danmakuView.release();
        setVisibility(GONE);
    }

    @Override
    public DanmakuContext getDanmakuContext() {
        return danmakuContext;
    }

    /**
     * Position 8 keeps the top third of the shorter screen side, 9 the bottom third and 10 fills
     * the frame; for a 1080 x 2340 screen the third is 360 px, and any other value leaves the
     * layout unchanged.
     */
    @Override
    public void setMaxLines(int position) {

        if (danmakuView == null) {
            return;
        }
        int width = ScreenUtils.getScreenWidth();
        int height = ScreenUtils.getScreenHeight();
        int minValue = Math.min(height, width);
        switch (position) {
            case 8:
                FrameLayout.LayoutParams topParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, minValue / 3, Gravity.TOP);
                danmakuView.setLayoutParams(topParams);
                break;
            case 9:
                FrameLayout.LayoutParams bottomParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, minValue / 3, Gravity.BOTTOM);
                danmakuView.setLayoutParams(bottomParams);
                break;
            case 10:
                FrameLayout.LayoutParams fullParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.NO_GRAVITY);
                danmakuView.setLayoutParams(fullParams);
                break;
        }
    }

    @Override
    public void attachView(DanmakuContract.DanmakuView2 view) {
        listener = view;
    }

    @Override
    public void sendDanmaku(BaseDanmaku danmaku) {
        if (enabled && danmakuView != null) {
            // Timing each item 50 ms after the last timer reading lets it enter almost at once;
            // its size is textSize converted from dp to pixels.
            danmaku.time = timeOffset + 50;
            danmaku.textSize = DensityUtils.toPx(textSize);
            danmakuView.addDanmaku(danmaku);
        }
    }

    /**
     * Positive values replace the text size used by later sendDanmaku calls; zero or negative
     * values are ignored.
     */
    @Override
    public void setSpeed(int speed) {
        if (speed > 0) {
            textSize = speed;
        }
    }

    @Override
    public void setAlpha(int alpha) {
        if (alpha > 0) {
            danmakuContext.setDanmakuTransparency(alpha / 100f);
        }
    }

    @Override
    public void setDanmakuEnabled(boolean danmakuEnable) {
        // The flag is stored inverted: passing true disables and releases, while false enables and
        // prepares only in landscape, otherwise releasing.
        enabled = !danmakuEnable;
        if (!enabled) {
            release();
        } else {
            if (ScreenUtils.isLandscape()) {
                prepare();
            } else {
                release();
            }
        }
    }

    public BaseDanmakuParser getDanmakuJsonParser() {
        return new DanmakuJsonParser();
    }

    private DrawHandler.Callback getDrawHandlerCallback() {
        DrawHandler.Callback callback = new DrawHandler.Callback() {
            @Override
            public void updateTimer(DanmakuTimer timer) {
                // Keeps the view's latest playback time for sendDanmaku to schedule against.
                timeOffset = timer.currMillisecond;
            }

            @Override
            public void prepared() {
                if (enabled && danmakuView != null) {
                    danmakuView.start();
                }
            }
        };
        return callback;
    }

    /**
     * Parser that yields an empty danmaku list.
     */
    public static class DanmakuJsonParser extends BaseDanmakuParser {
        public DanmakuJsonParser() {
        }

        @Override
        public IDanmakus parse() {
            return new Danmakus();
        }
    }
}
