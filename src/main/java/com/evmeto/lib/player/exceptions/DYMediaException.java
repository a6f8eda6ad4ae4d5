/*
 * Checked exception type that adds only a fixed serialization version.
 */
package com.evmeto.lib.player.exceptions;

public class DYMediaException extends Exception {
    public static final long serialVersionUID = 7234796519009099506L;
}
