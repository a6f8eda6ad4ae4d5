/*
 * Combines a per-day show-count limit and a cooldown into one display rule. An ad passes only when
 * both allow it, and each show is recorded in both.
 */
package obtanix;

import com.evmeto.sdk.ad.douyu.bean.DyAdInfo;
import com.evmeto.sdk.ad.douyu.room.view.IObtaNixView;

import adpolicy.AdDisplayRule;

public class CompositeAdRule implements AdDisplayRule {

    public ShowCountRule showCountRule;
    public CooldownRule cooldownRule;

    public CompositeAdRule(String cooldownKey, String showCountKey) {
        showCountRule = new ShowCountRule(cooldownKey, showCountKey);
        cooldownRule = new CooldownRule(cooldownKey);
    }

    @Override
    public boolean canShow(IObtaNixView view) {
        // Short-circuit evaluation: when the count rule refuses, the cooldown rule is not
        // consulted.
        return showCountRule.canShow(view) && cooldownRule.canShow(view);
    }

    @Override
    public void onShown() {
        showCountRule.onShown();
        cooldownRule.onShown();
    }

    /**
     * Clicks affect neither limit.
     */
    @Override
    public void onClicked(DyAdInfo adInfo) {

    }
}
