package jsbridge;

/**
 * Base of the bridge handler classes: each public static (Context, Map, BridgeCallback) method is one bridge call.
 */
public abstract class BaseBridge {
}
