package app.live.view;

import android.content.Context;

import app.compat.FragmentManagerCompat;
import mvp.MvpView;

public interface DialogContract {
  interface DialogView extends MvpView {
    void refresh();

    void showProgress();

    void dismiss();

    void setDialogCallback(DialogCallback callback);

    /**
     * Takes a FragmentManagerCompat rather than a callback type.
     */
    void setDialogListener(FragmentManagerCompat listener);

    Context getContext();
  }

  /**
   * Registered through setDialogCallback. onConfirm carries no arguments.
   */
  interface DialogCallback {
    void onConfirm();
  }
}
