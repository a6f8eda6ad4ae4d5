/*
 * Supplies game category lists and the ranking update time, and wraps follow-module lookups found
 * through DYRouter. Category lists are cached in gameParts after the first network emission, so
 * later calls return the cache without a request. The update time is fetched on demand and
 * reported to the view through onRefreshDone. The four fetch methods return null, not an empty
 * Observable, when the view is detached, the id string is empty or no IModuleFollowProvider is
 * found, so callers must check the result.
 */
package presenter;

import android.text.TextUtils;

import app.config.ApiConfig;
import app.config.ServiceFactory;
import app.util.ResourceUtils;
import app.util.ToastUtils;
import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.module.base.model.NumberConfusionBean;
import com.evmeto.module.base.provider.IModuleFollowProvider;
import com.evmeto.module.rank.R;
import com.evmeto.module.rank.model.bean.GamePartBean;
import com.evmeto.module.rank.model.bean.RankUpdateTimeBean;
import contract.RefreshContract;
import mvp.BasePresenter;
import rank.api.RankApi;
import subscriber.SimpleSubscriber;

import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;

/**
 * @描述 加载游戏分区列表数据
 */
public class RankPresenter extends BasePresenter<RefreshContract.RefreshView> {

    public List<GamePartBean> gameParts;
    public RankUpdateTimeBean updateTime;

    /**
     * The network Observable does nothing until it is subscribed. The cache is filled by doOnNext
     * only when an item is emitted, so a call that is never subscribed, or that fails, leaves
     * gameParts null and the next call requests again.
     */
    public Observable<List<GamePartBean>> loadGameParts() {
        if (gameParts != null) {
            return Observable.just(gameParts).asObservable();
        }

        return ServiceFactory.createService(RankApi.class)
                .getRankColumnList(ApiConfig.CAPI_API_URL)
                .doOnNext(new Action1<List<GamePartBean>>() {
                    @Override
                    public void call(List<GamePartBean> gamePartList) {
                        gameParts = gamePartList;
                    }
                });
    }

    /**
     * Null until loadGameParts has emitted at least once.
     */
    public List<GamePartBean> getGameParts() {
        return gameParts;
    }

    /**
     * Errors are ignored and leave updateTime unchanged. On success, an attached view gets
     * onRefreshDone so it can read the new value.
     */
    public void loadUpdateTime() {
        ServiceFactory.createService(RankApi.class)
                .getDeadlineConfig(ApiConfig.API_URL)
                .subscribe(new SimpleSubscriber<RankUpdateTimeBean>() {
                    @Override
                    public void onNext(RankUpdateTimeBean rankDeadline) {
                        updateTime = rankDeadline;
                        if (isViewAttached()) {
                            getView().onRefreshDone();
                        }
                    }

                    @Override
                    public void onError(int code, String msg, Throwable throwable) {
                        // ERROR IGNORE
                    }
                });
    }

    /**
     * Returns the current value at once, so the first call returns null while it starts the load;
     * every call made while the value is still null starts another request.
     */
    public RankUpdateTimeBean getUpdateTime() {
        if (updateTime == null) {
            loadUpdateTime();
        }

        return updateTime;
    }

    /**
     * 查询【是否关注】状态
     */
    public Observable<Map<String, String>> fetchFollowStatus(String rid) {
        if (!isViewAttached()) {
            return null;
        }

        if (TextUtils.isEmpty(rid)) {
            return null;
        }
        // A missing provider yields null without a message; a provider that returns a null
        // Observable yields null with a short toast.
        IModuleFollowProvider provider = DYRouter.getInstance().navigation(IModuleFollowProvider.class);
        if (provider != null) {
            Observable<Map<String, String>> observable = provider.fetchFollowDetail(rid);
            if (observable == null) {
                ToastUtils.showShortToast((CharSequence) ResourceUtils.getString(R.string.rank_get_follow_status_failed));
                return null;
            } else {
                return observable;
            }
        } else {
            return null;
        }
    }

    /**
     * Same guards as fetchFollowStatus, but whatever the provider returns, null included, is
     * passed through without a toast.
     */
    public Observable<NumberConfusionBean> fetchConfusionCount(String rid) {
        if (!isViewAttached()) {
            return null;
        }

        if (TextUtils.isEmpty(rid)) {
            return null;
        }
        IModuleFollowProvider provider = DYRouter.getInstance().navigation(IModuleFollowProvider.class);
        if (provider != null) {
            return provider.fetchConfusionCount(rid);
        } else {
            return null;
        }
    }

    /**
     * Mirrors fetchConfusionCount, but calls fetchConfusionNumber on the provider.
     */
    public Observable<NumberConfusionBean> fetchConfusionNumber(String rid) {
        if (!isViewAttached()) {
            return null;
        }

        if (TextUtils.isEmpty(rid)) {
            return null;
        }
        IModuleFollowProvider provider = DYRouter.getInstance().navigation(IModuleFollowProvider.class);
        if (provider != null) {
            return provider.fetchConfusionNumber(rid);
        } else {
            return null;
        }
    }

    /**
     * 查询房间关注状态
     */
    public Observable<Map<String, String>> fetchFollowedRooms(String rids) {
        // rids is passed unchanged to fetchFollowInfo; only a null or empty string is rejected
        // here.
        if (!isViewAttached()) {
            return null;
        }

        if (TextUtils.isEmpty(rids)) {
            return null;
        }
        IModuleFollowProvider provider = DYRouter.getInstance().navigation(IModuleFollowProvider.class);
        if (provider != null) {
            return provider.fetchFollowInfo(rids);
        } else {
            return null;
        }
    }
}
