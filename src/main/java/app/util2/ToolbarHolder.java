/*
 * Wraps a layout in a full-size FrameLayout together with a toolbar. The constructor builds the
 * container first, then adds the inflated content, and finally inflates the toolbar into the same
 * container. The toolbar is therefore the later child and is drawn above the content. Callers show
 * getContainer() and configure getToolbar().
 */
package app.util2;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;

import tv.douyu.lib.ui.R;

public class ToolbarHolder {
  /** Window theme attrs */
  public static int[] THEME_ATTRS = new int[]{
          R.attr.windowActionBarOverlay,
          R.attr.actionBarSize
  };

  public FrameLayout container;
  public Context context;
  public View content;
  public Toolbar toolbar;

  public LayoutInflater inflater;

  public ToolbarHolder(Context context, int layoutId) {
    this.context = context;
    inflater = LayoutInflater.from(context);

    // Order matters here: both inflateContent and bindToolbar add children to container, so
    // container must exist first.
    createContainer();
    inflateContent(layoutId);
    bindToolbar();
  }

  private void inflateContent(int layoutId) {
    // The content is inflated without a parent, so its root's own layout params are dropped and
    // replaced by the match-parent params below.
    content = inflater.inflate(layoutId, null);
    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    TypedArray style = context.getTheme().obtainStyledAttributes(THEME_ATTRS);
    boolean isOverlay = style.getBoolean(0, false);
    int actionBarSize =
        (int) context.getResources().getDimension(R.dimen.lib_ui_toolbarSize);
    style.recycle();

    // Without overlay, the content starts below the toolbar; for example, a 168 px toolbarSize
    // gives a 168 px top margin. With overlay, the toolbar sits over the content.
    if (!isOverlay) {
      lp.topMargin = actionBarSize;
    }
    container.addView(content, lp);
  }

  private void createContainer() {
    container = new FrameLayout(context);
    ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    container.setLayoutParams(lp);
  }

  private void bindToolbar() {
    FrameLayout.LayoutParams lp;
    // With container as the root, the layout is attached and the call returns container itself, so
    // the toolbar is looked up inside it.
    View toolbarView = inflater.inflate(R.layout.lib_ui_view_toolbar, container);
    toolbar = toolbarView.findViewById(R.id.tool_bar);

    int actionBarSize =
        (int) context.getResources().getDimension(R.dimen.lib_ui_toolbarSize);
    lp = (FrameLayout.LayoutParams) toolbar.getLayoutParams();
    // The height is forced to the same dimen used for the content's top margin, so the toolbar
    // exactly fills that gap.
    lp.height = actionBarSize;
    toolbar.setLayoutParams(lp);
  }

  public FrameLayout getContainer() {
    return container;
  }

  public Toolbar getToolbar() {
    return toolbar;
  }

  /**
   * 获取状态栏高度
   */
  public static int getStatusBarHeight(Context context) {
    int statusBarHeight = 0;
    int resourceId =
        context.getResources().getIdentifier("status_bar_height", "dimen", "android");
    // The height stays 0 when the framework has no status_bar_height dimen.
    if (resourceId != 0) {
      statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
    }
    return statusBarHeight;
  }
}
