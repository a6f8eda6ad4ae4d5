/*
 * Defines the result codes one file upload attempt reports, plus the message text for the
 * size-limit case.
 */
package com.evmeto.lib.elsatix.upload;

import java.io.File;

public interface UploadCallback {

    int SUCCESS = 0;
    int ERROR_UNKNOWN = 1001;
    int FAILED = 1002; // 这里也包括请求服务器得到错误返回的情况
    int FILE_TOO_LARGE = 1003;
    String FILE_TOO_LARGE_MESSAGE = "日志上传文件超过阈值";

    int onFileReady(File file);
}
