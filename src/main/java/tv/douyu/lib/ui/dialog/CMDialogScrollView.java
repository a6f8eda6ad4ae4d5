/*
 * Scroll view that caps its own height at maxHeight pixels by rewriting the height measure spec
 * before the normal ScrollView measuring. The attribute constructor reads the cap and falls back
 * to 400 when the attribute is missing. The one-argument constructor leaves the cap at 0, which
 * turns it off.
 */
package tv.douyu.lib.ui.dialog;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import tv.douyu.lib.ui.R;

public class CMDialogScrollView extends ScrollView {

    /**
     * Raw pixel value, not scaled for screen density.
     */
    public static final int DEFAULT_MAX_HEIGHT=400;
    public int maxHeight;

    public CMDialogScrollView(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(maxHeight>0) {
            int height = MeasureSpec.getSize(heightMeasureSpec);
            int measureMode = MeasureSpec.getMode(heightMeasureSpec);

            // With maxHeight 600, AT_MOST 1000 becomes AT_MOST 600 and EXACTLY 500 stays EXACTLY
            // 500. UNSPECIFIED becomes AT_MOST 600, so an unbounded parent cannot let the content
            // grow past the cap.
            switch (measureMode) {
                case MeasureSpec.AT_MOST:
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.min(height, maxHeight), MeasureSpec.AT_MOST);
                    break;
                case MeasureSpec.UNSPECIFIED:
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
                    break;
                case MeasureSpec.EXACTLY:
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.min(height, maxHeight), MeasureSpec.EXACTLY);
                default:
                    break;
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public CMDialogScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray tp=context.obtainStyledAttributes(attrs, R.styleable.CMDialogScrollView);
        this.maxHeight=(int) tp.getDimension(R.styleable.CMDialogScrollView_max_height, DEFAULT_MAX_HEIGHT);
    }
}
