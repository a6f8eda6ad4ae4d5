package app.liveplayer.contract;

import mvp.MvpView;

/**
 * A small menu shown from the room (the vertical room's "more" popup) and the presenter it reports
 * its confirm to.
 */
public interface DialogContract {

    interface View2 extends MvpView {
        void setConfirmListener(Callback2 listener);

        void showDialog();

        void dismissDialog();
    }

    interface Callback2 {
        void onConfirm();
    }
}
