package com.evmeto.module.base.util;

/** Fixed request parameters the app sends. */
public class XParamsUtils {

    /** The platform the identity-certification page is asked for. */
    public static final String ZM_CERT_PLATFORM = "android";
}
