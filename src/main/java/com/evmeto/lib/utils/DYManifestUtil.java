/*
 * Resolves the app's distribution channel id and name, caching each in a static field and in the
 * "channel_sp" preferences under keys that include the app version code. Each getter tries the
 * static field first, then preferences, then reads the channel from the installed package with
 * ChannelReader and stores the result. The fallbacks are "94" for the id and "market" for the
 * name. isMarketChannel and isChannel90 compare against these resolved values.
 */
package com.evmeto.lib.utils;

import android.content.Context;
import android.text.TextUtils;

import channel.ChannelReader;
import com.orhanobut.logger.MasterLog;

import tv.douyu.misc.helper.SpHelper;

public class DYManifestUtil {
    private static final String PREFS_NAME = "channel_sp";
    /**
     * Because the key includes the version code, values saved by an earlier version are not found
     * after an upgrade, and the channel is read from the package again.
     */
    private static final String CHANNEL_NAME_KEY = "channel_name_" + DYAppUtils.getVersionCode();
    private static final String CHANNEL_ID_KEY = "channel_id_" + DYAppUtils.getVersionCode();
    public static String defaultChannel = "94";

    private static String channelId;
    private static String channelName;

    //获取渠道号
    public static String getChannelId() {
        if (!TextUtils.isEmpty(channelId)) {
            return channelId;
        }

        SpHelper spHelper = new SpHelper(PREFS_NAME);
        //获取渠道ID
        channelId = spHelper.getString(CHANNEL_ID_KEY, "");
        if (!TextUtils.isEmpty(channelId)) {
            return channelId;
        }

        //获取渠道名称
        channelName = spHelper.getString(CHANNEL_NAME_KEY, "");
        // If neither key has a value for this version, the whole preferences file is cleared,
        // which drops entries saved under older version keys.
        if (TextUtils.isEmpty(channelName)) {
            spHelper.clear();
        }

        try {
            Context context = DYLibUtilsConfig.getContext();
            channelId = ChannelReader.read(context, context.getPackageName()).getChannelId();
            spHelper.putString(CHANNEL_ID_KEY, channelId);
        } catch (Exception e) {
            // Any failure, including a missing context, falls back to the default; the default is
            // not written to preferences.
            channelId = defaultChannel;
        }

        if (TextUtils.isEmpty(channelId)) {
            channelId = defaultChannel;
        }
        return channelId;
    }

    //获取渠道名称
    public static String getChannelName() {
        if (!TextUtils.isEmpty(channelName)) {
            return channelName;
        }

        SpHelper spHelper = new SpHelper(PREFS_NAME);
        //获取渠道名称
        channelName = spHelper.getString(CHANNEL_NAME_KEY, "");
        if (!TextUtils.isEmpty(channelName)) {
            return channelName;
        }

        //获取渠道ID
        channelId = spHelper.getString(CHANNEL_ID_KEY, "");
        if (TextUtils.isEmpty(channelId)) {
            spHelper.clear();
        }

        try {
            Context context = DYLibUtilsConfig.getContext();
            channelName = ChannelReader.read(context, context.getPackageName()).getChannelName();
            spHelper.putString(CHANNEL_NAME_KEY, channelName);
        } catch (Exception e) {
            channelName = "market";
        }

        if (TextUtils.isEmpty(channelName)) {
            channelName = "market";
        }
        return channelName;
    }

    public static boolean isMarketChannel() {
        try {
            String umChannel1 = getChannelName();
            MasterLog.info("cici", "umChannel1: " + umChannel1);
            // An empty name or "market" counts as a market channel, and an exception also yields
            // true.
            if (TextUtils.isEmpty(umChannel1) || "market".equals(umChannel1)) {
                return true;
            }

            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 是否是90渠道ID
     */
    public static boolean isChannel90() {
        return "90".equals(getChannelId());
    }
}
