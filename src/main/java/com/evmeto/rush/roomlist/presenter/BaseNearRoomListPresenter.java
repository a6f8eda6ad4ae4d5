/*
 * Loads rooms that need the device position. loadRooms fetches at once with the cached Location
 * and, if ten minutes have passed since the last position request, asks for a new fix that only
 * refreshes the cache; without a cached Location it waits and the first fix starts the fetch. The
 * list comes from the subclass's createNearRoomObservable and is handled like the parent's
 * loadRooms, sharing its isLoading flag; createRoomObservable here returns null.
 */
package com.evmeto.rush.roomlist.presenter;

import com.evmeto.lib.base.DYEnvConfig;
import com.evmeto.lib.location.core.Location;
import com.evmeto.lib.location.core.LocationListener;
import com.evmeto.lib.location.core.LocationRequest;
import com.evmeto.lib.location.core.LocationRequestFactory;
import com.evmeto.rush.roomlist.model.MulLiveItem;
import com.evmeto.sdk.net.callback.APISubscriber;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public abstract class BaseNearRoomListPresenter<T> extends BaseRoomListPresenter<T>{

    private Location location;
    //10分钟刷新一次缓存location
    private static final long REFRESH_INTERVAL_MS = 10 * 60 * 1000;
    /**
     * Static, so the ten-minute throttle is shared by every instance of every subclass: a position
     * request made by one presenter delays the refresh for the others.
     */
    private static long lastRequestTime = 0;

    @Override
    public void loadRooms(boolean showLoading, int type, int offset, int limit, String... categoryIds) {
        if (location != null){
            fetchRooms(showLoading, type, offset, limit, location, categoryIds);
            // Example: a last request 11 minutes ago gives 660000 ms >= 600000, so a new fix is
            // requested after the fetch with the old position has started.
            if (System.currentTimeMillis() - lastRequestTime >= REFRESH_INTERVAL_MS){
                lastRequestTime = System.currentTimeMillis();
                requestLocation(showLoading, type, offset, limit, categoryIds);
            }
        }else {
            // Stamped before the request, so a failed request also counts toward the interval.
            lastRequestTime = System.currentTimeMillis();
            requestLocation(showLoading, type, offset, limit, categoryIds);
        }
    }

    private void requestLocation(boolean showLoading, int type, int offset, int limit, String... categoryIds){
        LocationRequest locationRequest = new LocationRequestFactory().create(DYEnvConfig.application, 4);

        final LocationRequest finalNetRequest = locationRequest;
        locationRequest.startLocationUpdates(DYEnvConfig.application, new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                //首次拿到定位时才请求列表，之后只更新缓存
                if (BaseNearRoomListPresenter.this.location == null){
                    BaseNearRoomListPresenter.this.location = location;
                    fetchRooms(showLoading, type, offset, limit, BaseNearRoomListPresenter.this.location, categoryIds);
                }
                BaseNearRoomListPresenter.this.location = location;
                // Unregistering after the first callback makes each request a single fix.
                finalNetRequest.unregisterListener(this);
            }

            @Override
            public void onLocationFailed(int code, String msg) {
                // On failure no rooms are fetched and isLoading is left as it was.
                if (getView() != null){
                    getView().showLocationFailed();
                }
                finalNetRequest.unregisterListener(this);
            }
        });
    }

    private void fetchRooms(boolean showLoading, final int type, final int offset, final int limit, Location location, String... categoryIds){
        // Uses the parent's isLoading flag, so a call made while another load is running is
        // dropped, including the fetch started by a first fix.
        if (isLoading) {
            return;
        }

        if(getView()!=null && showLoading){
            getView().showLoading();
        }

        isLoading = true;
        addSubscription(createNearRoomObservable(type, offset, limit, location.getLatitude(), location.getLongitude(), categoryIds).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new APISubscriber<List<MulLiveItem<T>>>() {
            @Override
            public void onNext(List<MulLiveItem<T>> roomList) {
                handleRooms(roomList);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            protected void handleError(int errCode, String errMsg, Throwable error) {
                isLoading = false;
                if (getView() != null){
                    getView().showErrorView();
                }
            }

            public void handleRooms(List<MulLiveItem<T>> rooms) {
                isLoading = false;
                if (getView() != null){
                    getView().hideLoading();
                }

                // Only an empty first page (offset 0) shows the empty view; an empty later page
                // still goes to showRooms.
                if (offset == 0 && !hasItems(rooms)){
                    if (getView() != null){
                        getView().showEmptyView();
                    }
                }else {
                    if (getView() != null){
                        getView().showRooms(type, rooms);
                    }
                }
            }
        }));
    }

    protected abstract Observable<List<MulLiveItem<T>>> createNearRoomObservable(int type, int offset, int limit, double latitude, double longitude, String... categoryIds);

    @Override
    protected Observable<List<MulLiveItem<T>>> createRoomObservable(int type, int offset, int limit, String... categoryIds){
        return null;
    }


}
