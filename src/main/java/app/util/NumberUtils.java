package app.util;

/**
 * Number parsing helpers.
 */
public class NumberUtils {

    /**
     * Parses text as an int; null, empty or malformed text gives 0.
     */
    public static int toInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
