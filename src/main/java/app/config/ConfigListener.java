package app.config;

/**
 * Told when a config value has been written.
 */
public interface ConfigListener {
    void onSaved(boolean success);
}
