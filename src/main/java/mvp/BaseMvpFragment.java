/*
 * Base fragment that forwards each lifecycle callback to a lazily created PresenterDelegate and
 * turns user-visibility hints into lazyLoad, onShown, onHidden and onFirstHidden calls. A load
 * runs only after both onActivityCreated and the first visible hint have called lazyLoad, in
 * either order. onDestroyView and onDestroy reset all first-time flags, so a recreated view loads
 * again. Subclasses supply the presenter through requirePresenter and must implement V themselves.
 */
package mvp;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui.BaseFragment;
import mvp.view.PresenterDelegate;
import mvp.view.PresenterDelegateImpl;
import mvp.view.PresenterHolder;

public abstract class BaseMvpFragment<V extends MvpView, P extends MvpPresenter<V>> extends BaseFragment implements PresenterHolder<V, P>
{
    public PresenterDelegate<V, P> presenterDelegate;

    public P presenter;

    /**
     * isPrepared records that one of the two lazyLoad calls has happened; isLoaded stops
     * onLazyLoad from running twice.
     */
    public boolean isPrepared;
    public boolean isLoaded = false;

    // 当前 Fragment 是否第一次可见
    public boolean isFirstVisible = true;
    // 当前 Fragment 是否第一次不可见
    public boolean isFirstHidden = true;
    // 是否第一次 onResume
    public boolean isFirstResume = true;

    @Override
    public void onDetach()
    {
        super.onDetach();
        // Each lifecycle method calls super first and then notifies the delegate, so the delegate
        // sees the fragment already in the new state.
        getLogTag().onDetach();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        getLogTag().onDestroyView();
        // A pager detaches a page's view and makes it again later: the new view loads and gets the
        // first-time callbacks as on its first showing.
        resetLazyFlags();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser)
        {
            // The first visible hint only calls lazyLoad; onShown is reported from the second
            // showing on.
            if (isFirstVisible)
            {
                isFirstVisible = false;
                this.lazyLoad();
            } else
            {
                this.onShown();
            }
        } else
        {
            // Example: a page first created off-screen gets onFirstHidden, and later hide hints
            // get onHidden.
            if (isFirstHidden)
            {
                isFirstHidden = false;

                this.onFirstHidden();
            } else
            {
                this.onHidden();
            }

        }
    }

    /**
     * Needs two calls, one when the activity is created and one on first visibility. Whichever
     * comes second runs onLazyLoad, and only once until onDestroyView or onDestroy resets the flags.
     */
    synchronized public void lazyLoad()
    {
        // 视图准备好了，没加载过，就加载。
        if (isPrepared && !isLoaded)
        {
            isLoaded = true;
            onLazyLoad();
        } else
        {
            // 标记视图准备好了
            isPrepared = true;
        }
    }

    public void onLazyLoad()
    {

    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        getLogTag().onAttach(context);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        getLogTag().onActivityCreated(savedInstanceState);
        lazyLoad();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        getLogTag().onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getLogTag().onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        getLogTag().onDestroy();
        resetLazyFlags();
    }

    public void resetLazyFlags()
    {
        isPrepared = false;
        isLoaded = false;
        isFirstVisible = true;
        isFirstHidden = true;
        isFirstResume = true;
    }

    @Override
    public void onPause()
    {
        super.onPause();
        getLogTag().onPause();
        // Reports hidden under the same getUserVisibleHint() check that onResume uses for onShown.
        if (getUserVisibleHint())
        {
            onHidden();
        }

    }

    @Override
    public void onResume()
    {
        super.onResume();
        getLogTag().onResume();
        // The first resume is skipped because the first showing is already handled through
        // lazyLoad; later resumes report onShown if the page is the visible one.
        if (isFirstResume)
        {
            isFirstResume = false;
            return;
        }
        if (getUserVisibleHint())
        {
            onShown();
        }

    }

    @Override
    public void onStart()
    {
        super.onStart();
        getLogTag().onStart();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        getLogTag().onStop();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        getLogTag().onViewCreated(view, savedInstanceState);

    }

    public void onFirstHidden()
    {

    }

    public void onHidden()
    {

    }

    public void onShown()
    {

    }

    @NonNull
    @Override
    public V getMvpView()
    {
        // Unchecked cast: it holds only if the subclass implements V.
        return (V) this;
    }

    @NonNull
    @Override
    public abstract P requirePresenter();

    @NonNull
    @Override
    public P getPresenter()
    {
        return presenter;
    }

    @Override
    public void setPresenter(@NonNull P presenter)
    {
        this.presenter = presenter;
    }

    @NonNull
    public PresenterDelegate<V, P> getLogTag()
    {
        if (presenterDelegate == null)
        {
            // Created on first use, with this fragment passed as both arguments, so lifecycle
            // callbacks can reach it before any other setup.
            presenterDelegate = new PresenterDelegateImpl<>(this, this, true, true);
        }
        return presenterDelegate;
    }
}
