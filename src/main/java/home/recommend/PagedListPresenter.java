/*
 * Base presenter for paged room lists. loadPage subscribes to the subclass's fetchData on an io
 * thread and delivers the result on the main thread. The loading flag allows one request at a
 * time, and the result is sent to showError, showEmpty or showRoomPage. The RoomListApi is created
 * lazily and reused.
 */
package home.recommend;

import java.util.List;

import app.config.ServiceFactory;
import app.roomlist.ui.RoomListView;
import category.model.MultiTypeItem;
import mvp.RxPresenter;
import network.SimpleSubscriber;
import roomlist.api.RoomListApi;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public abstract class PagedListPresenter<T> extends RxPresenter<RoomListView<T>> {

    public RoomListApi api;

    /**
     * Set when a request is subscribed and cleared in onNext, onError or detachView; while it is
     * true, loadPage returns at once.
     */
    public boolean loading;

    /**
     * Created on the first call and then reused by this presenter.
     */
    public RoomListApi getApi() {
        if (api == null) api = ServiceFactory.createService(RoomListApi.class);
        return api;
    }

    @Override
    public void attachView(RoomListView<T> view) {
        super.attachView(view);
    }

    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
        // Cleared on detach so that a request cut off with the view cannot keep loadPage blocked.
        loading = false;
    }

    /**
     * isRefresh only decides whether showLoading is called; refreshType is what reaches fetchData
     * and showRoomPage.
     */
    public void loadPage(final boolean isRefresh,
                         final int refreshType,
                         final int offset,
                         int limit,
                         final String... params) {
        if (loading) {
            return;
        }
        if (getView() != null && isRefresh) {
            getView().showLoading();
        }
        loading = true;
        addRequest(fetchData(refreshType, offset, limit, params)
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

    /**
     * An item list counts as data when it is non-null and has at least one element.
     */
    public boolean hasData(List<MultiTypeItem<T>> data) {
        return data != null && !data.isEmpty();
    }

    public abstract Observable<List<MultiTypeItem<T>>> fetchData(int isRefresh,
                                                                 int pageOffset,
                                                                 int limit,
                                                                 final String... params);
}
