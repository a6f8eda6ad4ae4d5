package app.roomlist.ui;

import com.evmeto.rush.roomlist.model.LiveRecRoom;

import mvp.MvpView;

import java.util.List;

/**
 * View contract for recommended rooms; setRooms replaces the list while appendRooms extends it.
 */
public interface RecommendRoomView extends MvpView {

    void finishLoadMore();

    void showLoading();

    void appendRooms(List<LiveRecRoom> liveRecRooms);

    void setRooms(List<LiveRecRoom> liveRecRooms);

    void finishRefresh();

    void showContent();

    void showError();

    void showErrorMessage(String errorMsg);
}
