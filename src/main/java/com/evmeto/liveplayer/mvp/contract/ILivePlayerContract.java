/*
 * Declares the player view and presenter contracts, extending the base live contracts; the view
 * adds only a way to show whether the room is followed.
 */
package com.evmeto.liveplayer.mvp.contract;

import com.evmeto.module.liveplayer.mvp.contract.IBaseLiveContract;

public interface ILivePlayerContract {

    interface ILivePlayerView extends IBaseLiveContract.IBaseLiveView {

        /**
         * 是否关注该房间
         * @param isFollowed
         */
        void setFollowed(boolean isFollowed);
    }

    interface ILivePlayerPresenter extends IBaseLiveContract.IBaseLivePresenter {

    }
}
