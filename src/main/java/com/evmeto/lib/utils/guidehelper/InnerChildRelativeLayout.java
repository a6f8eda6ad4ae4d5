/*
 * After the normal RelativeLayout pass, moves each non-GONE child that sticks out past this
 * layout's measured edges back inside. The child is shifted, not resized.
 */
package com.evmeto.lib.utils.guidehelper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * Description : 将越出边界的子 View 移回可见区域的容器
 */
public class InnerChildRelativeLayout extends RelativeLayout {

	public InnerChildRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public InnerChildRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InnerChildRelativeLayout(Context context) {
		super(context);
	}

	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		int count = getChildCount();
		int selfWidth = getMeasuredWidth();
		int selfHeight = getMeasuredHeight();
		for (int i = 0; i < count; i++) {
			View view = getChildAt(i);
			if (view.getVisibility() != GONE) {
				int dw = 0;
				// Left overflow wins over right overflow, so a child wider than the parent is
				// pinned to the left edge. Example: parent width 500, child left 450 and right 600
				// gives dw = 500 - 600 = -100, which moves the child to 350..500.
				if (view.getLeft() < 0) {
					dw = -view.getLeft();
				} else if (view.getRight() > selfWidth) {
					dw = selfWidth - view.getRight();
				}
				int dh = 0;
				if (view.getTop() < 0) {
					dh = -view.getTop();
				} else if (view.getBottom() > selfHeight) {
					dh = selfHeight - view.getBottom();
				}

				ViewGroup.LayoutParams lp = view.getLayoutParams();
				// A positive explicit size from the layout params wins. MATCH_PARENT and
				// WRAP_CONTENT are negative, so those fall back to the measured size.
				int width = lp.width > 0 ? lp.width : view.getMeasuredWidth();
				int height = lp.height > 0 ? lp.height : view.getMeasuredHeight();
				view.layout(view.getLeft() + dw, view.getTop() + dh, view.getLeft() + width + dw, view.getTop() + height + dh);
			}
		}
	}
}
