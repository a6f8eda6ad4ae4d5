/*
 * Cover view contract: the view can be shown, hidden and given a cover URL, and it reports cover
 * clicks through a callback.
 */
package app.live.view;

import mvp.MvpView;

public interface CoverContract {
  interface CoverView extends MvpView {
    void show();

    void hide();

    void setCover(String url);

    void setCoverCallback(CoverCallback callback);
  }

  interface CoverCallback {
    void onCoverClick();
  }
}
