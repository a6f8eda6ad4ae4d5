/*
 * Base for paged room lists: loadRooms subscribes the subclass's createRoomObservable on the io
 * scheduler, receives results on the Android main thread and turns them into loading, error, empty
 * or list states on the view. isLoading allows one request at a time and is cleared when a result
 * or error arrives or when the view detaches.
 */
package com.evmeto.rush.roomlist.presenter;

import com.evmeto.module.base.mvp.MvpRxPresenter;
import com.evmeto.rush.roomlist.RoomListApi;
import com.evmeto.rush.roomlist.model.MulLiveItem;
import com.evmeto.rush.roomlist.view.BaseRoomListView;
import com.evmeto.sdk.net.ServiceGenerator;
import com.evmeto.sdk.net.callback.APISubscriber;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public abstract class BaseRoomListPresenter<T> extends MvpRxPresenter<BaseRoomListView<T>> {
    protected boolean isLoading;
    private RoomListApi api;

    /**
     * Creates the API service on first use and reuses it afterwards.
     */
    protected RoomListApi getApi(){
        if (api == null){
            api = ServiceGenerator.create(RoomListApi.class);
        }
        return api;
    }

    @Override
    public void attachView(BaseRoomListView<T> view){
        super.attachView(view);
    }

    @Override
    public void detachView(boolean cancel){
        super.detachView(cancel);
        // Reset so a request cut short by detaching cannot leave loadRooms blocked after a view is
        // attached again.
        isLoading = false;
    }

    /**
     * 获取房间列表信息
     * @param showProgress 是否显示进度条
     * @param type 回传给列表视图的类型
     * @param offset 为0时表示首次加载
     * @param limit 每次加载多少
     * @param categoryIds 分类id
     */
    public void loadRooms(boolean showProgress, final int type, final int offset, int limit, String... categoryIds) {
        // A call made while a load is running is dropped, not queued.
        if (isLoading) {
            return;
        }

        if(getView()!=null && showProgress){
            getView().showLoading();
        }

        isLoading = true;
        addSubscription(createRoomObservable(type, offset, limit, categoryIds).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new APISubscriber<List<MulLiveItem<T>>>() {
            @Override
            public void onNext(List<MulLiveItem<T>> roomList) {
                handleRooms(roomList);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            protected void handleError(int errCode, String errMsg, Throwable throwable) {
                // The flag is cleared first so the next loadRooms can retry.
                isLoading = false;
                if (getView() != null){
                    getView().showErrorView();
                }
            }

            public void handleRooms(List<MulLiveItem<T>> roomList) {
                isLoading = false;
                if (getView() != null){
                    getView().hideLoading();
                }
                // Example: offset 0 with an empty list shows the empty view; offset 12 with an
                // empty list passes it to showRooms with the given type.
                if (offset == 0 && !hasItems(roomList)){
                    if (getView() != null){
                        getView().showEmptyView();
                    }
                }else {
                    if (getView() != null){
                        getView().showRooms(type, roomList);
                    }
                }
            }
        }));
    }

    protected abstract Observable<List<MulLiveItem<T>>> createRoomObservable(int type, int offset, int limit, String... categoryIds);

    /**
     * Treats null and empty alike.
     */
    public boolean hasItems(List<MulLiveItem<T>> datas){
        return datas != null && !datas.isEmpty();
    }


}
