/*
 * Parses a pipe-separated config string into an action code, a Prf code, a primary-key flag and an
 * interval, and reports whether the config is usable.
 */
package com.evmeto.module.liveplayer.dot.amp.entity;

import android.text.TextUtils;

public class Constant {

    private String actionCode;

    private String prfCode;

    private boolean isPrimaryKey;

    private int interval;

    public Constant(String strConf) {
        if (TextUtils.isEmpty(strConf)) {
            return;
        }

        // Fields are positional: "ab|cd|1|30" gives actionCode ab, prfCode cd, isPrimaryKey true
        // and interval 30. Missing trailing fields keep their defaults of null, false and 0.
        String[] ary = strConf.split("\\|");

        if (ary.length >= 1) {
            actionCode = ary[0];
        }

        if (ary.length >= 2) {
            prfCode = ary[1];
        }

        if (ary.length >= 3) {
            isPrimaryKey = "1".equals(ary[2]);
        }

        if (ary.length >= 4) {
            try {
                // A non-numeric interval such as "x" throws, is printed and leaves interval at 0,
                // which Action treats as no gate.
                interval = Integer.valueOf(ary[3]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isValid() {
        // Only a third field of exactly "1" makes a config valid; any other value fails even when
        // both codes are present.
        return !TextUtils.isEmpty(actionCode)
                && !TextUtils.isEmpty(prfCode)
                && isPrimaryKey;
    }

    public String getActionCode() {
        return actionCode;
    }

    public String getPrfCode() {
        return prfCode;
    }

    public int getInterval() {
        return interval;
    }

    @Override
    public String toString() {
        return "{" +
                "actionCode='" + actionCode + '\'' +
                ", prfCode='" + prfCode + '\'' +
                ", isPrimaryKey='" + isPrimaryKey + '\'' +
                ", interval='" + interval + '\'' +
                '}';
    }
}
