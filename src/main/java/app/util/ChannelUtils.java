/*
 * Resolves a channel name (umChannel) and a channel id (channelId) in three tiers: the static
 * field, then the ConfigStore named channel_sp, then ChannelReader on the installed package. A
 * successful read is written back to the store. Store keys end with the current version code, so
 * after a version change the lookup reads the package again. A failed or empty read yields
 * "market" for the name and defaultChannelId for the id.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;

import channel.ChannelReader;
import app.logger.AppLog;
import store.ConfigStore;

public class ChannelUtils {

    public static String channelId;

    public static String defaultChannelId = "94";

    public static String umChannel;

    public static final String SP_NAME = "channel_sp";
    /**
     * Computed once at class load; version code 120 gives channel_name_120.
     */
    public static final String CHANNEL_NAME_KEY = "channel_name_" + AppInfoUtils.getVersionCode();
    public static final String CHANNEL_ID_KEY = "channel_id_" + AppInfoUtils.getVersionCode();

    public static void setUmChannel(String umChannel) {
        ChannelUtils.umChannel = umChannel;
    }

    public static void setChannelId(String channelId) {
        ChannelUtils.channelId = channelId;
    }

    public static boolean isChannel90() {
        return "90".equals(getChannelId());
    }

    /**
     * Also true when getUmChannel throws.
     */
    public static boolean isMarketChannel() {
        try {
            final String umChannel = getUmChannel();
            AppLog.logInfo("channel_tag", "umChannel1: " + umChannel);
            return TextUtils.isEmpty(umChannel) || "market".equals(umChannel);
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * umeng渠道号可以在本地写入
     *
     * @return channel
     */
    public static String getUmChannel() {
        if (!TextUtils.isEmpty(umChannel)) {
            return umChannel;
        }
        ConfigStore sp = new ConfigStore(SP_NAME);
        umChannel = sp.getString(CHANNEL_NAME_KEY, "");
        if (!TextUtils.isEmpty(umChannel)) {
            return umChannel;
        }
        // Also loads the stored id into channelId; the store is cleared only when neither key is
        // set.
        channelId = sp.getString(CHANNEL_ID_KEY, "");
        if (TextUtils.isEmpty(channelId)) {
            sp.clear();
        }
        try {
            Context context = AppContextHolder.getAppContext();
            // Only a completed read is stored, even an empty one; the "market" fallbacks are
            // returned but not persisted.
            umChannel = ChannelReader.read(context, context.getPackageName()).getChannelName();
            sp.putString(CHANNEL_NAME_KEY, umChannel);
        } catch (Exception e) {
            umChannel = "market";
        }
        if (TextUtils.isEmpty(umChannel)) {
            umChannel = "market";
        }
        return umChannel;
    }

    public static String getChannelId() {
        if (!TextUtils.isEmpty(channelId)) {
            return channelId;
        }
        ConfigStore sp = new ConfigStore(SP_NAME);
        // Mirrors getUmChannel with the roles of the two keys swapped and defaultChannelId as the
        // fallback.
        channelId = sp.getString(CHANNEL_ID_KEY, "");

        if (!TextUtils.isEmpty(channelId)) {
            return channelId;
        }
        umChannel = sp.getString(CHANNEL_NAME_KEY, "");
        if (TextUtils.isEmpty(umChannel)) {
            sp.clear();
        }
        try {
            Context context = AppContextHolder.getAppContext();
            channelId = ChannelReader.read(context, context.getPackageName()).getChannelId();
            sp.putString(CHANNEL_ID_KEY, channelId);
        } catch (Exception e) {
            channelId = defaultChannelId;
        }
        if (TextUtils.isEmpty(channelId)) {
            channelId = defaultChannelId;
        }
        return channelId;
    }
}
