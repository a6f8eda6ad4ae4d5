package elsatix;

import app.logupload.UploadConfig;

/**
 * Defaults used by ElsaTix.init when no config is given.
 */
public class DefaultLogConfig implements LogConfig {
    @Override
    public String getFilePrefix() {
        return "log_";
    }

    @Override
    public String getProductId() {
        return "10";
    }

    @Override
    public String getExtra() {
        return "";
    }

    @Override
    public int getLogLevel() {
        // Uploads begin on the third activity resume, since the count starts at 0.
        return 2;
    }

    @Override
    public void setLogListener(UploadConfig uploadConfig) {

    }
}
