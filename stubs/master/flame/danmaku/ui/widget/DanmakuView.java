// Stand-in for DanmakuFlameMaster (the scrolling-danmaku library, not served by a registry): the view that scrolls danmakus over
// the video. This one keeps the danmakus added while it is shown and draws the newest one's text at the top right;
// it has no animation.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class DanmakuView extends View {

    public interface OnDanmakuClickListener {
        boolean onDanmakuClick(IDanmakus danmakus);

        boolean onDanmakuLongClick(IDanmakus danmakus);

        boolean onViewClick(DanmakuView view);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Danmakus danmakus = new Danmakus();
    private final DanmakuTimer timer = new DanmakuTimer();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private DrawHandler.Callback callback;
    private BaseDanmakuParser parser;
    private DanmakuContext context;
    private OnDanmakuClickListener clickListener;
    private long startedAt;
    private boolean started;

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DanmakuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
    }

    public void setParser(BaseDanmakuParser parser) {
        this.parser = parser;
    }

    public void setOnDanmakuClickListener(OnDanmakuClickListener listener) {
        clickListener = listener;
        setOnClickListener(listener == null ? null : v -> {
            if (!danmakus.isEmpty()) {
                clickListener.onDanmakuClick(danmakus);
            }
        });
    }

    public void showFPS(boolean show) {
    }

    public void enableDanmakuDrawingCache(boolean enable) {
    }

    /** Reads the parser's danmakus, then reports prepared. */
    public void prepare(BaseDanmakuParser parser, DanmakuContext context) {
        this.parser = parser;
        this.context = context;
        IDanmakus initial = parser == null ? null : parser.getDanmakus();
        if (initial != null && initial.last() != null) {
            danmakus.addItem(initial.last());
        }
        handler.post(() -> {
            if (callback != null) {
                callback.prepared();
            }
        });
    }

    public void start() {
        started = true;
        startedAt = SystemClock.uptimeMillis();
    }

    public boolean isPrepared() {
        return context != null;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void addDanmaku(BaseDanmaku danmaku) {
        danmakus.addItem(danmaku);
        if (started && callback != null) {
            timer.update(SystemClock.uptimeMillis() - startedAt);
            callback.updateTimer(timer);
            callback.danmakuShown(danmaku);
        }
        invalidate();
    }

    public IDanmakus getCurrentVisibleDanmakus() {
        return danmakus;
    }

    public void removeAllDanmakus() {
        danmakus.clear();
        invalidate();
    }

    public void removeAllLiveDanmakus() {
        removeAllDanmakus();
    }

    public void release() {
        started = false;
        handler.removeCallbacksAndMessages(null);
        danmakus.clear();
    }

    /** As the library's touch helper: a touch on the shown danmaku is the view's; any other goes on to the views under it. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        BaseDanmaku item = danmakus.last();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && (item == null || item.text == null
                || event.getY() > paint.getTextSize() || event.getX() < getWidth() - paint.measureText(item.text.toString()))) {
            return false;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float alpha = context == null ? 1f : context.transparency;
        float y = 0;
        BaseDanmaku item = danmakus.last();
        if (item != null && item.text != null) {
            paint.setColor(item.textColor == 0 ? 0xFFFFFFFF : item.textColor);
            paint.setAlpha((int) (alpha * 255));
            paint.setTextSize(item.textSize > 0 ? item.textSize : 36f);
            y += paint.getTextSize();
            canvas.drawText(item.text.toString(), Math.max(0, getWidth() - paint.measureText(item.text.toString())), y, paint);
        }
    }
}
