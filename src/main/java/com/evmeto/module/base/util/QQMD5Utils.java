package com.evmeto.module.base.util;

import app.util.Md5Utils;

/**
 * MD5 of a string as lower-case hex (the app's {@link Md5Utils#md5}); a null string gives "".
 */
public class QQMD5Utils {

    public static String encrypt(String s) {
        return Md5Utils.md5(s);
    }
}
