/*
 * Pairs a verification view, shown through a FragmentManager and told when it becomes visible or
 * invisible, with a presenter that starts the verification.
 */
package com.evmeto.module.liveplayer.mvp.contract;

import android.content.Context;
import androidx.fragment.app.FragmentManager;

import com.evmeto.module.base.mvp.MvpView;

public interface IGeeTestVerifyContract {

    interface IGeeTestVerifyView extends MvpView {

        void showVerify(FragmentManager fm);

        void setPresenter(IGeeTestVerifyPresenter presenter);

        void dismiss();

        void onVisibleToUser();

        Context getContext();

        void onInvisibleToUser();
    }

    interface IGeeTestVerifyPresenter {

        void startVerify();
    }
}
