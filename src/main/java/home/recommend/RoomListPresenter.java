/*
 * Loads rooms for a special topic id page by page and shows them in a RecommendRoomView. Each
 * request fetches 20 rooms at offset pageIndex; the response is unwrapped and formatted on a
 * computation thread and delivered on the main thread. The loading flag, cleared in both
 * callbacks, lets only one request run at a time, and pageIndex grows by 20 after each successful
 * load.
 */
package home.recommend;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;

import app.config.ApiConfig;
import app.config.ServiceFactory;
import app.jump.RoomJumpHelper;
import app.roomlist.ui.RecommendRoomView;
import app.rx.SimpleSubscriber;
import app.util.NumberUtils;

import com.evmeto.rush.roomlist.model.LiveRecRoom;
import com.evmeto.rush.roomlist.model.PolyRoomListBean;

import java.util.List;

import mvp.RxPresenter;

import roomlist.api.RoomListApi;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class RoomListPresenter extends RxPresenter<RecommendRoomView> {

    /**
     * Offset of the next request: 0 after a refresh, then 20, 40 and so on. It grows even when a
     * page comes back empty.
     */
    public int pageIndex;
    public boolean loading;

    /**
     * A refresh resets the offset, and a load-more continues from pageIndex. No request is made
     * when no view is attached or a load is already running.
     */
    public void loadRooms(String cid, final boolean isRefresh, boolean showLoading) {
        if (isRefresh) {
            pageIndex = 0;
        }

        final RecommendRoomView recommendRoomView = getView();
        if (recommendRoomView == null || loading) {
            return;
        }
        loading = true;
        if (showLoading) {
            recommendRoomView.showLoading();
        }

        ServiceFactory.createService(RoomListApi.class)
                .getSpecialTopicRooms(ApiConfig.API_URL, cid, 20, pageIndex)
                .map(new Func1<PolyRoomListBean, List<LiveRecRoom>>() {
                    @Override
                    public List<LiveRecRoom> call(PolyRoomListBean polyRoomListBean) {
                        // A null response becomes a null list, which onNext handles like an empty
                        // page. Each room's hot number is reformatted and its name is stripped of
                        // HTML.
                        if (polyRoomListBean == null) {
                            return null;
                        }
                        List<LiveRecRoom> data = polyRoomListBean.list;
                        for (int i = 0; i < data.size(); i++) {
                            LiveRecRoom room = data.get(i);
                            room.hn = NumberUtils.formatNumber(NumberUtils.parseLong(room.hn));
                            room.roomName = TextUtils.isEmpty(room.roomName) ? "" : String.valueOf(Html.fromHtml(room.roomName));
                        }
                        return data;
                    }
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<List<LiveRecRoom>>() {

                    @Override
                    public void onNext(List<LiveRecRoom> liveRecRooms) {
                        loading = false;
                        recommendRoomView.showError();
                        pageIndex += 20;
                        // A refresh with no rooms clears the list and shows the empty state; a
                        // load-more with no rooms hides the footer.
                        if (isRefresh) {
                            if (liveRecRooms == null || liveRecRooms.isEmpty()) {
                                recommendRoomView.showRecommendRooms(null);
                                recommendRoomView.showEmpty();
                            } else {
                                recommendRoomView.showRecommendRooms(liveRecRooms);
                            }
                        } else {
                            if (liveRecRooms == null || liveRecRooms.isEmpty()) {
                                recommendRoomView.hideLoadingMore();
                            } else {
                                recommendRoomView.appendRecommendRooms(liveRecRooms);
                            }
                        }
                    }

                    @Override
                    public void onError(int code, String msg, Throwable throwable) {
                        // Clears the flag so the next call can retry at the same offset, since
                        // pageIndex only moves on success.
                        loading = false;
                        if (isRefresh) {
                            recommendRoomView.showMessage(msg);
                        } else {

                            recommendRoomView.showLoadingMore();
                        }
                    }
                });
    }

    public void openRoom(Context context, LiveRecRoom room) {
        // A null room opens nothing.
        if (room == null) {
            return;
        }
        RoomJumpHelper.jumpToRoom(context, room);
    }
}
