package com.evmeto.module.search.view.tagview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.ui.tab.BadgeConfig;
import app.ui.tab.OnTabSelectedListener;

/**
 * Tags laid out left to right in lines. With a line limit only the tags that fit in that many lines
 * are shown; switchBatch shows the next tags that fit, going round to the first. The first three
 * tags of a batch take the highlight colour and background when one is set.
 */
public class TagView extends ViewGroup {

    private static final int HIGHLIGHTED_COUNT = 3;

    private final List<BadgeConfig> tags = new ArrayList<>();
    private OnTabSelectedListener tagClickListener;
    private int lineLimit = 0;
    private int batchStart = 0;
    private int highlightColor;
    private int highlightBackground;
    private final int spacing;

    public TagView(Context context) {
        this(context, null);
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = (int) (8 * getResources().getDisplayMetrics().density);
    }

    /** Replaces the tags; false when some of them do not fit in the line limit. */
    public boolean setTags(List<BadgeConfig> list) {
        tags.clear();
        batchStart = 0;
        return addTags(list);
    }

    /** Adds tags; false when the tags do not all fit in the line limit. */
    public boolean addTags(List<BadgeConfig> list) {
        if (list != null) {
            tags.addAll(list);
        }
        rebuild();
        return batchStart + getChildCount() >= tags.size();
    }

    public void clearTags() {
        tags.clear();
        batchStart = 0;
        rebuild();
    }

    public void setLineLimit(int lines) {
        lineLimit = lines;
        rebuild();
    }

    public void setOnTagClickListener(OnTabSelectedListener listener) {
        tagClickListener = listener;
    }

    public void setHightLightColor(int color) {
        highlightColor = color;
    }

    public void setHightLightBackground(int drawableRes) {
        highlightBackground = drawableRes;
    }

    /** Shows the tags after the ones shown now, from the first again after the last. */
    public void switchBatch() {
        batchStart += getChildCount();
        if (batchStart >= tags.size()) {
            batchStart = 0;
        }
        rebuild();
    }

    private int availableWidth() {
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        return width - getPaddingLeft() - getPaddingRight();
    }

    private void rebuild() {
        removeAllViews();
        int width = availableWidth();
        int lines = 1;
        int lineWidth = 0;
        for (int i = batchStart; i < tags.size(); i++) {
            TextView view = makeTagView(tags.get(i), i, i - batchStart < HIGHLIGHTED_COUNT);
            view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.UNSPECIFIED);
            int w = view.getMeasuredWidth();
            if (lineWidth > 0 && lineWidth + spacing + w > width) {
                lines++;
                lineWidth = 0;
            }
            if (lineLimit > 0 && lines > lineLimit) {
                break;
            }
            lineWidth += (lineWidth > 0 ? spacing : 0) + w;
            addView(view);
        }
        requestLayout();
    }

    private TextView makeTagView(final BadgeConfig tag, final int position, boolean highlighted) {
        TextView view = new TextView(getContext());
        view.setText(tag.text);
        view.setSingleLine(true);
        view.setGravity(Gravity.CENTER);
        if (tag.textSize > 0) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, tag.textSize);
        }
        view.setTextColor(highlighted && highlightColor != 0 ? highlightColor : tag.textColor);
        Drawable background = highlighted && highlightBackground != 0
                ? getContext().getDrawable(highlightBackground) : tag.background;
        if (background != null) {
            view.setBackground(background);
        } else {
            view.setBackgroundColor(tag.backgroundColor);
        }
        int h = (int) (12 * getResources().getDisplayMetrics().density);
        int v = (int) (5 * getResources().getDisplayMetrics().density);
        view.setPadding(h, v, h, v);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tagClickListener != null) {
                    tagClickListener.onSelected(position, tag);
                }
            }
        });
        return view;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int inner = width - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(inner, MeasureSpec.AT_MOST), MeasureSpec.UNSPECIFIED);
            if (x > 0 && x + child.getMeasuredWidth() > inner) {
                x = 0;
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            x += child.getMeasuredWidth() + spacing;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        setMeasuredDimension(width, resolveSize(y + lineHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int inner = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            if (x > 0 && x + w > inner) {
                x = 0;
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            child.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + w,
                    getPaddingTop() + y + child.getMeasuredHeight());
            x += w + spacing;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
    }
}
