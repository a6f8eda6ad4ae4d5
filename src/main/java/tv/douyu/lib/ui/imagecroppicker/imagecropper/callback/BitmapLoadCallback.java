/*
 * Receives a decoded image with its EXIF data and input and optional output paths, or the
 * exception when decoding fails.
 */
package tv.douyu.lib.ui.imagecroppicker.imagecropper.callback;

import android.graphics.Bitmap;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import tv.douyu.lib.ui.imagecroppicker.imagecropper.model.ExifInfo;

public interface BitmapLoadCallback {

    void onBitmapLoaded(@NonNull Bitmap bitmap, @NonNull ExifInfo exifInfo, @NonNull String imageInputPath, @Nullable String imageOutputPath);

    void onLoadFailure(@NonNull Exception e);

}
