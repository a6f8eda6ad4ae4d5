/*
 * Contract for handling one archive file and returning one of these result codes.
 */
package app.logupload;

import java.io.File;

public interface LogFileProcessor {

    int RESULT_OK = 0;
    int RESULT_RETRY = 1001;
    int RESULT_FAILED = 1002;
    int RESULT_TOO_LARGE = 1003;

    String overLimitMessage = "日志上传文件超过阈值";

    int process(File file);
}
