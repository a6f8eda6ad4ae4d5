/*
 * Fetches the fan popularity ranking for one game category into the attached HostFansView. The
 * category passed to loadFans is kept in gamePart. refresh reuses it, or asks the view to load
 * categories when none is kept, and the two getters read its name and id.
 */
package presenter;

import app.config.ApiConfig;
import app.config.ServiceFactory;
import com.evmeto.module.rank.model.bean.GamePartBean;
import com.evmeto.module.rank.model.bean.HostFansBean;
import contract.HostFansViewContract;
import mvp.BasePresenter;
import rank.api.RankApi;
import subscriber.SimpleSubscriber;

import java.util.List;

/**
 * @描述 加载主播粉丝榜数据
 */
public class HostFansPresenter extends BasePresenter<HostFansViewContract.HostFansView> {

    public GamePartBean gamePart;

    /**
     * Does nothing when detached, leaving gamePart unchanged. Otherwise it stores the category
     * before the request, so a refresh during loading repeats it. A null gamePartBean throws on
     * the cate_id read.
     */
    public void loadFans(GamePartBean gamePartBean) {
        if (!isViewAttached()) {
            return;
        }

        this.gamePart = gamePartBean;
        getView().showLoading();

        ServiceFactory.createService(RankApi.class)
                .getFansPopularityRank(ApiConfig.API_URL, gamePartBean.cate_id)
                .subscribe(new SimpleSubscriber<List<HostFansBean>>() {
                    // Results arriving after detach are dropped. Content is shown first; an empty
                    // or null list then only hides loading, and a non-empty one is passed to
                    // onHostFansLoaded.
                    @Override
                    public void onNext(List<HostFansBean> hostFansList) {
                        if (!isViewAttached()) {
                            return;
                        }

                        getView().showContent();

                        if (hostFansList == null || hostFansList.size() <= 0) {
                            getView().hideLoading();
                        } else {
                            getView().onHostFansLoaded(hostFansList);
                        }
                    }

                    // Every failure, whatever its code, shows the empty state.
                    @Override
                    public void onError(int code, String msg, Throwable throwable) {
                        if (!isViewAttached()) {
                            return;
                        }

                        getView().showEmpty();
                    }
                });
    }

    public String getCateName() {
        if (gamePart == null) {
            return "";
        } else {
            return gamePart.cate_name;
        }
    }

    public void refresh() {
        if (!isViewAttached()) {
            return;
        }

        if (gamePart == null) {
            getView().loadGameParts();
        } else {
            loadFans(gamePart);
        }
    }

    /**
     * Like getCateName, returns an empty string until a category has been loaded.
     */
    public String getCateId() {
        if (gamePart == null) {
            return "";
        } else {
            return gamePart.cate_id;
        }
    }
}
