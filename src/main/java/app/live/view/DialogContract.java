/*
 * Contract for a dialog view: the presenter can refresh it, show progress, dismiss it and read its
 * Context. Confirmations come back through DialogCallback.
 */
package app.live.view;

import android.content.Context;

import androidx.fragment.app.FragmentManager;
import mvp.MvpView;

public interface DialogContract {
  interface DialogView extends MvpView {
    void refresh();

    void showProgress();

    void dismiss();

    void setDialogCallback(DialogCallback callback);

    /**
     * Takes a FragmentManager rather than a callback type.
     */
    void setDialogListener(FragmentManager listener);

    Context getContext();
  }

  interface DialogCallback {
    void onConfirm();
  }
}
