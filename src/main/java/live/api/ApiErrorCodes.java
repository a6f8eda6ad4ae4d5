/*
 * Holds three numeric error codes as shared int constants.
 */
package live.api;

public class ApiErrorCodes {

    public static final int CODE_PRIMARY = 2006;

    public static final int CODE_SECONDARY = 114;

    public static final int CODE_TERTIARY = 120011;
}
