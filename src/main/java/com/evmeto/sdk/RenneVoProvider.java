/*
 * Routed implementation of IModulePushProvider that forwards each call to the PushManager2
 * singleton. Each interface method maps to a single PushManager2 call, and the names on the two
 * sides often differ. What a caller gets is whatever the PushManager2 method shown in the body
 * does.
 */
package com.evmeto.sdk;

import android.content.Context;

import app.logger.AppLog;
import app.push2.PushManager2;

import com.evmeto.lib.dyrouter.annotation.Route;
import com.evmeto.module.base.provider.IModulePushProvider;

@Route
public class RenneVoProvider implements IModulePushProvider {

    @Override
    public void init(Context context) {
        PushManager2.getInstance().init(context);
        // The log line is written only after init returns, so it does not appear if init throws.
        AppLog.logInfoWithTag("push", "push init");
    }

    @Override
    public void enablePush() {
        PushManager2.getInstance().loadPushTags();
    }

    @Override
    public void disablePush() {
        PushManager2.getInstance().setFollowNotify(true);
    }

    @Override
    public void openPushSettings(Context context) {
        PushManager2.getInstance().flushPendingMsg(context);
    }

    @Override
    public void bindPushAlias(String alias, String switchKey) {
        // alias and switchKey are passed to saveValue in that order.
        PushManager2.getInstance().saveValue(alias, switchKey);
    }

    @Override
    public void bindPushAliasWithFlag(String type, String typeId, boolean isAdd) {
        // typeId is not used; an empty string is passed in its place. addPushTag and removePushTag
        // make the same call with isAdd fixed to true and false.
        PushManager2.getInstance().attentionRoom(type, "", isAdd);
    }

    @Override
    public void registerPush() {
        PushManager2.getInstance().unbindAlias();
    }

    @Override
    public void unregisterPush() {
        PushManager2.getInstance().refreshTags();
    }

    @Override
    public void clearPushBadge() {
        PushManager2.getInstance().release();
    }

    @Override
    public void syncPushState() {
        PushManager2.getInstance().onRegistered();
    }

    @Override
    public void addPushTag(String type) {
        PushManager2.getInstance().attentionRoom(type, "", true);
    }


    @Override
    public void removePushTag(String type) {
        PushManager2.getInstance().attentionRoom(type, "", false);
    }
}
