/*
 * Placeholder strings for a device-info header name and value, joined by NetConstants into one
 * header line.
 */
package app.config;

public class HeaderPlaceholders {
    public static final String DEVICE_INFO_KEY_PLACEHOLDER = "header_place_holder_device_info_key";
    public static final String DEVICE_INFO_VALUE_PLACEHOLDER = "header_place_holder_device_info_value";
}
