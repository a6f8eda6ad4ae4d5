/*
 * A DotBatchSender built from a StatsInfoProvider that adds nothing of its own.
 */
package app.filter;

import app.dot2.DotBatchSender;
import app.stats2.StatsInfoProvider;

public class SimpleFilter extends DotBatchSender {
    public SimpleFilter(StatsInfoProvider provider) {
        super(provider);
    }
}
