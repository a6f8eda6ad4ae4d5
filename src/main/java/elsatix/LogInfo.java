/*
 * Supplies a name, tags and the enabled flag ElsaTix checks on each resume.
 */
package elsatix;

import java.util.List;

/**
 * 日志详情
 */
public interface LogInfo {
    String getName();

    /***
     * 是否启用
     *
     * @return
     */
    boolean isEnabled();

    List<String> getTags();
}
