/*
 * Contract for attaching a ContentProvider to a Lifecycle through attach, and undoing that through
 * detach.
 */
package app.provider;

import android.content.ContentProvider;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

public interface LifecycleAttacher {

    void attach(@NonNull ContentProvider provider,
                @NonNull Lifecycle lifecycle);

    void detach();
}
