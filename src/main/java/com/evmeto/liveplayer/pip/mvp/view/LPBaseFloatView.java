/*
 * Base frame for floating player views. The attrs constructor creates a gesture detector, inflates
 * the subclass's getLayoutId layout into itself, and calls initViews to bind the shared loading,
 * error, message and close views. Every touch goes to the GestureDetector: a confirmed single tap
 * calls the subclass's onSingleTap, a drag reports a clamped position to floatListener, and the
 * close button calls onDismiss.
 */
package com.evmeto.liveplayer.pip.mvp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evmeto.module.liveplayer.R;

import app.util.ScreenUtils;

import app.player2.BasePlayerContract;

import norlalio.NorlaLioCallback;

public abstract class LPBaseFloatView extends FrameLayout implements View.OnClickListener, BasePlayerContract.BasePlayerView {

    public NorlaLioCallback floatListener;

    public View loadingView;

    public View errorView;

    public TextView messageView;

    public GestureDetector gestureDetector;

    public LPBaseFloatView(Context context) {
        super(context, null);
    }

    public LPBaseFloatView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureListener());

        // getLayoutId and initViews are subclass hooks called from this constructor, so they run
        // before the subclass constructor body.
        inflate(context, getLayoutId(), this);
        initViews();
    }

    public abstract int getLayoutId();

    public void initViews() {
        loadingView = findViewById(R.id.loading_view);

        errorView = findViewById(R.id.error_view);

        messageView = findViewById(R.id.tv_msg);

        // The base class handles the close button itself through onClick.
        findViewById(R.id.btn_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_close) {
            if (floatListener != null) {
                floatListener.onDismiss();
            }
        }
    }

    public abstract void onSingleTap();

    public class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            onSingleTap();
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Double taps are consumed only while the listener reports touch enabled.
            if (floatListener != null && floatListener.isTouchEnabled()) {
                return true;
            }
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Either event may be null, and then the drag is ignored.
            if (e1 == null || e2 == null) {
                return false;
            }

            float x = e2.getRawX();
            // Raw coordinates are shifted below the status bar, and the touch's offset inside the
            // view is subtracted so the grab point stays under the finger. For example, raw (500,
            // 900) with a 60 px status bar and a touch that started at (40, 30) gives (460, 810).
            // Negative results are clamped to 0.
            float y = e2.getRawY() - ScreenUtils.getStatusBarHeightFromResources();

            int y1 = (int) (y - e1.getY());
            int x1 = (int) (x - e1.getX());

            x1 = x1 < 0 ? 0 : x1;
            y1 = y1 < 0 ? 0 : y1;

            if (floatListener != null) {
                floatListener.onPositionChanged(x1, y1);
            }

            return true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector's return value decides whether the touch is consumed.
        return gestureDetector.onTouchEvent(event);
    }

    public void setOnFloatListener(NorlaLioCallback floatListener) {
        this.floatListener = floatListener;
    }
}
