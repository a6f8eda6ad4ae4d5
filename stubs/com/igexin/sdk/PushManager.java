// Stand-in for the Getui push SDK's PushManager (com.igexin.sdk.PushManager). There is no push server: initialize
// gives this device a client id, which is handed to the intent service once it is registered, as the SDK would; aliases and tags
// are kept in memory and accepted.
package com.igexin.sdk;

import android.content.Context;
import android.provider.Settings;

import java.util.LinkedHashSet;
import java.util.Set;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    /** The result code setTag gives when the tags were accepted. */
    public static final int SET_TAG_SUCCESS = 0;

    private String clientId;
    private boolean turnedOn;
    private Class<? extends GTIntentService> intentService;
    private final Set<String> aliases = new LinkedHashSet<>();
    private final Set<String> tags = new LinkedHashSet<>();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public synchronized void initialize(Context context, Class<?> pushService) {
        if (clientId == null) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            clientId = "gt" + Integer.toHexString((context.getPackageName() + androidId).hashCode());
        }
        turnedOn = true;
    }

    public synchronized void registerPushIntentService(Context context, Class<? extends GTIntentService> service) {
        intentService = service;
        deliverClientId(context);
    }

    private void deliverClientId(Context context) {
        if (clientId == null || intentService == null) {
            return;
        }
        try {
            intentService.newInstance().onReceiveClientId(context, clientId);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getClientid(Context context) {
        return clientId;
    }

    public boolean isPushTurnedOn(Context context) {
        return turnedOn;
    }

    public void turnOnPush(Context context) {
        turnedOn = true;
    }

    public void turnOffPush(Context context) {
        turnedOn = false;
    }

    public synchronized boolean bindAlias(Context context, String alias) {
        if (clientId == null) {
            return false;
        }
        aliases.add(alias);
        return true;
    }

    public synchronized boolean unBindAlias(Context context, String alias, boolean isSelf) {
        return aliases.remove(alias);
    }

    public synchronized int setTag(Context context, Tag[] tagArray, String sn) {
        tags.clear();
        for (Tag tag : tagArray) {
            if (tag.getName() != null && !tag.getName().isEmpty()) {
                tags.add(tag.getName());
            }
        }
        return SET_TAG_SUCCESS;
    }
}
