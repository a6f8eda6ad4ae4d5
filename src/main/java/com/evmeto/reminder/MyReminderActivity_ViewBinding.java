/*
 * Fills MyReminderActivity's four view fields by looking each id up in a source view and casting
 * it to the field's type, and clears them again in unbind. The one-argument constructor uses the
 * activity window's decor view as the source, so the activity's content view must already be set
 * when it runs.
 */
package com.evmeto.reminder;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evmeto.follow.R;
import com.evmeto.module.base.DYStatusView;

public class MyReminderActivity_ViewBinding implements Unbinder {
  public MyReminderActivity target;

  @UiThread
  public MyReminderActivity_ViewBinding(MyReminderActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyReminderActivity_ViewBinding(MyReminderActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is not found under source. The quoted field name
    // is used only in that error message.
    target.mSbMain = Utils.findRequiredViewAsType(source, R.id.sb_main, "field 'mSbMain'", SwitchCompat.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.remind_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.SwipeRefreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mStatusView = Utils.findRequiredViewAsType(source, R.id.dy_status_view, "field 'mStatusView'", DYStatusView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyReminderActivity target = this.target;
    // target is cleared on the first unbind, so any later call fails here instead of clearing the
    // fields a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSbMain = null;
    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;
    target.mStatusView = null;
  }
}
