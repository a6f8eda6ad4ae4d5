/*
 * Holds a user profile parsed from JSON, mostly as strings mapped by @JSONField, plus nested beans
 * for avatar, room, level and noble protection. Yes/no and state values arrive as string codes.
 * isNoble, isNobleProp and isShowAnchorVideoExit turn three of these codes into booleans by
 * comparing them with "1". Fields without an annotation are matched by their own names.
 */
package com.evmeto.module.user.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * 这是一个名为 UserBean 的javabean
 * 包含了用户的相关信息 如 用户名 ， 昵称。。。
 * 作为多个接口的返回值 比如： 登录接口的返回值
 */
public class UserBean implements Serializable {

    public static final String TAG = "PlayerBean";
    /**
     * These four codes are compared with ident_status as strings.
     */
    public static final String IDENT_STATUS_LOADING = "1";//审核中
    public static final String IDENT_STATUS_FAIl = "0";//审核失败
    public static final String IDENT_STATUS_SUCCESS = "2";//审核成功
    public static final String IDENT_STATUS_ERROR = "-1";//审核状态未定义

    /**
     * 字段说明：
     * <p>
     * uid:  用户唯一标识
     * username:  application_name 当前应用名称
     * nickname:  昵称
     * email:  邮箱 可为空
     * lastlogin:  最后一次登陆Unix时间戳
     * <p>
     * avatar: 头像信息
     * {
     * Big:  大尺寸图
     * middle: 中尺寸图
     * small: 小尺寸图
     * }
     * <p>
     * token:  用户身份的一个临时标识
     * userQQ:  用户绑定QQ账号的信息
     * <p>
     * {
     * "email_status":1, //邮箱认证状态
     * "phone_status":1 //手机认证状态
     * }
     * <p>
     * userGold:   用户的金币
     * Yu_ci：     用户鱼翅
     * userPhone： 用户绑定的手机号码
     * userFollow: 用户的关注数量
     * Has_room:   是否有房间 （是：1，否：0）
     */
    @JSONField(name = "uid")
    public String uid = null;
    @JSONField(name = "username")
    public String username = null;
    @JSONField(name = "nickname")
    public String nickname = null;
    @JSONField(name = "email")
    public String email = null;
    @JSONField(name = "place")
    public String place;
    /**
     * A timestamp held as text, so it must be converted before any comparison.
     */
    @JSONField(name = "lastlogin")
    public String lastlogin = null;

    /**
     * {"placeid":120,"city":"北京","cid":120000,"pid":110000}
     */
    @JSONField(name = "location")
    public Location location;
    @JSONField(name = "birthday")
    public String birthday;
    /**
     * 0 未知 1男 2女
     */
    @JSONField(name = "sex")
    public String sex; //0 : unkonw 1:man 2:woman

    /**
     * Not annotated, so it is filled from the key avatar, whose value must be an object with
     * small, middle and big.
     */
    public AvatarBean avatar = null;
    @JSONField(name = "token")
    public String token = null;
    @JSONField(name = "qq")
    public String userQQ = null;
    /**
     * The key gold1 fills userGold while gold fills yu_ci, so the two are easily swapped by
     * mistake.
     */
    @JSONField(name = "gold1")
    public String userGold = null;
    @JSONField(name = "gold")
    public String yu_ci = null;
    @JSONField(name = "mobile_phone")
    public String userPhone = null;
    @JSONField(name = "follow")
    public String userFollow = null;
    @JSONField(name = "phone_status")
    public String phone_status; // 0:手机未认证 1：手机已认证
    @JSONField(name = "email_status")
    public String email_status;  // 0:邮箱未认证 1:邮箱已认证
    /**
     * Holds the 1 or 0 code as text, with no boolean helper.
     */
    @JSONField(name = "has_room")
    public String has_room;

    @JSONField(name = "pp")
    public String pwd = null;
    /**
     * Not annotated; it starts as false until something sets it.
     */
    public boolean isTimeOut = false;//是否登录失效
    @JSONField(name = "ident")
    public String ident;
    @JSONField(name = "ident_status")
    public String ident_status;
    /**
     * A nested object read from the key room, with the keys listed in UserCenterRoomBean.
     */
    @JSONField(name = "room")
    public UserCenterRoomBean roomBean;

    /**
     * Holds 1 or 0 as text; unlike isNoble, it has no boolean helper.
     */
    @JSONField(name = "is_foreign_tel")
    public String isForeignTel; // 是否是国际号码：1是、0否

    /**
     * 是否是月费贵族。（0：不是;1：是;）
     */
    @JSONField(name = "is_noble")
    public String isNoble;
    /**
     * 贵族等级，未开通为0
     */
    @JSONField(name = "noble_lv")
    public String nobleLevel;
    /**
     * Read through isNobleProp(), which is true only for exactly "1".
     */
    @JSONField(name = "trial")
    public String isNobleProp; //**是否是贵族体验卡用户（0：不是;1：是;）*

    /**
     * No initializer, so it stays null when the key is missing.
     */
    @JSONField(name = "privilegeLevelList")
    public List<Integer> privilegeLevelList;

    /**
     * Not annotated, so it is filled from the key userlevel.
     */
    public UserLevelBean userlevel;


    /**
     * 标识符 0：未注册，1: 注册用户
     */
    @JSONField(name = "is_reg_by_third")
    public String isRegByThird;
    /**
     * Nested level and end time, read from the key protect.
     */
    @JSONField(name = "protect")
    public NobleProtectBean nobleProtect;

    @JSONField(name = "encUid")
    public String encryptedUid;

    /**
     * 用户个人介绍
     */
    @JSONField(name = "signature")
    public String signature;

    /**
     * Neither field is annotated, so they match the keys auditImg and auditImgState.
     */
    public String auditImg;
    public String auditImgState; // 头像审核状态 0/1/2
    @JSONField(name = "myMomentOpen")
    public String myMomentOpen; // 主播动态开关 0是关闭，1是打开

    /**
     * TextUtils.equals accepts null, so a missing value gives false, and only the exact text "1"
     * gives true; "01" or "true" also give false.
     */
    public boolean isNoble() {
        return TextUtils.equals(isNoble, "1");
    }

    /**
     * Same rule as isNoble, applied to the value from the key trial.
     */
    public boolean isNobleProp() {
        return TextUtils.equals(isNobleProp, "1");
    }

    /**
     * True only when myMomentOpen is exactly "1"; null or any other text gives false.
     */
    public boolean isShowAnchorVideoExit() {
        return TextUtils.equals(myMomentOpen, "1");
    }

    /**
     * Leaves out place, signature, encryptedUid, isNobleProp, userlevel and nobleProtect, but
     * includes token and pwd.
     */
    @Override
    public String toString() {
        return "UserBean{" +
                "uid='" + uid + '\'' +
                ", username='" + username + '\'' +
                ", nickname='" + nickname + '\'' +
                ", email='" + email + '\'' +
                ", lastlogin='" + lastlogin + '\'' +
                ", location=" + location +
                ", birthday='" + birthday + '\'' +
                ", sex='" + sex + '\'' +
                ", avatar='" + avatar + '\'' +
                ", token='" + token + '\'' +
                ", userQQ='" + userQQ + '\'' +
                ", userGold='" + userGold + '\'' +
                ", yu_ci='" + yu_ci + '\'' +
                ", userPhone='" + userPhone + '\'' +
                ", userFollow='" + userFollow + '\'' +
                ", phone_status='" + phone_status + '\'' +
                ", email_status='" + email_status + '\'' +
                ", has_room='" + has_room + '\'' +
                ", pwd='" + pwd + '\'' +
                ", isTimeOut=" + isTimeOut +
                ", ident='" + ident + '\'' +
                ", ident_status='" + ident_status + '\'' +
                ", roomBean=" + roomBean +
                ", isNoble='" + isNoble + '\'' +
                ", nobleLevel='" + nobleLevel + '\'' +
                ", privilegeLevelList=" + privilegeLevelList +
                ", isRegByThird='" + isRegByThird + '\'' +
                ", auditImg='" + auditImg + '\'' +
                ", auditImgState='" + auditImgState + '\'' +
                ", myMomentOpen='" + myMomentOpen + '\'' +
                ", isForeignTel='" + isForeignTel + '\'' +
                '}';
    }
}
