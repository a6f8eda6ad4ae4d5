/*
 * Shows a non-focusable tip popup with a title and body text that spans the screen width. Its
 * light or dark layout is picked from the theme when it is constructed. The constructor inflates
 * and configures everything. show() only anchors the popup to the activity's decor view near the
 * top-left, and does nothing when the activity or its window is gone.
 */
package permission3;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evmeto.sdk.permission.R;

import app.util.DensityUtils;
import app.util.ScreenUtils;
import theme.ThemeUtils;

public class PermissionPopup extends PopupWindow {

    public PermissionPopup(Context context, String title, String content) {
        super(context);
        // The theme is checked only here, so a popup built before a theme switch keeps the old
        // layout. With a null root, the layout's own root layout_ attributes are not applied.
        View view = LayoutInflater.from(context).inflate(ThemeUtils.isDarkModeActive() ? R.layout.sdk_permission_layout_pop_permission_tip_dark : R.layout.sdk_permission_layout_pop_permission_tip, (ViewGroup) null);
        TextView tv_permission_title = view.findViewById(R.id.title_tv);
        TextView tv_permission_content = view.findViewById(R.id.content_tv);
        tv_permission_title.setText(title);
        tv_permission_content.setText(content);
        setContentView(view);

        setFocusable(false); // 不获取焦点
        setOutsideTouchable(false); // 点击外部不关闭
        setWidth(ScreenUtils.getScreenWidth()); // 设置宽度
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT); // 设置高度
        // 做背景区域
        setBackgroundDrawable(new BitmapDrawable());
    }

    public void show(Activity activity) {
        // Each guard returns silently, so the caller gets no signal that nothing was shown.
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        View decorView = window.getDecorView();
        if (decorView == null) {
            return;
        }
        // Gravity 0 is no gravity, so 12dp and 40dp act as offsets from the window's top-left
        // corner.
        this.showAtLocation(decorView, 0, DensityUtils.dp(12f), DensityUtils.dp(40f));
    }
}
