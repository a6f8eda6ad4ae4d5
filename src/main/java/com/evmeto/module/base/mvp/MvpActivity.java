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
     * Created lazily by getDelegate. Use that method, since this field stays null until the first
     * call.
     */
    public ActivityLifecycleView<V, P> delegate;

    /** Cache for {@link #requirePresenter()} */
    public P presenter;

    @NonNull
    @Override
    public abstract P requirePresenter();

    @NonNull
    @Override
    public P getPresenter() {
        // Returns whatever setPresenter stored; requirePresenter is not called here.
        return presenter;
    }

    @NonNull
    @Override
    public V getMvpView() {
        // Unchecked cast: a subclass must itself implement V, or code using the result fails with
        // ClassCastException.
        return (V) this;
    }

    @Override
    public void setPresenter(@NonNull P presenter) {
        this.presenter = presenter;
    }

    public abstract int buildTraceName();

    public void onPreCreate(){

    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        getDelegate().onContentChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Zero means no layout is set here. buildTraceName is called twice, so it must return the
        // same value both times.
        if (buildTraceName() != 0) {
            setContentView(buildTraceName());
        }
        // The layout is set before onPreCreate, onPreCreate runs before the delegate's onCreate,
        // and initViews and initData run only after it.
        onPreCreate();
        getDelegate().onCreate(savedInstanceState);
        initViews();
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getDelegate().onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        getDelegate().onPause();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getDelegate().onSaveState(savedInstanceState);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        getDelegate().onViewAttached();
    }

    @Override
    public void onResume() {
        super.onResume();
        getDelegate().onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        getDelegate().onRestoreState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        getDelegate().onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        getDelegate().onStop();
    }

    @NonNull
    public ActivityLifecycleView<V, P> getDelegate() {
        if (delegate == null) {
            // Built once and then reused for every later lifecycle call; the activity is passed
            // twice.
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
