/*
 * Compile-time boolean constants; being static final primitives, their values are inlined into
 * callers, so changing one requires recompiling code that reads it.
 */
package app.core2;

public final class BuildFlags {
    public static final boolean checksEnabled = false;
    public static final boolean profilingEnabled = false;
    public static final boolean optimizedBuild = true;
    public static final boolean experimentalEnabled = false;
}
