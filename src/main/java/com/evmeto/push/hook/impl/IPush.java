package com.evmeto.push.hook.impl;

import android.content.Context;

import com.evmeto.push.hook.IPushCallback;
import com.evmeto.push.hook.IPushResultCallback;
import com.evmeto.push.hook.IPushTrackCallback;

import java.util.Map;

/**
 * A push channel: start, switch on and off, aliases and tags.
 */
public interface IPush {
    void start(Context context, IPushCallback callback);

    boolean pushEnable(Context context);

    void enable(IPushResultCallback callback);

    void disable(IPushResultCallback callback);

    void startPush(Context context, IPushResultCallback callback);

    void stopPush(Context context, IPushResultCallback callback);

    void setAlias(Context applicationContext, String uid, IPushTrackCallback callback);

    void addAlias(String alias, String aliasType, IPushTrackCallback callback);

    void removeAlias(String alias, String aliasType, IPushTrackCallback callback);

    void addTag(String tag, IPushTrackCallback callback);

    void deleteTag(String tag, IPushTrackCallback callback);

    void updateTag(String tag, IPushTrackCallback callback);

    void resetTag(IPushTrackCallback callback);

    void setTags(Map<String, String> tags, IPushTrackCallback callback);
}
