/*
 * Returns the Bluetooth adapter's name, or an empty string on any failure, including on a device
 * that has no adapter.
 */
package com.evmeto.lib.utils;

import android.bluetooth.BluetoothAdapter;

public class DYBluetoothUtils
{
    public static String getDeviceName()
    {
        try
        {
            return BluetoothAdapter.getDefaultAdapter().getName();
        }
        catch(Exception ex)
        {
            return "";
        }
    }
}
