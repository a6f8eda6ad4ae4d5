/*
 * Lets a FlutterView stop its parent views from intercepting its gestures when
 * mDisableInterceptTouchEvent is true.
 */
package com.evmeto.module.flutter.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import io.flutter.embedding.android.FlutterView

public class DYFlutterView(context: Context, attrs: AttributeSet? = null) : FlutterView(context, attrs) {

    var mDisableInterceptTouchEvent: Boolean = false

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // actionMasked 0 is ACTION_DOWN, so the request is made at the start of each gesture.
        if(mDisableInterceptTouchEvent && event.actionMasked == 0){
            requestDisallowInterceptTouchEvent(true)
        }

        return super.onTouchEvent(event)
    }
}
