/*
 * Reports whether the default Bluetooth adapter is switched on, as "1" when it is enabled and ""
 * otherwise.
 */
package app.device.info;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;

import com.evmeto.lib.utils.secure.DYSecureApi;

@DYSecureApi
public class BluetoothEnabledProvider implements InfoProvider {
    @SuppressLint("MissingPermission")
    @Override
    public String getInfo() {
        String bluetoothEnable = "";
        // Any exception is swallowed and leaves the result "", for example when getDefaultAdapter
        // returns null on a device without Bluetooth.
        try {
            boolean bluetoothEnables = BluetoothAdapter.getDefaultAdapter().isEnabled();
            if (bluetoothEnables) {
                bluetoothEnable = "1";
            }
        } catch (Exception e) {

        }
        return bluetoothEnable;
    }

    @Override
    public boolean isSupported() {
        return true;
    }
}
