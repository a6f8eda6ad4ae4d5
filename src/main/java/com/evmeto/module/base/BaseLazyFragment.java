/*
 * Fragment base that runs onLazyLoad once, the first time setUserVisibleHint reports the fragment
 * visible; subclasses override onLazyLoad to defer their loading work.
 */
package com.evmeto.module.base;

public class BaseLazyFragment extends SoraFragment {

    private boolean loaded;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !loaded) {
            // Set before onLazyLoad runs and never reset, so later visibility changes on this
            // instance never load again.
            loaded = true;
            onLazyLoad();
        }
    }

    public boolean isLazyLoaded() {
        return loaded;
    }

    public void onLazyLoad() {
    }
}
