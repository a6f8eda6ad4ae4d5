package com.evmeto.lib.http;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stand-in for the native request signer (libmakeurl, not served). Signatures are a plain MD5 hex
 * over what is signed, so requests carry a deterministic "auth"; the local server does not check
 * it. The hidden config URL, key and values of the native library are not reproduced: those
 * lookups answer "".
 */
public class JniMakeUrl {

    public String native_sdk_version() {
        return "0";
    }

    public String native_getCodeE(Context context) {
        return "";
    }

    public String native_getSDKE(Context context) {
        return "";
    }

    /** The URL with the parameters appended and its "auth". */
    public String native_makeUrl(Context context, String url, String[] keys, String[] values, String[] extraKeys,
                                 String[] extraValues, int version, int encode) {
        StringBuilder sb = new StringBuilder(url == null ? "" : url);
        if (keys != null) {
            for (int i = 0; i < keys.length; i++) {
                sb.append(keys[i]).append('=').append(values[i]).append('&');
            }
        }
        String auth = native_newmakeUrl(context, url, keys, values, extraKeys, extraValues, version, encode);
        return sb.append("auth=").append(auth).toString();
    }

    /** The "auth" value for the URL and parameters. */
    public String native_newmakeUrl(Context context, String url, String[] keys, String[] values, String[] extraKeys,
                                    String[] extraValues, int version, int encode) {
        StringBuilder sb = new StringBuilder(url == null ? "" : url);
        append(sb, keys, values);
        append(sb, extraKeys, extraValues);
        return md5(sb.toString());
    }

    public String native_authcodeEncode(Context context, String input, String secret) {
        return input;
    }

    public String native_authcodeDecode(Context context, String input, String secret) {
        return input;
    }

    public String[] native_getVideoAuth(Context context, int timeout, long secretVersion, String roomId,
                                        String[] keys, String[] values, String[] headKeys, String[] headValues) {
        StringBuilder sb = new StringBuilder(String.valueOf(roomId));
        append(sb, keys, values);
        return new String[]{String.valueOf(System.currentTimeMillis() / 1000), md5(sb.toString())};
    }

    public String native_skinHttpAuth(Context context, String input, String secret, String version) {
        return md5(input + "|" + version);
    }

    public String native_dataEncrypt(Context context, String data, int encryptId, int operator) {
        return data;
    }

    public String native_getSignedValue(Context context, String key, int type) {
        return "";
    }

    private static void append(StringBuilder sb, String[] keys, String[] values) {
        if (keys == null || values == null) {
            return;
        }
        for (int i = 0; i < keys.length && i < values.length; i++) {
            sb.append('&').append(keys[i]).append('=').append(values[i]);
        }
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
