/*
 * Detects whether a software navigation bar is shown and reports its height in pixels. Before
 * Lollipop, detection reads the framework bool config_showNavigationBar and then lets the property
 * qemu.hw.mainkeys override it. From Lollipop on, it checks the visibility of the window's
 * navigation bar background view instead.
 */
package app.util2;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;

import java.lang.reflect.Method;

public class NavBarUtil {
  /**
   * 获取虚拟导航的的高度
   */
  public static int getNavigationBarHeight(Activity activity) {
    // getNavigationBarHeightPx does not check whether a bar is present, so this gate makes an
    // absent bar count as 0 height.
    if (hasNavigationBar(activity)) {
      return getNavigationBarHeightPx(activity);
    }
    return 0;
  }

  /**
   * 存在虚拟导航栏
   */
  public static boolean hasNavigationBar(Activity activity) {
    boolean hasNavigationBar = false;
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
      Resources rs = activity.getResources();
      int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
      if (id > 0) {
        hasNavigationBar = rs.getBoolean(id);
      }
      try {
        // SystemProperties is a hidden framework class, so it is reached by reflection; any
        // failure is printed and leaves the resource value in place.
        Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
        Method m = systemPropertiesClass.getMethod("get", String.class);
        String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
        // A value of "1" forces no bar and "0" forces a bar; any other value or null keeps the
        // resource result.
        if ("1".equals(navBarOverride)) {
          hasNavigationBar = false;
        } else if ("0".equals(navBarOverride)) {
          hasNavigationBar = true;
        }
      } catch (Exception e) {
        e.printStackTrace();
      }

    } else {
      // A missing view counts as no bar, as do GONE and INVISIBLE; only VISIBLE reports a bar.
      View view = activity.findViewById(android.R.id.navigationBarBackground);
      if (view == null)
        return hasNavigationBar;
      int visibility = view.getVisibility();
      if (visibility == View.GONE || visibility == View.INVISIBLE) {
        hasNavigationBar = false;
      } else {
        hasNavigationBar = true;
      }
    }
    return hasNavigationBar;
  }

  /**
   * 获取虚拟按键的高度
   */
  public static int getNavigationBarHeightPx(Context context) {
    int result = 0;
    int resourceId =
        context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
    // getIdentifier returns 0 when the dimen is absent, which leaves the height at 0.
    if (resourceId > 0) {
      result = context.getResources().getDimensionPixelSize(resourceId);
    }
    return result;
  }
}
