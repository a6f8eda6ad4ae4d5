/*
 * Contract for presenters that are attached to and detached from a view.
 */
package mvp;

import androidx.annotation.UiThread;

public interface MvpPresenter<V extends MvpView>
{
    @UiThread
    void attachView(V view);

    @UiThread
    void detachView(boolean retainInstance);
}
