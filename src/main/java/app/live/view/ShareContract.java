/*
 * Share view contract: the view can be dismissed and exposes its Context. ShareCallback both
 * receives the share click and supplies the title, content and URL used for sharing.
 */
package app.live.view;

import android.content.Context;

import androidx.fragment.app.FragmentManager;
import mvp.MvpView;

public interface ShareContract {
  interface ShareView extends MvpView {
    void dismiss();

    void setShareCallback(ShareCallback shareCallback);

    void setShareListener(FragmentManager shareListener);

    Context getContext();
  }

  interface ShareCallback {
    void onShareClick();

    /**
     * 获取分享信息
     */
    String getShareTitle();

    String getShareContent();

    String getShareUrl();
  }
}
