package com.evmeto.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

import app.util.AppInfoUtils;

/**
 * The newest release the update check returns: its version, change log, whether it must be installed, whether it
 * may be fetched silently, and where its APK is (with the file's MD5).
 */
public class UpdateBean implements Serializable {
    @JSONField(name = "versionName")
    public String versionName;
    @JSONField(name = "versionCode")
    public String versionCode;
    @JSONField(name = "changelog")
    public String changelog;
    /** "1": the update must be installed, the dialog can't be closed. */
    @JSONField(name = "forceUpdate")
    public String forceUpdate;
    /** "1": on a silent check the APK is fetched in the background first. */
    @JSONField(name = "silence")
    public String silence;
    @JSONField(name = "fileUrl")
    public String fileUrl;
    @JSONField(name = "fileMd5")
    public String fileMd5;

    public String getVersionName() {
        return versionName;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getChangelog() {
        return changelog;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public boolean isForceUpdate() {
        return TextUtils.equals(forceUpdate, "1");
    }

    /**
     * True when this release is newer than the installed app and has an APK to fetch.
     */
    public boolean isUpdate() {
        if (TextUtils.isEmpty(fileUrl) || versionCode == null) {
            return false;
        }
        try {
            return Long.parseLong(versionCode.trim()) > AppInfoUtils.getVersionCode();
        } catch (NumberFormatException e) {
            return false;
        }
    }

    @Override
    public String toString() {
        return "UpdateBean{versionName='" + versionName + "', versionCode='" + versionCode + "', forceUpdate='"
                + forceUpdate + "', silence='" + silence + "', fileUrl='" + fileUrl + "'}";
    }
}
