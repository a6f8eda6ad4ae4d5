/*
 * Shows a full-screen popup with the loading layout over an activity's window, centered on its
 * decor view. Touches outside it are allowed, and it takes no focus.
 */
package tv.douyu.lib.ui.dialog;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import tv.douyu.lib.ui.R;

public class LoadingWindow extends PopupWindow {
    private Activity activity;
    public LoadingWindow(Activity context) {
        this.activity = context;
        setup();
    }

	private void setup() {

		View loadingView = LayoutInflater.from(activity).inflate(R.layout.popup_loading, null);
    	setContentView(loadingView);
    	setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    	setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
    	setAnimationStyle(R.style.Animation_CustomDialog);
    	setClippingEnabled(false);
    	setContentView(loadingView);
    	// Not focusable, so key input and focus stay with the activity underneath.
    	setFocusable(false);
    	setOutsideTouchable(true);
    	setBackgroundDrawable(new BitmapDrawable());

	}
    
    public void show() {
        // Skips showing for a destroyed or finishing activity, whose window can no longer host the
        // popup. A call while it is already showing does nothing.
        if( activity == null || activity.isDestroyed() || activity.isFinishing() ) {
            return;
        }

        if (!this.isShowing()) {
            this.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }
}
