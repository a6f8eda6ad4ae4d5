/*
 * Resolves a board identifier by trying three system properties in a fixed order and then falling
 * back to the CPU model.
 */
package app.device.info;

import com.evmeto.lib.utils.DYDeviceUtils;
import com.evmeto.lib.utils.secure.DYSecureApi;

@DYSecureApi(cacheType = 3)
public class BoardInfoProvider implements InfoProvider {
    @Override
    public String getInfo() {
        // Each later step runs only when DYDeviceUtils.isUnknownValue rejects the value before it.
        // For example, if ro.product.board and ro.board.platform are rejected but ro.hardware is
        // accepted, the ro.hardware value is returned and getCpuModel is never called.
        String board = DYDeviceUtils.readSystemProperty("ro.product.board");
        if (DYDeviceUtils.isUnknownValue(board)) {
            board = DYDeviceUtils.readSystemProperty("ro.board.platform");
            if (DYDeviceUtils.isUnknownValue(board)) {
                board = DYDeviceUtils.readSystemProperty("ro.hardware");
                if (DYDeviceUtils.isUnknownValue(board)) {
                    board = DYDeviceUtils.getCpuModel();
                }
            }
        }
        return board;
    }

    @Override
    public boolean isSupported() {
        return true;
    }
}
