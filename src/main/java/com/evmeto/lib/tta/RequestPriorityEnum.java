/*
 * Three request priorities, each carrying a signed integer (-128, 0, 127) that TTANet passes to
 * native code.
 */
package com.evmeto.lib.tta;

public enum RequestPriorityEnum {
    /**
     * 请求优先级
     */
    LOW(-128),
    DEFAULT(0),
    HIGH(127);

    public int index;

    RequestPriorityEnum(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
