/*
 * Process-wide holder for a Settings2 and an optional Loader, read through getInstance. The first
 * getInstance call locks the instance and, if none was set, builds a default with Builder, which
 * creates a fresh Settings2 and leaves loader null. A replacement via setInstance must therefore
 * happen before the first read; afterwards it throws IllegalStateException until resetForTesting
 * clears both the lock and the instance.
 */
package app.core2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import loader.Loader;
import settings.Settings2;

public final class ServiceInjector {
    public static ServiceInjector instance;
    /**
     * Set to true on every getInstance call and cleared only by resetForTesting; while true,
     * setInstance throws.
     */
    public static boolean instanceLocked;
    public Loader loader;
    public Settings2 settings;

    public static final class Builder {
        public Loader loader;
        public Settings2 settings;

        /**
         * Supplies the non-null settings that getSettings promises; loader gets no default, so
         * getLoader can return null.
         */
        private void ensureSettings() {
            if (settings == null) {
                settings = new Settings2();
            }
        }

        public Builder withLoader(@Nullable Loader loader) {
            this.loader = loader;
            return this;
        }

        public Builder withSettings(@NonNull Settings2 settings) {
            this.settings = settings;
            return this;
        }

        public ServiceInjector build() {
            ensureSettings();

            ServiceInjector injector =
                    new ServiceInjector(settings, loader);

            return injector;
        }
    }

    @VisibleForTesting
    public static void setInstance(@NonNull ServiceInjector injectorInstance) {
        if (instanceLocked) {
            throw new IllegalStateException(
                    "Cannot change the FlutterInjector instance once it's been read. If "
                            + "you're trying to dependency inject, be sure to do so at the beginning of the program");
        }

        instance = injectorInstance;
    }

    public static ServiceInjector getInstance() {
        // Locking before the null check means even a read that builds the default forbids later
        // replacement.
        instanceLocked = true;
        if (instance == null) {
            instance = new Builder().build();
        }
        return instance;
    }

    @VisibleForTesting
    public static void resetForTesting() {
        instanceLocked = false;
        instance = null;
    }

    @NonNull
    public Settings2 getSettings() { return settings; }

    public ServiceInjector(@NonNull Settings2 settings, Loader loader) {
        this.settings = settings;
        this.loader = loader;
    }

    @Nullable
    public Loader getLoader() { return loader; }
}
