/*
 * Declares audio room view and presenter interfaces that add nothing to the base room contract,
 * giving the audio room its own types.
 */
package com.evmeto.liveplayer.audio.mvp.contract;

import com.evmeto.module.liveplayer.mvp.contract.IBaseRoomContract;

public interface IAudioRoomContract {

    interface IAudioRoomView extends IBaseRoomContract.IBaseRoomView {

    }

    interface IAudioRoomPresenter extends IBaseRoomContract.IBaseRoomPresenter {

    }
}
