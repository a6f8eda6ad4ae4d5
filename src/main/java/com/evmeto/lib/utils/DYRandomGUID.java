/*
 * Makes a random 128-bit identifier. The current time and a random long are joined into text,
 * hashed with MD5, and kept as 32 lowercase hex digits. toString regroups those digits as an
 * uppercase 8-4-4-4-12 string. The default constructor draws from a process-wide Random seeded
 * from SecureRandom, and the secure constructor draws from SecureRandom directly.
 */
package com.evmeto.lib.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Random;

public class DYRandomGUID {

    /**
     * A byte below 16 gets a leading zero, so each byte always gives exactly two hex digits.
     */
    private static final int HEX_PAD_LIMIT = 16;
    private static final int BYTE_MASK = 255;

    private static Random random = null;
    private static SecureRandom secureRandom = new SecureRandom();

    static {
        // The shared Random gets one unpredictable seed when the class loads.
        long secureInitializer = secureRandom.nextLong();
        random = new Random(secureInitializer);
    }


    /**
     * Both fields are filled by the constructor: seedText is the hashed input and digestHex is its
     * hash as hex.
     */
    public String seedText = "";
    public String digestHex = "";

    public DYRandomGUID() {
        generate(false);
    }

    public DYRandomGUID(boolean secure) {
        generate(secure);
    }

    private void generate(boolean secure) {

        StringBuffer sb = new StringBuffer(128);
        MessageDigest digest = null;

        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException ignored) {
        }

        try {

            long time = System.currentTimeMillis();
            long rand = 0;

            if (secure) {
                rand = secureRandom.nextLong();
            } else {
                rand = random.nextLong();
            }

            // For example, time 123 and rand -42 give seedText "123-42".
            seedText = sb.append(Long.toString(time)).append(Long.toString(rand)).toString();
            digest.update(seedText.getBytes());

            byte[] digestBytes = digest.digest();
            sb = new StringBuffer(32);
            for (int i = 0; i < digestBytes.length; ++i) {
                // The mask turns the signed byte into 0..255. For example, -1 becomes 255 and
                // prints ff, and 10 prints as 0a after the pad.
                int value = digestBytes[i] & BYTE_MASK;
                if (value < HEX_PAD_LIMIT) {
                    sb.append('0');
                }
                sb.append(Integer.toHexString(value));
            }

            digestHex = sb.toString();

        } catch (Exception ignored) {
        }
    }

    @Override
    public String toString() {
        // The 32 digits are cut at 8, 12, 16 and 20, giving groups of 8, 4, 4, 4 and 12 joined by
        // hyphens.
        String uuid = digestHex.toUpperCase();
        return new StringBuffer(64)
                .append(uuid, 0, 8)
                .append('-')
                .append(uuid, 8, 12)
                .append('-')
                .append(uuid, 12, 16)
                .append('-')
                .append(uuid, 16, 20)
                .append('-')
                .append(uuid, 20, uuid.length()).toString();
    }
}
