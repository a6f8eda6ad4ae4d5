/*
 * Declares nine string content-type codes and requires implementers to report their own code
 * through getType.
 */
package ee;

/**
 * 内容类型
 */

public interface ContentType {

    String CODE_1 = "1";
    String CODE_3 = "3";
    String CODE_4 = "4";
    String CODE_6 = "6";
    String CODE_7 = "7";
    String CODE_8 = "8";
    String CODE_9 = "9";
    String CODE_100 = "100";
    String CODE_101 = "101";

    String getType();
}
