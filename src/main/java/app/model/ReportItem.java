/*
 * Plain data holder whose four string fields fastjson reads and writes under the short keys key,
 * val, ver and sta.
 */
package app.model;

import com.alibaba.fastjson.annotation.JSONField;

public class ReportItem {

    @JSONField(name = "key")
    public String key;

    @JSONField(name = "val")
    public String value;

    @JSONField(name = "ver")
    public String version;

    @JSONField(name = "sta")
    public String status;

}
