/*
 * Keeps the home-page A/B test result for the "home_bar" test in one process-wide instance.
 * loadABTest requests the test, stores the returned bean and tells the caller whether it falls in
 * group A. A failed request reports group A and leaves any stored bean as it was, so group A is
 * the fallback in every path.
 */
package com.evmeto.rush.home;

import android.content.Context;
import android.text.TextUtils;

import com.evmeto.sdk.abtest.ABTestBean;
import com.evmeto.sdk.abtest.ABTestManager;

import rx.functions.Action1;

/**
 * 首页AB测试管理,默认为A组
 */

public class HomeLiveABTestManager {

    public interface LiveABTestCallback{
        void onResult(boolean isInGroupA);
    }

    private static HomeLiveABTestManager instance;

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized HomeLiveABTestManager getInstance() {
        if(instance == null){
            instance = new HomeLiveABTestManager();
        }
        return instance;
    }

    private ABTestBean abTestBean;

    private HomeLiveABTestManager() {
    }

    public void loadABTest(Context context, final LiveABTestCallback callback){
        ABTestManager.requestTest(context,"home_bar").subscribe(new Action1<ABTestBean>() {
            @Override
            public void call(ABTestBean abTestBean) {
                // Stored before the callback runs, so a callback that reads getAbTestBean sees the
                // new bean.
                HomeLiveABTestManager.this.abTestBean = abTestBean;
                if(callback != null) {
                    callback.onResult(isInGroupA(abTestBean));
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // On error no bean is stored and the caller is told group A, which matches the
                // null-bean rule in isInGroupA.
                if(callback != null) {
                    callback.onResult(true);
                }
            }
        });
    }

    private boolean isInGroupA(ABTestBean abTestBean) {

        // TextUtils.equals accepts null, so a null group string counts as not A, while a null bean
        // counts as A.
        return abTestBean == null || TextUtils.equals(ABTestManager.getGroup(abTestBean),"A");

    }

    public ABTestBean getAbTestBean() {
        return abTestBean;
    }

    public void setAbTestBean(ABTestBean abTestBean) {
        this.abTestBean = abTestBean;
    }
}
