/*
 * Draws a small animated bar meter: lineNum vertical lines of fixed width grow up from the bottom
 * edge, with heights re-randomized on every frame. setLineNum sets each line's base height and the
 * total width that onMeasure forces on the view. start turns on a redraw loop in which onDraw
 * schedules itself every 150 ms, until stop clears the flag and hides the view.
 */
package com.evmeto.liveplayer.pip.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.evmeto.module.liveplayer.R;

import app.util.DensityUtils;

import player.PlayerController;

import java.util.Random;

public class PlayerFrequencyView extends View implements PlayerController {

    public Paint paint;
    public float viewHeight;
    // 每个矩形的宽度
    public int lineWidth;
    // 矩形之间的间隔
    public int spaceWidth;
    // 线条颜色
    public int lineColor;

    /**
     * Base height fraction per line, from 0.2 to 0.9 in steps of 0.1, with one entry per line.
     */
    public float[] lineHeights;

    // 线条数量
    public int lineNum;
    // 左侧偏移
    public int padding;
    public static final int DEFAULT_LINE_NUM = 4;

    // 控制动画是否循环绘制
    public boolean animating;

    // 整体宽度
    public int totalWidth;

    public Random random;

    public PlayerFrequencyView(Context context) {
        this(context, null);
    }

    public PlayerFrequencyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, @Nullable AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FrequencyView);
        lineWidth = typedArray.getDimensionPixelOffset(R.styleable.FrequencyView_fqv_line_width, DensityUtils.dp2px(1.0F));
        lineColor = typedArray.getColor(R.styleable.FrequencyView_fqv_line_color, getResources().getColor(R.color.white));
        lineNum = typedArray.getInteger(R.styleable.FrequencyView_fqv_line_num, DEFAULT_LINE_NUM);
        spaceWidth = typedArray.getDimensionPixelOffset(R.styleable.FrequencyView_fqv_space_width, DensityUtils.dp2px(1.0F));
        typedArray.recycle();

        paint = new Paint();
        paint.setStrokeWidth(lineWidth);
        paint.setColor(lineColor);
        paint.setStyle(Paint.Style.FILL);

        random = new Random();

        setLineNum(lineNum);
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (int i = 0; i < lineNum; i++) {
            // Lines are stroked centred on x; with lineWidth 3, spaceWidth 3 and padding 0, the
            // lines sit at x = 3, 9, 15 and 21.
            float x = spaceWidth * i + lineWidth * (i + 1) + padding;
            // A random factor from 0.0 to 0.9; a factor of 0 starts the line at the top, so it
            // spans the whole height.
            float percent = 1f * random.nextInt(10) / 10;
            // The top y is the view height times the base fraction times this factor, and the line
            // always ends at the bottom.
            canvas.drawLine(x, viewHeight * lineHeights[i] * percent, x, viewHeight, paint);
        }

        // Each frame schedules the next only while animating, so stop ends the loop after at most
        // one more draw.
        if (animating) {
            postInvalidateDelayed(150);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Width is forced to totalWidth whatever the parent offers, while height follows the
        // parent's spec.
        int width = MeasureSpec.makeMeasureSpec(totalWidth, MeasureSpec.EXACTLY);
        int height = heightMeasureSpec;
        super.onMeasure(width, height);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewHeight = h;
    }

    /**
     * 设置线条条数
     */
    @Override
    public void setLineNum(int lineNum) {
        this.lineNum = lineNum;
        // Leaves a gap before, between and after the lines: 4 lines of 3 px with 3 px gaps give 12
        // + 15 = 27 px.
        totalWidth = lineWidth * lineNum + spaceWidth * (lineNum + 1);
        requestLayout();
        lineHeights = new float[lineNum];
        for (int i = 0; i < this.lineNum; i++) {
            lineHeights[i] = 1f * (random.nextInt(8) + 2) / 10;
        }
    }

    @Override
    public void start() {
        // The guard on animating keeps a second start from launching a second redraw chain.
        if (!animating) {
            animating = true;
            setVisibility(VISIBLE);
            invalidate();
        }
    }

    @Override
    public void stop() {
        animating = false;
        setVisibility(GONE);
    }
}
