package com.evmeto.lib.location.core;

/**
 * A location fix as the location requests hand it to their listeners: coordinates and, where the
 * service resolved them, the place names and codes. Setters chain.
 */
public class Location {

    private String cityCode;
    private String city;
    private String district;
    private double latitude;
    private double longitude;
    private String street;
    private String province;
    private String address;

    public String getCityCode() {
        return cityCode;
    }

    public Location setCityCode(String cityCode) {
        this.cityCode = cityCode;
        return this;
    }

    public String getCity() {
        return city;
    }

    public Location setCity(String city) {
        this.city = city;
        return this;
    }

    public String getDistrict() {
        return district;
    }

    public Location setDistrict(String district) {
        this.district = district;
        return this;
    }

    public double getLatitude() {
        return latitude;
    }

    public Location setLatitude(double latitude) {
        this.latitude = latitude;
        return this;
    }

    public double getLongitude() {
        return longitude;
    }

    public Location setLongitude(double longitude) {
        this.longitude = longitude;
        return this;
    }

    public String getStreet() {
        return street;
    }

    public Location setStreet(String street) {
        this.street = street;
        return this;
    }

    public String getProvince() {
        return province;
    }

    public Location setProvince(String province) {
        this.province = province;
        return this;
    }

    public String getAddress() {
        return address;
    }

    public Location setAddress(String address) {
        this.address = address;
        return this;
    }
}
