/*
 * Builds a UUID-formatted string from an MD5 digest of the current time plus a random long. The
 * value is generated once in the constructor and formatted by toString.
 */
package app.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Random;

public class UuidGenerator {
    public String timeSeed = "";
    public String uuidHex = "";
    public static SecureRandom secureRandom;
    public static Random random;
    static {
        secureRandom = new SecureRandom();
        long secureInitializer = secureRandom.nextLong();
        random = new Random(secureInitializer);
    }


    public static final int          HEX_PAD_LIMIT                = 16;
    public static final int          BYTE_MASK                    = 255;

    public UuidGenerator() {
        this(false);
    }
    public UuidGenerator(boolean secure) {
        super();
        generate(secure);
    }

    private void generate(boolean secure) {
        StringBuffer seed = new StringBuffer(128);
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch(NoSuchAlgorithmException e) {

        }
        try {
            long timeNow = System.currentTimeMillis();
            if(secure) {
                // Adding a random long to the millisecond time can wrap around, which only changes
                // the decimal string that is hashed.
                timeNow += secureRandom.nextLong();
            } else {
                timeNow += random.nextLong();
            }
            timeSeed = seed.append(Long.toString(timeNow)).toString();
            messageDigest.update(timeSeed.getBytes());

            byte[] byteBuffer = messageDigest.digest();
            StringBuffer digestBuffer = new StringBuffer(32);
            int b = 0;
            for(int i = 0; i < byteBuffer.length; i++) {
                // Masking with 255 turns the signed byte into 0 to 255, and values below 16 get a
                // leading zero so each byte takes two hex digits: 0x0A becomes "0a", and 16 bytes
                // give 32 characters.
                b = BYTE_MASK & byteBuffer[i];
                if(b < HEX_PAD_LIMIT) {
                    digestBuffer.append('0');
                }
                digestBuffer.append(Integer.toHexString(b));
            }
            uuidHex = digestBuffer.toString();
        } catch(Exception e) {

        }

    }
    @Override
    public String toString() {
        // Upper-cases the 32 hex digits and splits them 8-4-4-4-12 with dashes.
        StringBuffer uuid = new StringBuffer(64);
        String uuidStr = uuidHex.toUpperCase();
        uuid.append(uuidStr.substring(0,8)).append("-");
        uuid.append(uuidStr.substring(8,12)).append("-");
        uuid.append(uuidStr.substring(12,16)).append("-");
        uuid.append(uuidStr.substring(16,20)).append("-");
        uuid.append(uuidStr.substring(20));
        return uuid.toString();
    }
}
