/*
 * Declares a widget view and a widget presenter. The view exposes its host Activity and LiveType,
 * shows WidgetBean widgets, and reports ready, closed and refresh events. The presenter, which
 * extends MvpView, is bound to the view and a room id; it loads widgets, adds widgets or
 * ChannelRecommend entries, and pauses or resumes them.
 */
package liveplayer.contract;

import android.app.Activity;

import com.evmeto.liveplayer.model.bean.WidgetBean;
import com.evmeto.module.base.model.ChannelRecommend;
import com.evmeto.module.liveplayer.util.constant.LiveType;

import mvp.MvpView;

/**
 * 窗口小部件的View/Presenter
 */
public interface WidgetContract {

    /**
     * 包含一组窗口小部件的View
     */
    interface WidgetView {

        Activity getHostActivity();

        LiveType getLiveType();

        /**
         * 显示一个小部件
         */
        void showWidget(WidgetBean bean);

        void onWidgetsReady();

        void onWidgetClosed();

        void refreshWidgets();
    }

    interface WidgetPresenter extends MvpView {

        void attachView(WidgetView view);

        void setRoomId(String roomId);

        void loadWidgets();

        void addWidget(WidgetBean widget);

        void addRecommend(ChannelRecommend recomend);

        void pauseWidgets();

        void resumeWidgets();

    }

}
