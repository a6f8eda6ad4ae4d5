/*
 * Contract for loading a native library by name, where failures surface as link or security
 * errors.
 */
package com.evmeto.lib.player;

public interface DYLibLoader {

	void loadLibrary(String libName) throws UnsatisfiedLinkError, SecurityException;

}
