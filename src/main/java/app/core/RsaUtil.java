package app.core;

import java.security.interfaces.RSAPublicKey;

import javax.crypto.Cipher;
import javax.security.cert.CertificateException;
import javax.security.cert.X509Certificate;

/**
 * RSA 公钥解密工具。
 */
public final class RsaUtil {

    /**
     * 从 X.509 证书字节中解析 RSA 公钥对象。
     *
     * @param derBytes X.509 证书字节数组
     * @return RSAPublicKey 实例，解析失败返回 null
     */
    public static RSAPublicKey parseRsaPublicKey(byte[] derBytes) {
        try {
            X509Certificate cert = X509Certificate.getInstance(derBytes);
            return (RSAPublicKey) cert.getPublicKey();
        } catch (CertificateException e) {
            return null;
        }
    }

    /**
     * 使用公钥的 RSA 解密数据。
     *
     * @param data      RSA 加密的密文
     * @param publicKey RSA 公钥
     * @return 解密后的明文字节数组，解密失败返回 null
     */
    public static byte[] rsaDecrypt(byte[] data, RSAPublicKey publicKey) {
        if (publicKey == null) return null;
        try {
            // Decrypting with a public key reverses private-key encryption. With PKCS#1 padding
            // the input must be exactly one block of the modulus size, for example 256 bytes for a
            // 2048-bit key.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, publicKey);
            return cipher.doFinal(data);
        } catch (Exception e) {
            // A wrong key, bad padding, wrong length or null data all yield null.
            return null;
        }
    }
}
