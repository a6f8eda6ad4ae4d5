/*
 * Chooses where each agreement page loads from. It returns the online page when the network is
 * reachable at call time, and otherwise the bundled HTML copy under the app's assets, which works
 * offline.
 */
package app.util2;

import com.evmeto.lib.utils.DYNetUtils;

import app.config.ApiConfig;

public class PrivacyUrls {

    /**
     * 获取隐私协议链接
     */
    public static String getPrivacyUrl(){

        if(DYNetUtils.isNetworkAvailable()) {
            return "https://www.platform.example/cms/gong/202201/19/19397.shtml";
        }else {
            //assets中协议
            return "file:///android_asset/protocol/privacy_protocol.html";
        }

    }
    
    /**
     * 获取注册协议链接
     */
    public static String getRegisterUrl(){
        if(DYNetUtils.isNetworkAvailable()) {
            return ApiConfig.CAPI_URL + "/protocal/client";
        }else {
            //assets中协议
            return "file:///android_asset/protocol/register_protocol.html";
        }
    }

}
