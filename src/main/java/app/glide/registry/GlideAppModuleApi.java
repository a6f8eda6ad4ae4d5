package app.glide.registry;

import android.content.Context;

import androidx.annotation.NonNull;

import transition.d_2;

/**
 * An interface used to apply options to a builder.
 */
@Deprecated
public interface GlideAppModuleApi {

    /**
     * Applies options to the given builder.
     *
     * @param context A Context.
     * @param builder The builder to configure.
     */
    void applyOptions(@NonNull Context context, @NonNull d_2 builder);
}
