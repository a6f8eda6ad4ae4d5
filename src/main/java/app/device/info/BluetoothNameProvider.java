/*
 * Returns the default Bluetooth adapter's friendly name, or "" when the lookup throws, for example
 * because getDefaultAdapter yields null on a device without Bluetooth.
 */
package app.device.info;

import android.bluetooth.BluetoothAdapter;

import com.evmeto.lib.utils.secure.DYSecureApi;

@DYSecureApi(cacheType = 2)
public class BluetoothNameProvider implements InfoProvider {
    @Override
    public String getInfo() {
        try {
            return BluetoothAdapter.getDefaultAdapter().getName();
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public boolean isSupported() {
        return true;
    }
}
