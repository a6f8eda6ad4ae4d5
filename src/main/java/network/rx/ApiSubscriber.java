package network.rx;

/**
 * subscriber.ApiSubscriber under the name this package's callers import.
 */
public abstract class ApiSubscriber<T> extends subscriber.ApiSubscriber<T> {
}
