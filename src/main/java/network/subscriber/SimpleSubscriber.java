package network.subscriber;

/**
 * subscriber.SimpleSubscriber under the name this package's callers import.
 */
public abstract class SimpleSubscriber<T> extends subscriber.SimpleSubscriber<T> {
}
