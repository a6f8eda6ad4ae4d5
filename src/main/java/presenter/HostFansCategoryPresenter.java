/*
 * Loads the fan glamour ranking for a game category and feeds it to the attached HostFansListView.
 * loadFans keeps the category in gamePart. refresh uses that field to repeat the same request, or
 * asks the view to load categories when none has been loaded yet, and getCateName and getCateId
 * read it too.
 */
package presenter;

import app.config.ApiConfig;
import app.config.ServiceFactory;
import com.evmeto.module.rank.model.bean.GamePartBean;
import com.evmeto.module.rank.model.bean.HostFansBean;
import contract.HostFansListContract;
import mvp.BasePresenter;
import rank.api.RankApi;
import subscriber.SimpleSubscriber;

import java.util.List;

/**
 * @描述 加载分区主播粉丝榜数据
 */
public class HostFansCategoryPresenter extends BasePresenter<HostFansListContract.HostFansListView> {

    public GamePartBean gamePart;

    /**
     * Returns without storing the category when no view is attached, so a later refresh still sees
     * the previous one. gamePartBean must be non-null, because its cate_id is read.
     */
    public void loadFans(GamePartBean gamePartBean) {
        if (!isViewAttached()) {
            return;
        }

        this.gamePart = gamePartBean;
        getView().showLoading();

        ServiceFactory.createService(RankApi.class)
                .getFansGlamourRank(ApiConfig.API_URL, gamePartBean.cate_id)
                .subscribe(new SimpleSubscriber<List<HostFansBean>>() {
                    // The attach check drops results that arrive after the view has gone. A null
                    // or empty list still switches to the content state and then hides the loading
                    // indicator; a non-empty list goes to onHostFansLoaded.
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

                    // The code and message are ignored; every failure shows the empty state.
                    @Override
                    public void onError(int code, String msg, Throwable throwable) {
                        if (!isViewAttached()) {
                            return;
                        }

                        getView().showEmpty();
                    }
                });
    }

    /**
     * Returns an empty string rather than null before the first load.
     */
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

    public String getCateId() {
        if (gamePart == null) {
            return "";
        } else {
            return gamePart.cate_id;
        }
    }
}
