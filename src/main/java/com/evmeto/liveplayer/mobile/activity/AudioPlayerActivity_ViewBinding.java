/*
 * Binds AudioPlayerActivity's player view, loading view, error view and cover image from a root
 * view into the activity's fields, and clears them again. The lookups fail if an id is missing or
 * the view has the wrong type. unbind may be called only once, because it clears target before
 * nulling the fields.
 */
package com.evmeto.liveplayer.mobile.activity;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evmeto.lib.image.view.DYImageView;
import com.evmeto.module.liveplayer.LivePlayerView;
import com.evmeto.module.liveplayer.R;

public class AudioPlayerActivity_ViewBinding implements Unbinder {
  private AudioPlayerActivity target;

  @UiThread
  public AudioPlayerActivity_ViewBinding(AudioPlayerActivity target) {
    // Uses the window's decor view as the search root, so the ids must be in the activity's own
    // hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AudioPlayerActivity_ViewBinding(AudioPlayerActivity target, View source) {
    this.target = target;

    target.mLivePlayerView = Utils.findRequiredViewAsType(source, R.id.player_view, "field 'mLivePlayerView'", LivePlayerView.class);
    target.mLoadingView = Utils.findRequiredView(source, R.id.loading_view, "field 'mLoadingView'");
    target.mErrorView = Utils.findRequiredView(source, R.id.error_view, "field 'mErrorView'");
    target.mCoverView = Utils.findRequiredViewAsType(source, R.id.player_cover, "field 'mCoverView'", DYImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioPlayerActivity target = this.target;
    // A second call throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLivePlayerView = null;
    target.mLoadingView = null;
    target.mErrorView = null;
    target.mCoverView = null;
  }
}
