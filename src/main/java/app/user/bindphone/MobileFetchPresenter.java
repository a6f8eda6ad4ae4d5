/*
 * Reads the "mobile" string from a bundle and shows it in the view's banner.
 */
package app.user.bindphone;

import android.os.Bundle;

import mvp.RxPresenter;
import page.BannerView;

public class MobileFetchPresenter extends RxPresenter<BannerView> {

    public void loadMobile(Bundle b) {
        String phone = b.getString("mobile");
        getView().showBanner(phone);
    }

}
