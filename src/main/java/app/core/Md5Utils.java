/*
 * MD5 helpers that hash files, paths, streams or byte arrays and render the digest as uppercase
 * hex through toHexString. The file and path variants open a stream and delegate to md5OfStream;
 * missing files and read errors give null.
 */
package app.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Utils {

    public static String md5OfFile(File file) {
        FileInputStream stream;
        try {
            stream = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            return null;
        }
        return md5OfStream(stream);
    }

    /**
     * Reads in 8192-byte chunks until read returns 0 or less and closes the stream on every path.
     * Exceptions give null; other Throwables are rethrown after closing.
     */
    public static String md5OfStream(InputStream in) {
        String md5;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            while (true) {
                int numRead = in.read(buf);
                if (numRead <= 0) {
                    break;
                } else {
                    md.update(buf, 0, numRead);
                }
            }
            md5 = toHexString(md.digest());
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (Exception e2) {
            md5 = null;
            try {
                in.close();
            } catch (IOException e3) {
                e3.printStackTrace();
            }
        } catch (Throwable th) {
            try {
                in.close();
            } catch (IOException e4) {
                e4.printStackTrace();
            }
            throw th;
        }

        return md5;

    }

    public static String md5OfPath(String path) {
        String md5;
        if (path == null) {
            return null;
        }
        md5 = md5OfFile(new File(path));
        return md5;

    }

    public static String md5Hex(byte[] bytes) {
        return toHexString(md5Digest(bytes));
    }

    /**
     * Returns null if the platform has no MD5 provider.
     */
    public static byte[] md5Digest(byte[] bytes) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(bytes);
            return md.digest();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    public static final char[] HEX_CHARS = "0123456789abcdef".toCharArray();

    /**
     * Each byte becomes two hex digits, uppercased at the end. Example: 0xAB gives i = 171, high
     * nibble 10 and low nibble 11, so "ab", returned as "AB".
     */
    public static String toHexString(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length * 3);
        for (byte b : data) {
            int i = b & 0xFF;
            sb.append(HEX_CHARS[i >> 4]);
            sb.append(HEX_CHARS[i & 15]);
        }
        return sb.toString().toUpperCase();
    }
}
