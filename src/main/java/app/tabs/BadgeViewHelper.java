/*
 * Sizes and fills a tab badge MsgView whose layout params must be RelativeLayout.LayoutParams.
 * setBadgeSize sets a square of the given pixel size. setBadgeCount always makes the view visible
 * and switches between a plain dot and a numbered pill.
 */
package app.tabs;

import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import com.evmeto.lib.DYFlycoTabLayout.widget.MsgView;

public class BadgeViewHelper {
    /**
     * 设置圆点大小
     */
    public static void setBadgeSize(MsgView msgView, int size) {
        if (msgView == null) {
            return;
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) msgView.getLayoutParams();
        lp.width = size;
        lp.height = size;
        msgView.setLayoutParams(lp);
    }

    /**
     * 设置消息的个数
     */
    public static void setBadgeCount(MsgView msgView, int msgsize) {
        if (msgView == null) {
            return;
        }

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) msgView.getLayoutParams();
        DisplayMetrics dm = msgView.getResources().getDisplayMetrics();
        msgView.setVisibility(View.VISIBLE);
        // A zero or negative count shows a 5dp dot with no text or stroke; at density 2 that is a
        // 10 px square.
        if (msgsize <= 0) {
            msgView.setStrokeWidth(0);
            msgView.setText("");
            lp.width = (int) (5 * dm.density);
            lp.height = (int) (5 * dm.density);
            msgView.setLayoutParams(lp);
        } else {
            // Positive counts get an 18dp tall badge: 1 to 9 fill an 18dp square, 10 to 99 wrap
            // their text with 5dp side padding, and 100 or more show "99+" the same way. The dot
            // and single-digit paths do not reset padding, so a view that showed 10 keeps that
            // padding when later set to 5.
            lp.height = (int) (18 * dm.density);
            if (msgsize > 0 && msgsize < 10) { // 1-9
                lp.width = (int) (18 * dm.density);
                msgView.setText(msgsize + "");
            } else if (msgsize > 9 && msgsize < 100) {// 10-99
                lp.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                msgView.setPadding((int) (5 * dm.density), 1, (int) (5 * dm.density), 1);
                msgView.setText(msgsize + "");
            } else {// 99+
                lp.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                msgView.setPadding((int) (5 * dm.density), 1, (int) (5 * dm.density), 1);
                msgView.setText("99+");
            }
            msgView.setLayoutParams(lp);
        }
    }
}
