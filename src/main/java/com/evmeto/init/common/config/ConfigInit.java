package com.evmeto.init.common.config;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a startup-config item with the config key it handles.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface ConfigInit {
    String initConfigKey();

    boolean isSingleInstance() default false;

    boolean cacheData() default true;
}
