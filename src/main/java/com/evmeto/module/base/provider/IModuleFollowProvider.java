/*
 * Follow-feature contract that mixes screen launches and cache and notify controls with RxJava 1
 * Observable queries keyed by uid or url. Several query methods are @Nullable, so callers must
 * check the Observable itself for null before subscribing.
 */
package com.evmeto.module.base.provider;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.evmeto.lib.dyrouter.api.IDYProvider;
import com.evmeto.module.base.model.NumberConfusionBean;

import java.util.Map;

import rx.Observable;

public interface IModuleFollowProvider extends IDYProvider {

    String PATH = "/IModuleFollowProvider/Provider";

    void openFollowPage(Activity activity);

    void openFollowList(Context context);

    void clearFollowCache(Context context);

    void setFollowNotify(boolean open);

    void refreshFollowList();

    Observable<NumberConfusionBean> fetchConfusionCount(String url);

    Observable<NumberConfusionBean> fetchConfusionNumber(String url);

    @Nullable
    Observable<String> fetchFollowTip(String uid);

    @Nullable
    Observable<Map<String, String>> fetchFollowDetail(String uid);

    @Nullable
    Observable<Map<String, String>> fetchFollowInfo(String uid);

    /**
     * This is the only query here that takes a Context as well as the uid.
     */
    @Nullable
    Observable<String> getFollowStatus(Context context, String uid);

    Observable<Boolean> checkFollowed(String uid);

    @Nullable
    Observable<String> getFollowMessage(String uid);

    boolean isFollowEnabled();
}
