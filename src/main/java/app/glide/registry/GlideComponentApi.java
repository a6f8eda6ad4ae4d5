package app.glide.registry;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Registry;

import transition.c_2;

/**
 * An interface used to add {@link com.bumptech.glide.Registry} components.
 */
@Deprecated
public interface GlideComponentApi {

    /**
     * Adds components to the given registry.
     *
     * @param context  A Context.
     * @param glide    The instance the registry belongs to.
     * @param registry The registry to add components to.
     */
    void registerComponents(@NonNull Context context, @NonNull c_2 glide,
                            @NonNull Registry registry);
}
