/*
 * Declares an RTMP view, told of a ready URL with its line number and asked whether it is active,
 * and an MvpView-based presenter that loads RoomRtmpInfo, retries, stops and reports whether info
 * is loaded.
 */
package liveplayer.contract;

import com.evmeto.module.liveplayer.model.bean.RoomRtmpInfo;

import mvp.MvpView;

/**
 * @描述 View/Presenter
 */
public class RtmpContract {

    public interface RtmpView {

        void onRtmpUrlReady(String url, int line);

        boolean isRtmpActive();

    }

    public interface RtmpPresenter extends MvpView {

        void attachView(RtmpView view);

        void loadRtmpInfo(RoomRtmpInfo info);

        void retryRtmp();

        void stopRtmp();

        boolean isRtmpLoaded();

    }
}
