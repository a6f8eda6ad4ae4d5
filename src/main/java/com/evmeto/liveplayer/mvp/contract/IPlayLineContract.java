/*
 * Pairs a playback line view, which shows lines from a RoomRtmpInfo and reports whether one is
 * selected, with a presenter that reports whether lines exist and selects one by name and index.
 */
package com.evmeto.liveplayer.mvp.contract;

import com.evmeto.live.proxy.mvp.ILiveMvpView;
import com.evmeto.module.liveplayer.model.bean.RoomRtmpInfo;

public class IPlayLineContract {
    public interface IPlayLineView extends ILiveMvpView {

        void showLines();

        void hideLines();

        void bindPresenter(IPlayLinePresenter presenter);

        void showLineInfo(RoomRtmpInfo roomRtmpLines);

        boolean isLineSelected();
    }

    public interface IPlayLinePresenter {
        boolean hasLines();

        void selectLine(String lineName, int lineIndex);
    }
}
