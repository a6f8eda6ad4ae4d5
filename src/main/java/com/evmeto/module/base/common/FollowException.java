/*
 * Checked exception for follow actions that carries a numeric code, such as the limit or
 * already-followed constants, alongside its message.
 */
package com.evmeto.module.base.common;

/**
 * 关注异常
 */
public class FollowException extends Exception {

    public static final Integer FOLLOW_LIMIT_EXCEPTION = 900001;
    public static final Integer FOLLOW_ALREADY_EXCEPTION = 900002;

    public int code;
    public String msg;

    public FollowException(int code, String msg) {
        super(msg);
        this.code = code;
        this.msg = msg;
    }

}
