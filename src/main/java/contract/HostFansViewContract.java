/*
 * Pairs an empty placeholder interface with a container view that takes loaded host-fan lists and
 * a loadGameParts call.
 */
package contract;

import com.evmeto.module.rank.model.bean.HostFansBean;

import java.util.List;

import app.ui.ContainerView;

public interface HostFansViewContract {

    public interface HostFansPlaceholder {

    }

    public interface HostFansView extends ContainerView {
        void onHostFansLoaded(List<HostFansBean> data);

        void loadGameParts();
    }

}
