/*
 * Clock and switch-timing log hooks; LogTimer implements both with System.currentTimeMillis.
 */
package app.talvotia;

public interface TalvotiaTimer {

    long now();

    void logSwitch(boolean isForeground, TalvotiaCallback callback, long startTime);

}
