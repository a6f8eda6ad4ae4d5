/*
 * Holds a login response and rewrites it into a flat JSON form. banInfo, geetest and remoteLogin
 * arrive as JSON text. toJsonString serialises the bean and merges each such text's keys into the
 * top level. coverOldJson applies that parse-and-merge to a raw response and returns the input
 * when it fails. toSsoTokenBeans repackages the token and user fields.
 */
package com.evmeto.module.user.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class NewLoginResult implements Serializable {

    /**
     * 是否远程设备登录
     */
    @JSONField(name = "remoteLogin")
    public String remoteLogin;
    @JSONField(name = "banInfo")
    public String banInfo;

    @JSONField(name = "isAutoReg")
    public String isAutoReg;
    @JSONField(name = "uniqueKey")
    public String uniqueKey;
    @JSONField(name = "nickname")
    public String nickname;
    @JSONField(name = "single")
    public SsoTokenBean single;
    /**
     * 判断是否需要进行风控验证的信息
     */
   @JSONField(name = "geetest")
    public String geetest;

    /**
     * convert old api protocol to new protocol
     */
    public static String coverOldJson(String content) {

        try {
            // Any failure here or in toJsonString, such as a merged field that is not a JSON
            // object, returns content unchanged.
            NewLoginResult result = JSON.parseObject(content, NewLoginResult.class);
            return result.toJsonString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return content;
    }

    public String toJsonString() {
        JSONObject jsonObject = (JSONObject) JSON.toJSON(this);
        // Merged in the order banInfo, geetest, remoteLogin, so on a shared key the later one
        // wins, and all of them may overwrite the bean's own keys. The source strings stay in the
        // output too: banInfo {"ban":1} adds "ban":1 next to the banInfo string.
        if (!TextUtils.isEmpty(banInfo)) {
            JSONObject out = JSON.parseObject(banInfo);
            if (out != null) {
                jsonObject.putAll(out);
            }
        }

        if (!TextUtils.isEmpty(geetest)) {
            JSONObject out = JSON.parseObject(geetest);
            if (out != null) {
                jsonObject.putAll(out);
            }
        }

        // Only null is skipped here, unlike the emptiness checks above.
        if (remoteLogin != null) {
            JSONObject out = JSON.parseObject(remoteLogin);
            if (out != null) {
                jsonObject.putAll(out);
            }
        }
        return jsonObject.toJSONString();
    }

    public SsoTokenBeans toSsoTokenBeans() {
        SsoTokenBeans ssoTokenBeans = new SsoTokenBeans();
        // liveToken is left null, and single is shared with the result rather than copied.
        ssoTokenBeans.clientToken = single;
        ssoTokenBeans.nickname = nickname;
        ssoTokenBeans.isAutoReg = isAutoReg;
        ssoTokenBeans.uniqueKey = uniqueKey;
         return ssoTokenBeans;
    }


    @Override
    public String toString() {
        return "LoginResult{" +
                "uniqueKey='" + uniqueKey + '\'' +
                ", nickname='" + nickname + '\'' +
                ", isAutoReg='" + isAutoReg + '\'' +
                ", single=" + single +
                '}';
    }
}
