/*
 * Web-page contract with several ways to open a url, taking a title, one key-value pair, a tab
 * flag or a request code, plus a url builder.
 */
package com.evmeto.module.base.provider;

import android.app.Activity;
import android.content.Context;

import com.evmeto.lib.dyrouter.api.IDYProvider;
import com.evmeto.module.base.model.ParameterBean;

public interface IModuleWebProvider extends IDYProvider {

    String PATH = "/IModuleWebProvider/Provider";

    void openWeb(Context context, String url, String title);

    void openWebWithParams(Context context, String url, String title, String key, String value);

    void openWebPage(Context context, String url, boolean isTab);

    void openWebForResult(Activity activity, String url, String title, int requestCode);

    /**
     * The varargs params may be omitted, in which case the implementation receives an empty array.
     */
    String buildWebUrl(String baseUrl, boolean addCommon, ParameterBean... params);

    void openWebWithTitle(Context context, String url, String title, boolean isTab);



}
