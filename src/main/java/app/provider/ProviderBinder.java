/*
 * Accepts a non-null ProviderSource to bind to, and frees that binding through release.
 */
package app.provider;

import androidx.annotation.NonNull;

public interface ProviderBinder {

    void setProviderSource(@NonNull ProviderSource providerSource);

    void release();
}
