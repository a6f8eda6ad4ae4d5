/*
 * Calls onFirstVisible once, the first time the hint turns visible, after BaseFragment has handled
 * analytics and visibility; lazyLoaded blocks any later call.
 */
package app.ui;

public class LazyLoadFragment extends BaseFragment {

    public boolean lazyLoaded = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser && !lazyLoaded) {
            lazyLoaded = true;
            onFirstVisible();
        }
    }

    public boolean getLazyLoaded() {
        return lazyLoaded;
    }

    public void onFirstVisible() {
    }
}
