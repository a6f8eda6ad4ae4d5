/*
 * A callback that receives byte payloads tagged with a channel, and optionally with a string key.
 */
package app.callback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface ByteSink {
    void onData(int channel, @Nullable byte[] data);
    void onDataWithKey(@NonNull String key, @Nullable byte[] data, int channel);
}
