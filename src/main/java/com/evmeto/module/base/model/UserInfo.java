/*
 * Plain serializable holder for a user's profile, tokens, level and binding state, without JSON
 * annotations, so the field names themselves are the keys a name-based mapper binds.
 */
package com.evmeto.module.base.model;

import java.io.Serializable;

public class UserInfo implements Serializable {

    /**
     * Starts false, so a newly built instance reads as logged out until something sets it; the
     * other booleans default to false and the int levels to 0.
     */
    public boolean isLogin = false;

    public String jwtToken;

    public String avatar_big;

    public String avatar_middle;

    public String avatar_small;

    public String nickname;

    public String username;

    public String signature;

    public int level;

    public boolean isNoble;

    public int nobleLevel;

    public boolean isNobleProp;

    public boolean isFullLevel;

    /**
     * Scores are kept as strings, so comparing currentScore with nextScore needs numeric parsing
     * first: as text "9" sorts after "10".
     */
    public String currentScore;

    public String nextScore;

    public boolean isForeignTel;

    public boolean isRegByThird;

    public String phoneNumber;

    public String userId;

    public String token;

    public String identStatus;

    public String longToken;

    public String shortToken;

    public String yuWan;

    public String yuChi;

    public String qq;

    public String email;

    public  String birthday;

    public String sex;

    public String place;

    public String location;

    public boolean isBindMobile;

    public boolean isBindEmail;

    public String pwdNickName;

    public String longTokenId;

    public String expireTime;

    public String bizType;
}
