/*
 * Forwards each web-open request to the H5WebActivity starters, or to ChangePwdH5WebActivity when
 * a result is needed. buildWebUrl assembles a parameter list, signs it with UrlSigner and prefixes
 * the API base URL. openWebWithParams opens live rooms either straight from the given type flags
 * or, when param1 is "-100", after asking the server for the room's type.
 */
package com.evmeto.module.webview;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.evmeto.lib.dyrouter.annotation.Route;
import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.module.base.model.ParameterBean;
import com.evmeto.module.base.provider.IModuleUserProvider;
import com.evmeto.module.base.provider.IModuleWebProvider;
import com.evmeto.module.webview.bean.PushRoomInfoBean;
import com.evmeto.sdk.net.bean.SdkNetParameterBean;

import app.util.AppInfoUtils;
import app.util.DeviceInfo;

import app.util2.DeviceIdHelper;
import app.util2.ModuleNavigator;

import app.config.ApiConfig;
import app.config.ServiceFactory;

import net.jalrenix.UrlSigner;

import subscriber.SimpleSubscriber;

import web.WebApi;

import java.util.ArrayList;
import java.util.List;

@Route
public class DYWebProvider implements IModuleWebProvider {
    @Override
    public void openWeb(Context context, String url, String title) {
        H5WebActivity.startWebPageWithTitle(context, title, url);
    }

    @Override
    public void openWebForResult(Activity activity, String url, String title, int requestCode) {
        ChangePwdH5WebActivity.startForResult(activity, url, title, requestCode);
    }

    @Override
    public void openWebPage(Context context, String url, boolean autoTitle) {
        H5WebActivity.startWebPageAutoTitle(context, url, autoTitle);
    }

    @Override
    public void openWebWithTitle(Context context, String title, String url, boolean autoTitle) {
        H5WebActivity.startWebPageWithAutoTitle(context, title, url, autoTitle);
    }

    @Override
    public String buildWebUrl(String path, boolean needToken, ParameterBean... params) {
        List<SdkNetParameterBean> items = new ArrayList<>();
        if (needToken) {
            String token = DYRouter.getInstance().navigation(IModuleUserProvider.class).getUid();
            // The token is the user id from the user module provider; a null id is sent as an
            // empty string, not omitted.
            items.add(new SdkNetParameterBean("token", token == null ? "" : token));
        }
        // The fixed parameters go in before any caller parameters, in this order, which is the
        // order the signer receives. For path "p" with no token and no extras, the list is id=p,
        // did, stn, and av set to "v" plus the version name.
        items.add(new SdkNetParameterBean("id", path));
        items.add(new SdkNetParameterBean("did", DeviceInfo.getDid()));
        items.add(new SdkNetParameterBean("stn",  DeviceIdHelper.getDeviceId()));
        items.add(new SdkNetParameterBean("av", "v" + AppInfoUtils.getVersionName()));
        // Both a null varargs array and null entries are skipped.
        if (params != null) {
            for (ParameterBean param : params) {
                if (param != null) {
                    items.add(new SdkNetParameterBean(param.key, param.value));
                }
            }
        }
        String signUrl = UrlSigner.signUrl("H5nc/welcome/to?", items, null);
        // The result is the API base URL, a slash, and then the signed path and query.
        return ApiConfig.API_URL + "/" + signUrl;
    }

    @Override
    public void openWebWithParams(Context context, String param1, String param2, String param3, String param4) {
        // With the "-100" marker, param2 serves as the room id for a server lookup, and onNext
        // chooses what to open.
        if (TextUtils.equals("-100", param1)) {
            ServiceFactory.createService(WebApi.class)
                    .getRoomInfo(ApiConfig.API_URL, param2)
                    .subscribe(new SimpleSubscriber<PushRoomInfoBean>() {
                        @Override
                        public void onError(int code, String message, Throwable t) {

                        }

                        @Override
                        public void onNext(PushRoomInfoBean pushRoomInfoBean) {
                            if (pushRoomInfoBean == null) return;
                            // roomType "1" opens a channel. "0" opens a room, passing param3 as
                            // the source only when isVertical is "1". Any other type opens
                            // nothing.
                            if (TextUtils.equals(pushRoomInfoBean.roomType, "1")) {
                                ModuleNavigator.openLiveChannel(context, param2);
                            } else if (TextUtils.equals(pushRoomInfoBean.roomType, "0")) {
                                if (TextUtils.equals("1", pushRoomInfoBean.isVertical)) {
                                    ModuleNavigator.openLiveRoomWithSource(context, param2, param3);
                                } else {
                                    ModuleNavigator.openLiveRoom(context, param2);
                                }
                            }
                        }
                    });
        } else {
            // Without the marker, param4 gives the room type and param1 "1" selects the room with
            // a source; other param4 values open nothing.
            if (TextUtils.equals("1", param4)) {
                ModuleNavigator.openLiveChannel(context, param2);
            } else if (TextUtils.equals("0", param4)) {
                if (TextUtils.equals("1", param1)) {
                    ModuleNavigator.openLiveRoomWithSource(context, param2, param3);
                } else {
                    ModuleNavigator.openLiveRoom(context, param2);
                }
            }
        }
    }
}
