/*
 * Pairs a message-send verification view, shown through a FragmentManager, with a presenter that
 * runs the send check and exposes challenge, sec code and validate strings.
 */
package com.evmeto.module.liveplayer.mvp.contract;

import android.content.Context;
import androidx.fragment.app.FragmentManager;

import com.evmeto.module.base.mvp.MvpView;

public interface ISendMsgVerifyContract {
    interface ISendMsgVerifyView extends MvpView {

        void showVerify(FragmentManager fm);

        void setPresenter(ISendMsgVerifyPresenter presenter);

        void dismiss();
        Context getContext();
    }

    interface ISendMsgVerifyPresenter {

        void verifySend();


        String getChallenge();

        String getSecCode() ;

        String getValidate() ;
    }
}
