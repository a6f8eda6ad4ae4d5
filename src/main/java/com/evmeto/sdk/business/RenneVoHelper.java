/*
 * Static helpers behind the push flow: routing a tapped push message to a live room, replay, web
 * page or app page by its type code, reporting that click as a dot event, turning server tag data
 * into RenneVoTag lists, and keeping the last device token in shared preferences. handleMsgJump
 * and reportPushClick read the same message fields but map type codes differently, so only types 1
 * and 3 are reported. The only state is a lazily cached app provider used for the login check.
 */
package com.evmeto.sdk.business;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.evmeto.dot.sdk.PointManager;
import com.evmeto.dot.sdk.util.DYDotExtUtils;
import com.evmeto.lib.base.DYEnvConfig;
import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.lib.utils.DYStrUtils;
import com.evmeto.module.base.provider.IModuleAppProvider;
import com.evmeto.module.base.provider.IModuleWebProvider;
import com.evmeto.sdk.net.DYNetTime;
import com.evmeto.sdk.push.RenneVoSdkMsg;
import com.evmeto.sdk.push.RenneVoTag;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import tv.douyu.misc.helper.SpHelper;

public class RenneVoHelper {


    /**
     * Put before the yyyyMMdd date to build the extra time tag in RenneVoManager.init.
     */
    public static final String CUSTOM_PREFIX = "cus_";
    public static final String REMIND_PREFIX = "remind_";
    public static final String UID_KEY = "dy_uid";

    /**
     * Compared as strings against message fields; the live and alternate-live codes share the
     * value "1", so a live message whose ac is "1" takes the openLiveWithData branch.
     */
    private static final String TYPE_LIVE_CODE = "1";
    private static final String TYPE_LIVE_ALT_CODE = "1";
    private static final String TYPE_ZHT_CODE = "3";
    private static final String TYPE_ACTIVITY_CODE = "9";
    private static final String TYPE_WEB_CODE = "6";
    private static final String TYPE_APP_CODE = "14";

    /**
     * Preferences file and key holding the last device token, read and written only by
     * updateDeviceToken.
     */
    private static final String SP_NAME = "push_sp_name";
    private static final String SP_KEY_DEVICE_TOKEN = "push_device_token";

    public static final int REMIND_TYPE_LIVE = 1;

    /**
     * Cached on the first isAppLoggedIn call that finds a provider; while the router returns none
     * it stays null and is looked up again next time.
     */
    private static IModuleAppProvider appProvider;

    /**
     * Every branch except type 14 needs a non-empty jump, used as the room id, video id or url;
     * type 14 needs an Activity context and ignores jump. Empty or unknown types do nothing.
     */
    public static void handleMsgJump(Context context, RenneVoSdkMsg message) {
        if (context == null || message == null) {
            return;
        }

        String type = DYStrUtils.emptyIfNull(message.getMsgType());
        String jump = DYStrUtils.emptyIfNull(message.getJump());
        String ac = DYStrUtils.emptyIfNull(message.getAc());
        String vsrc = DYStrUtils.emptyIfNull(message.getVsrc());

        if (!TextUtils.isEmpty(type)) {
            switch (type) {
                case TYPE_LIVE_CODE:
                    if (TextUtils.isEmpty(jump)) {
                        return;
                    }
                    if (TextUtils.equals(ac, TYPE_LIVE_ALT_CODE)) {
                        ProviderUtil.openLiveWithData(context, jump, vsrc);
                    } else {
                        ProviderUtil.openLiveRoom(context, jump);
                    }
                    break;
                case TYPE_ACTIVITY_CODE:
                    if (TextUtils.isEmpty(jump)) {
                        return;
                    }
                    ProviderUtil.openLiveReplay(context, jump);
                    break;
                case TYPE_ZHT_CODE:
                    if (TextUtils.isEmpty(jump)) {
                        return;
                    }
                    ProviderUtil.openWebPage(context, jump);
                    break;
                case TYPE_WEB_CODE:
                    if (TextUtils.isEmpty(jump)) {
                        return;
                    }
                    IModuleWebProvider webProvider = DYRouter.getInstance().navigation(IModuleWebProvider.class);
                    if (webProvider == null) {
                        return;
                    }
                    // The web provider builds the final url from jump, told whether ac equals "1",
                    // and the page opens with no title.
                    webProvider.openWebPage(context, null, webProvider.buildWebUrl(jump, TextUtils.equals(TYPE_LIVE_ALT_CODE, ac)), true);
                    break;
                case TYPE_APP_CODE:
                    IModuleAppProvider appProvider = DYRouter.getInstance().navigation(IModuleAppProvider.class);
                    if (appProvider!=null&&context instanceof Activity){
                        appProvider.openPushPage((Activity) context);
                    }
                    break;
            }
        }
    }

    /**
     * 上报推送点击
     * p_type 响应触点
     * p_con 响应触点id url id等
     * m_id 消息id
     */
    public static void reportPushClick(RenneVoSdkMsg pushSdkMsg) {
        // Only types 1 and 3 with a non-empty jump are reported; any other type returns before a
        // dot is posted.
        if (pushSdkMsg == null)
            return;
        String msgType = DYStrUtils.emptyIfNull(pushSdkMsg.getMsgType());
        String jump = DYStrUtils.emptyIfNull(pushSdkMsg.getJump());
        String mid = DYStrUtils.emptyIfNull(pushSdkMsg.getMid());

        if (TextUtils.isEmpty(msgType) || TextUtils.isEmpty(jump)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        switch (msgType) {
            case TYPE_LIVE_CODE:
                // A live push with no message id is reported as ac_live, with c_type 2 when the
                // ticker is "1" and 1 otherwise; for example ticker "1" and an empty mid give
                // p_type ac_live, c_type 2 and m_id "".
                if (TextUtils.isEmpty(pushSdkMsg.getMid())) {
                    params.put("p_type", "ac_live");
                    params.put("c_type", TextUtils.equals(TYPE_LIVE_ALT_CODE, pushSdkMsg.getTicker()) ? "2" : "1");
                } else {
                    params.put("p_type", "live");
                }
                params.put("p_con", jump);
                params.put("m_id", mid);
                break;
            case TYPE_ZHT_CODE:
                params.put("p_type", "zht");
                params.put("p_con", jump);
                params.put("m_id", mid);
                break;
            default:
                return;
        }

        params.put("sdk_type", "apush");

        // type is 2 for a logged-in user and 1 otherwise, including when no app provider is found.
        if (isAppLoggedIn()) {
            params.put("type", "2");
        } else {
            params.put("type", "1");
        }
        PointManager.getInstance().postDotWithExt("click_push_remind|com_module", DYDotExtUtils.toJson(params));
    }

    private static boolean isAppLoggedIn() {
        if (appProvider == null) {
            appProvider = DYRouter.getInstance().navigation(IModuleAppProvider.class);
        }
        return appProvider != null && appProvider.isLoggedIn();
    }

    /**
     * Builds up to two tags, remind_tags then custom_tags, skipping an empty value; a null bean
     * gives an empty list.
     */
    private static List<RenneVoTag> buildPushTags(PushTagBean pushTagBean) {
        List<RenneVoTag> list = new ArrayList<RenneVoTag>();
        if (pushTagBean == null)
            return list;
        //直播提醒
        String remind = pushTagBean.remindTags;
        if (!TextUtils.isEmpty(remind)) {
            list.add(new RenneVoTag("remind_tags", remind));
        }
        //自定义标签
        String customTagStr = pushTagBean.customTags;
        if (!TextUtils.isEmpty(customTagStr)) {
            list.add(new RenneVoTag("custom_tags", customTagStr));
        }
        return list;
    }

    public static List<RenneVoTag> getPushTags(PushTagBean tagBean)
    {
        return buildPushTags(tagBean);
    }

    /**
     * tagBean是否为空
     */
    public static boolean isTagBeanEmpty(PushTagBean tagBean) {
        // True for a null bean or when both tag fields are empty or just a placeholder comma.
        if (tagBean == null || (isTagValueEmpty(tagBean.remindTags)
                && isTagValueEmpty(tagBean.customTags))) {
            return true;
        }
        return false;
    }

    /**
     * tag是否为空，主要适配服务上下发的remind_tags、custom_tags字段存在tag空值占位的情况
     */
    private static boolean isTagValueEmpty(String tagValue) {
        // Containing a comma with length one means the value is exactly ","; a value such as "a,"
        // does not count as empty.
        return TextUtils.isEmpty(tagValue) || (tagValue.contains(",") && tagValue.length() == 1);
    }

    public static String getTopActivityName(Context context) {
        if (context == null) {
            return "";
        }
        ActivityManager service = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (service == null) {
            return "";
        }
        // Only the first running task is requested; its top activity's class name is compared with
        // the launch activity in RenneVoManager.onTransmission.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = service.getRunningTasks(1);
        if (runningTaskInfos != null && !runningTaskInfos.isEmpty()) {
            return runningTaskInfos.get(0).topActivity.getClassName();
        } else {
            return "";
        }
    }


    /**
     * Stores the token and returns true only when it differs from the saved value; RenneVoManager
     * uploads the token only on true and otherwise just resyncs tags.
     */
    public static boolean updateDeviceToken(String token) {
        SpHelper helper = new SpHelper(DYEnvConfig.application, SP_NAME);

        if (!TextUtils.equals(token, helper.getString(SP_KEY_DEVICE_TOKEN))) {
            helper.putString(SP_KEY_DEVICE_TOKEN, token);
            return true;
        }
        return false;
    }


    /**
     * 获取当前日期时间戳：yyyyMMdd格式
     *
     * @return tiemstamp
     */
    @Nullable
    public static String getCurrentDateStamp() {
        // Stays null when reading server time or formatting throws; every exception is swallowed
        // and printed only in debug builds, so callers must handle null.
        String timestamp = null;
        try {
            long time = DYNetTime.getServerTimeMillis();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
            timestamp = formatter.format(time);
        } catch (IllegalArgumentException e) {
            if (DYEnvConfig.debug) {
                e.printStackTrace();
            }
        } catch (NullPointerException e) {
            if (DYEnvConfig.debug) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            if (DYEnvConfig.debug) {
                e.printStackTrace();
            }
        }
        return timestamp;
    }
}
