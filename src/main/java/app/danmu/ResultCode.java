/*
 * Integer result codes, compared against a parsed resCode; 0 means success.
 */
package app.danmu;

public class ResultCode {

    public static final int CODE_TWO = 2;
    public static final int CODE_FIVE = 5;

    public static final int CODE_289 = 289;
    public static final int CODE_290 = 290;
    public static final int SUCCESS = 0;
    public static final int CODE_391 = 391;
}
