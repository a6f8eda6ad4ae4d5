/*
 * Shows transient player messages in an inflated view. A duration of 0 or less passes the text to
 * setReplayUrl, and a positive duration calls showReplay with that duration. Nothing happens until
 * a view is attached.
 */
package live.report;

import android.content.Context;

import app.room.BasePresenter;

import liveplayer.contract.ReplayContract;

public class MessagePresenter extends BasePresenter<ReplayContract.ReplayPresenter> implements ReplayContract.ReplayView  {

    public MessagePresenter(Context context) {
        super(context);
    }

    public void showMessage(String message) {
        showMessageFor(message, 0);
    }

    public void showMessageFor(String message, int duration) {
        if (!isViewAttached()) {
            return;
        }

        if (duration <= 0) {
            getView().setReplayUrl(message);
        } else {
            getView().showReplay(message, duration);
        }
    }

    @Override
    public void attachView(ReplayContract.ReplayPresenter p) {
        super.attachView(p);
    }
}
