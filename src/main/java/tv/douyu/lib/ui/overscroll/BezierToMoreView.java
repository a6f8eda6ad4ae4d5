/*
 * Draws a filled bulge along the view's right edge whose depth follows an over-scroll distance,
 * using a fifth-order Bezier curve over six control points. Each non-positive onScroll value is
 * scaled by zoomFactor and handed to setOverScrollDelta. That method places the control points
 * from the drag, samples the curve into curvePoints and invalidates. onDraw then fills a path
 * through those samples and reports the middle sample to an optional listener. onMeasure supplies
 * the width, height and sample count the other steps read, so it has to have run first.
 */
package tv.douyu.lib.ui.overscroll;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import app.util.ListUtils;

import java.util.ArrayList;

import tv.douyu.lib.ui.R;

public class BezierToMoreView extends View implements OverScrollViewGroup.ScrollListener {

    /**
     * Number of steps used to sample the curve; onMeasure replaces the initial 50 with the height
     * times pointPercent.
     */
    public int segmentCount = 50;

    public float pointPercent = 1f / 3f;

    /**
     * Rebuilt in the constructor with exactly six points; setReboundProgress and the curve degree
     * rely on indices 0 to 5.
     */
    public ArrayList<PointF> controlPoints = new ArrayList<>();

    public final Paint paint;

    public ArrayList<PointF> curvePoints = new ArrayList<>();

    public ScrollListener listener;
    //闭合曲线的路径
    public final Path path;

    public int viewWidth = 0;
    public int viewHeight = 0;
    /**
     * Set only from a positive attribute value, which defaults to 2; otherwise it stays 0 and
     * every scroll maps to a delta of 0.
     */
    public float zoomFactor;

    public BezierToMoreView(Context context) {
        this(context, null);
    }

    public BezierToMoreView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BezierToMoreView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.BezierToMoreView);
        int backgroundColor = array.getColor(R.styleable.BezierToMoreView_reboundColor, Color.BLACK);
        float take = array.getFloat(R.styleable.BezierToMoreView_pointPercent, 1f / 3f);

        if (take > 0 && take < 1) {
            pointPercent = take;
        }

        float zoom = array.getFloat(R.styleable.BezierToMoreView_overScrollZoomFactor, 2f);
        if (zoom > 0) {
            zoomFactor = zoom;
        }

        array.recycle();

        controlPoints = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            controlPoints.add(new PointF(0, 0));
        }

        paint = new Paint();
        paint.setColor(backgroundColor);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        path = new Path();
    }

    private void updateCurve() {
        curvePoints.clear();

        //多项阶数
        int order = controlPoints.size() - 1;
        float t = 0;
        // t steps by 1/segmentCount from 0, giving about segmentCount + 1 samples; float rounding
        // decides whether a sample lands exactly on t = 1.
        float rate = 1f / segmentCount;
        //根据bezier曲线公式，计算曲线上的所有坐标
        while (t <= 1) {
            PointF point = new PointF(interpolateX(order, 0, t), interpolateY(order, 0, t));
            curvePoints.add(point);
            t += rate;
        }
    }

    /**
     * Places the six control points for the given drag distance.
     */
    public void setReboundProgress(float progress) {
        // dragRatio runs from 1 at no drag down to 0 once the drag reaches the width, where it is
        // clamped. Example with width 200, height 600 and a drag of 100: the ratio is 0.5. Points
        // 1 and 4 go to (200,150) and (200,450), and points 2 and 3 go to (100,100) and (100,500).
        // The ends stay at (200,0) and (200,600).
        float dragRatio = (viewWidth - progress) / viewWidth;
        if (dragRatio < 0) {
            dragRatio = 0f;
        }
        PointF firstP = controlPoints.get(0);
        firstP.x = viewWidth;
        firstP.y = 0;

        PointF lastP = controlPoints.get(5);
        lastP.x = viewWidth;
        lastP.y = viewHeight;

        PointF topP = controlPoints.get(1);
        topP.x = viewWidth;
        topP.y = viewHeight / 6 + viewHeight * dragRatio / 6f;

        PointF bottomP = controlPoints.get(4);
        bottomP.x = viewWidth;
        bottomP.y = viewHeight - viewHeight * dragRatio / 6f - viewHeight / 6;

        PointF top2P = controlPoints.get(2);
        top2P.x = viewWidth - viewWidth * (1 - dragRatio);
        top2P.y = viewHeight * dragRatio / 3f;

        PointF bottom2P = controlPoints.get(3);
        bottom2P.x = viewWidth - viewWidth * (1 - dragRatio);
        bottom2P.y = viewHeight - viewHeight * dragRatio / 3f;
    }

    public float getTopPointOffsetX() {
        if (ListUtils.isEmpty(curvePoints) || viewWidth <= 0) {
            return 0;
        }
        // The middle sample sits near t = 0.5. Because the points mirror top to bottom, that is
        // the deepest point of the bulge. In the setReboundProgress example its x is 137.5, giving
        // an offset of 62.5.
        int index = curvePoints.size() / 2;

        PointF point = curvePoints.get(index);
        if (point == null) {
            return 0;
        }
        return viewWidth - point.x;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        path.reset();

        if (curvePoints == null || curvePoints.isEmpty()) {
            return;
        }

        path.moveTo(curvePoints.get(0).x, curvePoints.get(0).y);
        int size = curvePoints.size();

        for (int i = 0; i < size; i++) {
            path.lineTo(curvePoints.get(i).x, curvePoints.get(i).y);
        }

        // Paint.Style.FILL closes the open path implicitly, so the area between the curve and the
        // right edge is filled.
        canvas.drawPath(path, paint);

        if (listener != null) {
            PointF point = curvePoints.get(size / 2);
            if (point != null) {
                listener.onScroll(viewWidth - point.x, point.y);
            }
        }
    }

    public interface ScrollListener {
        void onScroll(float offsetX, float offsetY);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();


        segmentCount = (int) (viewHeight * pointPercent);
    }

    public void setListener(ScrollListener listener) {
        this.listener = listener;
    }

    public void setOverScrollDelta(float delta) {
        // Skips the update when the sample count is 0, for instance when the height times
        // pointPercent is below 1.
        if (segmentCount == 0) {
            return;
        }
        setReboundProgress(Math.abs(delta));//根据滑动距离设置bezier控制点
        updateCurve();
        invalidate();
    }

    private float interpolateX(int n, int startIndex, float t) {
        // De Casteljau recursion: the degree-n curve over points startIndex to startIndex+n is a
        // blend of two degree-(n-1) curves. For n = 5, each call ends in 16 base linear blends.
        if(n == 1) {
            return (1 - t) * controlPoints.get(startIndex).x
                    +t * controlPoints.get(startIndex + 1).x;
        }else {
            return (1 - t) * interpolateX(n - 1, startIndex, t)
                    +t * interpolateX(n - 1, startIndex + 1, t);
        }

    }

    @Override
    public void onScroll(float scrollYValue) {
        // Only non-positive values move the curve; a value of 0 sets every control point on the
        // right edge, so the shape goes flat.
        if (scrollYValue > 0) {
            return;
        }
        setOverScrollDelta(scrollYValue * zoomFactor);
    }

    @Override
    public void onThresholdChanged(boolean thresholdChanged) {
    }

    private float interpolateY(int n, int startIndex, float t) {
        if(n == 1) {
            return (1 - t) * controlPoints.get(startIndex).y
                    +t * controlPoints.get(startIndex + 1).y;
        }else {
            return (1 - t) * interpolateY(n - 1, startIndex, t)
                    +t * interpolateY(n - 1, startIndex + 1, t);
        }
    }
}
