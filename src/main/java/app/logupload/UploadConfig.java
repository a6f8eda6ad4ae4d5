/*
 * Upload switches from the data of the config response, bound by fastjson to the server's key
 * names.
 */
package app.logupload;

import com.alibaba.fastjson.annotation.JSONField;

public class UploadConfig {

    @JSONField(name = "FIXED_UPLOAD_CRASH_LOG")
    public String fixedUpload;

    @JSONField(name = "ALLOW_AUTO_UPLOAD_CRASH_LOG")
    public String allowAutoUpload;

}
