/*
 * GridLayoutManager whose layout pass swallows exceptions instead of crashing. It prints the stack
 * trace in debug builds and logs the message under the "home_follow" step tag.
 */
package com.evmeto.list.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.context.AppConfig;

import com.evmeto.lib.elsatix.log.StepLog;

/**
 * Desc 自定义一个GridLayoutManager，以便捕获布局时的异常。
 */


public class CustomGridLayoutManager extends GridLayoutManager {
    public CustomGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public CustomGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public CustomGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
            if (AppConfig.debug) {
                e.printStackTrace();
            }
            StepLog.logMessage("home_follow", "CustomGridLayoutManager onLayoutChildren" + e.getMessage());
        }
    }
}
