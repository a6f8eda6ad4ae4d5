/*
 * Carries a dvCode and channelId pair as serializable input fields.
 */
package com.evmeto.rush.base.model.bean;

import java.io.Serializable;

public class GetDidInputBean implements Serializable {
    public String dvCode;
    public String channelId;
}
