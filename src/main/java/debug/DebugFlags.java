package debug;

/**
 * Image debugging switch: when on, loaded images are tinted and overlaid so that their source
 * (network, resource, cache) can be told apart on screen. Off by default.
 */
public class DebugFlags {
    public static boolean enabled = false;
}
