/*
 * Shared names for a launch-config preference file and a config cache table.
 */
package app.init;

public class LaunchConfig {

    public static final String launchConfigSpFile = "launch_config_version_sp_file_v1.0";
    public static final String configCacheTable = "config_cache_table";

}
