/*
 * Horizontal progress bar whose track and fill are built in code from styled attributes, not from
 * a drawable resource. The constructors that take attributes read colours, corner radius and
 * stroke, falling back to the constants. createProgressDrawable then layers a rounded track under
 * a clipped fill anchored on the left, which ProgressBar reveals as progress grows. The
 * one-argument constructor skips this and keeps the platform's default look.
 */
package tv.douyu.lib.ui.progressbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ProgressBar;

import tv.douyu.lib.ui.R;

/**
 * 自定义等待条
 */
public class DYProgressBar extends ProgressBar {

    /**
     * Fallback corner radius in dp, converted to px at the screen density.
     */
    public static final int DEFAULT_RADIUS_DP = 10;

    public static final int DEFAULT_STROKE_WIDTH_DP = 1;

    public static final int DEFAULT_BG_COLOR = Color.parseColor("#ffffff");

    public static final int DEFAULT_PROGRESS_COLOR = Color.parseColor("#ff7700");

    public static final int DEFAULT_STROKE_COLOR = Color.parseColor("#eeeeee");

    public DYProgressBar(Context context) {
        super(context);
    }

    public DYProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.style.Widget_ProgressBar_Horizontal);
        initAttributes(context, attrs);
    }

    public DYProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * 初始化自定义属性
     *
     * @param context 上下文
     * @param attrs   属性
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.DYProgressBar);

        int bgColor = attributes.getColor(R.styleable.DYProgressBar_pgb_bg_color,
                DEFAULT_BG_COLOR);

        int progressColor = attributes.getColor(R.styleable.DYProgressBar_pgb_progress_color,
                DEFAULT_PROGRESS_COLOR);

        // Dimension attributes come back in px, so the dp fallbacks are converted to match; 10dp
        // at density 3 becomes 30px.
        int radius = attributes.getDimensionPixelSize(R.styleable.DYProgressBar_pgb_radius,
                dpToPx(context, DEFAULT_RADIUS_DP));

        int strokeColor = attributes.getColor(R.styleable.DYProgressBar_pgb_bg_stroke_color,
                DEFAULT_STROKE_COLOR);

        int strokeWidth = attributes.getDimensionPixelSize(R.styleable.DYProgressBar_pgb_bg_stroke_width,
                dpToPx(context, DEFAULT_STROKE_WIDTH_DP));

        createProgressDrawable(bgColor, progressColor, radius, strokeColor, strokeWidth);

        attributes.recycle();
    }

    /**
     * 创建进度条背景色
     *
     * @param bgColor       背景色
     * @param progressColor 已进行进度的颜色
     * @param radius        进度条的圆角
     */
    private void createProgressDrawable(int bgColor, int progressColor, int radius, int strokeColor, int strokeWidth) {
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(radius);
        bg.setStroke(strokeWidth, strokeColor);
        bg.setColor(bgColor);

        // The fill uses the same radius and stroke as the track so the two outlines line up.
        GradientDrawable gddrawbale = new GradientDrawable();
        gddrawbale.setCornerRadius(radius);
        gddrawbale.setStroke(strokeWidth, strokeColor);
        gddrawbale.setColor(progressColor);
        // ProgressBar sets this layer's level from progress and the clip shows that share of the
        // width from the left, so 30 of 100 shows 30%.
        ClipDrawable clipDrawable = new ClipDrawable(gddrawbale, Gravity.LEFT, ClipDrawable.HORIZONTAL);


        Drawable[] drawables = new Drawable[]{bg, clipDrawable};
        LayerDrawable layerDrawable = new LayerDrawable(drawables);
        // The ids let ProgressBar find the track and fill layers inside the LayerDrawable.
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.progress);
        setProgressDrawable(layerDrawable);
    }

    /**
     * dp转像素
     *
     * @param context 上下文
     * @param dpValue dp值
     * @return 像素值
     */
    public static int dpToPx(Context context, float dpValue) {
        // Rounds to the nearest pixel; 1dp at density 2.5 gives 2.5 + 0.5 = 3.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
