/*
 * Plain mutable request record; status starts at -1 and mode at 2 unless set.
 */
package app.core;

public final class RequestInfo {
    public int code;
    public String key;
    public int status = -1;
    public int subCode;
    public int mode = 2;
    public String message;
}
