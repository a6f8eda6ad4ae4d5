/*
 * Reports the end of a crop: either the output Uri with the crop rectangle's offset and size, or
 * the error thrown.
 */
package tv.douyu.lib.ui.imagecroppicker.imagecropper.callback;

import android.net.Uri;
import androidx.annotation.NonNull;

public interface BitmapCropCallback {

    /**
     *
     * @param cropImageWidth 范围宽
     * @param cropImageHeight 范围高
     */
    void onCropFinished(@NonNull Uri outputUri, int cropOffsetX, int cropOffsetY, int cropImageWidth, int cropImageHeight);

    void onCropFailure(@NonNull Throwable t);

}
