/*
 * Full-screen first-use hint that dims the window, cuts a transparent circle over an anchor view
 * and draws an icon just above that circle. show() adds it over the activity's content frame. A
 * tap anywhere removes it, and detaching recycles the decoded icon. The anchor's position is read
 * again on every draw, so the hole follows wherever the anchor is at draw time.
 */
package com.evmeto.module.base.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.evmeto.lib.utils.DYDensityUtils;
import com.evmeto.lib.utils.DYWindowUtils;

import tv.douyu.module.base.R;

@SuppressLint("ViewConstructor")
public class FirstTipView extends View implements View.OnClickListener {

    public Context context;
    public Paint paint;
    public View anchorView;
    public Bitmap bitmap;
    public int iconResId;

    private int coverColor;

    public FirstTipView(Context context, View anchorView, int icon) {
        super(context);
        this.context = context;
        this.anchorView = anchorView;
        iconResId = icon;
        init();
    }

    private void init() {
        setOnClickListener(this);
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setColor(0xFFFF0000);
        // Under CLEAR mode, drawing the circle erases the cover's pixels inside the offscreen
        // layer instead of painting colour, and that is what opens the hole.
        this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        coverColor = getResources().getColor(R.color.first_cover_color);
    }

    public int getClipViewRadius() {
        // Half the anchor's height minus 2 dp, so the hole sits just inside the anchor's top and
        // bottom edges. For example, a 40 px tall anchor at density 2 gives 20 - 4 = 16.
        return anchorView.getHeight() / 2 - DYDensityUtils.dpToPx(2.0f);
    }

    public int getClipViewX() {
        int[] location = new int[2];
        anchorView.getLocationInWindow(location);
        return location[0] + (anchorView.getWidth() / 2);
    }

    public int getClipViewY() {
        int[] location = new int[2];
        anchorView.getLocationInWindow(location);
        // The window y is shifted up by the status bar height. For example, an anchor at window y
        // 300 that is 40 px tall, with a 24 px status bar, gives 300 + 20 - 24 = 296.
        return (location[1] + (anchorView.getHeight() / 2)) - DYWindowUtils.getStatusBarHeight();
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        if (anchorView == null) return;
        // The offscreen layer lets the CLEAR circle erase only the cover drawn into it.
        // restoreToCount then composites the result onto the canvas.
        int saved = canvas.saveLayer(0.0f, 0.0f, (float) DYWindowUtils.getWindowWidth(context), (float) DYWindowUtils.getWindowHeight(context), null, 31);
        canvas.drawColor(coverColor);
        int clipViewX = getClipViewX();
        int clipViewY = getClipViewY();
        float clipViewRadius = (float) getClipViewRadius();
        canvas.drawCircle((float) clipViewX, (float) clipViewY, clipViewRadius, this.paint);
        // The icon is decoded afresh on every draw, and the previous bitmap is recycled first. If
        // decoding runs out of memory, the icon is skipped while the cover and hole still draw.
        recycleBitmap();
        try {
            bitmap = BitmapFactory.decodeResource(getResources(), iconResId);
            // The icon is centred horizontally on the hole, with its bottom edge on the circle's
            // top. For example, with centre y 296 and radius 16, a 50 px tall icon starts at y 296
            // - 66 = 230.
            canvas.drawBitmap(bitmap, ((float) clipViewX) - (((float) bitmap.getWidth()) / 2.0f), ((float) clipViewY) - (((float) bitmap.getHeight()) + clipViewRadius), null);
        } catch (OutOfMemoryError unused) {
        }
        canvas.restoreToCount(saved);

    }

    public void recycleBitmap() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    @Override
    public void onClick(View view) {
        // Any tap on the cover dismisses it by removing it from its parent.
        if (getParent() != null && getParent() instanceof ViewGroup) {
            ViewGroup vgRoot = (ViewGroup) getParent();
            vgRoot.removeView(this);
        }
    }

    public void show() {
        // Nothing is shown unless the context is an Activity, because the view attaches to that
        // activity's content frame.
        if (context instanceof Activity) {
            Window window = ((Activity) context).getWindow();
            FrameLayout rootView = (FrameLayout) window.getDecorView().findViewById(android.R.id.content);
            this.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            rootView.addView(this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Recycling on detach frees the last decoded icon once the hint has been removed.
        recycleBitmap();
    }
}
