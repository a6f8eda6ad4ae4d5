/*
 * Text view that picks its gravity again after every layout: centred when the text takes one line
 * or none, left-aligned once it wraps.
 */
package tv.douyu.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

public class TextViewDYEx extends AppCompatTextView {
    public TextViewDYEx(Context context) {
        super(context);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // 单行居中，多行靠左
        if(getLineCount()<=1){
            setGravity(Gravity.CENTER);
        }else {
            setGravity(Gravity.LEFT);
        }

    }

    public TextViewDYEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewDYEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
