/*
 * Id and name bound to JSON keys "id" and "name", plus a selected flag.
 */
package category.model;

import com.alibaba.fastjson.annotation.JSONField;

public class IdNamePair {
    @JSONField(name = "id")
    public String id;
    @JSONField(name = "name")
    public String name;

    public boolean selected = false;
}
