/*
 * Butter Knife binder for CountryChooseActivity: it looks up the list, slide bar and floating
 * letter by id and assigns them to the activity's public fields, and unbind clears them. The
 * one-argument constructor uses the window's decor view as the lookup root.
 */
package com.evmeto.module.user.country;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evmeto.module.user.R;
import com.evmeto.module.user.view.SlideBar;

public class CountryChooseActivity_ViewBinding implements Unbinder {
  public CountryChooseActivity target;

  @UiThread
  public CountryChooseActivity_ViewBinding(CountryChooseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CountryChooseActivity_ViewBinding(CountryChooseActivity target, View source) {
    this.target = target;

    // A required view fails the binding if it is missing; the quoted field name appears in that
    // error.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mListView'", ExpandableListView.class);
    target.mSlideBar = Utils.findRequiredViewAsType(source, R.id.slideBar, "field 'mSlideBar'", SlideBar.class);
    target.float_letter = Utils.findRequiredViewAsType(source, R.id.float_letter, "field 'float_letter'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CountryChooseActivity target = this.target;
    // target is cleared below, so a second unbind call lands here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mSlideBar = null;
    target.float_letter = null;
  }
}
