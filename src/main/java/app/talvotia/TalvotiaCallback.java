/*
 * Foreground and background notifications, plus a name that LogTimer prints with switch timings.
 */
package app.talvotia;

public interface TalvotiaCallback {

    void onForeground();

    void onBackground();

    String getName();

}
