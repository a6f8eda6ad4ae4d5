/*
 * Class-retained annotation that marks a type as an app initializer under initKey, with flags for
 * a single instance and for debug-only initialisation.
 */
package com.evmeto.init.common.app;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * app初始化
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface AppInit {
    String initKey();

    /**
     * @return false 可以多个，true 只能一个
     */
    boolean isSingleInstance() default false;

    /**
     * 是否只在debug模式下进行初始化
     */
    boolean onlyForDebug() default false;
}
