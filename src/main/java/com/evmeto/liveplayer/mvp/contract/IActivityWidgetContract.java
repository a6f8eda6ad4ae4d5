/*
 * Declares the activity widget area as a view and presenter pair. The view shows recommendations,
 * a loading state, a widget title and a WidgetBean, and can hide the widget. The presenter handles
 * clicks, resets and shown or hidden events, and supplies its Activity and LiveType.
 */
package com.evmeto.liveplayer.mvp.contract;

import android.app.Activity;

import com.evmeto.live.proxy.mvp.ILiveMvpView;
import com.evmeto.liveplayer.model.bean.WidgetBean;
import com.evmeto.module.base.model.ChannelRecommend;
import com.evmeto.module.liveplayer.util.constant.LiveType;

public interface IActivityWidgetContract {

    interface IActivityWidgetView extends ILiveMvpView{

        void showRecommend(ChannelRecommend channelRecommend);

        void bindPresenter(IActivityWidgetPresenter presenter);

        void showLoading();

        void hideLoading();

        void showWidgetTitle(String name);

        void showWidget(WidgetBean widget);

        void hideWidget();
    }

    interface IActivityWidgetPresenter {
        void onWidgetClicked(WidgetBean widgetBean);

        void onWidgetReset();

        Activity getActivity();

        void onWidgetShown();

        void onWidgetHidden();

        LiveType getLiveType();
    }
}
