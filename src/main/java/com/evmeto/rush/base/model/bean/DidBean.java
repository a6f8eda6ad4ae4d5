/*
 * Holds one did string as a serializable value object.
 */
package com.evmeto.rush.base.model.bean;

import java.io.Serializable;

public class DidBean implements Serializable {
    public String did;
}
