/*
 * Base for live APIs that keep the Activity they were built with; a non-Activity Context fails the
 * cast.
 */
package com.evmeto.lib.dyrouter.api;

import android.app.Activity;
import android.content.Context;

public abstract class BaseLiveContextApi {

    public Activity activity;

    public BaseLiveContextApi(Context context) {

        activity = (Activity) context;

    }

    public Activity getActivity() {
        return activity;
    }
}
