package callbacks2;

import com.evmeto.sdk.ad.AdBean;

import java.util.List;

// 功能: 广告列表回调
public interface AdListCallback {
    // 函数: 广告列表返回
    void onSuccess(List<AdBean> adList);

    // 函数: 广告列表失败
    void onFail(int errorCode);
}
