/*
 * Serializable holder for a country, province and city given as strings.
 */
package com.evmeto.lib.location.net;

import java.io.Serializable;

public class NetLocatioinBean implements Serializable {

    public String country;
    public String province;
    public String city;
}
