/*
 * Reduces an error type and a stack trace text to the first application frame and its line number,
 * then renders them with the error time as report parameters. Parsing happens once, in the
 * constructor. A bean counts as valid only when both the type and a frame were found.
 */
package stat;

import android.text.TextUtils;

import jalbera.DotParams;

public class ExceptionBean {

    public String errorType;

    public String errorPoint;

    public String errorNo;

    public long errorTime;


    public ExceptionBean(String errorType, String stack, long errorTime) {
        this.errorType = errorType;
        parseStack(stack);
        this.errorTime = errorTime;
    }

    private boolean isSkippableLine(String ln) {
        return ln == null
                || ln.startsWith("......")
                || ln.startsWith("Caused by:");
    }

    private boolean isSystemFrame(String ln) {
        return ln == null
                || ln.startsWith("java.")
                || ln.startsWith("android.")
                || ln.startsWith("com.android.internal.");
    }

    private void parseStack(String stack) {
        if (TextUtils.isEmpty(stack)) return;

        try {
            String[] lines = stack.split("\\n");
            if (lines == null) {
                return;
            }
            String point = null;
            String line;
            // The first usable line is kept as a fallback; the first line not starting with a
            // java, android or internal Android package replaces it and ends the scan.
            for (String it : lines) {
                if (isSkippableLine(it)) continue;
                line = it;
                if (TextUtils.isEmpty(point)) {
                    point = line;
                }
                if (!isSystemFrame(line)) {
                    point = line;
                    break;
                }
            }
            if (TextUtils.isEmpty(point)) return;
            errorPoint = point;
            errorNo = "0";
            // A frame like com.app.Foo.bar(Foo.java:42) becomes errorPoint com.app.Foo.bar and
            // errorNo 42, read between the last colon and the last parenthesis; without a colon,
            // as in (Native Method), errorNo stays 0.
            int endIndex = point.indexOf("(");
            if (endIndex > 0) {
                this.errorPoint = point.substring(0, endIndex);
                int startIndex = point.lastIndexOf(":") + 1;
                endIndex = point.lastIndexOf(")");
                if (startIndex > 1 && endIndex > startIndex) {
                    this.errorNo = point.substring(startIndex, endIndex);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(errorType) && !TextUtils.isEmpty(errorPoint);
    }

    @Override
    public String toString() {
        return "ExceptionBean{" +
                "errorType='" + errorType + '\'' +
                ", errorPoint='" + errorPoint + '\'' +
                ", errorNo='" + errorNo + '\'' +
                ", errorTime='" + errorTime + '\'' +
                '}';
    }

    /**
     * Field values go out under the keys crt, crf, rno, nid and crtime, with the time as a decimal
     * string.
     */
    public String toParams(String nid) {
        return DotParams.buildPairs(
                "crt", this.errorType,
                "crf", this.errorPoint,
                "rno", this.errorNo,
                "nid", nid,
                "crtime", String.valueOf(this.errorTime)
        );
    }
}
