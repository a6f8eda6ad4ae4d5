/*
 * Holds data shared by the ranking screens: the category list and the rank update time, each
 * fetched once and cached in a field. It also reaches follow data through an IModuleFollowProvider
 * found with DYRouter. The four follow methods return null instead of an observable when the view
 * is detached, the argument is empty or no provider is registered, so callers must null-check
 * their result.
 */
package com.evmeto.module.rank.mvp.presenter;

import android.text.TextUtils;

import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.lib.utils.DYResUtils;
import app.util.ToastUtils;
import com.evmeto.module.base.model.NumberConfusionBean;
import com.evmeto.module.base.mvp.MvpBasePresenter;
import com.evmeto.module.base.provider.IModuleFollowProvider;
import com.evmeto.module.rank.R;
import com.evmeto.module.rank.model.RankApi;
import com.evmeto.module.rank.model.bean.GamePartBean;
import com.evmeto.module.rank.model.bean.RankUpdateTimeBean;
import com.evmeto.module.rank.mvp.contract.IRankContract;
import com.evmeto.sdk.net.DYHostAPI;
import com.evmeto.sdk.net.ServiceGenerator;
import com.evmeto.sdk.net.callback.APISubscriber;

import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;

public class RankPresenter extends MvpBasePresenter<IRankContract.IRankView> {

    /**
     * Null until the first category response arrives through loadGamePartList.
     */
    private List<GamePartBean> gamePartList;

    /**
     * Null until requestUpdateTime receives a response; a failed request leaves it null.
     */
    private RankUpdateTimeBean updateTime;

    public Observable<List<GamePartBean>> loadGamePartList() {
        // After a successful load, later calls replay the cached list without sending a request.
        if (gamePartList != null) {
            return Observable.just(gamePartList).asObservable();
        }

        // The list is stored only when a caller subscribes and the response arrives; calls made
        // before that each get a new network observable.
        return ServiceGenerator.create(RankApi.class).getGamePartList(DYHostAPI.apiBaseUrl)
                .doOnNext(new Action1<List<GamePartBean>>() {
                    @Override
                    public void call(List<GamePartBean> gamePartBeans) {
                        storeGamePartList(gamePartBeans);
                    }

                    private void storeGamePartList(List<GamePartBean> gamePartBeans) {
                        gamePartList = gamePartBeans;
                    }
                });
    }

    public List<GamePartBean> getGamePartList() {
        // Returns null until loadGamePartList has emitted once.
        return gamePartList;
    }

    public RankUpdateTimeBean getUpdateTime() {
        // The first call returns null and starts a request; the view learns the value later
        // through showUpdateTime. Each call made while a request is still pending starts another
        // one.
        if (updateTime == null) {
            requestUpdateTime();
        }
        return updateTime;
    }

    public void requestUpdateTime() {
        ServiceGenerator.create(RankApi.class).getRankUpdateTime(DYHostAPI.videoApiHost)
                .subscribe(new APISubscriber<RankUpdateTimeBean>() {

                    @Override
                    public void onNext(RankUpdateTimeBean rankUpdateTimeBean) {
                        storeUpdateTime(rankUpdateTimeBean);
                    }

                    private void storeUpdateTime(RankUpdateTimeBean rankUpdateTimeBean) {
                        updateTime = rankUpdateTimeBean;
                        // The value is stored even when no view is attached, so later
                        // getUpdateTime calls can return it.
                        if (isViewAttached()) {
                            getView().showUpdateTime();
                        }
                    }

                    // Errors are ignored, leaving updateTime null so the next getUpdateTime call
                    // asks again.
                    @Override
                    protected void onError(int errorCode, String message, Throwable e) {

                    }
                });
    }

    public Observable<Map<String, String>> getFollowStatus(String roomIds) {
        if (!isViewAttached()) {
            return null;
        }
        if (TextUtils.isEmpty(roomIds)) {
            return null;
        }
        IModuleFollowProvider provider = DYRouter.getInstance().navigation
                (IModuleFollowProvider.class);
        if (provider == null) {
            return null;
        }
        Observable<Map<String, String>> observable = provider.queryFollowStatus
                (roomIds);
        // Only this method shows a toast when the provider returns no observable; getFollowList,
        // getFollowCount and getFollowNumber pass that null back silently.
        if (observable == null) {
            ToastUtils.showToast(DYResUtils.getString2(R.string.rank_get_follow_status_failed));
            return null;
        }
        return observable;
    }

    public Observable<Map<String, String>> getFollowList(String uids) {
        if (!isViewAttached()) {
            return null;
        }
        if (TextUtils.isEmpty(uids)) {
            return null;
        }
        IModuleFollowProvider provider = DYRouter.getInstance().navigation
                (IModuleFollowProvider.class);
        if (provider == null) {
            return null;
        }
        Observable<Map<String, String>> observable = provider.queryFollowList
                (uids);
        return observable;
    }

    public Observable<NumberConfusionBean> getFollowCount(String uid) {
        if (!isViewAttached()) {
            return null;
        }
        if (TextUtils.isEmpty(uid)) {
            return null;
        }
        IModuleFollowProvider provider = DYRouter.getInstance().navigation
                (IModuleFollowProvider.class);
        if (provider == null) {
            return null;
        }
        Observable<NumberConfusionBean> observable = provider.queryFollowCount(uid);
        return observable;
    }

    public Observable<NumberConfusionBean> getFollowNumber(String uid) {
        if (!isViewAttached()) {
            return null;
        }
        if (TextUtils.isEmpty(uid)) {
            return null;
        }
        IModuleFollowProvider provider = DYRouter.getInstance().navigation
                (IModuleFollowProvider.class);
        if (provider == null) {
            return null;
        }
        Observable<NumberConfusionBean> observable = provider.queryFollowNumber(uid);
        return observable;
    }
}
