package app.common;

/**
 * Holds three dot version strings as interface constants for other code to reference.
 */
public interface DotVersion {
    String DOT_VERSION_D01_3_1 = "100700D01.3.1";
    String DOT_VERSION_D01_1_1 = "100700D01.1.1";
    String DOT_VERSION_901001_1_1 = "100700901001.1.1";
}
