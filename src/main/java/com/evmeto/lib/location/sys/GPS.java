package com.evmeto.lib.location.sys;

/** A latitude and longitude pair in degrees. */
public class GPS {

    private final double lat;
    private final double lon;

    public GPS(double lat, double lon) {
        this.lat = lat;
        this.lon = lon;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }
}
