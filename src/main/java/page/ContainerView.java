package page;

import mvp.MvpView;

import fragment.FragmentManagerCompat;

public interface ContainerView extends MvpView {
    void showToast(String msg);

    void showMessage(String title, String msg);

    void setLoading(boolean active);

    void finish();

    FragmentManagerCompat getFragmentManager();
}
