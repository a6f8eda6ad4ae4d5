/*
 * Three consecutive integer error codes, 321000 through 321002, as constants.
 */
package ad.click;

public class ErrorCodes {

    public static final int ERROR_CODE_A = 321000;
    public static final int ERROR_CODE_B = 321001;
    public static final int ERROR_CODE_C = 321002;
}
