/*
 * Lets the host name the uploading user, list extra file paths to attach, and report an enable
 * flag.
 */
package com.evmeto.lib.elsatix;

import java.util.List;

public interface IDYLogExtraConfig {
    /**
     * 获取上传该文件的用户名
     */
    public String getExtraName();

    /**
     * 获取需要上传的文件路径
     */
    public List<String> getExtraFilePaths();

    public boolean isEnabled();
}
