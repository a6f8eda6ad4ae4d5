/*
 * Groups an empty base interface with a container view that receives a loaded host-fan list and a
 * loadGameParts call.
 */
package contract;

import com.evmeto.module.rank.model.bean.HostFansBean;

import java.util.List;

import app.ui.ContainerView;

public interface HostFansListContract {

    public interface HostFansListBase {

    }

    public interface HostFansListView extends ContainerView {
        void onHostFansLoaded(List<HostFansBean> data);

        void loadGameParts();
    }


}
