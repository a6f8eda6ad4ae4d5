/*
 * Pairs an empty base interface with a container view taking initial and additional rank lists, a
 * refreshing flag and loadTabs.
 */
package contract;

import com.evmeto.module.rank.model.bean.MainRankBean;

import java.util.List;

import app.ui.ContainerView;

public interface MainRankContract {

    public interface MainRankBase {

    }

    public interface MainRankView extends ContainerView {
        void onMainRankLoaded(List<MainRankBean> data);

        void setRefreshing(boolean b);

        void loadTabs();

        void onMoreMainRankLoaded(List<MainRankBean> data);
    }
}
