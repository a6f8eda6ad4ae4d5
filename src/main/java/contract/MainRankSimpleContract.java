/*
 * Pairs an empty base interface with a container view whose single callback receives a loaded rank
 * list.
 */
package contract;

import com.evmeto.module.rank.model.bean.MainRankBean;

import java.util.List;

import app.ui.ContainerView;

public interface MainRankSimpleContract {

    public interface MainRankSimpleBase {

    }

    public interface MainRankSimpleView extends ContainerView {
        void onMainRankLoaded(List<MainRankBean> data);
    }
}
