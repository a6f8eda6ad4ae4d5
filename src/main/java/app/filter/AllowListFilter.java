/*
 * A DotBatchSender whose isAllowed accepts only the event types in the allow set; until a set is
 * given, every type is rejected.
 */
package app.filter;

import app.dot2.DotBatchSender;
import app.stats2.StatsInfoProvider;

import java.util.Set;

/**
 * 白名单
 */
public class AllowListFilter extends DotBatchSender {
    public Set<String> allowedKeys;

    public AllowListFilter(StatsInfoProvider provider) {
        super(provider);
    }

    public void setAllowedKeys(Set<String> allowedKeys) {
        this.allowedKeys = allowedKeys;
    }

    @Override
    public boolean isAllowed(String type) {
        return allowedKeys != null && allowedKeys.contains(type);
    }


}
