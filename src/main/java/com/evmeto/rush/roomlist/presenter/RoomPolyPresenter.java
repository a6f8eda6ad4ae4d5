/*
 * Pages through the rooms of one topic and drives a list view. loadRooms asks for 20 rooms from
 * the current offset. On a computation thread it formats each room's count and strips HTML from
 * its name. On the main thread it either replaces or appends the view's list. offset and the
 * loading flag are shared between calls, so refreshes and load-more requests run one at a time.
 */
package com.evmeto.rush.roomlist.presenter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;

import app.util.NumberUtils;
import com.evmeto.list.common.RoomJumpHelper;
import com.evmeto.module.base.mvp.MvpRxPresenter;
import com.evmeto.rush.roomlist.RoomListApi;
import com.evmeto.rush.roomlist.model.LiveRecRoom;
import com.evmeto.rush.roomlist.model.PolyRoomListBean;
import com.evmeto.rush.roomlist.view.IRoomPolyView;
import com.evmeto.sdk.net.DYHostAPI;
import com.evmeto.sdk.net.ServiceGenerator;
import com.evmeto.sdk.net.callback.APISubscriber;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class RoomPolyPresenter extends MvpRxPresenter<IRoomPolyView> {

    /**
     * Start index for the next request. It resets to 0 on refresh and grows by 20 after each
     * successful response.
     */
    private int offset;
    /**
     * Set while a request is in flight. A second loadRooms call is ignored until onNext or onError
     * clears it.
     */
    private boolean loading;

    /**
     * The loading parameter only chooses whether the spinner is shown. It hides the busy field,
     * which is why that field is written as this.loading.
     */
    public void loadRooms(final String topicId, final boolean isRefresh, boolean loading) {
        if (isRefresh) {
            offset = 0;
        }
        final IRoomPolyView view = getView();
        if ((null == view) || this.loading) return;
        this.loading = true;
        if (loading) {
            view.showLoading();
        }
        ServiceGenerator.create(RoomListApi.class).getSpeedTopicRoomList(DYHostAPI.videoApiHost,
                topicId, 20, offset).map(new Func1<PolyRoomListBean, List<LiveRecRoom>>() {
            @Override
            public List<LiveRecRoom> call(PolyRoomListBean polyRoomListBean) {
                return toRoomList(polyRoomListBean);
            }

            // Changes the response's rooms in place. hn is replaced by its large-number format,
            // and roomName becomes plain text from HTML, or "" when empty. A null bean yields
            // null, which the subscriber treats like an empty page.
            public List<LiveRecRoom> toRoomList(PolyRoomListBean bean) {
                if (null == bean) return null;
                List<LiveRecRoom> datas = bean.list;
                for (int i = 0; i < datas.size(); i++) {
                    LiveRecRoom room = datas.get(i);
                    room.hn = NumberUtils.formatLargeNumber(room.hn);
                    room.roomName = TextUtils.isEmpty(room.roomName) ? "" : Html.fromHtml(room.roomName).toString();
                }
                return datas;
            }
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new APISubscriber<List<LiveRecRoom>>() {
            @Override
            public void onNext(List<LiveRecRoom> rooms) {
                onRoomsLoaded(rooms);
            }

            public void onRoomsLoaded(List<LiveRecRoom> rooms) {
                RoomPolyPresenter.this.loading = false;
                view.hideLoading();
                // offset advances even when the page is empty. Example: after two successful loads
                // from a refresh, the next request starts at 40.
                offset += 20;
                if (isRefresh) {
                    // A refresh that returns nothing clears the list before showing the empty
                    // state.
                    if ((null == rooms) || rooms.isEmpty()) {
                        view.setRooms((List<LiveRecRoom>) null);
                        view.showEmpty();
                    } else {
                        view.setRooms(rooms);
                    }
                } else {
                    if ((null == rooms) || rooms.isEmpty()) {
                        view.showNoMore();
                    } else {
                        view.appendRooms(rooms);
                    }
                }
            }

            // offset is left unchanged on error, so a retry asks for the same page.
            @Override
            protected void onError(int errorCode, String message, Throwable t) {
                RoomPolyPresenter.this.loading = false;
                if (isRefresh) {
                    view.showError(message);
                } else {
                    view.showLoadMoreError();
                }
            }
        });
    }

    /**
     * A null room is ignored.
     */
    public void jumpToRoom(Context context, LiveRecRoom room) {
        if (null == room) return;
        RoomJumpHelper.openRoom(context, room);
    }
}
