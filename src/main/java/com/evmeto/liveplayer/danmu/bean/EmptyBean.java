/*
 * A Serializable class with no fields or methods.
 */
package com.evmeto.liveplayer.danmu.bean;

import java.io.Serializable;

public class EmptyBean implements Serializable {
}
