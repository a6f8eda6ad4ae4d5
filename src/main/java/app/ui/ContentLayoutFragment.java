/*
 * MVP fragment that creates a light root layout when its view is made and inflates the real
 * content into it only on the first lazy load. onCreateView resets the flag and inflates
 * getRootLayoutId. ensureContentInflated adds getContentLayoutId into that root once and then
 * calls onContentInflated. onLazyLoad triggers it after the parent's handling.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import mvp.BaseMvpFragment;
import mvp.MvpPresenter;
import mvp.MvpView;

import tv.douyu.module.base.R;

public abstract class ContentLayoutFragment<V extends MvpView, P extends MvpPresenter<V>> extends BaseMvpFragment<V, P> {

    public ViewGroup contentView;

    public boolean isContentInflated = false;

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();

        ensureContentInflated();
    }

    @Nullable
    @Override
    final public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reset so that a recreated view gets its content inflated again.
        isContentInflated = false;
        contentView = (ViewGroup) inflater.inflate(getRootLayoutId(), container, false);
        return contentView;
    }

    public int getRootLayoutId() {
        // Default root is an empty ConstraintLayout.
        return R.layout.layout_empty_constraintlayout;
    }

    public final boolean ensureContentInflated() {
        if (contentView == null) {
            // False when the view has not been created yet, so nothing is inflated.
            return false;
        }

        if (isContentInflated) {
            return true;
        }
        // The flag is set before inflating, so a call made from inside onContentInflated returns
        // true instead of inflating twice.
        isContentInflated = true;
        // The two-argument inflate attaches the content to contentView.
        LayoutInflater.from(getContext()).inflate(getContentLayoutId(), contentView);

        onContentInflated(contentView);

        return true;
    }

    public abstract int getContentLayoutId();

    public abstract void onContentInflated(View contentView);
}
