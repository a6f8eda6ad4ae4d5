/*
 * Holds the attached view only weakly, so a presenter that outlives its view does not keep that
 * view in memory.
 */
package mvp;

import androidx.annotation.UiThread;

import java.lang.ref.WeakReference;

public class BasePresenter<V extends MvpView> implements MvpPresenter<V>
{
    public WeakReference<V> viewRef;

    @UiThread
    @Override
    public void attachView(V view)
    {
        viewRef = new WeakReference<V>(view);
    }

    @UiThread
    public V getView()
    {
        return viewRef == null ? null : viewRef.get();
    }

    @UiThread
    public boolean isViewAttached()
    {
        // Can turn false without detachView being called, once the view has been garbage
        // collected.
        return viewRef != null && viewRef.get() != null;
    }

    @UiThread
    @Override
    public void detachView(boolean retainInstance)
    {
        if (viewRef != null)
        {
            // Clears and drops the reference, so getView returns null until attachView is called
            // again.
            viewRef.clear();
            viewRef = null;
        }
    }
}
