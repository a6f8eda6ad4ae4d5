/*
 * View contract that takes an integer progress value.
 */
package app.player2;

import mvp.MvpView;

public interface ProgressContract {

    interface ProgressView extends MvpView {

        /**
         * 设置进度
         *
         * @param progress
         */
        void setProgress(int progress);

    }

}
