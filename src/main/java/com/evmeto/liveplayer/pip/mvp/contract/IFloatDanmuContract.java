/*
 * View contract through which a floating danmu presenter sets danmu visibility.
 */
package com.evmeto.liveplayer.pip.mvp.contract;

import com.evmeto.module.base.mvp.MvpView;

public interface IFloatDanmuContract {

    interface IFloatDanmuView extends MvpView {

        void setDanmuVisibility(int visibility);

    }

}
