/*
 * Plain holder for a task class, task name, inject method and enabled flag.
 */
package com.evmeto.init.common.configp;

public class ConfigPInitItem {
    public String taskClass;
    public String taskName;
    public String injectMethod;
    public boolean enabled;
}
