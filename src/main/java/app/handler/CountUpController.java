package app.handler;

/**
 * A host of handlers and timers: DYMagicHandlerFactory keeps the handlers it hands out per host,
 * and drops them when the host goes.
 */
public interface CountUpController {

    /** Starts the host's own timer; a host without one has nothing to start. */
    default void start() {
    }
}
