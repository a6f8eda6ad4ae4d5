/*
 * Fragment base that defers inflating its real layout. onCreateView returns only a placeholder
 * group, and the content layout is inflated into it the first time the base class reports the
 * fragment visible, or when a subclass calls loadContentView. contentLoaded is reset with every
 * new view, so content is built once per view rather than once per fragment.
 */
package com.evmeto.module.base;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evmeto.module.base.mvp.MvpFragment;
import com.evmeto.module.base.mvp.MvpPresenter;
import com.evmeto.module.base.mvp.MvpView;

import tv.douyu.module.base.R;

public abstract class LazyMvpFragment<V extends MvpView, P extends MvpPresenter<V>> extends MvpFragment<V, P> {

    private ViewGroup placeholderView;

    protected boolean contentLoaded = false;

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentLoaded = false;
        placeholderView = (ViewGroup) inflater.inflate(getPlaceholderLayoutId(), container, false);
        return placeholderView;
    }

    protected int getPlaceholderLayoutId() {
        return R.layout.layout_empty_constraintlayout;
    }

    /**
     * Returns false only before onCreateView has supplied a placeholder, and true both when it
     * inflates now and when content already exists. onContentViewCreated receives the placeholder,
     * with the content already attached inside it.
     */
    protected final boolean loadContentView() {
        if (placeholderView == null) {
            return false;
        }

        if (!contentLoaded) {
            contentLoaded = true;
            LayoutInflater.from(getContext()).inflate(getContentLayoutId(), placeholderView);
            onContentViewCreated(placeholderView);
            return true;
        }
        return true;
    }

    @Override
    protected void onUserVisible() {
        super.onUserVisible();
        loadContentView();
    }

    protected abstract void onContentViewCreated(View placeholderView);

    protected abstract int getContentLayoutId();

}
