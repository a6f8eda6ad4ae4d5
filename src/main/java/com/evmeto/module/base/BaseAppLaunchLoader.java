/*
 * Declares an empty abstract class with no fields or methods, for subclasses to extend.
 */
package com.evmeto.module.base;

public abstract class BaseAppLaunchLoader{
}
