/*
 * Times one named operation between start and setStatus in wall-clock milliseconds and keys its
 * result by code and status.
 */
package stat;

import android.text.TextUtils;

public class PerfRecord {
    public String prfCode;

    public String statusCode;

    public long startTime;

    public long endTime;

    public PerfRecord(String prfCode) {
        this.prfCode = prfCode;
    }

    public void setStatus(String sc) {
        this.endTime = System.currentTimeMillis();
        this.statusCode = sc;
    }

    public long getElapsedTime() {
        // Returns -1 until both stamps are set and ordered; for example, start 1000 and end 1250
        // give 250. Restarting after an end leaves the old end earlier than the new start, so the
        // result is -1 until the next setStatus.
        if (this.startTime <= 0 || this.endTime <= 0 || this.endTime < this.startTime) {
            return -1;
        }
        return this.endTime - this.startTime;
    }

    public void start() {
        this.startTime = System.currentTimeMillis();
    }

    @Override
    public String toString() {
        return "{" +
                "prfCode='" + prfCode + '\'' +
                ", statusCode='" + statusCode + '\'' +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                '}';
    }

    public String getKey() {
        return TextUtils.isEmpty(prfCode) ? null : prfCode + "_" + statusCode;
    }
}
