package com.evmeto.lib.utils.secure;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a device-info provider with how DeviceInfoProvider caches its value: 3 in the KV store, 2 in
 * memory, anything else read live each time; defaultValue is given while the value is not readable.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface DYSecureApi {
    int cacheType() default 1;

    String defaultValue() default "";
}
