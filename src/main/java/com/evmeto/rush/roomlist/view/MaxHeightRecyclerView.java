/*
 * A RecyclerView whose height can be capped through the maxHeight attribute. When no positive cap
 * is set, it measures like a plain RecyclerView.
 */
package com.evmeto.rush.roomlist.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.evmeto.rush.roomlist.R;

public class MaxHeightRecyclerView extends RecyclerView {
    public int maxHeight;

    public MaxHeightRecyclerView(Context context) {
        super(context);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightRecyclerView);
        // The current value, 0 for a new view, is the fallback when the attribute is absent.
        maxHeight = attributes.getDimensionPixelOffset(R.styleable.MaxHeightRecyclerView_maxHeight, maxHeight);
        attributes.recycle();
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        // A positive cap replaces the parent's height spec with AT_MOST maxHeight. With a 300px
        // cap the view is never taller than 300px, even where the parent would allow more.
        heightSpec = maxHeight > 0 ?
                MeasureSpec.makeMeasureSpec(maxHeight,MeasureSpec.AT_MOST)
                : heightSpec;

        super.onMeasure(widthSpec,heightSpec);
    }
}
