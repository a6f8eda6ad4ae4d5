package mvpview;

import android.app.Activity;
import android.os.Bundle;

import mvp.MvpPresenter;
import mvp.MvpView;
import mvp.view.ActivityLifecycleView;
import mvp.view.PresenterHolder;

/**
 * Creates the presenter and attaches the view in onCreate, and detaches it in onDestroy, keeping
 * the presenter across a configuration change when asked to.
 */
public class ActivityLifecycleViewImpl<V extends MvpView, P extends MvpPresenter<V>> implements ActivityLifecycleView<V, P> {

    public final Activity activity;
    public final PresenterHolder<V, P> holder;
    public final boolean keepPresenterInstance;

    public ActivityLifecycleViewImpl(Activity activity, PresenterHolder<V, P> holder, boolean keepPresenterInstance) {
        this.activity = activity;
        this.holder = holder;
        this.keepPresenterInstance = keepPresenterInstance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        P presenter = holder.getPresenter();
        if (presenter == null) {
            presenter = holder.requirePresenter();
            holder.setPresenter(presenter);
        }
        presenter.attachView(holder.getMvpView());
    }

    @Override
    public void onDestroy() {
        P presenter = holder.getPresenter();
        if (presenter != null) {
            presenter.detachView(keepPresenterInstance && activity.isChangingConfigurations());
        }
    }

    @Override
    public void onViewAttached() {
    }

    @Override
    public void onRestoreState(Bundle bundle) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onSaveState(Bundle outState) {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onContentChanged() {
    }
}
