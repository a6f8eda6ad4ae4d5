/*
 * Turns incoming push messages into navigation and analytics, and supports push registration.
 * handlePushClick and reportPushClick both read the message's type, jump target and flags through
 * StringUtils.htmlToText. One routes to a screen and the other posts a click event. The tag
 * helpers convert a PushTagBean into at most two RenneVoTag entries, and the date and device-token
 * helpers support reporting and registration. A user provider is resolved lazily and cached in a
 * static field shared by every caller.
 */
package app.push2;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.module.base.provider.IModuleAppProvider;
import com.evmeto.module.base.provider.IModuleUserProvider;
import com.evmeto.module.base.provider.IModuleWebProvider;
import com.evmeto.sdk.business.PushTagBean;
import com.evmeto.sdk.push.RenneVoSdkMsg;
import com.evmeto.sdk.push.RenneVoTag;

import app.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.config.ServerTime;

import app.context.AppConfig;

import store.ConfigStore;

import json.JsonUtils;

import evbevex.DotManager;

/**
 * @Description：推送消息处理
 */
public class PushUtils {
    public static final String KEY_UID = "dy_uid";
    public static final String REMIND_PREFIX = "remind_";//离线消息标签前缀
    public static final String CUSTOM_PREFIX = "cus_";//离线消息标签前缀
    public static final String PUSH_TYPE_1 = "1";//直播间
    public static final String PUSH_FLAG_TRUE = "1";
    public static final String PUSH_TYPE_3 = "3";//web页面
    public static final String PUSH_TYPE_6 = "6";
    public static final String PUSH_TYPE_9 = "9";
    public static final String PUSH_TYPE_14 = "14";
    public static final String PUSH_SP_NAME = "push_sp_name";
    public static final int PUSH_TYPE_LIVE_CODE = 1;
    public static final String PUSH_DEVICE_TOKEN = "push_device_token";
    /**
     * Resolved on first use by isLoggedIn and then reused; it stays null, and is looked up again
     * on the next call, while the router returns no provider.
     */
    public static IModuleUserProvider userProvider;

    /**
     * Routes a tapped push to a screen chosen by its type. "1" opens a live room when the ac flag
     * equals "1" and a live sub-page otherwise, "3" opens a web page, "9" the live home, "6" a web
     * URL built by the web provider, and "14" the privacy policy. A null argument, an empty type
     * or an unknown type does nothing.
     */
    public static void handlePushClick(Context context, RenneVoSdkMsg pushMsg) {
        if (context == null || pushMsg == null) {
            return;
        }
        String type = StringUtils.htmlToText(pushMsg.getMsgType());
        String jumpString = StringUtils.htmlToText(pushMsg.getJump());
        String isActivityItem = StringUtils.htmlToText(pushMsg.getAc());
        String vsrc = StringUtils.htmlToText(pushMsg.getVsrc());
        if (TextUtils.isEmpty(type)) {
            return;
        }

        switch (type) {
            case PUSH_TYPE_1:
                // Types 1, 3, 6 and 9 all need a jump target; an empty one ends handling without
                // navigating.
                if (TextUtils.isEmpty(jumpString)) {
                    return;
                }
                if (TextUtils.equals(isActivityItem,PUSH_FLAG_TRUE)) {
                        LiveWebRouter.openLiveRoom(context, jumpString, vsrc);
                } else {
                    LiveWebRouter.openLiveSubPage(context, jumpString);
                }
                break;
            case PUSH_TYPE_3:
                if (TextUtils.isEmpty(jumpString)) {
                    return;
                }
                LiveWebRouter.openWebPage(context, jumpString);
                break;
            case PUSH_TYPE_9:
                if (TextUtils.isEmpty(jumpString)) {
                    return;
                }
                LiveWebRouter.openLiveHome(context, jumpString);
                break;
            case PUSH_TYPE_6:
                if (TextUtils.isEmpty(jumpString)) {
                    return;
                }
                IModuleWebProvider provider = DYRouter.getInstance().navigation(IModuleWebProvider.class);
                if (provider == null) {
                    return;
                }
                String targetUrl = provider.buildWebUrl(jumpString, TextUtils.equals(PUSH_FLAG_TRUE, isActivityItem));
                provider.openWebWithTitle(context, null, targetUrl, true);
                break;
            case PUSH_TYPE_14:
                IModuleAppProvider provider1 = DYRouter.getInstance().navigation(IModuleAppProvider.class);
                // Type 14 ignores the jump target but needs an Activity context, so it is skipped
                // when called with any other kind of context.
                if (provider1 != null && context instanceof Activity) {
                    provider1.openPrivacyPolicy((Activity) context);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取当前日期
     */
    @Nullable
    public static String getTodayDate() {
        // The yyyyMMdd pattern gives eight digits with zero-padded month and day, so the fifth day
        // of the third month ends in "0305". Null is returned if any exception escapes the
        // formatting, and the stack trace is printed only in debug builds.
        String currentDate = null;
        try {
            long currentTimeMills = ServerTime.getCurrentServerTimeMillis();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale
                    .CHINA);
            currentDate = dateFormat.format(currentTimeMills);
        } catch (IllegalArgumentException e) {
            if(AppConfig.debug){
                e.printStackTrace();
            }
        } catch (NullPointerException e) {
            if(AppConfig.debug){
                e.printStackTrace();
            }
        } catch (Exception e) {
            if(AppConfig.debug){
                e.printStackTrace();
            }
        }
        return currentDate;
    }

    /**
     * Returns the cached user provider's isVip() result, or false when no provider can be
     * resolved; reportPushClick uses it to choose the "type" field.
     */
    public static boolean isLoggedIn() {
        if (userProvider == null) {
            userProvider = DYRouter.getInstance().navigation(IModuleUserProvider.class);
        }
        return userProvider != null && userProvider.isVip();
    }

    /**
     * A null bean counts as empty; otherwise both the remind and custom tag strings must be empty
     * by isEmptyTag.
     */
    public static boolean isTagsEmpty(PushTagBean pushTagBean) {
        if (pushTagBean == null) {
            return true;
        }
        final String remindTag = pushTagBean.remindTags;
        final String cusTag = pushTagBean.customTags;
        return isEmptyTag(remindTag) && isEmptyTag(cusTag);
    }

    /**
     * Produces at most two tags, keyed "remind_tags" and "custom_tags" in that order, and skips
     * any whose value is null or empty. A null bean gives an empty list. Unlike isTagsEmpty, a
     * value that is a lone comma is still added here.
     */
    public static List<RenneVoTag> buildPushTags(PushTagBean bean) {
        List<RenneVoTag> tags = new ArrayList<>();
        if (bean == null) {
            return tags;
        }
        String remindTag = bean.remindTags;
        if (!TextUtils.isEmpty(remindTag)) {
            RenneVoTag pushTag = new RenneVoTag("remind_tags", remindTag);
            tags.add(pushTag);
        }
        String cusTag = bean.customTags;
        if (!TextUtils.isEmpty(cusTag)) {
            RenneVoTag pushTag = new RenneVoTag("custom_tags", cusTag);
            tags.add(pushTag);
        }
        return tags;
    }

    /**
     * A tag is empty when it is null, empty, or exactly ","; a longer string such as "a," is not
     * empty because the length check needs exactly one character.
     */
    public static boolean isEmptyTag(String tag) {
        return TextUtils.isEmpty(tag) || (tag.contains(",") && tag.length() == 1);
    }

    /**
     * 获取离线消息上报标签
     *
     * @return RenneVoTag列表
     */
    public static List<RenneVoTag> getPushTags(PushTagBean tagBean) {
        return buildPushTags(tagBean);
    }

    /**
     * Posts a click_push_remind event only for push types "1" and "3". Other types, a null
     * message, or an empty type or jump post nothing. The JSON payload always carries sdk_type
     * "apush", plus type "2" when isLoggedIn() is true and "1" otherwise.
     */
    public static void reportPushClick(RenneVoSdkMsg pushMsg) {
        if (pushMsg == null) {
            return;
        }
        String type = StringUtils.htmlToText(pushMsg.getMsgType());
        String jump = StringUtils.htmlToText(pushMsg.getJump());
        String mid = StringUtils.htmlToText(pushMsg.getMid());
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(jump)) {
            return;
        }
        Map<String, String> data = new HashMap<>();
        switch (type) {
            //直播间
            case PUSH_TYPE_1: {
                // Type 1 with no message id is reported as p_type "ac_live", with c_type "2" when
                // the ticker equals "1" and "1" otherwise; with an id it is reported as "live".
                if (TextUtils.isEmpty(pushMsg.getMid())) {
                    data.put("p_type", "ac_live");
                    if (TextUtils.equals("1", pushMsg.getTicker())) {
                        data.put("c_type", "2");
                    } else {
                        data.put("c_type", "1");
                    }
                } else {
                    data.put("p_type", "live");
                }
                data.put("p_con", jump);
                data.put("m_id", mid);
                break;
            }
            case PUSH_TYPE_3: {
                data.put("p_type", "zht");
                data.put("p_con", jump);
                data.put("m_id", mid);
                break;
            }
            default:
                return;
        }
        data.put("sdk_type", "apush");
        if (isLoggedIn()) {
            data.put("type", "2");
        } else {
            data.put("type", "1");
        }
        DotManager.getInstance().postReportWithData("click_push_remind|com_module", JsonUtils.toJson(data));
    }

    /**
     * 获取最顶部的Activity
     */
    public static String getTopActivityName(Context context) {
        // Returns the class name of the top activity of the first task returned by
        // ActivityManager.getRunningTasks(1). The result is an empty string when the context or
        // the service is missing or no task is returned.
        if (context == null) {
            return "";
        }
        String topActivityName = "";
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return topActivityName;
        }
        @SuppressWarnings("deprecation")List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
        if (runningTaskInfos != null && !runningTaskInfos.isEmpty()) {
            topActivityName = runningTaskInfos.get(0).topActivity.getClassName();
        }
        return topActivityName;
    }

    /**
     * 和上次保存的token比较，如果不一样，保存并返回 true
     */
    public static boolean updateDeviceToken(String token) {
        // The last token is kept in the push_sp_name store under push_device_token.
        // TextUtils.equals treats two null values as equal, so that case returns false; any
        // changed value, including null, is written before true is returned.
        ConfigStore configStore = new ConfigStore(AppConfig.application, PUSH_SP_NAME);
        boolean isChanged = !TextUtils.equals(token, configStore.getString(PUSH_DEVICE_TOKEN));
        if (isChanged) {
            configStore.putString(PUSH_DEVICE_TOKEN, token);
            return true;
        }
        return false;
    }
}
