package mvp.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import mvp.MvpPresenter;
import mvp.MvpView;

/**
 * Creates the presenter in onCreate, attaches the view once the fragment's view exists and detaches
 * it when that view is destroyed.
 */
public class PresenterDelegateImpl<V extends MvpView, P extends MvpPresenter<V>> implements PresenterDelegate<V, P> {

    public final Fragment fragment;
    public final PresenterHolder<V, P> holder;
    public final boolean keepPresenterDuringConfigChange;
    public final boolean keepPresenterOnBackstack;

    public PresenterDelegateImpl(Fragment fragment, PresenterHolder<V, P> holder,
                                 boolean keepPresenterDuringConfigChange, boolean keepPresenterOnBackstack) {
        this.fragment = fragment;
        this.holder = holder;
        this.keepPresenterDuringConfigChange = keepPresenterDuringConfigChange;
        this.keepPresenterOnBackstack = keepPresenterOnBackstack;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (holder.getPresenter() == null) {
            holder.setPresenter(holder.requirePresenter());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        P presenter = holder.getPresenter();
        if (presenter != null) {
            presenter.attachView(holder.getMvpView());
        }
    }

    @Override
    public void onDestroyView() {
        P presenter = holder.getPresenter();
        if (presenter != null) {
            presenter.detachView(retainPresenter());
        }
    }

    private boolean retainPresenter() {
        if (fragment.getActivity() != null && fragment.getActivity().isChangingConfigurations()) {
            return keepPresenterDuringConfigChange;
        }
        return keepPresenterOnBackstack && !fragment.isRemoving();
    }

    @Override
    public void onAttach(Context context) {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onDetach() {
    }
}
