package com.evmeto.sdk.danmu.bean;

import com.evmeto.pelsatia.annotation.AliasKey;
import com.evmeto.pelsatia.annotation.InjectPelsaTia;
import com.evmeto.pelsatia.injection.PelsaTiaObject;

/**
 * "type@=error/code@=../msg@=../" from the danmu server.
 */
@InjectPelsaTia
public class ErrorBean extends PelsaTiaObject {

    public String code = "";

    @AliasKey("msg")
    public String message = "";

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
