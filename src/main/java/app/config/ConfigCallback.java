package app.config;

/**
 * Receives a cached config value parsed into its type.
 */
public interface ConfigCallback<T> {
    void onSuccess(T value);

    void onFailed();
}
