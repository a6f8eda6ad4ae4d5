package app.talvotia;

/**
 * A TalvotiaConfig without a filter behaves as if both methods return true.
 */
public interface TalvotiaFilter {

    boolean shouldWatch();

    boolean shouldLog();

}
