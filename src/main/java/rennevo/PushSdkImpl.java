package rennevo;

import android.content.Context;
import android.text.TextUtils;

import com.evmeto.push.hook.IPushCallback;
import com.evmeto.push.hook.impl.RenneVo;
import com.evmeto.push.model.Message;
import com.evmeto.push.model.PushNotificationBean;
import com.evmeto.push.utils.Platform;
import com.evmeto.sdk.push.RenneVoSdkMsg;
import com.evmeto.sdk.push.RenneVoTag;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Single;

/**
 * PushSdk over the Getui channel (RenneVo). Tags are kept per group; the channel holds one flat tag set, so every
 * change sends the tags of all groups the listener allows.
 */
public class PushSdkImpl implements PushSdk {
    private final boolean debug;
    private RenneVo push;
    private PushListener listener;
    private final Map<String, Set<String>> tagGroups = new LinkedHashMap<>();

    public PushSdkImpl(boolean debug) {
        this.debug = debug;
    }

    @Override
    public void init(Context context, boolean debug, final PushListener listener) {
        this.listener = listener;
        if (push == null) {
            push = new RenneVo(debug || this.debug, Platform.GETUI);
        }
        push.start(context, new IPushCallback() {
            @Override
            public void onReceivePid(Context context, int pid, Platform platform) {
            }

            @Override
            public void onToken(Context context, String token, Platform platform) {
                listener.onToken(token, platform);
            }

            @Override
            public void onTransmissionMsg(Context context, Message message) {
                listener.onMessage(context, new RenneVoSdkMsg(message));
            }

            @Override
            public void onServiceState(Context context, boolean online, Platform platform) {
                listener.onServiceState(online, platform);
            }

            @Override
            public void onReceiveAction(Context context, int action) {
            }

            @Override
            public void onPushMsgClick(PushNotificationBean bean) {
            }

            @Override
            public void onPushMsgShow(PushNotificationBean bean) {
            }

            @Override
            public boolean requestPermission(Context context) {
                return listener.requestPermission(context);
            }
        });
    }

    @Override
    public void addAlias(String alias, String aliasType) {
        if (push != null) {
            push.addAlias(alias, aliasType, null);
        }
    }

    @Override
    public void removeAlias(String alias, String aliasType) {
        if (push != null) {
            push.removeAlias(alias, aliasType, null);
        }
    }

    @Override
    public synchronized void addTag(String tagName, String tags) {
        Set<String> group = tagGroups.get(tagName);
        if (group == null) {
            group = new LinkedHashSet<>();
            tagGroups.put(tagName, group);
        }
        group.addAll(split(tags));
        applyTags();
    }

    @Override
    public synchronized void delTag(String tagName, String tags) {
        Set<String> group = tagGroups.get(tagName);
        if (group != null) {
            group.removeAll(split(tags));
            applyTags();
        }
    }

    @Override
    public synchronized void updateTags(List<RenneVoTag> tags) {
        tagGroups.clear();
        for (RenneVoTag tag : tags) {
            tagGroups.put(tag.getName(), new LinkedHashSet<>(split(tag.getTags())));
        }
        applyTags();
    }

    @Override
    public synchronized void resetTags() {
        tagGroups.clear();
        if (push != null) {
            push.resetTag(null);
        }
    }

    @Override
    public synchronized Single<List<RenneVoTag>> getAllTags() {
        List<RenneVoTag> tags = new ArrayList<>();
        for (Map.Entry<String, Set<String>> group : tagGroups.entrySet()) {
            tags.add(new RenneVoTag(group.getKey(), TextUtils.join(",", group.getValue())));
        }
        return Single.just(tags);
    }

    @Override
    public boolean isPushTurnedOn(Context context) {
        return push != null && push.pushEnable(context);
    }

    private void applyTags() {
        if (push == null) {
            return;
        }
        List<String> all = new ArrayList<>();
        for (Map.Entry<String, Set<String>> group : tagGroups.entrySet()) {
            if (listener == null || listener.isTagAllowed(group.getKey())) {
                all.addAll(group.getValue());
            }
        }
        push.updateTag(TextUtils.join(",", all), null);
    }

    private static List<String> split(String tags) {
        List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(tags)) {
            for (String tag : Arrays.asList(tags.split(","))) {
                if (!TextUtils.isEmpty(tag)) {
                    list.add(tag);
                }
            }
        }
        return list;
    }
}
