/*
 * Result record pairing an error code and a message with a ResultDetail. Every constructor assigns
 * errorCode, so its -20001 initializer never survives construction; the message constructor sets
 * it to 0.
 */
package app.core;

public final class ResultInfo {
    public int errorCode = -20001;
    public String message;
    public ResultDetail detail = new ResultDetail();

    public ResultInfo(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * detail is replaced by the argument, so passing null leaves it null.
     */
    public ResultInfo(int errorCode, ResultDetail detail) {
        this.errorCode = errorCode;
        this.detail = detail;
    }

    public ResultInfo(String msg, ResultDetail detail) {
        this.errorCode = 0;
        this.message = msg;
        this.detail = detail;
    }

    public static final class ResultDetail {
        public int level = 0;
        public int type;
        public int subType;
        public String msg;
        public String extra;
    }
}
