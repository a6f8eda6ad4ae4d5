package tv.douyu.lib.ui.imagecroppicker.imagecropper;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * UCrop is a wrapper for image cropping.
 * Builder class helps to configure UCropActivity intent: set image source and destination.
 */
public class UCrop {

    /**
     * Request code used by the start overloads that take none.
     */
    public static final int REQUEST_CROP = 69;
    public static final int RESULT_ERROR = 96;

    public static final int MIN_SIZE = 10;
    /**
     * Every key must match what UCropActivity reads. If one side is renamed, that value is
     * silently dropped.
     */
    public static final String EXTRA_INPUT_URI = "tv.douyu.lib.ui.imagecroppicker.DYNewCropper.InputUri";
    public static final String EXTRA_OUTPUT_URI = "tv.douyu.lib.ui.imagecroppicker.DYNewCropper.OutputUri";
    public static final String EXTRA_CROP_ASPECT_RATIO = "tv.douyu.lib.ui.imagecroppicker.DYNewCropper.CropAspectRatio";
    public static final String EXTRA_IMAGE_WIDTH = "tv.douyu.lib.ui.imagecroppicker.DYNewCropper.ImageWidth";
    public static final String EXTRA_IMAGE_HEIGHT = "tv.douyu.lib.ui.imagecroppicker.DYNewCropper.ImageHeight";
    public static final String EXTRA_OFFSET_X = "tv.douyu.lib.ui.imagecroppicker.DYNewCropper.OffsetX";
    public static final String EXTRA_OFFSET_Y = "tv.douyu.lib.ui.imagecroppicker.DYNewCropper.OffsetY";
    public static final String EXTRA_ERROR = "tv.douyu.lib.ui.imagecroppicker.DYNewCropper.Error";

    /**
     * Options.setAspectRatio stores the aspect ratio under these keys as floats.
     */
    public static final String EXTRA_ASPECT_RATIO_X = "tv.douyu.lib.ui.imagecroppicker.DYNewCropper.AspectRatioX";
    public static final String EXTRA_ASPECT_RATIO_Y = "tv.douyu.lib.ui.imagecroppicker.DYNewCropper.AspectRatioY";
    public static final String EXTRA_MAX_SIZE_X = "tv.douyu.lib.ui.imagecroppicker.DYNewCropper.MaxSizeX";
    public static final String EXTRA_MAX_SIZE_Y = "tv.douyu.lib.ui.imagecroppicker.DYNewCropper.MaxSizeY";

    private static final String EXTRA_PREFIX = "tv.douyu.lib.ui.imagecroppicker.DYNewCropper";

    private Intent intent;
    private Bundle extras;

    /**
     * This method creates new Intent builder and sets both source and destination image URIs.
     *
     * @param source      Uri for image to crop
     * @param destination Uri for saving the cropped image
     */
    public static UCrop of(@NonNull Uri source, @NonNull Uri destination) {
        return new UCrop(source, destination);
    }

    /**
     * The URIs go into the extras bundle rather than the intent, so they travel together with the
     * options when getIntent merges them.
     */
    private UCrop(@NonNull Uri source, @NonNull Uri destination) {
        intent = new Intent();
        extras = new Bundle();
        extras.putParcelable(EXTRA_INPUT_URI, source);
        extras.putParcelable(EXTRA_OUTPUT_URI, destination);
    }

    /**
     * Set the {@link Options} to be used as optional arguments for the {@link UCropActivity}
     *
     * @param options - object, containing a set of parameters
     * @return - ucrop builder instance
     */
    public UCrop withOptions(@NonNull Options options) {
        // putAll copies entries, so later changes to the Options bundle do not reach this builder.
        // A key already present is overwritten by the option's value.
        extras.putAll(options.getExtras());

        return this;
    }

    /**
     * Send the crop Intent from an Activity
     *
     * @param activity Activity to receive result
     */
    public void start(@NonNull Activity activity) {
        start(activity, REQUEST_CROP);
    }

    /**
     * Send the crop Intent from an Activity with a custom request code
     *
     * @param activity    Activity to receive result
     * @param requestCode requestCode for result
     */
    public void start(@NonNull Activity activity, int requestCode) {
        activity.startActivityForResult(getIntent(activity), requestCode);
    }

    /**
     * Send the crop Intent from a Fragment
     *
     * @param context  Context
     * @param fragment Fragment to receive result
     */
    public void start(@NonNull Context context, @NonNull Fragment fragment) {
        start(context, fragment, REQUEST_CROP);
    }

    /**
     * Send the crop Intent with a custom request code
     *
     * @param context     Context
     * @param fragment    Fragment to receive result
     * @param requestCode requestCode for result
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void start(@NonNull Context context, @NonNull Fragment fragment, int requestCode) {
        fragment.startActivityForResult(getIntent(context), requestCode);
    }

    /**
     * Get Intent to start {@link UCropActivity}
     */
    public Intent getIntent(@NonNull Context context) {
        // The same Intent instance is reused. Calling getIntent again re-merges the same extras,
        // and same-named keys simply overwrite.
        intent.setClass(context, UCropActivity.class);
        intent.putExtras(extras);

        return intent;
    }

    /**
     * This method extract cropped image Uri from the result of {@link UCropActivity}
     *
     * @param intent - output Intent
     * @return - Uri for cropped image file if successful, null - otherwise
     */
    @Nullable
    public static Uri getOutput(@NonNull Intent intent) {
        // This reads the same key the request used for the destination, so the result intent must
        // carry it back. Null if it is absent.
        return intent.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    /**
     * This class helps creating the optional arguments set that UCrop uses
     */
    public static class Options {

        public static final String EXTRA_COMPRESSION_FORMAT_NAME = "tv.douyu.lib.ui.imagecroppicker.DYNewCropper.CompressionFormatName";
        public static final String EXTRA_COMPRESSION_QUALITY = "tv.douyu.lib.ui.imagecroppicker.DYNewCropper.CompressionQuality";
        public static final String EXTRA_ALLOWED_GESTURES = "tv.douyu.lib.ui.imagecroppicker.DYNewCropper.AllowedGestures";
        public static final String EXTRA_MAX_BITMAP_SIZE = "tv.douyu.lib.ui.imagecroppicker.DYNewCropper.MaxBitmapSize";
        public static final String EXTRA_MAX_SCALE_MULTIPLIER = "tv.douyu.lib.ui.imagecroppicker.DYNewCropper.MaxScaleMultiplier";
        public static final String EXTRA_ANIM_DURATION = "tv.douyu.lib.ui.imagecroppicker.DYNewCropper.ImageToCropBoundsAnimDuration";
        public static final String EXTRA_DIMMED_LAYER_COLOR = "tv.douyu.lib.ui.imagecroppicker.DYNewCropper.DimmedLayerColor";
        public static final String EXTRA_CIRCLE_DIMMED_LAYER = "tv.douyu.lib.ui.imagecroppicker.DYNewCropper.CircleDimmedLayer";
        public static final String EXTRA_SHOW_CROP_FRAME = "tv.douyu.lib.ui.imagecroppicker.DYNewCropper.ShowCropFrame";
        public static final String EXTRA_CROP_FRAME_COLOR = "tv.douyu.lib.ui.imagecroppicker.DYNewCropper.CropFrameColor";
        public static final String EXTRA_CROP_FRAME_STROKE_WIDTH = "tv.douyu.lib.ui.imagecroppicker.DYNewCropper.CropFrameStrokeWidth";
        public static final String EXTRA_SHOW_CROP_GRID = "tv.douyu.lib.ui.imagecroppicker.DYNewCropper.ShowCropGrid";
        public static final String EXTRA_CROP_GRID_ROW_COUNT = "tv.douyu.lib.ui.imagecroppicker.DYNewCropper.CropGridRowCount";
        public static final String EXTRA_CROP_GRID_COLUMN_COUNT = "tv.douyu.lib.ui.imagecroppicker.DYNewCropper.CropGridColumnCount";
        public static final String EXTRA_CROP_GRID_COLOR = "tv.douyu.lib.ui.imagecroppicker.DYNewCropper.CropGridColor";
        public static final String EXTRA_CROP_GRID_STROKE_WIDTH = "tv.douyu.lib.ui.imagecroppicker.DYNewCropper.CropGridStrokeWidth";

        public static final String EXTRA_FREE_STYLE_CROP = "tv.douyu.lib.ui.imagecroppicker.DYNewCropper.FreeStyleCrop";

        public static final String EXTRA_ASPECT_RATIO_SELECTED_BY_DEFAULT = "tv.douyu.lib.ui.imagecroppicker.DYNewCropper.AspectRatioSelectedByDefault";
        public static final String EXTRA_ASPECT_RATIO_OPTIONS = "tv.douyu.lib.ui.imagecroppicker.DYNewCropper.AspectRatioOptions";

        public static final String EXTRA_ROOT_VIEW_BACKGROUND_COLOR = "tv.douyu.lib.ui.imagecroppicker.DYNewCropper.UcropRootViewBackgroundColor";

        private final Bundle extras = new Bundle();

        /**
         * Returns the live bundle, not a copy. UCrop.withOptions copies its entries.
         */
        public
        @NonNull
        Bundle getExtras() {
            return extras;
        }

        /**
         * Set one of the declared image compression formats
         *
         * @param format - PNG, JPEG or WEBP
         */
        public void setCompressionFormat(@NonNull Bitmap.CompressFormat format) {
            // Stored as the enum name, for example "JPEG", so the reader can restore it with
            // CompressFormat.valueOf.
            extras.putString(EXTRA_COMPRESSION_FORMAT_NAME, format.name());
        }

        /**
         * Set the aspect ratio of the crop bounds
         *
         * @param aspectRatioX - aspect ratio X
         * @param aspectRatioY - aspect ratio Y
         */
        public void setAspectRatio(float aspectRatioX, float aspectRatioY) {
            extras.putFloat(EXTRA_ASPECT_RATIO_X, aspectRatioX);
            extras.putFloat(EXTRA_ASPECT_RATIO_Y, aspectRatioY);
        }
    }
}
