/*
 * Pairs an empty base interface with a view told when refreshing finishes.
 */
package contract;

import mvp.MvpView;

public interface RefreshContract {

    public interface RefreshContractBase {

    }

    public interface RefreshView extends MvpView {
        void onRefreshDone();
    }
}
