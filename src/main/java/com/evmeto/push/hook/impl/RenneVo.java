/*
 * Wraps a GetuiPush and passes every IPush call to it unchanged, after setting the process-wide
 * debug flag for LogUtil.
 */
package com.evmeto.push.hook.impl;

import android.content.Context;

import com.evmeto.push.hook.IPushCallback;
import com.evmeto.push.hook.IPushResultCallback;
import com.evmeto.push.hook.IPushTrackCallback;
import com.evmeto.push.utils.LogUtil;
import com.evmeto.push.utils.Platform;

import java.util.Map;

public class RenneVo implements IPush {

    public static final String TAG = "RenneVo";
    /**
     * Holds the GetuiPush created in the constructor; each method below delegates to it, so its
     * callbacks, threading and null handling follow GetuiPush.
     */
    public IPush mPush;
    public static boolean isDebug;

    /**
     * isDebug and the LogUtil switch are process-wide, so constructing a second RenneVo overwrites
     * the debug level for every instance.
     */
    public RenneVo(boolean debug, Platform platform) {
        LogUtil.debug(debug);
        isDebug = debug;

        // GetuiPush's constructor registers itself with GetuiMessageHandleService, so each RenneVo
        // adds another router.
        mPush = new GetuiPush();
    }

    @Override
    public void start(Context context, IPushCallback callback) {
        // start stores the IPushCallback inside GetuiPush; until it has run with a non-null
        // context and callback, routed events reach no callback.
        mPush.start(context, callback);
    }

    @Override
    public boolean pushEnable(Context context) {
        // Returns whatever PushManager.isPushTurnedOn reports for the given context.
        return mPush.pushEnable(context);
    }

    @Override
    public void enable(IPushResultCallback callback) {
        mPush.enable(callback);
    }

    @Override
    public void disable(IPushResultCallback callback) {
        mPush.disable(callback);
    }


    @Override
    public void startPush(Context context, IPushResultCallback callback) {
        mPush.startPush(context, callback);
    }

    @Override
    public void stopPush(Context context, IPushResultCallback callback) {
        mPush.stopPush(context, callback);
    }

    @Override
    public void setAlias(Context applicationContext, String uid, IPushTrackCallback callback) {
        mPush.setAlias(applicationContext, uid, callback);
    }

    @Override
    public void addAlias(String alias, String aliasType, IPushTrackCallback callback) {
        mPush.addAlias(alias, aliasType, callback);
    }

    @Override
    public void removeAlias(String alias, String aliasType, IPushTrackCallback callback) {
        mPush.removeAlias(alias, aliasType, callback);
    }

    @Override
    public void addTag(String tag, IPushTrackCallback callback) {
        mPush.addTag(tag, callback);
    }

    @Override
    public void deleteTag(String tag, IPushTrackCallback callback) {
        mPush.deleteTag(tag, callback);
    }

    @Override
    public void updateTag(String tag, IPushTrackCallback callback) {
        // A null tag is answered with a false callback by GetuiPush; other values are combined
        // there with the extra-listener tags.
        mPush.updateTag(tag, callback);
    }

    @Override
    public void resetTag(IPushTrackCallback callback) {
        mPush.resetTag(callback);
    }

    @Override
    public void setTags(Map<String, String> tags, IPushTrackCallback callback) {
        mPush.setTags(tags, callback);
    }
}
