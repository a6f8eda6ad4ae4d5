/*
 * Adds a cached device location to paged loading, so subclasses can fetch pages with latitude and
 * longitude through fetchDataAt. The first loadPage starts a location request and fetches the page
 * once a fix arrives. Later calls fetch right away with the cached point, and they start a new
 * location request when CACHE_DURATION has passed since lastLoadTime. requestPage follows
 * PagedListPresenter.loadPage and shares its loading flag, so overlapping requests are dropped.
 */
package home.recommend;

import java.util.List;

import app.context.AppConfig;
import location.BaseLocationService;
import location.CacheEntry;
import location.CacheListener;
import location.CacheRequestBuilder;
import category.model.MultiTypeItem;
import network.SimpleSubscriber;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public abstract class PagedCategoryPresenter<T> extends PagedListPresenter<T> {

    /**
     * 缓存用户定位信息 10分钟
     */
    public static final long CACHE_DURATION = 10 * 60 * 1000;

    /**
     * This field is static, so every instance of every subclass shares one 10-minute window
     * (600000 ms); a refresh started by one presenter delays the next refresh for the others.
     */
    public static long lastLoadTime;
    /**
     * Stays null until the first successful fix; requestPage reads the latitude and longitude from
     * it.
     */
    public CacheEntry cache ;

    @Override
    public void loadPage(final boolean isRefresh, final int refreshType, final int offset,
                         final int limit, final String... params) {
        if (null == cache) {
            lastLoadTime = System.currentTimeMillis();
            initCache(isRefresh, refreshType, offset, limit, params);
        } else {
            // The page is requested with the current cached point before any refresh. A newer
            // point only affects later calls, because onLocateSuccess requests a page only while
            // cache is null.
            requestPage(isRefresh, refreshType, offset, limit, cache, params);
            long current = System.currentTimeMillis();
            // For example, a call made 600000 ms or more after lastLoadTime starts a refresh, and
            // an earlier call does not.
            if ((current - lastLoadTime) >= CACHE_DURATION) {
                lastLoadTime = current;
                initCache(isRefresh, refreshType, offset, limit, params);
            }
        }
    }

    private void initCache(final boolean isRefresh,
                           final int refreshType,
                           final int offset,
                           final int limit,
                           final String... params) {
        final CacheRequestBuilder builder = new CacheRequestBuilder();
        // A new location service is built each time, and each run stops itself after its first
        // callback.
        final BaseLocationService manager = builder.build(AppConfig.application, 4);
        manager.startLocation(AppConfig.application, new CacheListener() {
            @Override
            public void onLocateSuccess(CacheEntry point) {
                // Only the first fix ever triggers a page request here; later fixes just replace
                // the cached point, so a refresh does not load the page twice.
                if (null == cache) {
                    cache = point;
                    requestPage(isRefresh, refreshType, offset, limit, cache, params);
                }
                cache = point;
                manager.stopLocation(this);
            }

            @Override
            public void onLocateFailed(int code, String msg) {
                // On failure no page is requested and cache stays null, so the next loadPage
                // starts the location request again.
                if (getView() != null) {
                    getView().scrollToTop();
                }
                manager.stopLocation(this);
            }
        });
    }

    private void requestPage(final boolean isRefresh,
                             final int refreshType,
                             final int offset,
                             final int limit,
                             CacheEntry cache, final String... params) {
        // Calls made while a request is in flight are dropped, not queued.
        if (loading) {
            return;
        }
        if (getView() != null && isRefresh) {
            getView().showLoading();
        }
        loading = true;
        // refreshType is passed as fetchDataAt's isRefresh argument, and the same value is passed
        // to showRoomPage.
        addRequest(fetchDataAt(refreshType, offset, limit, cache.getLatitude(), cache.getLongitude(), params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<List<MultiTypeItem<T>>>() {
                    @Override
                    public void onError(int code, String errorMessage, Throwable throwable) {
                        loading = false;
                        if (getView() != null) {
                            getView().showError();
                        }
                    }

                    @Override
                    public void onNext(List<MultiTypeItem<T>> items) {
                        loading = false;
                        if (getView() != null) {
                            getView().hideRefresh();
                        }
                        // 首页数据需要判空
                        if (offset == 0 && !hasData(items)) {
                            if (getView() != null) {
                                getView().showEmpty();
                            }
                            return;
                        }
                        if (getView() != null) {
                            getView().showRoomPage(refreshType, items);
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }
                }));
    }

    public abstract Observable<List<MultiTypeItem<T>>> fetchDataAt(int isRefresh,
                                                                   int pageOffset,
                                                                   int limit,
                                                                   double latitude,
                                                                   double longitude,
                                                                   final String... params);

    @Override
    public Observable<List<MultiTypeItem<T>>> fetchData(int isRefresh,
                                                        int pageOffset,
                                                        int limit,
                                                        final String... params) {
        // Not called by this class's loadPage, which uses fetchDataAt instead; it exists to
        // satisfy the abstract method and returns null.
        return null;
    }
}
