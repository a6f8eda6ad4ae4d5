package com.evmeto.sdk.rush.ad.callback;

import com.evmeto.sdk.rush.ad.bean.AdBean;

import java.util.List;

/** The ads of one slot, as banners, or the code of the failure. */
public interface AdCallback {
    void onSuccess(List<AdBean> adList);

    void onFailure(int code);
}
