/*
 * Times one named step. start stamps startTime, and setStatus stamps endTime along with a status
 * code. getDuration gives the elapsed milliseconds, and getKey names the record as
 * prfCode_statusCode.
 */
package app.stats;

import android.text.TextUtils;

public class PrfRecord {
    public String prfCode;
    public String statusCode;
    public long startTime;
    public long endTime;

    public PrfRecord(String code) {
        prfCode = code;
    }

    public void setStatus(String status) {
        endTime = System.currentTimeMillis();
        statusCode = status;
    }

    public long getDuration() {
        // Returns -1 unless both stamps are set and in order; for example, start at 1000 and end
        // at 1250 gives 250, while setStatus without start gives -1.
        return startTime > 0 && endTime > 0 && endTime >= startTime ? endTime - startTime : -1;
    }

    public void start() {
        startTime = System.currentTimeMillis();
    }

    @Override
    public String toString() {
        return "{" + "prfCode='" + prfCode + '\'' + ", statusCode='" + statusCode + '\'' + ", startTime='" + startTime + '\'' + ", endTime='" + endTime + '\'' + '}';
    }

    public String getKey() {
        // An empty or null prfCode gives null; a status not yet set shows as "null", as in
        // "load_null".
        return TextUtils.isEmpty(prfCode) ? null : prfCode + "_" + statusCode;
    }
}
