/*
 * A text view that tells every focus query it is focused, whatever its real focus state; both
 * constructors only forward to the superclass.
 */
package com.evmeto.rush.roomlist.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class MarqueeTextView extends AppCompatTextView {

    public MarqueeTextView(Context context) {
        super(context);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isFocused() {
        return true;//始终视为获得焦点，使跑马灯持续滚动

    }
}
