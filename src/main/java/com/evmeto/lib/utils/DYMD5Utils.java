/*
 * Computes MD5 digests of strings and files as lowercase 32-character hex, and converts between
 * byte arrays and hex text. md5 hashes a string's bytes with MessageDigest and formats each byte
 * as two lowercase digits through byteToHex and bytesToHexString. fileMd5 streams a file through a
 * 2 MB buffer and pads the BigInteger hex form to 32 digits. bytesToHex produces uppercase hex,
 * and hexStringToBytes parses hex back into bytes. Errors are printed and turned into a fallback
 * return value instead of being thrown.
 */
package com.evmeto.lib.utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DYMD5Utils {

    /**
     * 2 MB (2,097,152 bytes) per read in fileMd5; a fresh buffer of this size is allocated on each
     * call.
     */
    private static final int BUFFER_SIZE = 1024 * 1024 * 2;
    private static final String[] HEX_DIGITS = {"0", "1", "2", "3", "4", "5", "6",
            "7", "8", "9", "a", "b", "c", "d", "e", "f"};
    /**
     * Adds 256 to a negative byte to get its unsigned value 0–255, then splits it into high and
     * low nibbles; e.g. byte -1 becomes 255, giving 15 and 15, so "ff".
     */
    private static String byteToHex(byte b) {
        int n = b;
        if (n < 0)
            n += 256;
        int d1 = n / 16;
        int d2 = n % 16;
        return HEX_DIGITS[d1] + HEX_DIGITS[d2];
    }

    /**
     * Two characters per byte, so a 16-byte MD5 digest gives 32 characters.
     */
    private static String bytesToHexString(byte[] bytes) {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            buf.append(byteToHex(bytes[i]));
        }
        return buf.toString();
    }

    /**
     * 用于获取一个String的MD5值
     */
    public static String md5(String string) {
        String hash = new String("");
        try {
            // hash holds a copy of the input before hashing, so if the MD5 lookup fails the input
            // itself is returned; a null input throws here and "" is returned.
            hash = new String(string);
            MessageDigest messageDigest = MessageDigest
                    .getInstance("MD5");
            // getBytes() without a charset uses the platform default, so non-ASCII text can hash
            // differently on different platforms.
            byte[] md5Bytes = messageDigest.digest(string.getBytes());
            hash = DYMD5Utils.bytesToHexString(md5Bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hash;
    }

    public DYMD5Utils() {
    }

    public static void main(String[] args) {
        DYMD5Utils md5 = new DYMD5Utils();
        // Prints the hex MD5 of the sample string "000000" to standard output.
        System.out.println(DYMD5Utils.md5("000000"));
    }

    /**
     * Returns "" for null. Values below 16 get a leading zero because Integer.toHexString gives
     * one digit for them; e.g. 10 gives "0a", and the final upper-casing turns it into "0A".
     */
    public static String bytesToHex(byte[] bytes) {
        if (bytes == null)
            return "";
        StringBuffer md5str = new StringBuffer();
        // 把数组每一字节换成16进制连成md5字符串
        int digital;
        for (int i = 0, len = bytes.length; i < len; i++) {
            digital = bytes[i];

            if (digital < 0) {
                digital += 256;
            }
            if (digital < 16) {
                md5str.append("0");
            }
            md5str.append(Integer.toHexString(digital));
        }
        return md5str.toString().toUpperCase();
    }

    /**
     * >>>由十六进制表示的数据，每两个字母构成一个字节<<<
     * @param hexstr 十六进制数据
     * @return 字节数组
     */
    public static byte[] hexStringToBytes(String hexstr) {

        // Empty or odd-length input returns null, e.g. "abc"; characters that are not hex digits
        // are not checked here, so Integer.parseInt throws NumberFormatException to the caller.
        if (hexstr == null || hexstr.length() == 0 || hexstr.length() % 2 != 0) {
            return null;//为空或长度不为偶数，表明数据有误
        }
        // 创建一个数组，数组的长度为字符串的一半(因为两个字符表示一个字节)
        byte[] bytes = new byte[hexstr.length() / 2];
        StringBuffer strBuffer = new StringBuffer(hexstr);
        // 将数据串中的每两位拆成一组，并将其转成十进制整数
        int i = 0, n = 0;
        // Steps two characters at a time, and i/2 is the output index; e.g. "0aff" parses "0a" to
        // 10 at index 0 and "ff" to 255, stored as byte -1 at index 1.
        while (i < strBuffer.length() - 1) {
            String ss = hexstr.substring(i, i + 2);
            n = Integer.parseInt(ss, 16);
            bytes[i / 2] = (byte) n;
            i += 2;
        }
        return bytes;
    }

    /**
     * 返回文件的MD5
     */
    public synchronized static String fileMd5(File file) {
        // Being static and synchronized, this method holds the class lock, so concurrent callers
        // hash one file at a time.
        MessageDigest messageDigest = null;
        RandomAccessFile in = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            // A null or missing file returns "", as does any read error; an empty file still
            // yields a real 32-digit digest.
            if (file == null) {
                return "";
            }
            if (!file.exists()) {
                return "";
            }
            in = new RandomAccessFile(file, "r");
            //建立一个缓冲区 直接缓冲2M
            byte[] buffer = new byte[BUFFER_SIZE];
            int len = 0;
            while ((len = in.read(buffer)) != -1) {
                messageDigest.update(buffer, 0, len);
            }
            // Signum 1 keeps the digest positive, and toString(16) drops leading zeros, so a
            // digest starting with byte 0x0f gives 31 digits until the loop pads it back to 32.
            BigInteger bigInt = new BigInteger(1, messageDigest.digest());
            String hex = bigInt.toString(16);
            while (hex.length() < 32) {
                hex = "0" + hex;
            }
            return hex;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return "";
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            // Closing in finally releases the file on both return and exception paths; a failure
            // to close is only printed.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
