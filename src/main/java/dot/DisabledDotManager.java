package dot;

import androidx.annotation.NonNull;

import com.evmeto.sdk.dot2.DotExt;

/**
 * What DotManager.getInstance gives while dots are switched off: every call is dropped.
 */
public class DisabledDotManager extends DotManager {

    @Override
    public void trackEventUnfiltered(@NonNull String key, DotExt ext) {
    }

    @Override
    public void notifyForeground() {
    }

    @Override
    public void trackEvent(@NonNull String key) {
    }

    @Override
    public void trackEvent(@NonNull String key, DotExt ext) {
    }

    @Override
    public void notifyBackground() {
    }

    @Override
    public void notifyRelease() {
    }
}
