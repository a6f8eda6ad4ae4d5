/*
 * Lets a view get or set its presenter, with requirePresenter annotated never to return null.
 */
package mvp.view;

import androidx.annotation.NonNull;

import mvp.MvpPresenter;
import mvp.MvpView;

public interface PresenterHolder<V extends MvpView, P extends MvpPresenter<V>> {

    @NonNull
    P requirePresenter();

    P getPresenter();

    void setPresenter(P presenter);

    V getMvpView();

}
