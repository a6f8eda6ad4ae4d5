/*
 * Serializable pairing of the switch flags with the location info it carries.
 */
package com.evmeto.lib.location.net;

import java.io.Serializable;

public class NetLocationAndSwitchBean implements Serializable {

    public LocationSwitchBean  rulesResult;
    public NetLocatioinBean posInfo;
}
