/*
 * Keeps the signed-in user's profile and login token, persisting each as JSON in one ConfigStore
 * and caching derived forms in memory. saveUser and saveToken write the store and refresh the
 * cached UserInfo and token string. getUserInfo and getToken rebuild them from the store when the
 * cache is empty. The update and bind methods each read the stored profile JSON, change one field
 * and go back through saveUser, and buildUserInfo reapplies any stored token each time. None of
 * the methods is synchronized.
 */
package user.session;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.evmeto.module.base.model.UserInfo;
import com.evmeto.module.user.bean.AvatarBean;
import com.evmeto.module.user.bean.Location;
import com.evmeto.module.user.bean.SsoTokenBean;
import com.evmeto.module.user.bean.UserBean;

import store.ConfigStore;

import app.util.Md5Utils;
import app.util.NumberUtils;

import app.util2.StringEncoder;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class UserManager {
    public static final String USER_INFO_KEY = "userInfo";
    public static final String TOKEN_KEY = "token";

    public static final String USER_INFO_CACHE_KEY = "userInfo";
    public static final String ANCHOR_TOKEN_KEY = "anchor_token";

    public static UserManager instance = null;
    /**
     * This one store, named "userInfo", holds the profile JSON under USER_INFO_KEY and the token
     * JSON under TOKEN_KEY, and clear wipes both.
     */
    public ConfigStore store;
    /**
     * In-memory profile; null until first built, and set back to null by clear.
     */
    public UserInfo userInfo;
    public String token;

    /**
     * Held only in memory: nothing here persists it, and clear leaves it unchanged.
     */
    public boolean loginFlag;

    public UserManager() {
        store = new ConfigStore(USER_INFO_KEY);
    }

    public static UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    /**
     * Null-safe: two nulls are equal, but null and "" are not.
     */
    public static boolean isEqual(String value1, String value2) {
        return TextUtils.equals(value1, value2);
    }

    /**
     * Only the exact string "1" counts as set; null, "0" or "true" give false.
     */
    public static boolean isFlagSet(String flag) {
        return isEqual(flag, "1");
    }

    /**
     * Persists the raw bean before rebuilding, so later update methods start from this JSON.
     */
    public void saveUser(UserBean userBean) {
        String userInfoJson = JSON.toJSONString(userBean);
        store.putString(USER_INFO_KEY, userInfoJson);
        userInfo = buildUserInfo(userBean);
    }

    /**
     * A null bean still yields a non-null UserInfo with default fields, plus the stored token if
     * there is one; getUserInfo relies on this when nothing, or bad JSON, is stored.
     */
    public UserInfo buildUserInfo(UserBean bean) {
        UserInfo newUserInfo = new UserInfo();
        if (bean != null) {
            newUserInfo.userId = bean.uid;
            newUserInfo.isNoble = isFlagSet(bean.isNoble);
            newUserInfo.isNobleProp = isFlagSet(bean.isNobleProp);
            newUserInfo.sex = bean.sex;
            newUserInfo.nickname = bean.nickname;
            // The nickname is passed through StringEncoder.encode, and its bytes in the platform
            // default charset are hex-encoded in upper case.
            String pwdNickName = Md5Utils.bytesToHexUpper(StringEncoder.encode(
                    newUserInfo.nickname).getBytes());
            newUserInfo.pwdNickName = pwdNickName;
            newUserInfo.username = bean.username;

            AvatarBean avatarBean = bean.avatar;
            if (avatarBean != null) {
                newUserInfo.avatar_small = avatarBean.small;
                newUserInfo.avatar_middle = avatarBean.middle;
                newUserInfo.avatar_big = avatarBean.big;
            }
            newUserInfo.isForeignTel = isFlagSet(bean.isForeignTel);
            newUserInfo.isRegByThird = isFlagSet(bean.isRegByThird);
            newUserInfo.nobleLevel = NumberUtils.toInt(bean.nobleLevel);
            // Login state is inferred from a non-empty nickname, not from the token.
            newUserInfo.isLogin = !TextUtils.isEmpty(bean.nickname);

            if (bean.userlevel != null) {
                newUserInfo.level = Integer.valueOf(bean.userlevel.lv);
                newUserInfo.currentScore = bean.userlevel.cur_score;
                newUserInfo.nextScore = bean.userlevel.next_level_score;
                newUserInfo.isFullLevel = isEqual("1", bean.userlevel.is_full);
            }

            newUserInfo.yuWan = bean.userGold;
            newUserInfo.yuChi = bean.yu_ci;
            newUserInfo.qq = bean.userQQ;
            newUserInfo.phoneNumber = bean.userPhone;
            newUserInfo.isBindMobile = isFlagSet(bean.phone_status);
            newUserInfo.isBindEmail = isFlagSet(bean.email_status);
            newUserInfo.email = bean.email;
            newUserInfo.birthday = bean.birthday;
            newUserInfo.signature = bean.signature;
            // Serialized so that getLocation can parse it back; a null location becomes the text
            // null, which parses to null and yields an empty province and city.
            newUserInfo.location = JSON.toJSONString(bean.location);
            newUserInfo.place = bean.place;

            newUserInfo.identStatus = bean.ident_status;

        }

        // The token is always read from the store, not from the token field; when none is stored,
        // the parse gives null and applyToken does nothing.
        String tokenJson = store.getString(TOKEN_KEY);
        SsoTokenBean ssoTokenBean = JSON.parseObject(tokenJson, SsoTokenBean.class);
        applyToken(newUserInfo, ssoTokenBean);
        return newUserInfo;
    }

    /**
     * Builds once from the store; corrupt JSON is deleted, and the user is then built from null,
     * giving a UserInfo with isLogin false that is still cached.
     */
    public UserInfo getUserInfo() {
        if (userInfo != null) {
            return userInfo;
        }
        ConfigStore configStore = new ConfigStore(USER_INFO_KEY);
        String userJson = configStore.getString(USER_INFO_KEY);
        UserBean userBean = null;
        try {
            userBean = JSON.parseObject(userJson, UserBean.class);
        } catch (Exception e) {
            configStore.remove(USER_INFO_KEY);
        }
        userInfo = buildUserInfo(userBean);
        return userInfo;
    }

    /**
     * A full level shows only the current score, for example 120; otherwise it shows current/next,
     * for example 120/300.
     */
    public String getLevelText() {
        UserInfo userInfo = getUserInfo();
        String currentScore = userInfo.currentScore;
        String nextScore = userInfo.nextScore;
        if (userInfo.isFullLevel) {
            return currentScore;
        } else {
            return currentScore + "/" + nextScore;
        }
    }

    /**
     * A missing or unparsable location gives an empty province and city; only a JSONException is
     * caught.
     */
    @NonNull
    public Location getLocation() {
        String location = getUserInfo().location;
        String province = "";
        String city = "";
        if (!TextUtils.isEmpty(location)) {
            try {
                Location parsedLocation = JSON.parseObject(location, Location.class);
                if (parsedLocation != null) {
                    province = parsedLocation.province;
                    city = parsedLocation.city;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return new Location(province, city);
    }

    /**
     * Read-modify-write of the stored profile JSON: it does nothing when qq is empty or no profile
     * is stored, otherwise saveUser persists the change and refreshes userInfo. The other update
     * and bind methods follow the same pattern.
     */
    public void updateQq(String qq) {
        if (TextUtils.isEmpty(qq)) return;

        String userJson = store.getString(USER_INFO_KEY);
        if (TextUtils.isEmpty(userJson)) return;

        UserBean userBean = JSON.parseObject(userJson, UserBean.class);

        userBean.userQQ = qq;

        saveUser(userBean);
    }

    /**
     * If userInfo has not been loaded yet, applyToken skips it, and the next buildUserInfo picks
     * the token up from the store instead.
     */
    public void saveToken(SsoTokenBean ssoTokenBean) {
        if (ssoTokenBean == null) return;
        String tokenJson = JSON.toJSONString(ssoTokenBean);
        store.putString(TOKEN_KEY, tokenJson);

        token = buildToken(ssoTokenBean);
        applyToken(userInfo, ssoTokenBean);
    }

    public void updateSex(String sex) {
        if (TextUtils.isEmpty(sex)) return;

        String userJson = store.getString(USER_INFO_KEY);
        if (TextUtils.isEmpty(userJson)) return;

        UserBean userBean = JSON.parseObject(userJson, UserBean.class);

        userBean.sex = sex;

        saveUser(userBean);
    }

    public void updateBirthday(String birthday) {
        if (TextUtils.isEmpty(birthday)) return;

        String userJson = store.getString(USER_INFO_KEY);
        if (TextUtils.isEmpty(userJson)) return;

        UserBean userBean = JSON.parseObject(userJson, UserBean.class);

        userBean.birthday = birthday;

        saveUser(userBean);
    }

    /**
     * Also refreshes the cached token field; shortToken must be present, because its fields are
     * read without a null check.
     */
    private void applyToken(UserInfo userInfo, SsoTokenBean ssoTokenBean) {
        if (userInfo == null || ssoTokenBean == null) return;
        String token = buildToken(ssoTokenBean);
        this.token = token;
        userInfo.token = token;
        userInfo.longToken = ssoTokenBean.longToken;

        userInfo.expireTime = ssoTokenBean.shortToken.expireIn;
        userInfo.longTokenId = ssoTokenBean.shortToken.longTokenId;
        userInfo.shortToken = ssoTokenBean.shortToken.shortToken;
        userInfo.bizType = ssoTokenBean.shortToken.bizType;
        userInfo.jwtToken = ssoTokenBean.jwtToken;
    }

    /**
     * Unlike updatePhone, this also sets phone_status to "1", so the rebuilt UserInfo reports
     * isBindMobile as true.
     */
    public void bindPhone(String phone) {
        if (TextUtils.isEmpty(phone)) return;

        String userJson = store.getString(USER_INFO_KEY);
        if (TextUtils.isEmpty(userJson)) return;

        UserBean userBean = JSON.parseObject(userJson, UserBean.class);

        userBean.userPhone = phone;
        userBean.phone_status = "1";
        saveUser(userBean);
    }

    public boolean getLoginFlag() {
        return loginFlag;
    }

    /**
     * Changes only the number and leaves the binding flag as stored.
     */
    public void updatePhone(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) return;

        String userJson = store.getString(USER_INFO_KEY);
        if (TextUtils.isEmpty(userJson)) return;

        UserBean userBean = JSON.parseObject(userJson, UserBean.class);

        userBean.userPhone = phoneNumber;
        saveUser(userBean);
    }

    /**
     * Removes both profile and token from the store and from memory; loginFlag keeps its value.
     */
    public void clear() {
        store.clear();
        userInfo = null;
        token = null;
    }

    public void updateLocation(Location location) {
        if (location == null) return;

        String userJson = store.getString(USER_INFO_KEY);
        if (TextUtils.isEmpty(userJson)) return;

        UserBean userBean = JSON.parseObject(userJson, UserBean.class);

        userBean.location = location;
        saveUser(userBean);
    }

    /**
     * Sets email_status to "1", so isBindEmail becomes true after the rebuild.
     */
    public void bindEmail(String email) {
        if (TextUtils.isEmpty(email)) return;

        String userJson = store.getString(USER_INFO_KEY);
        if (TextUtils.isEmpty(userJson)) return;

        UserBean userBean = JSON.parseObject(userJson, UserBean.class);

        userBean.email = email;
        userBean.email_status = "1";
        saveUser(userBean);
    }

    public void setLoginFlag(boolean loginFlag) {
        this.loginFlag = loginFlag;
    }

    /**
     * Keys listed in whiteList are skipped, and every other key of newUserInfo overwrites or adds
     * to the stored profile. It does nothing when no profile is stored or the stored one fails to
     * parse.
     */
    public void mergeUserInfo(JSONObject newUserInfo) {
        List<String> whiteList = Arrays.asList("avatar", "avatar_big", "avatar_middle",
                "avatar_small", "nickname", "username", "levelScore", "location");

        String userJson = store.getString(USER_INFO_KEY);
        if (TextUtils.isEmpty(userJson)) {
            return;
        }

        JSONObject oldUserInfo;
        try {
            oldUserInfo = JSON.parseObject(userJson);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        for (Map.Entry<String, Object> newEntry : newUserInfo.entrySet()) {
            String key = newEntry.getKey();
            if (whiteList.contains(key)) continue;
            oldUserInfo.put(key, newEntry.getValue());
        }

        // Saved before rebuilding, so if conversion to UserBean throws, the store holds the merged
        // JSON while userInfo keeps its previous value.
        String mergedJson = oldUserInfo.toJSONString();
        store.putString(USER_INFO_KEY, mergedJson);

        try {
            //更新 userInfo
            userInfo = buildUserInfo(oldUserInfo.toJavaObject(UserBean.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When no token is stored, buildToken returns null, so the field stays null and the store is
     * read again on every call.
     */
    public String getToken() {
        if (token != null) {
            return token;
        }
        String tokenJson = store.getString(TOKEN_KEY);
        SsoTokenBean ssoTokenBean = JSON.parseObject(tokenJson, SsoTokenBean.class);
        token = buildToken(ssoTokenBean);
        return token;
    }

    /**
     * Joins five shortToken fields with underscores: uid 12, bizType 1, shortToken abc, clientType
     * 0 and longTokenId 7 give 12_1_abc_0_7, while a null bean gives null.
     */
    private String buildToken(SsoTokenBean ssoTokenBean) {
        String token = null;
        if (ssoTokenBean != null) {
            token = ssoTokenBean.shortToken.uid + "_" + ssoTokenBean.shortToken.bizType + "_"
                    + ssoTokenBean.shortToken.shortToken + "_" + ssoTokenBean.shortToken.clientType + "_"
                    + ssoTokenBean.shortToken.longTokenId;
        }
        return token;
    }

    public void updateIdentStatus(String identStatus) {
        if (TextUtils.isEmpty(identStatus)) return;

        String userJson = store.getString(USER_INFO_KEY);
        if (TextUtils.isEmpty(userJson)) return;

        UserBean userBean = JSON.parseObject(userJson, UserBean.class);

        userBean.ident_status = identStatus;
        saveUser(userBean);
    }

}
