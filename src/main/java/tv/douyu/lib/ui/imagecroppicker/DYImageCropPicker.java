/*
 * Lets a user take a photo or pick one from the gallery, crops it at a set aspect ratio, and
 * returns the decoded bitmap through a listener. A Config builder collects the activity, files,
 * ratio, size bounds and listener, and build() creates the picker. showSourceChooser launches the
 * camera or the gallery. The host Activity must forward its onActivityResult here, which starts
 * the crop screen with the captured or picked Uri and then decodes the crop result within maxWidth
 * and maxHeight before calling the listener. sourceUri holds the camera target between the launch
 * and its result.
 */
package tv.douyu.lib.ui.imagecroppicker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.Log;
import android.widget.Toast;

import java.io.File;

import tv.douyu.lib.ui.actionsheet.DYActionSheet;
import tv.douyu.lib.ui.actionsheet.ItemClickListener;
import tv.douyu.lib.ui.imagecroppicker.imagecropper.UCrop;
import tv.douyu.lib.ui.imagecroppicker.imagecropper.callback.BitmapLoadCallback;
import tv.douyu.lib.ui.imagecroppicker.imagecropper.model.ExifInfo;
import tv.douyu.lib.ui.imagecroppicker.imagecropper.util.BitmapLoadUtils;

public class DYImageCropPicker {
    /**
     * 相册选择
     */
    private static final int REQUEST_PICK_FROM_ALBUM = 0x891;
    /**
     * 打开相机
     */
    private static final int REQUEST_TAKE_PHOTO = 0x892;
    /**
     * 裁剪
     */
    private static final int REQUEST_CROP = 0x893;

    private DYActionSheet actionSheet;

    private Activity activity;
    /**
     * 存储 相机 拍照
     */
    private Uri sourceUri;
    /**
     * 图片选择器 图片也保存在这里
     */
    private Uri outputUri;

    private int aspectRatioX;
    private int aspectRatioY;
    private int maxWidth;
    private int maxHeight;

    private CropPickerListener listener;

    /**
     * Config files become file Uris here; a file left unset keeps its Uri null, so ensureOutputUri
     * supplies a cache file later.
     */
    private DYImageCropPicker(Config config) {
        this.activity = config.activity;
        this.aspectRatioX = config.aspectRatioX;
        this.aspectRatioY = config.aspectRatioY;
        this.maxWidth = config.maxWidth;
        this.maxHeight = config.maxHeight;
        this.listener = config.listener;
        if (config.inputFile != null) {
            sourceUri = Uri.fromFile(config.inputFile);
        }
        if (config.outputFile != null) {
            outputUri = Uri.fromFile(config.outputFile);
        }
    }

    public static Config configure(Activity activity) {
        return new Config(activity);
    }

    /**
     * 显示图片选择器
     */
    public void showSourceChooser() {
        // The sheet is built on the first call and reused, so later calls only show it again.
        if (actionSheet == null) {
            actionSheet = new DYActionSheet(activity);
            actionSheet.addItem("拍照", new ItemClickListener() {
                @Override
                public void onClick() {
                    // The Uri is stored back into sourceUri so that the REQUEST_TAKE_PHOTO result
                    // crops the same Uri the camera wrote to.
                    sourceUri = ensureOutputUri(sourceUri);
                    ImageLaunchUtil.startCamera(activity, REQUEST_TAKE_PHOTO, sourceUri);
                    actionSheet.dismiss();
                }
            });
            actionSheet.addItem("从相册选择", new ItemClickListener() {
                @Override
                public void onClick() {
                    // Tries the main gallery intent, then the fallback, and shows the toast only
                    // when both return false.
                    if (!ImageLaunchUtil.startImagePicker(activity, REQUEST_PICK_FROM_ALBUM) && !ImageLaunchUtil.startImagePickerFallback(activity, REQUEST_PICK_FROM_ALBUM)) {
                        Toast.makeText(activity, "没有找到文件浏览器或者相册程序！", Toast.LENGTH_SHORT).show();
                    }
                    actionSheet.dismiss();
                }
            });
        }
        actionSheet.show();
    }

    /**
     * @param data 返回的数据, 不检查结果码
     * @return 给 Activity onActivityResult 判断是否是图片选择器的返回值 用
     */
    public boolean onActivityResult(int requestCode, Intent data) {
        // Each of the three request codes returns true, even when nothing is started, so the host
        // can stop handling the result; any other code returns false. Result codes are not
        // checked, so a cancelled camera still leads to startCrop with sourceUri.
        switch (requestCode) {
            case REQUEST_PICK_FROM_ALBUM:
                if (data != null) {
                    // data.getData() is the picked image's Uri; the crop writes to outputUri, or
                    // to a new cache file when that is null.
                    startCrop(data.getData(), ensureOutputUri(outputUri));
                }
                return true;
            case REQUEST_TAKE_PHOTO:
                startCrop(sourceUri, ensureOutputUri(outputUri));
                return true;
            case REQUEST_CROP:
                // getOutput reads EXTRA_OUTPUT_URI from the result intent; a null intent or a
                // missing extra skips decoding without notice.
                final Uri resultUri = data == null ? null : UCrop.getOutput(data);
                if (resultUri != null) {
                    BitmapLoadUtils.decodeBitmap(activity, resultUri, null, maxWidth, maxHeight, new BitmapLoadCallback() {
                        @Override
                        public void onBitmapLoaded(@NonNull Bitmap bitmap, @NonNull ExifInfo exifInfo, @NonNull String imageInputPath, @Nullable String imageOutputPath) {
                            Log.e("ReturnBackBitmap:", "width:" + bitmap.getWidth() + " Height:" + bitmap.getHeight());
                            // imageInputPath is the path of the decoded crop result, so it is
                            // handed over as the cropped file.
                            listener.onCropped(bitmap, new File(imageInputPath));
                        }

                        @Override
                        public void onLoadFailure(@NonNull Exception e) {
                            Toast.makeText(activity, "图片读取失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                return true;
        }
        return false;
    }

    private void startCrop(Uri input, Uri output) {
        // The ints widen to floats for the options, so 16:9 becomes 16f and 9f, and the output is
        // compressed as JPEG.
        UCrop uCrop = UCrop.of(input, output);
        UCrop.Options options = new UCrop.Options();
        options.setAspectRatio(aspectRatioX, aspectRatioY);
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        uCrop.withOptions(options);
        // The result comes back under REQUEST_CROP (0x893) rather than UCrop's default of 69,
        // which is what onActivityResult matches.
        uCrop.start(activity, REQUEST_CROP);
    }

    /**
     * Falls back to a new file in the cache dir when the given uri is null.
     *
     * @param uri something to check
     * @return the uri to use, or null if creating the fallback failed
     */
    private Uri ensureOutputUri(Uri uri) {
        // The fallback name is "null_" plus the current milliseconds; if that file already exists,
        // uri stays null and null is returned.
        if (uri == null || uri.equals("")) {
            try {
                File outputFile = new File(activity.getCacheDir(), "null_" + System.currentTimeMillis() + ".jpg");
                if (!outputFile.exists()) {
                    uri = Uri.fromFile(outputFile);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return uri;
    }

    /**
     * Fields are package-private and read directly by the picker's constructor; any int left unset
     * stays 0.
     */
    public static class Config {
        Activity activity;

        File inputFile;
        File outputFile;
        File cacheFile;

        int maxWidth;
        int maxHeight;
        int aspectRatioX;
        int aspectRatioY;
        CropPickerListener listener;

        public Config(Activity activity) {
            this.activity = activity;
        }

        /**
         * This file is the target the camera writes the photo to.
         */
        public Config setInputFile(String fileDir, String fileName) {
            this.inputFile = new File(fileDir, fileName);
            return this;
        }

        /**
         * This file receives the cropped image, whichever source was used.
         */
        public Config setOutputFile(String fileDir, String fileName) {
            this.outputFile = new File(fileDir, fileName);
            return this;
        }

        public Config setAspectRatio(int x, int y) {
            this.aspectRatioX = x;
            this.aspectRatioY = y;
            return this;
        }

        public Config setAspectRatio16To9() {
            this.aspectRatioX = 16;
            this.aspectRatioY = 9;
            return this;
        }

        public Config setAspectRatio4To3() {
            this.aspectRatioX = 4;
            this.aspectRatioY = 3;
            return this;
        }

        public Config setAspectRatio1To1() {
            this.aspectRatioX = 1;
            this.aspectRatioY = 1;
            return this;
        }

        /**
         * These bounds go to decodeBitmap when the crop result is loaded.
         */
        public Config setMaxResultSize(int maxWidth, int maxHeight) {
            this.maxWidth = maxWidth;
            this.maxHeight = maxHeight;
            return this;
        }

        public Config setListener(CropPickerListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * The constructor copies every value, so changing this Config afterwards does not affect a
         * picker already built.
         */
        public DYImageCropPicker build() {
            return new DYImageCropPicker(this);
        }
    }

    /**
     * Called only after the cropped image is decoded, with the bitmap and the file it came from.
     */
    public interface CropPickerListener {
        void onCropped(Bitmap croppedBitmap, File mCropedFile);
    }
}
