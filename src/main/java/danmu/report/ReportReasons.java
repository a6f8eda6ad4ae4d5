/*
 * Turns the reason checkboxes, keyed by flag in a SparseArray, into two forms: a bit mask with one
 * bit per reason for the report request, and a comma-separated code list for tracking. The two
 * forms number the reasons differently, so they cannot be swapped for each other.
 */
package danmu.report;

import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.CompoundButton;

/**
 * Description : 用于存储理由
 */

public class ReportReasons {
    /**
     * Returned when the array is null or no box is checked.
     */
    public static final int FLAG_NONE = 0;

    /**
     * The flags are distinct single bits from 1 to 64, so any combination fits in an int and each
     * box is tested on its own.
     */
    public static final int FLAG_SPAM = 1 << 0;

    public static final int FLAG_ABUSE = 1 << 1;

    public static final int FLAG_ILLEGAL = 1 << 2;

    public static final int FLAG_EROTICISM = 1 << 3;

    public static final int FLAG_UNFRIENDLY = 1 << 4;

    public static final int FLAG_OTHER = 1 << 5;

    public static final int FLAG_ROBOT = 1 << 6;

    /**
     * Text codes run from 1 to 7 and are appended in a fixed order in which robot (6) comes before
     * other (7), unlike the flag order; e.g. spam, robot and other checked give "1,6,7".
     */
    public static String buildReasonText(SparseArray<CompoundButton> checkBoxes) {
        if(checkBoxes == null) {
            return "";
        }

        StringBuffer stringBuffer = new StringBuffer();

        CompoundButton spamCB = checkBoxes.get(ReportReasons.FLAG_SPAM);
        if (spamCB != null && spamCB.isChecked()) {
            stringBuffer.append("1");
            stringBuffer.append(",");
        }

        CompoundButton abuseCB = checkBoxes.get(ReportReasons.FLAG_ABUSE);
        if (abuseCB != null && abuseCB.isChecked()) {
            stringBuffer.append("2");
            stringBuffer.append(",");
        }

        CompoundButton illegalCB = checkBoxes.get(ReportReasons.FLAG_ILLEGAL);
        if (illegalCB != null && illegalCB.isChecked()) {
            stringBuffer.append("3");
            stringBuffer.append(",");
        }

        CompoundButton eroticismCB = checkBoxes.get(ReportReasons.FLAG_EROTICISM);
        if (eroticismCB != null && eroticismCB.isChecked()) {
            stringBuffer.append("4");
            stringBuffer.append(",");
        }

        CompoundButton unfriendlyCB = checkBoxes.get(ReportReasons.FLAG_UNFRIENDLY);
        if (unfriendlyCB != null && unfriendlyCB.isChecked()) {
            stringBuffer.append("5");
            stringBuffer.append(",");
        }

        CompoundButton robotCB = checkBoxes.get(ReportReasons.FLAG_ROBOT);
        if (robotCB != null && robotCB.isChecked()) {
            stringBuffer.append("6");
            stringBuffer.append(",");
        }

        CompoundButton otherCB = checkBoxes.get(ReportReasons.FLAG_OTHER);
        if (otherCB != null && otherCB.isChecked()) {
            stringBuffer.append("7");
            stringBuffer.append(",");
        }

        // Every code is followed by a comma, so the trailing one is cut: "1,6,7," becomes "1,6,7".
        // With no box checked the result is an empty string.
        String reasons = stringBuffer.toString();
        if (TextUtils.isEmpty(reasons)) {
            return "";
        }
        int lastIndex = reasons.lastIndexOf(",");
        if (lastIndex == reasons.length() - 1) {
            reasons = reasons.substring(0, lastIndex);
        }
        return reasons;
    }

    /**
     * ORs in the flag of each checked box; e.g. spam, abuse and robot give 1 | 2 | 64 = 67. A
     * missing box is skipped as unchecked.
     */
    public static int buildReasonMask(SparseArray<CompoundButton> checkBoxes) {
        if(checkBoxes == null) {
            return ReportReasons.FLAG_NONE;
        }

        int reasonMask = ReportReasons.FLAG_NONE;

        CompoundButton spamCB = checkBoxes.get(ReportReasons.FLAG_SPAM);
        if (spamCB != null && spamCB.isChecked()) {
            reasonMask = reasonMask | ReportReasons.FLAG_SPAM;
        }

        CompoundButton abuseCB = checkBoxes.get(ReportReasons.FLAG_ABUSE);
        if (abuseCB != null && abuseCB.isChecked()) {
            reasonMask = reasonMask | ReportReasons.FLAG_ABUSE;
        }

        CompoundButton illegalCB = checkBoxes.get(ReportReasons.FLAG_ILLEGAL);
        if (illegalCB != null && illegalCB.isChecked()) {
            reasonMask = reasonMask | ReportReasons.FLAG_ILLEGAL;
        }

        CompoundButton eroticismCB = checkBoxes.get(ReportReasons.FLAG_EROTICISM);
        if (eroticismCB != null && eroticismCB.isChecked()) {
            reasonMask = reasonMask | ReportReasons.FLAG_EROTICISM;
        }

        CompoundButton unfriendlyCB = checkBoxes.get(ReportReasons.FLAG_UNFRIENDLY);
        if (unfriendlyCB != null && unfriendlyCB.isChecked()) {
            reasonMask = reasonMask | ReportReasons.FLAG_UNFRIENDLY;
        }

        CompoundButton otherCB = checkBoxes.get(ReportReasons.FLAG_OTHER);
        if (otherCB != null && otherCB.isChecked()) {
            reasonMask = reasonMask | ReportReasons.FLAG_OTHER;
        }

        CompoundButton robotCB = checkBoxes.get(ReportReasons.FLAG_ROBOT);
        if (robotCB != null && robotCB.isChecked()) {
            reasonMask = reasonMask | ReportReasons.FLAG_ROBOT;
        }
        return reasonMask;
    }
}
