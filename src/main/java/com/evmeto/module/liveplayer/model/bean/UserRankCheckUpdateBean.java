/*
 * Maps an update-check response from JSON: whether an update is needed, a resource code, and the
 * file's address, size, MD5 and version. Every field is kept as a raw string, so numeric values
 * such as fileSize are left for the caller to parse.
 */
package com.evmeto.module.liveplayer.model.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class UserRankCheckUpdateBean implements Serializable {

    @JSONField(name = "needUpdate")
    public String needUpdate;

    @JSONField(name = "resCode")
    public String resCode;

    @JSONField(name = "fileUrl")
    public String fileUrl;

    @JSONField(name = "fileSize")
    public String fileSize;

    @JSONField(name = "fileMd5")
    public String fileMd5;

    @JSONField(name = "version")
    public String version;

    @Override
    public String toString() {
        // Prints each field name directly followed by its value, under the label "Data".
        return "Data{" +
                "needUpdate" + needUpdate + '\'' +
                ",resCode" + resCode + '\'' +
                ",fileUrl" + fileUrl + '\'' +
                ",fileSize" + fileSize + '\'' +
                ",fileMd5" + fileMd5 + '\'' +
                ",version" + version + '\'' +
                '}';
    }
}
