/*
 * Supplies identity, channel, version and timestamp for stats, and serializes Dot lists to
 * strings.
 */
package app.stats2;

import com.evmeto.dot.sdk.Dot;

import java.util.List;

public interface StatsInfoProvider {

    String getUid();

    String getAppKey();

    String getChannel();

    String getVersion();

    long getTimestamp();

    String serialize(List<Dot> dot);
}
