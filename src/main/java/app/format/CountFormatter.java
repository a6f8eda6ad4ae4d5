/*
 * Turns a numeric count string into display text: values below 10,000 appear as they are, values
 * below 10,000,000 appear in units of 万 with at most one decimal, larger values collapse to a
 * fixed cap, and negative values become "0". One method truncates the decimal and the other rounds
 * half up.
 */
package app.format;

import app.util.NumberUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

public class CountFormatter {

    /**
     * 格式化数量，使用了BigDecimal作为中间的处理类型，
     * 如果不超过1千万的话使用万展示，最多保留1位小数，不四舍五入 如数量为1.14万，则显示1.1万。
     */
    public static String formatWanFloor(String count) {
        long number = NumberUtils.parseLong(count);

        String value;
        if (number < 0) {
            value = "0";
        }
        // 1万以内展示具体值
        else if (number < 10 * 1000) {
            value = String.valueOf(number);
        }
        // 1千万以内使用万展示
        else if (number < 10 * 1000 * 1000) {
            DecimalFormat decimalFormat = new DecimalFormat("#.#");
            decimalFormat.setMaximumFractionDigits(1);
            decimalFormat.setRoundingMode(RoundingMode.FLOOR);
            decimalFormat.setGroupingSize(0);
            // BigDecimal.valueOf(number, 4) divides exactly by 10,000 before FLOOR truncation:
            // 11400 becomes 1.1400 and prints "1.1万", and 10000 prints "1万" because the #.#
            // pattern drops a zero fraction.
            value = decimalFormat.format(BigDecimal.valueOf(number, 4)) + "万";
        }
        // 1千万及以上显示999.9万+
        else {
            value = "999.9万+";
        }

        return value;
    }

    /**
     * 格式化数量，1千万以内使用万展示，最多保留1位小数，四舍五入。
     */
    public static String formatWanRound(String count) {
        long number = NumberUtils.parseCount(count);

        String value;
        if (number < 0) {
            value = "0";
        }
        // 1万以内展示具体值
        else if (number < 10 * 1000) {
            value = String.valueOf(number);
        }
        // 1千万以内使用万展示
        else if (number < 10 * 1000 * 1000) {
            DecimalFormat decimalFormat = new DecimalFormat("#.#");
            decimalFormat.setMaximumFractionDigits(1);
            decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
            decimalFormat.setGroupingSize(0);
            // This branch rounds half up after a float division: 19960 gives 1.996, which rounds
            // to 2 and prints "2万".
            value = decimalFormat.format(((float) number) / 10000) + "万";
        }
        // 1千万及以上显示999.9万+
        else {
            value = "999.9万+";
        }

        return value;
    }

}
