/*
 * A DotBatchSender built from a StatsInfoProvider that adds nothing of its own.
 */
package app.filter;

import app.dot2.DotBatchSender;
import app.stats2.StatsInfoProvider;

public class ExcludeFilter extends DotBatchSender {
    public ExcludeFilter(StatsInfoProvider provider) {
        super(provider);
    }
}
