/*
 * Makes sure a device id (did) is available. A valid cached id is used at once. Otherwise the
 * channel id and the device code are combined into a network request, and its answer is saved.
 * Both paths end by setting the shared flag DYUUIDUtils.didReady, which a failed request or an
 * empty reply leaves untouched.
 */
package com.evmeto.rush.base.control.manager;

import android.text.TextUtils;

import com.evmeto.module.base.util.DYUUIDUtils;
import com.evmeto.rush.base.control.api.APIDouyu;
import com.evmeto.rush.base.model.bean.DidBean;
import com.evmeto.rush.base.model.bean.GetDidInputBean;
import com.evmeto.rush.base.util.AppInfoUtil;
import com.evmeto.sdk.net.DYHostAPI;
import com.evmeto.sdk.net.ServiceGenerator;
import com.evmeto.sdk.net.callback.APISubscriber;

import rx.Observable;
import rx.functions.Func1;
import rx.functions.Func2;

public class DidManager {
    /**
     * did 是否存在，不存在则下载。
     */
    public static void ensureDid() {
        //如果仅本地缓存就有did，那么就不发起请求了。
        if (DYUUIDUtils.isValidDid(DYUUIDUtils.getCachedDid())) {
            DYUUIDUtils.didReady = true;
        } else {
            fetchDid();
        }
    }

    /**
     * Runs asynchronously and returns before the id arrives. zip waits for one value from each
     * source before building the input, so if either source completes without a value, no request
     * is made.
     */
    public static void fetchDid() {
        Observable.zip(AppInfoUtil.observeChannelId(), AppInfoUtil.observeDvCode(), new Func2<String, String, GetDidInputBean>() {
            @Override
            public GetDidInputBean call(String channelId, String dvCode) {
                return buildDidInput(channelId, dvCode);
            }

            public GetDidInputBean buildDidInput(String channelId, String dvCode) {
                GetDidInputBean bean = new GetDidInputBean();
                bean.channelId = channelId;
                bean.dvCode = dvCode;
                return bean;
            }
        }).flatMap(new Func1<GetDidInputBean, Observable<DidBean>>() {
            @Override
            public Observable<DidBean> call(GetDidInputBean getDidInputBean) {
                return requestDid(getDidInputBean);
            }

            // Only the channel id is sent. The device code travels in the input bean but is not
            // passed to getDid.
            public Observable<DidBean> requestDid(GetDidInputBean getDidInputBean) {
                return ServiceGenerator.create(APIDouyu.class).getDid(DYHostAPI.didHost
                        , DYHostAPI.didParam, getDidInputBean.channelId);
            }
        }).subscribe(new APISubscriber<DidBean>() {
            // Failures are swallowed. didReady stays as it was, and a later ensureDid call will
            // request again.
            @Override
            protected void onFailure(int code, String message, Throwable throwable) {

            }

            @Override
            public void onNext(DidBean didBean) {
                saveDid(didBean);
            }

            public void saveDid(DidBean didBean) {
                // A null reply or an empty id is neither cached nor allowed to set the ready flag.
                if (didBean != null && !TextUtils.isEmpty(didBean.did)) {
                    DYUUIDUtils.saveDid(didBean.did);
                    DYUUIDUtils.didReady = true;
                }
            }


        });
    }
}
