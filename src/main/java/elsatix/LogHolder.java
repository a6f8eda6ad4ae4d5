package elsatix;

/**
 * Process-wide holder read on each activity resume in ElsaTix. Until setInfo is called, getInfo
 * returns null and no resume-triggered upload starts.
 */
public class LogHolder {
    public static LogInfo info;

    /**
     * 设置数据
     *
     * @param info
     */
    public static void setInfo(LogInfo info) {
        LogHolder.info = info;
    }

    /**
     * 获取数据
     *
     * @return
     */
    public static LogInfo getInfo() {
        return info;
    }
}
