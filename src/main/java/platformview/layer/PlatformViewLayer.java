package platformview.layer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import io.flutter.embedding.android.AndroidTouchProcessor;
import io.flutter.embedding.engine.mutatorsstack.FlutterMutatorsStack;

/**
 * Hosts the Android {@code View} of a Flutter PlatformView and applies the
 * {@code FlutterMutatorsStack} to its drawing, clipping and touch events.
 */
public class PlatformViewLayer extends FrameLayout {
    /**
     * Null until configure() runs; draw(), dispatchDraw() and the matrix helper read it, so
     * configure() must be called before the first draw.
     */
    public FlutterMutatorsStack mutatorsStack;
    public int offsetX;
    public int offsetY;

    public float devicePixelRatio;

    // A touch is composed of a series of events, each with an X and Y coordinate. It's
    // important to know the X and Y coordinate of the previous touch while handling
    // the next event (and tranforming the coords of that event).
    public int previousX;
    public int previousY;

    public final AndroidTouchProcessor touchProcessor;

    /**
     * With this constructor touchProcessor stays null, so onTouchEvent falls back to plain
     * FrameLayout handling.
     */
    public PlatformViewLayer(@NonNull Context context) {
        super(context, null);
        devicePixelRatio = 1.0f;
        touchProcessor = null;
    }

    public PlatformViewLayer(@NonNull Context context, float devicePixelRatio, @NonNull AndroidTouchProcessor touchProcessor) {
        super(context, null);
        this.devicePixelRatio = devicePixelRatio;
        this.touchProcessor = touchProcessor;
    }

    /** Intercept all touch events. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning true sends every event to this layer's onTouchEvent, so child views never
        // receive touches directly.
        return true;
    }


    /**
     * Computes the {@link Matrix} used to layout this PlatformView Android {@code View}, according to how it's translated
     * by {@code mutatorsStack}.
     */
    private Matrix getPlatformViewMatrix() {
        // A copy, so the scale and translate below leave the stack's own matrix unchanged.
        Matrix finalMatrix = new Matrix(mutatorsStack.getFinalMatrix());
        // Scale back by the device pixel ratio, then shift by the view's own position.
        finalMatrix.preScale(1f / devicePixelRatio, 1f / devicePixelRatio);

        // The layer already sits at (offsetX, offsetY) through its margins, so that shift is
        // removed. With offset (100, 50), a point the scaled stack matrix maps to (100, 50) is
        // drawn at the layer's (0, 0).
        finalMatrix.postTranslate(-offsetX, -offsetY);
        return finalMatrix;
    }

    /**
     * Configures the {@code PlatformViewLayer} to use the {@code mutatorStack} when the {@code PlatformViewLayer} is drawn or
     * touched and sets the left and top margin to {@code left} and {@code top}.
     * @param mutatorsStack The mutators used to transform the {@code PlatformViewLayer}
     * @param left The distance from the left side of the screen to the left side of the {@code PlatformViewLayer}
     * @param top The distance from the top of the screen to the top of the {@code PlatformViewLayer}
     * @param width The width of the {@code PlatformViewLayer} will be set to
     * @param height The height of the {@code PlatformViewLayer} will be set to
     */
    public void configure(@NonNull FlutterMutatorsStack mutatorsStack, int left, int top, int width, int height) {
        this.mutatorsStack = mutatorsStack;
        this.offsetX = left;
        this.offsetY = top;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        layoutParams.leftMargin = left;
        layoutParams.topMargin = top;
        this.setLayoutParams(layoutParams);
        // FrameLayout skips draw() by default; without this the clipping in draw() would never
        // run.
        this.setWillNotDraw(false);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Every save() here and in draw() is paired with a restore(), so the transform and clips
        // do not leak into later drawing.
        canvas.save();
        Matrix matrix = getPlatformViewMatrix();
        canvas.concat(matrix);

        super.dispatchDraw(canvas);
        canvas.restore();
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();

        // Clip the drawing area to only what is available to the PlatformViewLayer.
        for (Path path : mutatorsStack.getFinalClippingPaths()) {
            // A copy is offset, so the stack's paths keep screen coordinates. Offsetting by the
            // margins moves them into this layer's coordinates.
            Path offsetPath = new Path(path);
            offsetPath.offset(-offsetX, -offsetY);
            // Each clipPath intersects with the clips before it, so several paths only narrow the
            // visible area.
            canvas.clipPath(offsetPath);
        }

        super.draw(canvas);

        canvas.restore();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event){
        // If no touch processor is given, then this motion event isn't supported.
        if (touchProcessor == null) {
            return super.onTouchEvent(event);
        }

        // Translates event coordinates from this layer back to screen coordinates by adding the
        // layer offset.
        Matrix touchMatrix = new Matrix();
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // DOWN records the current offset. MOVE uses the offset recorded at the previous
                // event, then records the current one.
                previousX = offsetX;
                previousY = offsetY;
                touchMatrix.postTranslate(previousX, previousY);
                break;
            case MotionEvent.ACTION_UP:
                touchMatrix.postTranslate(offsetX, offsetY);
                break;
            case MotionEvent.ACTION_MOVE:
                touchMatrix.postTranslate(previousX, previousY);
                previousX = offsetX;
                previousY = offsetY;
                break;
            // getAction() keeps the pointer index bits, so pointer down and up events land here
            // and use the current offset.
            default:
                touchMatrix.postTranslate(offsetX, offsetY);
        }

        return touchProcessor.onTouchEvent(event, touchMatrix);
    }

}
