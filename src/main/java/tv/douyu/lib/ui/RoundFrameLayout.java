/*
 * Clips this frame and its children to a rectangle whose four corners can each have their own
 * radius. The radii are read in pixels from layout attributes or set later through setRadii.
 * onLayout sizes the bounds to the measured size and rebuilds the clip path. draw clips the canvas
 * to that path before anything is painted, but only when at least one radius is positive.
 */
package tv.douyu.lib.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class RoundFrameLayout extends FrameLayout {
    public float topLeftRadius;
    public float topRightRadius;
    public float bottomLeftRadius;
    public float bottomRightRadius;

    public Path clipPath=new Path();
    public RectF bounds;

    public RoundFrameLayout(@NonNull Context context) {
        this(context,null);
    }

    private void initPaths() {
        setWillNotDraw(false); //重写draw方法，需要设置为false
        clipPath = new Path();
        bounds= new RectF();
    }

    public RoundFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public RoundFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaths();

        // Each radius is read from the RadiusFrameLayout attributes as a dimension in pixels, and
        // is 0 when absent. The shorter constructors reach this point with null attrs and style 0.
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.RadiusFrameLayout);
        topLeftRadius=t.getDimension(R.styleable.RadiusFrameLayout_frame_top_left_radius,0);
        topRightRadius=t.getDimension(R.styleable.RadiusFrameLayout_frame_top_right_radius,0);
        bottomLeftRadius=t.getDimension(R.styleable.RadiusFrameLayout_frame_bottom_left_radius,0);
        bottomRightRadius=t.getDimension(R.styleable.RadiusFrameLayout_frame_bottom_right_radius,0);
    }

    private void updatePath(){
        // Path.addRoundRect takes x and y radius pairs clockwise from the top-left, so the
        // bottom-right pair comes before the bottom-left one. Each pair has equal x and y values,
        // which gives circular corners.
        float[] radii=new float[8];
        radii[0]=radii[1]=topLeftRadius;
        radii[2]=radii[3]=topRightRadius;
        radii[4]=radii[5]=bottomRightRadius;
        radii[6]=radii[7]=bottomLeftRadius;
        clipPath.reset();
        clipPath.addRoundRect(bounds,radii, Path.Direction.CW);
    }

    @Override
    public void draw(Canvas canvas) {
        if (topLeftRadius>0 || topRightRadius>0 || bottomLeftRadius>0 || bottomRightRadius>0) {
            // Clipping in draw rather than onDraw also cuts off the background and the children
            // painted by super.draw.
            canvas.clipPath(clipPath);
        }
        super.draw(canvas);
    }

    public float getBottomLeftRadius() {
        return bottomLeftRadius;
    }

    public float getBottomRightRadius() {
        return bottomRightRadius;
    }

    public float getTopLeftRadius() {
        return topLeftRadius;
    }

    public float getTopRightRadius() {
        return topRightRadius;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Local coordinates start at 0,0. The path is rebuilt after every layout because the
        // corners depend on the current size.
        bounds.set(0,0,getMeasuredWidth(),getMeasuredHeight());
        updatePath();
    }

    public void setRadii(float topLeft, float topRight, float bottomLeft, float bottomRight){
        // A negative argument leaves that corner unchanged, so setRadii(12, -1, -1, 12) changes
        // only the two left corners.
        if(topLeft>=0){
            topLeftRadius=topLeft;
        }
        if(topRight>=0){
            topRightRadius=topRight;
        }
        if(bottomLeft>=0){
            bottomLeftRadius=bottomLeft;
        }
        if(bottomRight>=0){
            bottomRightRadius=bottomRight;
        }
        updatePath();
        // postInvalidate can be called from any thread, and the new path takes effect on the next
        // draw.
        postInvalidate();
    }
}
