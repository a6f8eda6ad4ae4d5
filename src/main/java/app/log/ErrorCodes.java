/*
 * Holds error and status codes as strings, with a message constant beside some of them. Callers
 * must compare them with equals on the exact text, not as numbers.
 */
package app.log;

/**
 * Every member is a public static final String, so these values can be used directly as switch
 * labels.
 */
public class ErrorCodes {
    public static final String CODE_201 = "201";
    public static final String CODE_202 = "202";
    public static final String CODE_204 = "204";
    public static final String CODE_205 = "205";
    public static final String CODE_206 = "206";

    public static final String CODE_111 = "111";
    public static final String CODE_114 = "114";

    public static final String CODE_20029 = "20029";
    public static final String CODE_20030 = "20030";
    public static final String CODE_20031 = "20031";
    public static final String CODE_20032 = "20032";
    public static final String CODE_500003 = "500003";
    public static final String CODE_21001 = "21001";
    public static final String CODE_21002 = "21002";
    public static final String CODE_21003 = "21003";
    public static final String CODE_21004 = "21004";
    public static final String CODE_21005 = "21005";
    public static final String CODE_21006 = "21006";
    public static final String CODE_21007 = "21007";

    /**
     * The negative codes are client-side outcomes, and each is paired with a message constant. The
     * network error code and the retry code carry identical message text but different codes, so
     * callers that need to tell them apart must check the code.
     */
    public static final String NETWORK_ERROR_CODE = "-12343";
    public static final String NETWORK_ERROR_MESSAGE = "网络异常 稍后请重新尝试";

    public static final String CANCELLED_CODE = "-12345";
    public static final String CANCELLED_MESSAGE = "取消调用";

    public static final String EMPTY_DATA_CODE = "-12346";
    public static final String EMPTY_DATA_MESSAGE = "数据为空";
    public static final String PARSE_ERROR_CODE = "-12347";
    public static final String PARSE_ERROR_MESSAGE = "数据解析异常";

    public static final String TOKEN_EXPIRED_CODE = "-12348";
    public static final String TOKEN_EXPIRED_MESSAGE = "token过期";

    public static final String NETWORK_ERROR_RETRY_CODE = "-12349";
    public static final String NETWORK_ERROR_RETRY_MESSAGE = "网络异常 稍后请重新尝试";

    public static final String SERVER_ERROR_CODE = "-12350";
    public static final String SERVER_ERROR_MESSAGE = "后台服务异常";

    public static final String CODE_903 = "903";
    public static final String CODE_902 = "902";
    public static final String CODE_901 = "901";
    public static final String CODE_110008 = "110008";
    public static final String CODE_120012 = "120012";
    public static final String CODE_120013 = "120013";
    public static final String CODE_130014 = "130014";
    /**
     * CODE_3 is matched as the bare string "3", so any padded or prefixed value will not equal it.
     */
    public static final String CODE_3 = "3";

    public static final String CODE_1003 = "1003";

    public static final String CODE_101 = "101";
    public static final String CODE_102 = "102";

    public static final String CODE_200 = "200";

}
