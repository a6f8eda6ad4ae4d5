package mvp.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import mvp.MvpPresenter;
import mvp.MvpView;

/**
 * One method per Fragment lifecycle callback, called as the Fragment receives each.
 */
public interface PresenterDelegate<V extends MvpView, P extends MvpPresenter<V>> {

    void onAttach(Context context);

    void onCreate(Bundle savedInstanceState);

    void onViewCreated(View view, Bundle savedInstanceState);

    void onActivityCreated(Bundle savedInstanceState);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onSaveInstanceState(Bundle outState);

    void onDestroyView();

    void onDestroy();

    void onDetach();
}
