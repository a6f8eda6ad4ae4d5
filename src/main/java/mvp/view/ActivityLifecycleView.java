/*
 * Lists the activity lifecycle, saved-state and content-change callbacks a view receives, plus a
 * hook for when the view is attached.
 */
package mvp.view;

import android.os.Bundle;

import mvp.MvpPresenter;
import mvp.MvpView;

public interface ActivityLifecycleView<V extends MvpView, P extends MvpPresenter<V>>{

    void onViewAttached();

    // region Activity Lifecycle以及状态变化回调

    void onCreate(Bundle savedInstanceState);

    void onRestoreState(Bundle bundle);

    void onStart();

    void onResume();

    void onSaveState(Bundle outState);

    void onPause();

    void onStop();

    void onContentChanged();

    void onDestroy();

    // endregion
}
