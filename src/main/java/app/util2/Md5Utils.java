/*
 * Computes MD5 digests of files, byte buffers and strings and renders them as lowercase hex. Two
 * encoders are used: a nibble lookup in HEX_DIGITS, and a per-byte path using Integer.toHexString
 * with zero padding. getFileMd5 returns an empty string for a null or missing file, and
 * getBufferMd5 for a null buffer; both also return it when hashing fails. The two string methods
 * return it for empty input, and getStringMd5 falls back to the input string when hashing fails.
 */
package app.util2;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 计算MD5校验值
 */
public class Md5Utils {

    /**
     * Indexes 0 to 15 map a nibble to its lowercase hex character.
     */
    public static final String[] HEX_DIGITS = {"0", "1", "2", "3", "4", "5",
            "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};

    public static String getFileMd5(@NonNull File file) {
        // 缓存的File为null的时候认为是不存在
        if (file == null || !file.exists()) {
            return "";
        }
        String result = "";
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            // Maps the whole file read-only and hashes it in one pass; any IO failure leaves the
            // result empty.
            ByteBuffer byteBuffer = in.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, file.length());
            result = getBufferMd5(byteBuffer);
        } catch (FileNotFoundException e) {

        } catch (IOException e) {

        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {

                }
            }
        }

        return result;
    }

    public static String getStringMd5Hex(String target) {
        if(TextUtils.isEmpty(target)){
            return "";
        }
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
            md.reset();
            //使用指定的byte数组对摘要进行最后更新
            md.update(target.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            System.out.println("NoSuchAlgorithmException caught!");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // 完成摘要计算，获取MD5的 byte 数组
        byte[] byteData = md.digest();

        StringBuilder sb = new StringBuilder();
        for (byte aByteData : byteData) {
            // Bytes below 0x10 get a leading zero so each byte gives two characters, such as 0a
            // rather than a, and the output stays 32 characters long.
            if ((0xff & aByteData) < 0x10) {
                sb.append("0").append(Integer.toHexString((0xFF & aByteData)));
            } else {
                sb.append(Integer.toHexString(0xFF & aByteData));
            }
        }
        return sb.toString();
    }

    public static String getBufferMd5(ByteBuffer byteBuffer) {
        String result = "";
        if (byteBuffer == null) {
            return result;
        }
        try {
            MessageDigest messagedigest = MessageDigest.getInstance("MD5");
            // update consumes the buffer from its position to its limit, so the caller's buffer is
            // left at its limit.
            messagedigest.update(byteBuffer);
            byte[] bytes = messagedigest.digest();
            char hexChars[] = new char[16 * 2];
            int k = 0;
            for (int i = 0; i < 16; i++) {
                byte byte0 = bytes[i];
                // The byte is sign-extended before the shift, so the result is masked afterwards.
                // For 0xAB, byte0 >>> 4 is a large int whose low four bits are 0xA, which gives a,
                // then b.
                hexChars[k++] = HEX_DIGITS[byte0 >>> 4 & 0xf].charAt(0);
                hexChars[k++] = HEX_DIGITS[byte0 & 0xf].charAt(0);
            }
            result = new String(hexChars);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return result;
    }

    public static String getStringMd5(String str) {
        //如果字符串为空，即 "" ，则返回空
        if (TextUtils.isEmpty(str))
            return "";
        //MD5加密后的字符，计算失败时返回原字符串
        String md5Str = str;
        try {
            //调用加密算法
            MessageDigest md = MessageDigest.getInstance("MD5");
            //返回的是字节数组，再把字节数组转换成字符串
            md5Str = bytesToHex(md.digest(str.getBytes()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        //返回经过加密后的字符串
        return md5Str;
    }

    /*
     * 把字节数组转换成16进制字符串
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(byteToHex(b));
        }
        return sb.toString();
    }

    /*
     * 把字节转换成16进制字符串
     */
    public static String byteToHex(byte b) {
        int n = b;
        // Shifts negative bytes into the range 0 to 255. For example, -1 becomes 255, which gives
        // high 15 and low 15, so ff.
        if (n < 0)
            n = 256 + n;
        int high = n / 16;
        int low = n % 16;
        return HEX_DIGITS[high] + HEX_DIGITS[low];
    }

}
