/*
 * Opens the phone-binding screen for a result, in a forced or a normal variant. Both variants pass
 * a unique code taken from a JSON string, a login type and a force flag, and they differ only in
 * login type and request code. The screen is named by a class-name string, so this class does not
 * link to it at compile time. The caller's onActivityResult must match against the request code
 * constants defined here.
 */
package phonebind;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import app.logger.AppLog;

/**
 * 手机绑定辅助类
 * 提供手机号绑定相关功能，包括强制绑定和普通绑定
 */
public class PhoneBindHelper {
    public static final String TAG_PHONE_BINDER = "phone_binder";
    /**
     * Request code used by startBindPhone; onActivityResult must check for this value to receive
     * the normal binding result.
     */
    public static final int REQUEST_CODE_LOGIN_BIND = 10088;
    /**
     * Request code used by startForceBind.
     */
    public static final int REQUEST_CODE_FORCE_BIND = 10888;
    public static final int REQUEST_CODE_CAPTCHA = 18888;
    public static final int REQUEST_CODE_SEND_SMS = 10099;
    public static final int REQUEST_CODE_VERIFY = 10100;
    public static final int REQUEST_CODE_REBIND = 10101;
    public static final String TYPE_SMS = "1";
    public static final String TYPE_PASSWORD = "2";
    public static final String TYPE_THIRD_PARTY = "3";
    
    public static final int LOGIN_TYPE_NORMAL = 1;
    public static final int LOGIN_TYPE_FORCE = 2;
    public static final int LOGIN_TYPE_OTHER = 3;
    
    /**
     * Bundle keys read by the binding screen; their string values must match what that screen
     * looks up.
     */
    public static final String KEY_LOGIN_TYPE = "login_type";
    /**
     * The key text is "onley_code" as written, and the receiving side has to use the same
     * constant.
     */
    public static final String KEY_UNIQUE_CODE = "onley_code";
    public static final String KEY_LOGIN_TOKEN = "key_login_token";
    public static final String KEY_ERROR_CODE = "key_error_code";
    public static final String KEY_ERROR_MSG = "key_error_msg";
    
    /**
     * Error code constants; none of the methods here reads them.
     */
    public static final int ERROR_CODE_BIND_LIMIT = 130027;
    public static final int ERROR_CODE_INVALID_TOKEN = 20003;
    public static final int ERROR_CODE_RISK = 180003;
    
    public static final String PAGE_ID_BIND = "110202R08004.1.1";
    public static final String PAGE_ID_FORCE_BIND = "110202R08004.2.1";
    public static final String KEY_INTENT_FORCE_BIND = "key_intent_force_bind";
    
    /**
     * 启动强制绑定手机界面
     * @param activity 上下文Activity
     * @param uniqueKey 唯一标识
     * @param forceBind 是否强制绑定
     */
    public static void startForceBind(Activity activity, String uniqueKey, boolean forceBind) {
        // The target is given as a class-name string, so a renamed or missing activity fails only
        // when startActivityForResult runs.
        Intent mIntent = new Intent().setClassName(activity, "com.evmeto.module.user.info.activity.ActivityBindMobilePhone");
        Bundle bundle = new Bundle();
        // The value may be null when uniqueKey is empty or not valid JSON; the bundle then carries
        // null under this key.
        bundle.putString(KEY_UNIQUE_CODE, parseUniqueKey(uniqueKey));
        // The force flag below is passed separately, so a forced login type can go with forceBind
        // false.
        bundle.putInt(KEY_LOGIN_TYPE, LOGIN_TYPE_FORCE);
        bundle.putBoolean(KEY_INTENT_FORCE_BIND, forceBind);
        mIntent.putExtras(bundle);
        activity.startActivityForResult(mIntent, REQUEST_CODE_FORCE_BIND);
    }
    
    /**
     * 启动绑定手机界面
     * @param activity 上下文Activity
     * @param uniqueKey 唯一标识
     * @param forceBind 是否强制绑定
     */
    public static void startBindPhone(Activity activity, String uniqueKey, boolean forceBind) {
        Intent mIntent = new Intent().setClassName(activity, "com.evmeto.module.user.info.activity.ActivityBindMobilePhone");
        Bundle bundle = new Bundle();
        bundle.putString(KEY_UNIQUE_CODE, parseUniqueKey(uniqueKey));
        // Same as startForceBind except the login type and request code, so results from the two
        // can be told apart.
        bundle.putInt(KEY_LOGIN_TYPE, LOGIN_TYPE_NORMAL);
        bundle.putBoolean(KEY_INTENT_FORCE_BIND, forceBind);
        mIntent.putExtras(bundle);
        activity.startActivityForResult(mIntent, REQUEST_CODE_LOGIN_BIND);
    }
    
    /**
     * 解析唯一标识Key
     * @param uniqueKey 唯一标识JSON字符串
     * @return 解析后的唯一标识
     */
    public static String parseUniqueKey(String uniqueKey) {
        // A null or empty input returns null without parsing or logging.
        if (TextUtils.isEmpty(uniqueKey)) {
            return null;
        }
        
        JSONObject json = null;
        try {
            // Invalid JSON is logged under TAG_PHONE_BINDER and returns null instead of throwing.
            json = JSON.parseObject(uniqueKey);
        } catch (Exception e) {
            AppLog.logError(TAG_PHONE_BINDER, "Json唯一key解析出错");
            return null;
        }
        
        // Returns the "uniqueKey" field, for example "k1" from {"uniqueKey":"k1"}, or null if that
        // field is absent.
        return json.getString("uniqueKey");
    }
}
