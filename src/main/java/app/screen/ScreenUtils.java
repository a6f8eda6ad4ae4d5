/*
 * Static helpers for screen size, screen-on state and a view's bounds within its window; the size
 * is cached in a shared static field after the first successful lookup.
 */
package app.screen;

import android.content.Context;
import android.graphics.Rect;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.View;

import java.lang.reflect.Method;

public class ScreenUtils {
    /**
     * Filled by the first successful getScreenRect call and reused from then on; nothing here
     * resets it.
     */
    public static Rect screenRect;

    public static Rect getScreenRect(Context mContext) {
        try {
            if (screenRect == null) {
                DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
                if(dm != null){
                    screenRect = new Rect(0, 0, dm.widthPixels, dm.heightPixels);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return screenRect;
    }

    public static boolean isScreenOn(View view) {
        try {
            PowerManager pm = (PowerManager) view.getContext().getSystemService(Context.POWER_SERVICE);
            // The method is looked up by name through reflection; any failure is printed and the
            // method falls back to reporting the screen as on.
            Method m = pm.getClass().getMethod("isScreenOn");
            Object ret = m.invoke(pm);
            return (boolean)ret;
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return true;
    }

    public static boolean isScreenOn(Context context) {
        try {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            Method m = pm.getClass().getMethod("isScreenOn");
            Object ret = m.invoke(pm);
            return (boolean)ret;
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return true;
    }

    public static Rect getViewRect(View view) {
        // The starting values are overwritten by getLocationInWindow; location (10, 20) with a
        // 100x50 view gives Rect(10, 20, 110, 70).
        int[] loc = { Integer.MAX_VALUE, Integer.MAX_VALUE };
        view.getLocationInWindow(loc);
        int left = loc[0];
        int top = loc[1];
        int right = left + view.getWidth();
        int bottom = top + view.getHeight();
        return new Rect(left, top, right, bottom);
    }
}
