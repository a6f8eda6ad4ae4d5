/*
 * Hashing, signature and lookup helpers for the OAID code, sharing the TAG used in the oaid2
 * logging. sha256Hex digests text. parsePublicKey and verifySignature together check a Base64
 * signature over content against an RSA key given as hex. queryPubStore reads one value from a
 * content provider. All four catch their failures and return "", null or false instead of
 * throwing.
 */
package oaid2;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import app.log2.LogUtil2;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

public class OaidUtils {
    public static final String TAG = "DYOaidHelper";

    /**
     * sha256 摘要
     */
    public static String sha256Hex(String src) {
        // Digests the UTF-8 bytes and writes lowercase hex, padding single digits, so byte 0x0A
        // becomes "0a" and -1 becomes "ff". The result is 64 characters, or "" on any error such
        // as a null src.
        String result = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(src.getBytes(StandardCharsets.UTF_8));
            byte[] bytes = digest.digest();
            if (bytes != null && bytes.length != 0) {
                StringBuilder stringBuilder = new StringBuilder();
                for (byte b : bytes) {
                    int i = b & 255;
                    String hexString = Integer.toHexString(i);
                    if (hexString.length() == 1) {
                        stringBuilder.append('0');
                    }
                    stringBuilder.append(hexString);
                }
                result = stringBuilder.toString();
            }
        } catch (Throwable e) {
            LogUtil2.log(TAG, "digest error:" + e.getMessage());
        }
        return result;
    }

    public static RSAPublicKey parsePublicKey(String publicCert) {
        try {
            // The hex must encode an X.509 SubjectPublicKeyInfo; bad hex, a non-RSA key or empty
            // input all end in null.
            byte[] bytKey = HexCodec.hexToBytes(publicCert);
            KeyFactory factory = KeyFactory.getInstance("RSA");
            return (RSAPublicKey) factory.generatePublic(new X509EncodedKeySpec(bytKey));
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * 校验签名
     *
     * @param content
     * @param s
     * @param key
     * @return
     */
    public static boolean verifySignature(String content, String s, RSAPublicKey key) {
        // Keys with a modulus under 2048 bits are rejected up front, along with empty inputs. s is
        // decoded as standard Base64, and any failure, including malformed Base64, yields false.
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(s) || key == null || key.getModulus().bitLength() < 2048) {
            LogUtil2.log(TAG, "content or public key or sign value is null");
            return false;
        }
        try {
            Signature signature = Signature.getInstance("");
            signature.initVerify(key);
            signature.update(content.getBytes(StandardCharsets.UTF_8));
            return signature.verify(Base64.decode(s, Base64.DEFAULT));
        } catch (Throwable e) {
            LogUtil2.log(TAG, "check sign exception: " + e.getMessage());
            return false;
        }
    }

    /**
     * 通过内容提供者读取 pub_store，读取失败返回空串
     */
    public static String queryPubStore(Context context) {
        Cursor cursor = null;
        try {
            Uri uri = new Uri.Builder().scheme("content").authority("").path("/oaid_pub_store/get").build();
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws IllegalArgumentException when the column is absent,
                // which is handled below. getString can still return null for a NULL value.
                return cursor.getString(cursor.getColumnIndexOrThrow("pub_store"));
            }
        } catch (IllegalArgumentException e1) {
            LogUtil2.log(TAG, "remote pub error:" + e1.getMessage());
        } catch (Throwable e) {
            LogUtil2.log(TAG, "remote pub :" + e.getMessage());
        } finally {
            // Runs on the early return too, so the cursor is closed on every path.
            if (cursor != null && !cursor.isClosed()) {
                try {
                    cursor.close();
                } catch (Throwable e2) {
                    LogUtil2.log(TAG, "close cursor:" + e2.getMessage());
                }
            }
        }
        return "";
    }
}
