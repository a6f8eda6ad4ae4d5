/*
 * Describes a short token: its owner uid, the token text, business and client type, a long token
 * id and its expiry. All of these are kept as strings.
 */
package com.evmeto.module.user.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class ShortToken implements Serializable {

    @JSONField(name = "uid")
    public String uid;
    @JSONField(name = "short_token")
    public String shortToken;
    @JSONField(name = "biz_type")
    public String bizType;


    @JSONField(name = "long_token_id")
    public String longTokenId;

    @JSONField(name = "client_type")
    public String clientType;

    /**
     * Kept as text, so the expiry must be parsed before any arithmetic.
     */
    @JSONField(name = "expire_in")
    public String expireIn;

    /**
     * Prints the token value itself in full.
     */
    @Override
    public String toString() {
        return "ShortToken{" +
                "uid='" + uid + '\'' +
                ", shortToken='" + shortToken + '\'' +
                ", bizType='" + bizType + '\'' +
                ", longTokenId='" + longTokenId + '\'' +
                ", clientType='" + clientType + '\'' +
                ", expireIn='" + expireIn + '\'' +
                '}';
    }
}
