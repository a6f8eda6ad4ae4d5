package app.network;

/**
 * The error handler that NetInitializer.registerErrorHandler hands to ServiceFactory and
 * ErrorDispatcher.
 */
public interface HostMatcher {
}
