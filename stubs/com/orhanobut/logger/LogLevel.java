// Stand-in for com.orhanobut.logger.LogLevel of the orhanobut logger 1.x library (the served 2.x AAR dropped it).
package com.orhanobut.logger;

public enum LogLevel {
    /** Prints every log. */
    FULL,
    /** Prints nothing. */
    NONE
}
