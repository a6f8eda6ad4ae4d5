/*
 * Keeps the logged-in user's profile and SSO token. Both are stored as fastjson text in one
 * SpHelper store and mirrored in memory. The UserBean and SsoTokenBean JSON sit under separate
 * keys, and convertUserBean merges them into one UserInfo, so every profile write also re-reads
 * the stored token. The in-memory userInfo and cachedToken load lazily and are kept in step by
 * updateUserBean, updateSsoToken and clear. The profile setters edit the stored UserBean and send
 * it back through updateUserBean.
 */
package com.evmeto.module.user;

import androidx.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.evmeto.lib.utils.DYMD5Utils;
import app.util.NumberUtils;
import com.evmeto.module.base.model.UserInfo;
import com.evmeto.module.base.util.QQMD5Utils;
import com.evmeto.module.user.bean.Location;
import com.evmeto.module.user.bean.SsoTokenBean;
import com.evmeto.module.user.bean.UserBean;

import tv.douyu.misc.helper.SpHelper;

/**
 * 用戶信息管理,用來管理用戶信息的保存,清空,查询等
 */

public class UserInfoManager {
    /**
     * Both keys equal userInfo. So the local SpHelper in getUserInfo is built with the same name
     * as the spHelper field, and the literal userInfo key used by the profile setters is this same
     * entry.
     */
    private static final String userInfoCacheKey = "userInfo";
    private static final String userInfoSpKey = "userInfo";

    private static final String tokenKey = "token";

    private static final String anchorTokenKey = "anchor_token";

    /**
     * Created lazily on the first getInstance call.
     */
    private static UserInfoManager instance;

    SpHelper spHelper = new SpHelper(userInfoSpKey);//存儲用戶信息和token

    private UserInfoManager() {
    }

    public static UserInfoManager getInstance() {
        if (null == instance) {
            instance = new UserInfoManager();
        }
        return instance;
    }

    /**
     * Loaded from the store on the first getUserInfo call and replaced on each profile update.
     * clear resets it to null.
     */
    private UserInfo userInfo;

    /**
     * 對於用戶信息更新,用來保存用戶信息和登錄狀態,必須調用這個方法.
     *
     * @param userBean 用戶信息實體類
     */
    public void updateUserBean(UserBean userBean) {
        // The raw bean is stored first so that the setters can later read, edit and store it
        // again.
        spHelper.putString(userInfoSpKey, JSON.toJSONString(userBean));
        // convertUserBean also reads the stored token, so token fields survive a profile update.
        userInfo = convertUserBean(userBean);
    }

    /**
     * 更新token
     *
     * @param ssoTokenBean token實體類
     */
    public void updateSsoToken(SsoTokenBean ssoTokenBean) {
        if (ssoTokenBean == null) return;
        spHelper.putString(tokenKey, JSON.toJSONString(ssoTokenBean));
        // Refreshes the cached token string so that getToken returns the new value without parsing
        // the store again.
        cachedToken = buildTokenString(ssoTokenBean);
        // If userInfo has not been loaded yet, fillTokenInfo skips it, and the next getUserInfo
        // call picks the token up from the store.
        fillTokenInfo(userInfo, ssoTokenBean);
    }

    /**
     * 獲取用戶信息
     * 用來查詢用戶信息和登錄狀態, token信息同用戶信息一起返回
     *
     * @return 用戶信息實體類
     */
    public UserInfo getUserInfo() {
        // Returns the cached object as is. A fresh load happens only on first use or after clear.
        if (userInfo != null) {
            return userInfo;
        }
        SpHelper spHelper = new SpHelper(userInfoCacheKey);
        String userStr = spHelper.getString(userInfoSpKey);
        UserBean userBean = null;
        try {
            userBean = JSON.parseObject(userStr, UserBean.class);
        } catch (Exception e) {
            // Unreadable profile text is removed so that later calls do not fail on it again. The
            // bean stays null, and the object built from it has no profile fields.
            spHelper.remove(userInfoSpKey);
        }
        userInfo = convertUserBean(userBean);
        return userInfo;
    }

    /**
     * A null bean still yields a non-null UserInfo, which carries only the stored token fields, if
     * there are any.
     */
    public UserInfo convertUserBean(UserBean userBean) {
        UserInfo userInfo = new UserInfo();
        if (userBean != null) {
            userInfo.userId = userBean.uid;
            // Flags arrive as strings and are true only for exactly "1". Null or any other text
            // gives false.
            userInfo.isNoble = isEqual(userBean.isNoble, "1");
            userInfo.isNobleProp = isEqual(userBean.isNobleProp, "1");
            userInfo.sex = userBean.sex;
            userInfo.nickname = userBean.nickname;
            // pwdNickName is the hex text of the bytes of the string that QQMD5Utils.encrypt
            // returns for the nickname.
            userInfo.pwdNickName = DYMD5Utils.bytesToHex(QQMD5Utils.encrypt(userBean.nickname).getBytes());
            userInfo.username = userBean.username;
            if(userBean.avatar != null) {
                userInfo.avatar_small = userBean.avatar.small;
                userInfo.avatar_middle = userBean.avatar.middle;
                userInfo.avatar_big = userBean.avatar.big;
            }
            userInfo.isForeignTel = isEqual(userBean.isForeignTel, "1");
            userInfo.isRegByThird = isEqual(userBean.isRegByThird, "1");
            userInfo.nobleLevel = NumberUtils.parseInt(userBean.nobleLevel);
            // Login state follows a non-empty nickname, not the presence of a token.
            userInfo.isLogin = !TextUtils.isEmpty(userBean.nickname);
            if(userBean.userlevel != null) {
                userInfo.level = Integer.valueOf(userBean.userlevel.lv);
                userInfo.currentScore = userBean.userlevel.cur_score;
                userInfo.nextScore = userBean.userlevel.next_level_score;
                userInfo.isFullLevel = TextUtils.equals("1", userBean.userlevel.is_full);
            }
            userInfo.yuWan = userBean.userGold;
            userInfo.yuChi = userBean.yu_ci;
            userInfo.qq = userBean.userQQ;
            userInfo.phoneNumber = userBean.userPhone;
            userInfo.isBindMobile = isEqual(userBean.phone_status, "1");
            userInfo.isBindEmail = isEqual(userBean.email_status, "1");
            userInfo.email = userBean.email;
            userInfo.birthday = userBean.birthday;
            userInfo.signature = userBean.signature;
            // The location object is kept as JSON text, and getLocation parses it back.
            userInfo.location = JSONObject.toJSONString(userBean.location);
            userInfo.place = userBean.place;
            userInfo.identStatus = userBean.ident_status;
        }

        // Token fields come from the separately stored token JSON. fillTokenInfo also sets
        // cachedToken here.
        fillTokenInfo(userInfo, JSON.parseObject(spHelper.getString(tokenKey), SsoTokenBean.class));
        return userInfo;
    }

    private void fillTokenInfo(UserInfo userInfo, SsoTokenBean ssoTokenBean) {
        // Does nothing when either argument is null.
        if (userInfo == null || ssoTokenBean == null) return;
        userInfo.token = buildTokenString(ssoTokenBean);
        cachedToken = userInfo.token;
        userInfo.longToken = ssoTokenBean.longToken;
        userInfo.expireTime = ssoTokenBean.shortToken.expireIn;
        userInfo.longTokenId = ssoTokenBean.shortToken.longTokenId;
        userInfo.shortToken = ssoTokenBean.shortToken.shortToken;
        userInfo.bizType = ssoTokenBean.shortToken.bizType;

    }

    /**
     * Null until it is built from a token. clear resets it.
     */
    private String cachedToken;

    /**
     * 獲取用戶Token
     *
     * @return token
     */
    public String getToken() {
        if (cachedToken != null) {
            return cachedToken;
        }
        // When no token is stored, the result is null and is not cached, so each call reads the
        // store again.
        cachedToken = buildTokenString(JSON.parseObject(spHelper.getString(tokenKey), SsoTokenBean.class));
        return cachedToken;
    }

    /**
     * 通過SsoToken信息構建一個Token字符串
     *
     * @return token
     */
    private String buildTokenString(SsoTokenBean ssoToken) {
        if (ssoToken == null) return null;
        // Joins five shortToken fields with underscores. For example, uid 10, bizType 2,
        // shortToken abc, clientType 1 and longTokenId 7 give 10_2_abc_1_7.
        return ssoToken.shortToken.uid + "_"
                + ssoToken.shortToken.bizType + "_"
                + ssoToken.shortToken.shortToken + "_"
                + ssoToken.shortToken.clientType + "_"
                + ssoToken.shortToken.longTokenId;
    }

    private static boolean isEqual(String data, String dst) {
        return TextUtils.equals(data, dst);
    }

    public void clear() {
        // Wipes the whole store, profile and token alike. Dropping both in-memory copies as well
        // makes the next read start empty.
        spHelper.clear();
        userInfo = null;
        cachedToken = null;
    }

    /**
     * Held only in memory and never written to the store.
     */
    private boolean flag;

    public boolean getFlag() {

        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }


    @NonNull
    public Location getLocation() {
        // Returns empty province and city strings when the text is empty, fails to parse or parses
        // to null, so callers always get a non-null Location.
        Location parsed;
        String province = "";
        String city = "";
        String location = getUserInfo().location;
        if (!TextUtils.isEmpty(location)) {
            try {
                parsed = JSONObject.parseObject(location, Location.class);
                if (parsed != null) {
                    province = parsed.province;
                    city = parsed.city;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return new Location(province, city);
    }


    public String getLevelText() {
        String currentScore = getUserInfo().currentScore;
        String nextScore = getUserInfo().nextScore;
        String level;
        // Example: a current score of 1200 and a next score of 1500 give 1200/1500, or just 1200
        // at full level.
        if (getUserInfo().isFullLevel) {
            level = currentScore;
        } else {
            level = currentScore + "/" + nextScore;
        }
        return level;
    }

    /**
     * Each setter ignores empty input and does nothing until a profile bean has been stored. It
     * edits the stored bean and saves it through updateUserBean, which also rebuilds userInfo.
     */
    public void setSex(String sex) {
        if (TextUtils.isEmpty(sex)) return;
        String userBeanString = spHelper.getString("userInfo");
        if (TextUtils.isEmpty(userBeanString)) return;
        UserBean userBean = JSON.parseObject(userBeanString, UserBean.class);
        userBean.sex = sex;
        updateUserBean(userBean);
    }

    public void setLocation(Location location) {
        if (location == null) return;
        String userBeanString = spHelper.getString("userInfo");
        if (TextUtils.isEmpty(userBeanString)) return;
        UserBean userBean = JSON.parseObject(userBeanString, UserBean.class);
        userBean.location = location;
        updateUserBean(userBean);
    }

    public void setBirthday(String birthday_str) {
        if (TextUtils.isEmpty(birthday_str)) return;
        String userBeanString = spHelper.getString("userInfo");
        if (TextUtils.isEmpty(userBeanString)) return;
        UserBean userBean = JSON.parseObject(userBeanString, UserBean.class);
        userBean.birthday = birthday_str;
        updateUserBean(userBean);
    }

    public void setUserPhone(String userPhone) {
        if (TextUtils.isEmpty(userPhone)) return;
        String userBeanString = spHelper.getString("userInfo");
        if (TextUtils.isEmpty(userBeanString)) return;
        UserBean userBean = JSON.parseObject(userBeanString, UserBean.class);
        userBean.userPhone = userPhone;
        updateUserBean(userBean);
    }

    public void setUserQQ(String userQQ) {
        if (TextUtils.isEmpty(userQQ)) return;
        String userBeanString = spHelper.getString("userInfo");
        if (TextUtils.isEmpty(userBeanString)) return;
        UserBean userBean = JSON.parseObject(userBeanString, UserBean.class);
        userBean.userQQ = userQQ;
        updateUserBean(userBean);
    }

    public void bindEmail(String email) {
        if (TextUtils.isEmpty(email)) return;
        String userBeanString = spHelper.getString("userInfo");
        if (TextUtils.isEmpty(userBeanString)) return;
        UserBean userBean = JSON.parseObject(userBeanString, UserBean.class);
        userBean.email = email;
        // Besides storing the address, this sets the status to 1 so that isBindEmail becomes true.
        // bindPhone does the same for the phone.
        userBean.email_status = "1";
        updateUserBean(userBean);
    }

    public void bindPhone(String phone) {
        if (TextUtils.isEmpty(phone)) return;
        String userBeanString = spHelper.getString("userInfo");
        if (TextUtils.isEmpty(userBeanString)) return;
        UserBean userBean = JSON.parseObject(userBeanString, UserBean.class);
        userBean.userPhone = phone;
        userBean.phone_status = "1";
        updateUserBean(userBean);
    }

    public void setIdentStatus(String identStatus) {
        if (TextUtils.isEmpty(identStatus)) return;
        String userBeanString = spHelper.getString("userInfo");
        if (TextUtils.isEmpty(userBeanString)) return;
        UserBean userBean = JSON.parseObject(userBeanString, UserBean.class);
        userBean.ident_status = identStatus;
        updateUserBean(userBean);
    }
}
