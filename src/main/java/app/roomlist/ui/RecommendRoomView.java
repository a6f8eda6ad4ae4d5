/*
 * View contract for recommended live rooms: LiveRecRoom lists are shown fresh or appended, with
 * loading, load-more, empty, error and message states.
 */
package app.roomlist.ui;

import com.evmeto.rush.roomlist.model.LiveRecRoom;

import mvp.MvpView;

import java.util.List;

public interface RecommendRoomView extends MvpView {

    void hideLoadingMore();

    void showLoading();

    void appendRecommendRooms(List<LiveRecRoom> liveRecRooms);

    void showRecommendRooms(List<LiveRecRoom> liveRecRooms);

    void showLoadingMore();

    void showEmpty();

    void showError();

    void showMessage(String errorMsg);
}
