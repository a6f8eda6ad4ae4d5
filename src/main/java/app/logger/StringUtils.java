/*
 * Provides null-aware string helpers: an emptiness test, a content equality test and a
 * stack-trace-to-string converter.
 */
package app.logger;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;

public final class StringUtils {

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * The same reference, including both null, is equal. A single null or differing lengths are
     * unequal. Two `String`s use `String.equals`, and other sequences are compared char by char.
     */
    public static boolean equals(CharSequence cs1, CharSequence cs2) {
        if (cs1 == cs2) {
            return true;
        } else if (cs1 != null && cs2 != null) {
            int length;
            if ((length = cs1.length()) == cs2.length()) {
                if (cs1 instanceof String && cs2 instanceof String) {
                    return cs1.equals(cs2);
                } else {
                    for (int i = 0; (i < length); i++) {
                        if (cs1.charAt(i) != cs2.charAt(i)) {
                            return false;
                        }
                    }

                    return true;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Returns "" for null or when any throwable in the cause chain is an `UnknownHostException`.
     * Otherwise it returns the full printed trace.
     */
    public static String getStackTraceString(Throwable tr) {
        if (tr == null) {
            return "";
        }

        Throwable t = tr;
        while (t != null) {
            if (t instanceof UnknownHostException) {
                return "";
            }
            t = t.getCause();
        }

        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        tr.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }
}
