package device;

/**
 * The device and app facts DYBaseApplication gathers at start and DeviceInfoReporter writes to the
 * file log.
 */
public class DeviceInfo {
    public String did;
    public String model;
    public String versionCode;
    public String versionName;
    public String osVersion;
    public String platform;
    public String chan;
}
