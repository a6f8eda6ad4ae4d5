/*
 * Contract for a danmu view: it takes messages as span builders, can be cleared, and can switch
 * mobile danmu display on or off.
 */
package app.live.view;

import app.liveview.DanmuSpanBuilder;
import mvp.MvpView;

import com.evmeto.liveplayer.danmu.bean.UserInfoBean;

public interface DanmuContract {
  interface DanmuView extends MvpView {
    /**
     * 设置用户点击弹幕监听
     */
    void setDanmuListener(UserInfoListener listener);

    void addMessage(DanmuSpanBuilder spanBuilder);

    void clearDanmu();

    void setMobileDanmu(boolean show);
  }

  /**
   * Receives the user info bean for a tapped message; it is registered through setDanmuListener.
   */
  interface UserInfoListener {
    void onUserInfo(UserInfoBean userInfo);
  }
}
