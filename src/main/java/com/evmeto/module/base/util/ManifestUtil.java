/*
 * Resolves the app's distribution channel name and id. Each value is memoised in a static field
 * and in a preferences file keyed by app version, and is read from the installed package through
 * ChannelReader only when neither store holds it. getChannelName and getChannelId follow the same
 * steps and fall back to fixed defaults when the read throws or yields an empty value.
 * isSpecialChannel asks DYManifestUtil instead and uses none of these caches.
 */
package com.evmeto.module.base.util;

import android.text.TextUtils;

import channel.ChannelReader;
import com.evmeto.lib.utils.DYAppUtils;
import com.evmeto.lib.utils.DYManifestUtil;
import com.evmeto.module.base.DYBaseApplication;
import com.orhanobut.logger.MasterLog;

import tv.douyu.misc.helper.SpHelper;

public class ManifestUtil {

    private static final String SP_NAME = "channel_sp";
    /**
     * The keys carry the app version, so values saved under an earlier version are never read
     * after an upgrade.
     */
    private static final String KEY_CHANNEL_NAME = "channel_name_" + DYAppUtils.getAppVersion();
    private static final String KEY_CHANNEL_ID = "channel_id_" + DYAppUtils.getAppVersion();

    /**
     * Process-wide memo. Each getter may also fill the other field from preferences as a side
     * effect.
     */
    private static String channelName, channelId;

    /**
     * 渠道名称为空或为market时返回true
     */
    public static boolean isMarketChannel() {
        try {
            String umChannel = getChannelName();
            MasterLog.info("cici", "umChannel1: " + umChannel);

            if (TextUtils.isEmpty(umChannel)) {
                return true;
            }

            if (umChannel.equals("market")) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while resolving the name is treated the same as the market case.
            return true;
        }

        return false;
    }

    public static String getChannelName() {
        if (!TextUtils.isEmpty(channelName)) {
            return channelName;
        }
        SpHelper spHelper = new SpHelper(SP_NAME);
        channelName = spHelper.getString(KEY_CHANNEL_NAME, "");
        if (!TextUtils.isEmpty(channelName)) {

            return channelName;
        } else {
            channelId = spHelper.getString(KEY_CHANNEL_ID, "");
            if(TextUtils.isEmpty(channelId)) {
                // When neither key for this version holds a value, the whole preferences file is
                // cleared, which drops entries left under older version keys.
                spHelper.clear();
            }
        }

        DYBaseApplication application = DYBaseApplication.getInstance();
        try {
            ChannelReader channelReader = ChannelReader.read(application, application.getPackageName());
            channelName = channelReader.getChannelName();
            // The value read from the package is persisted as it is, even if empty. The "market"
            // fallbacks below stay only in memory, so a later process reads the package again.
            spHelper.putString(KEY_CHANNEL_NAME, channelName);
        } catch (Exception e) {
            channelName = "market";
        }
        if (TextUtils.isEmpty(channelName)) {
            channelName = "market";
        }
        return channelName;


    }

    public static String getChannelId() {
        if (!TextUtils.isEmpty(channelId)) {
            return channelId;
        }
        SpHelper spHelper = new SpHelper(SP_NAME);
        channelId = spHelper.getString(KEY_CHANNEL_ID, "");

        if (!TextUtils.isEmpty(channelId)) {
            return channelId;
        } else {
            channelName = spHelper.getString(KEY_CHANNEL_NAME, "");
            if (TextUtils.isEmpty(channelName)) {
                spHelper.clear();
            }
        }
        DYBaseApplication application = DYBaseApplication.getInstance();
        try {
            ChannelReader channelReader = ChannelReader.read(application, application.getPackageName());
            channelId = channelReader.getChannelId();
            spHelper.putString(KEY_CHANNEL_ID, channelId);

        } catch (Exception e) {
            // Same fallback scheme as getChannelName, with "94" as the default id.
            channelId = "94";
        }

        if (TextUtils.isEmpty(channelId)) {
            channelId = "94";
        }
        return channelId;
    }


    /**
     * 渠道号为31或37时返回true
     */
    public static boolean isSpecialChannel() {
        String channel = DYManifestUtil.getChannel();
        return "31".equals(channel) || "37".equals(channel);
    }
}
