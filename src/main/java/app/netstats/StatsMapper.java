/*
 * Converts a RequestStats into another form chosen by the implementer.
 */
package app.netstats;

public interface StatsMapper<T> {
    T map(RequestStats requestStats);
}
