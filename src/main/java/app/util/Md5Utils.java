/*
 * Hex and MD5 helpers: byte-to-hex conversion in lower and upper case, hex parsing back to bytes,
 * and MD5 digests of a string or of a file read in 2 MiB chunks, returned as lower-case hex.
 */
package app.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
    public static final String[] HEX_DIGITS = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};
    public static final int BUFFER_SIZE = 2097152;

    /**
     * Java bytes are signed, so adding 256 maps -1 to 255, which splits into high 15 and low 15
     * and gives "ff".
     */
    public static String byteToHex(byte b) {
        int n = b;
        if (n < 0) {
            n += 256;
        }
        int high = n / 16;
        int low = n % 16;
        return HEX_DIGITS[high] + HEX_DIGITS[low];
    }

    /**
     * Null gives ""; each byte is masked to 0..255 and gets a leading '0' below 16, so 0x0A
     * becomes "0A" rather than "A".
     */
    public static String bytesToHexUpper(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            if ((bytes[i] & 255) < 16) {
                sb.append('0');
            }
            sb.append(Integer.toHexString(bytes[i] & 255));
        }
        return sb.toString().toUpperCase();
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            sb.append(byteToHex(bytes[i]));
        }
        return sb.toString();
    }

    public static byte[] hexToBytes(String hexStr) {
        // Null, empty or odd-length input returns null; each character pair becomes one byte, so
        // "0aff" gives {10, -1} because the byte cast wraps 255.
        if (hexStr == null || hexStr.length() == 0 || hexStr.length() % 2 != 0) {
            return null;
        }
        byte[] bytes = new byte[hexStr.length() / 2];
        StringBuffer sb = new StringBuffer(hexStr);
        for (int i = 0; i < sb.length() - 1; i += 2) {
            String byteStr = hexStr.substring(i, i + 2);
            bytes[i / 2] = (byte) Integer.parseInt(byteStr, 16);
        }
        return bytes;
    }

    /**
     * Digests the bytes of s in the platform default charset and returns lower-case hex through
     * bytesToHex.
     */
    public static String md5(String s) {
        String digest = "";
        try {
            digest = new String(s);
            MessageDigest md = MessageDigest.getInstance("MD5");
            digest = bytesToHex(md.digest(s.getBytes()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return digest;
    }

    public static void main(String[] args) {
        Md5Utils md5 = new Md5Utils();
        System.out.println(md5.md5("000000"));
    }

    /**
     * Static synchronized locks the class, so concurrent calls run one at a time; a null or
     * missing file, or a read failure, returns "".
     */
    public static synchronized String fileMd5(File file) {
        String ret;
        MessageDigest digest;
        RandomAccessFile randomAccessFile = null;
        try {
            digest = java.security.MessageDigest.getInstance("MD5");
            if (file == null) {
                ret = "";
                return ret;
            }
            if (file == null || !file.exists()) {
                ret = "";
                return ret;
            }
            randomAccessFile = new RandomAccessFile(file, "r");
            byte[] buffer = new byte[BUFFER_SIZE];
            while (true) {
                int cnt = randomAccessFile.read(buffer);
                if (cnt == -1) {
                    break;
                }
                digest.update(buffer, 0, cnt);
            }
            // BigInteger drops leading zeros, so a digest starting with byte 0x0f prints 31
            // characters and the loop pads it back to 32.
            ret = new BigInteger(1, digest.digest()).toString(16);
            while (ret.length() < 32) {
                ret = "0" + ret;
            }
            return ret;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            ret = "";
            return ret;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            ret = "";
            return ret;
        } catch (IOException e) {
            e.printStackTrace();
            ret = "";
            return ret;
        } finally {
            // Runs whether hashing succeeded or not; a close failure is only printed.
            try {
                if (randomAccessFile != null) {
                    randomAccessFile.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
