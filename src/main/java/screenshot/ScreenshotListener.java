/*
 * Single-method callback interface that receives a non-null ShotResult.
 */
package screenshot;

import com.evmeto.lib.screenshot.ShotResult;

import org.jetbrains.annotations.NotNull;

public interface ScreenshotListener {

    void onResult(@NotNull ShotResult result);
}
