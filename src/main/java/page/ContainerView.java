/*
 * MVP view contract for a container screen: toasts, titled messages, loading state, finishing, and
 * a FragmentManager.
 */
package page;

import mvp.MvpView;

import androidx.fragment.app.FragmentManager;

public interface ContainerView extends MvpView {
    void showToast(String msg);

    void showMessage(String title, String msg);

    void setLoading(boolean active);

    void finish();

    FragmentManager getFragmentManager();
}
