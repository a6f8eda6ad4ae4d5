/*
 * Push contract for setup with a Context, enabling, disabling, syncing, registering and
 * unregistering push, plus alias binding, badge clearing and tag edits.
 */
package com.evmeto.module.base.provider;

import android.content.Context;

import com.evmeto.lib.dyrouter.api.IDYProvider;

public interface IModulePushProvider extends IDYProvider {

    String PATH = "/IModulePushProvider/Provider";

    void init(Context context);

    void enablePush();

    void disablePush();

    void syncPushState();

    void registerPush();

    void unregisterPush();

    void openPushSettings(Context context);

    void bindPushAlias(String phone, String label);

    /**
     * Variant of bindPushAlias with an extra enqueue flag; both take the same phone and label
     * pair.
     */
    void bindPushAliasWithFlag(String phone, String label, boolean enqueue);

    void clearPushBadge();

    void addPushTag(String name);

    void removePushTag(String name);
}
