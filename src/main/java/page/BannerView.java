/*
 * MVP view contract that shows a banner built from a single String.
 */
package page;

import mvp.MvpView;

public interface BannerView extends MvpView{
    void showBanner(String list);
}
