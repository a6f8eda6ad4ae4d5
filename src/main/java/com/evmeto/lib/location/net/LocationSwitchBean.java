/*
 * Serializable holder for two string fields about hiding home-page and room-video items.
 */
package com.evmeto.lib.location.net;

import java.io.Serializable;

public class LocationSwitchBean implements Serializable {

    public String homePageTestHide;
    public String roomVideoTabHide;

}
