/*
 * Groups a long token, a nested ShortToken object and a JWT string, read from long_token,
 * short_token and jwt_token.
 */
package com.evmeto.module.user.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class SsoTokenBean implements Serializable {

    @JSONField(name = "long_token")
    public String longToken;

    @JSONField(name = "short_token")
    public ShortToken shortToken = null;

    @JSONField(name = "jwt_token")
    public String jwtToken;

    /**
     * Includes the nested ShortToken's own toString output, or null.
     */
    @Override
    public String toString() {
        return "SsoTokenBean{" +
                "longToken='" + longToken + '\'' +
                ", shortToken=" + shortToken +
                ", jwtToken='" + jwtToken + '\'' +
                '}';
    }
}
