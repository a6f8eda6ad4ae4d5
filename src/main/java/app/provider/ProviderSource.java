/*
 * Supplies a non-null ContentProvider on demand through getProvider.
 */
package app.provider;

import android.content.ContentProvider;

import androidx.annotation.NonNull;

public interface ProviderSource {
    @NonNull
    ContentProvider getProvider();
}
