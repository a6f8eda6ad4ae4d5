/*
 * Defines how a danmu list view receives chat messages, is cleared, toggles mobile danmu display
 * and is handed its presenter, which declares no methods.
 */
package com.evmeto.module.liveplayer.mvp.contract;

import com.evmeto.live.proxy.mvp.ILiveMvpView;
import com.evmeto.liveplayer.danmu.bean.ChatMsgBuilder;

public interface IDanmuListContract {

    interface IDanmuListView extends ILiveMvpView {
        void addDanmu(ChatMsgBuilder msgData);

        void setPresenter(IDanmuListPresenter presenter);

        void clearDanmu();

        void setMobileDanmu(boolean showDanmu);
    }

    interface IDanmuListPresenter {

    }
}
