/*
 * XXTEA block encryption over byte arrays. Bytes are packed into little-endian ints, and keys
 * longer than 16 bytes are first reduced to their MD5 digest. Encryption appends the plain length
 * as an extra word. Decryption checks that length before trimming the output. A null key is
 * replaced by defaultKey.
 */
package app.core;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * XXTEA块加密算法
 */
public final class XxteaCipher {
    public static void toIntArray(byte[] data, int[] out) {
        // Four bytes per int, little-endian. Leftover bytes fill out[len] from the low byte up.
        // For example, 5 bytes fill out[0] with bytes 0–3 and out[1] with byte 4.
        int len = data.length >> 2;
        int idx = 0;
        for (int i = 0; i < len; i++) {
            out[i] = (data[idx++] & 0xff);
            out[i] |= ((data[idx++] & 0xff) << 8);
            out[i] |= ((data[idx++] & 0xff) << 16);
            out[i] |= ((data[idx++] & 0xff) << 24);
        }

        if (idx < data.length) {
            out[len] = (data[idx++] & 0xff);
            for (int i = 8; idx < data.length; i += 8)
                out[len] |= ((data[idx++] & 0xff) << i);
        }
    }

    public static void toByteArray(int[] data, int n, byte[] out) {
        // Writes at most n words, and never more than fit in out. If out's length is not a
        // multiple of 4, the extra bytes come from the low end of data[len].
        int len = out.length >> 2;
        len = len > n ? n : len;
        int idx = 0;
        for (int i = 0; i < len; i++) {
            out[idx++] = (byte)(data[i] & 0xff);
            out[idx++] = (byte)((data[i] >>> 8) & 0xff);
            out[idx++] = (byte)((data[i] >>> 16) & 0xff);
            out[idx++] = (byte)((data[i] >>> 24) & 0xff);
        }
        if (n > len && idx < out.length) {
            out[idx++] = (byte)(data[len] & 0xff);
            for (int i = 8; i <= 24 && idx < out.length; i += 8)
                out[idx++] = (byte)((data[len] >>> i) & 0xff);
        }
    }

    public static byte[] defaultKey() {
        byte[] result = null;
        try {
            result = "DEFAULT_KEY_PLACEHOLDER".getBytes("UTF-8");
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
        return result;
    }

    public static byte[] md5(byte[] data) {
        byte[] result = null;
        // Keys of 16 bytes or fewer are used as they are, and longer ones become their 16-byte
        // MD5. If MD5 is unavailable the key becomes null, and encrypt and decrypt then return the
        // data unchanged.
        if (null != data && data.length > 16) {
            try {
                MessageDigest m = MessageDigest.getInstance("MD5");
                m.update(data);
                result = m.digest();
            } catch (NoSuchAlgorithmException ex) {
                result = null;
            }
        } else {
            result = data;
        }
        return result;
    }

    public static byte[] encrypt(byte[] data, byte[] key) {
        if (null == key)
            key = defaultKey();
        return xxteaEncrypt(data, key);
    }

    public static byte[] decrypt(byte[] data, byte[] key) {
        if (null == key)
            key = defaultKey();
        return xxteaDecrypt(data, key);
    }

    @Deprecated
    public static byte[] xxteaEncrypt(byte[] data, byte[] key) {
        key = md5(key);
        // Null or empty data is returned as is.
        if (null == data || null == key || 0 == data.length)
            return data;
        // 转为整型数组，末尾存放原始长度
        int n = (data.length % 4 == 0) ? (data.length >>> 2) + 1 : (data.length >>> 2) + 2;
        int[] v = new int[n];
        toIntArray(data, v);
        v[n-1] = data.length;
        // 转为密钥数组
        n = (key.length % 4 == 0) ? key.length >>> 2 : (key.length >>> 2) + 1;
        // The key uses at least 4 words, with missing words left zero. The mixing step indexes
        // k[0..3].
        if(n < 4)
            n = 4;
        int[] k = new int[n];
        for(int i = 0; i < n; i++)
            k[i] = 0;
        toIntArray(key, k);
        // 执行加密
        int DELTA = 0x9e3779b9;
        int Y;
        int n1 = v.length - 1;
        // The number of rounds is 6 + 52 / words. For example, 3 words give 6 + 17 = 23 rounds.
        int q = 6 + 52 / (n1 + 1);
        int z = v[n1], sum = 0;
        while (q-- > 0) {
            sum += DELTA;
            int e = (sum >>> 2) & 3;
            int p = 0;
            while (p < n1) {
                Y = v[p + 1];
                z = v[p] += (z >>> 5 ^ Y << 2) + (Y >>> 3 ^ z << 4) ^ (sum ^ Y) + (k[(p & 3) ^ e] ^ z);
                p++;
            }
            Y = v[0];
            z = v[n1] += (z >>> 5 ^ Y << 2) + (Y >>> 3 ^ z << 4) ^ (sum ^ Y) + (k[(p & 3) ^ e] ^ z);
        }
        // 转为字节数据
        byte[] out = new byte[(v.length << 2)];
        toByteArray(v, v.length, out);
        return out;
    }

    @Deprecated
    public static byte[] xxteaDecrypt(byte[] data, byte[] key) {
        key = md5(key);
        if (null == data || null == key || 0 == data.length)
            return data;
        // Ciphertext must be a whole number of words and at least 8 bytes. Otherwise null is
        // returned.
        if(data.length % 4 != 0 || data.length < 8) {
            return null;
        }
        int[] v = new int[data.length >>> 2];
        toIntArray(data, v);
        // 转为密钥数组
        int n = (key.length % 4 == 0) ? key.length >>> 2 : (key.length >>> 2) + 1;
        if(n < 4)
            n = 4;
        int[] k = new int[n];
        for(int i = 0; i < n; i++)
            k[i] = 0;
        toIntArray(key, k);
        // 执行解密
        int DELTA = 0x9e3779b9;
        int Y, Z;
        int n1 = v.length - 1;
        int q = 6 + 52 / (n1 + 1);
        // sum starts at the value encryption reached after q rounds and steps back by DELTA,
        // wrapping in int arithmetic, until it reaches 0.
        int sum = q * DELTA;
        Y = v[0];
        while (sum != 0) {
            int e = sum >>> 2 & 3;
            int p = n1;
            while (p > 0) {
                Z = v[p - 1];
                Y = v[p] -= (sum ^ Y) + (k[p & 3 ^ e] ^ Z) ^ (Z >>> 5 ^ Y << 2) + (Y >>> 3 ^ Z << 4);
                p--;
            }
            Z = v[n1];
            Y = v[0] -= (sum ^ Y) + (k[p & 3 ^ e] ^ Z) ^ (Z >>> 5 ^ Y << 2) + (Y >>> 3 ^ Z << 4);
            sum -= DELTA;
        }
        // 转为字节数据
        if(v[n1] < 0 || v[n1] > ((n1) << 2))
            return null;
        // This point is reached only when the recovered length is between 0 and n1*4. For example,
        // a 12-byte input has n1 = 2, so the length must be at most 8.
        byte[] out = new byte[v[n1]];
        toByteArray(v, n1, out);
        return out;
    }
}
