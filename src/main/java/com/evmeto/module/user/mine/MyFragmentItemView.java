/*
 * One entry row of the mine page. It inflates a fixed layout into itself, then sets its icon, main
 * text, sub text and divider visibility from the MyFragmentItemView XML attributes. All
 * constructors pass through the three-argument one, which runs initView.
 */
package com.evmeto.module.user.mine;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evmeto.module.user.R;

public class MyFragmentItemView extends LinearLayout {


    public MyFragmentItemView(Context context) {
        this(context, null);
    }

    public MyFragmentItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyFragmentItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * 初始化view
     */
    private void initView(Context context, AttributeSet attrs) {

        inflate(context, R.layout.item_my_entrance, this);

        setBackgroundColor(Color.WHITE);
        ImageView ivIcon = (ImageView) findViewById(R.id.iv_icon);
        TextView tvMain = (TextView) findViewById(R.id.tv_main);
        TextView tvSub = (TextView) findViewById(R.id.tv_sub);
        View line = findViewById(R.id.line);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MyFragmentItemView);
        // A missing icon attribute gives resource 0, which leaves the icon empty.
        ivIcon.setImageResource(typedArray.getResourceId(R.styleable.MyFragmentItemView_icon, 0));
        tvMain.setText(typedArray.getString(R.styleable.MyFragmentItemView_mainText));
        tvSub.setText(typedArray.getString(R.styleable.MyFragmentItemView_subText));
        // The divider line is shown unless showLine is set to false.
        boolean show = typedArray.getBoolean(R.styleable.MyFragmentItemView_showLine, true);
        line.setVisibility(show ? View.VISIBLE : View.GONE);
        // The TypedArray is recycled only after all attributes have been read.
        typedArray.recycle();

    }

    /**
     * 隐藏底部的线
     */
    public void hideLine() {
        // Hides the divider after construction, overriding whatever the showLine attribute set.
        View line = findViewById(R.id.line);
        line.setVisibility(GONE);
    }

}
