package app.glide.registry;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Registry;

import transition.c_2;

/**
 * Base class for adding {@link com.bumptech.glide.Registry} components, with an empty default.
 */
public abstract class GlideComponentModule implements GlideComponentApi {

    /**
     * Override to add or replace registry components; the default registers nothing, so the
     * registry keeps what it already holds.
     */
    @Override
    public void registerComponents(@NonNull Context context, @NonNull c_2 glide,
                                   @NonNull Registry registry) {
        // Default implementation does nothing.
    }
}
