/*
 * Base activity that forwards each Android lifecycle callback to an ActivityLifecycleViewImpl
 * delegate, which is created lazily on first use. onCreate sets the layout when buildTraceName is
 * non-zero, then calls onPreCreate, the delegate's onCreate, initViews and initData in that order.
 * The presenter lives in a field written by setPresenter and read by getPresenter, and the
 * activity itself serves as the MVP view.
 */
package com.evmeto.module.base.mvp;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.evmeto.module.base.SoraActivity;

import mvp.MvpPresenter;
import mvp.MvpView;

import mvp.view.ActivityLifecycleView;
import mvpview.ActivityLifecycleViewImpl;
import mvp.view.PresenterHolder;

/**
 * Activity's {@link mvp.MvpView}
 */
public abstract class MvpActivity<V extends MvpView, P extends MvpPresenter<V>>
        extends SoraActivity implements PresenterHolder<V, P> {

    /**
     * Created lazily by getMvpDelegate. Use that method, since this field stays null until the first
     * call.
     */
    public ActivityLifecycleView<V, P> delegate;

    /** Cache for {@link #requirePresenter()} */
    public P presenter;

    /**
     * Subclasses build a presenter here; getPresenter does not call this method and only returns
     * the field stored by setPresenter.
     */
    @NonNull
    @Override
    public abstract P requirePresenter();

    @NonNull
    @Override
    public P getPresenter() {
        // Returns the field as is; it is null until setPresenter has stored a presenter.
        return presenter;
    }

    @NonNull
    @Override
    public V getMvpView() {
        // This cast is unchecked, so a subclass that does not implement V fails with
        // ClassCastException only where the result is used as V.
        return (V) this;
    }

    @Override
    public void setPresenter(@NonNull P presenter) {
        this.presenter = presenter;
    }

    /**
     * Must return the same id on every call, since onCreate calls it twice; 0 skips
     * setContentView.
     */
    public abstract int buildTraceName();

    public void onPreCreate(){

    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // setContentView in onCreate triggers this, so the delegate is created and gets
        // onContentChanged before it receives onCreate.
        getMvpDelegate().onContentChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (buildTraceName() != 0) {
            setContentView(buildTraceName());
        }
        // Runs after the layout is set but before the delegate receives onCreate.
        onPreCreate();
        getMvpDelegate().onCreate(savedInstanceState);
        // initViews and initData run only after the delegate's onCreate has returned.
        initViews();
        initData();
    }

    @Override
    public void onDestroy() {
        // super.onDestroy runs first, so the delegate is told after the framework's own teardown.
        super.onDestroy();
        getMvpDelegate().onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        getMvpDelegate().onPause();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Saved state reaches the delegate here, after initViews and initData have already run; it
        // is null on a fresh start.
        getMvpDelegate().onRestoreState(savedInstanceState);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // onRestart follows only a stop, so onViewAttached is not sent on the first start.
        getMvpDelegate().onViewAttached();
    }

    @Override
    public void onResume() {
        super.onResume();
        getMvpDelegate().onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        getMvpDelegate().onSaveState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        getMvpDelegate().onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        getMvpDelegate().onStop();
    }

    @NonNull
    public ActivityLifecycleView<V, P> getMvpDelegate() {
        if (delegate == null) {
            // Built on the first call, passing this activity for both of the first two arguments;
            // later calls reuse it, relying on lifecycle callbacks arriving on the main thread
            // rather than on locking.
            delegate = new ActivityLifecycleViewImpl<>(this, this, true);
        }
        return delegate;
    }

    /**
     * init views here
     */
    public abstract void initViews();

    /**
     * load data here
     */
    public abstract void initData();
}
