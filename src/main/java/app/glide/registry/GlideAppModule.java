package app.glide.registry;

import android.content.Context;

import androidx.annotation.NonNull;

import transition.d_2;

/**
 * Base module that both registers {@link com.bumptech.glide.Registry} components and applies
 * options. Both default implementations are empty.
 */
public abstract class GlideAppModule extends GlideComponentModule implements GlideAppModuleApi {

    /**
     * Override to set options on the builder; the default leaves every option as the builder
     * already has it.
     */
    @Override
    public void applyOptions(@NonNull Context context, @NonNull d_2 options) {
        // Default implementation does nothing.
    }

    /**
     * Returns true unless a subclass overrides it.
     */
    public boolean isEnabled() {
        return true;
    }
}
