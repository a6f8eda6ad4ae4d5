// Stand-in for the Getui push SDK's tag (com.igexin.sdk.Tag).
package com.igexin.sdk;

public class Tag {
    private String name;

    public void setName(String name) {
        this.name = name;
    }

    public boolean isValidTagValue(String value) {
        return value != null && !value.isEmpty() && value.indexOf(',') < 0;
    }

    public String getName() {
        return name;
    }
}
