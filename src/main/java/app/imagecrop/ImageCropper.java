/*
 * Drives a pick-and-crop flow for an Activity or Fragment host. showPickerDialog offers camera or
 * gallery, and the matching check method runs either the supplied PermissionHandler or a direct
 * CAMERA or READ_EXTERNAL_STORAGE check before launching the external app with REQUEST_CAMERA or
 * REQUEST_GALLERY. The host must forward results to onActivityResult. That method feeds the picked
 * or captured Uri into startCrop, then loads the REQUEST_CROP result within maxWidth and maxHeight
 * and hands it with its file to CropCallback.onCropped. cameraUri is written in startCamera and
 * read back when the camera result arrives, so the same instance must receive that result.
 */
package app.imagecrop;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.annotation.IntegerRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.context.AppConfig;
import ui.actionsheet.ActionSheet;
import ui.actionsheet.ActionSheetListener;

import java.io.File;

public class ImageCropper {
    /**
     * Request codes passed when launching and matched in onActivityResult; any other code makes
     * that method return false.
     */
    public static final int REQUEST_GALLERY = 0x891;
    public static final int REQUEST_CAMERA = 0x892;
    public static final int REQUEST_CROP = 0x893;

    /**
     * Used only when fragment is null. A cropper built from CropBuilder(Fragment) leaves it null,
     * which also rules out the container branch in startCrop.
     */
    public Activity activity;
    // 不为null时优先于activity使用
    public Fragment fragment;
    /**
     * Passed unchanged to the crop options; both stay 0 unless a builder ratio setter was called.
     */
    public int aspectX, aspectY;
    /**
     * Camera output location. startCamera fills it with a cache file when no camera file was set,
     * and the REQUEST_CAMERA branch reuses it as the crop source.
     */
    public Uri cameraUri;
    /**
     * When null, ensureOutputUri makes a new cache file for every crop, because the generated Uri
     * is never stored back here.
     */
    public Uri destinationUri;
    /**
     * Bounds used when loading the REQUEST_CROP result; both are 0 when setMaxSize was not called.
     */
    public int maxWidth, maxHeight;
    //是否使用自定义剪切器
    public boolean useFragmentContainer = false;

    public PermissionHandler permissionHandler;

    public CropCallback cropCallback;

    public mm.a_2 cropFragment;
    public hm.a_2 cropConfigurer;
    @IdRes
    public int containerId = View.NO_ID;

    // 裁剪图片的压缩质量
    public int compressionQuality = 90;

    /**
     * Copies the builder values once. File settings become file-scheme Uris, and those left null
     * stay null until ensureOutputUri fills them at launch time.
     */
    public ImageCropper(CropBuilder builder) {
        activity = builder.activity;
        fragment = builder.fragment;
        aspectX = builder.aspectX;
        aspectY = builder.aspectY;
        maxWidth = builder.maxWidth;
        maxHeight = builder.maxHeight;
        cropCallback = builder.cropCallback;
        permissionHandler = builder.permissionHandler;
        if (builder.cameraFile != null) {
            cameraUri = Uri.fromFile(builder.cameraFile);
        }
        if (builder.destinationFile != null) {
            destinationUri = Uri.fromFile(builder.destinationFile);
        }
        useFragmentContainer = builder.useFragmentContainer;
        containerId = builder.containerId;
        cropConfigurer = builder.cropConfigurer;
        compressionQuality = builder.compressionQuality;
    }

    public static CropBuilder newBuilder(Activity activity) {
        return new CropBuilder(activity);
    }

    // 获取对应的Context
    public Context getContext() {
        // Falls back from fragment to activity to AppConfig.application, so a Context exists even
        // when neither host is set; with a fragment set, whatever fragment.getContext() returns is
        // used as-is.
        return fragment != null
                ? fragment.getContext()
                : activity != null
                ? activity
                : AppConfig.application;
    }

    // 获取对应的Activity
    public Activity getActivity() {
        // With a fragment set the result comes from fragment.l(); otherwise it is the activity
        // field.
        return fragment != null ? fragment.l() : activity;
    }

    // 检查权限
    public void checkCameraPermission() {
        final Activity activity = getActivity();
        // A supplied handler replaces the built-in check entirely; only its onGranted leads to
        // startCamera, and onDenied does nothing.
        if (permissionHandler != null) {
            permissionHandler.showRationale(activity, new PermissionCallback() {
                @Override
                public void onGranted() {
                    startCamera();
                }

                @Override
                public void onDenied() {
                }
            });
        } else {
            // Without a handler the CAMERA permission is checked directly; when it is not granted,
            // the permission and code 1001 go to g0.a_2.a and the camera is not started on this
            // call.
            int permissionStatus = androidx.core.content.ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
            if (permissionStatus != PackageManager.PERMISSION_GRANTED) {
                g0.a_2.a(activity, new String[]{Manifest.permission.CAMERA}, 1001);
            } else {
                startCamera();
            }
        }
    }

    private void startCamera() {
        // Assigning back to the field keeps the generated Uri for the REQUEST_CAMERA branch of
        // onActivityResult, and later captures reuse the same Uri.
        cameraUri = ensureOutputUri(cameraUri);
        if (fragment != null)
            IntentLauncher.startCamera(fragment, REQUEST_CAMERA, cameraUri);
        else
            IntentLauncher.startCamera(activity, REQUEST_CAMERA, cameraUri);
    }

    public void checkGalleryPermission() {
        // Same shape as the camera check, but using requestPermission, READ_EXTERNAL_STORAGE and
        // code 1002.
        if (permissionHandler != null) {
            permissionHandler.requestPermission(getActivity(), new PermissionCallback() {
                @Override
                public void onGranted() {
                    openGallery();
                }

                @Override
                public void onDenied() {

                }
            });
        } else {
            int permissionStatus = androidx.core.content.ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
            if (permissionStatus != PackageManager.PERMISSION_GRANTED) {
                g0.a_2.a(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1002);
            } else openGallery();
        }
    }

    private void openGallery() {
        if (fragment != null) {
            // The toast appears only when both hasFileManager and hasGalleryApp return false; the
            // fragment is passed when set, otherwise the activity, as in startCamera.
            if (!IntentLauncher.hasFileManager(fragment, REQUEST_GALLERY) &&
                    !IntentLauncher.hasGalleryApp(fragment, REQUEST_GALLERY)) {
                Toast.makeText(getContext(), "\u6ca1\u6709\u627e\u5230\u6587\u4ef6\u6d4f\u89c8\u5668\u6216\u8005\u76f8\u518c\u7a0b\u5e8f\uff01", Toast.LENGTH_SHORT).show();
            }
        } else {
            if (!IntentLauncher.hasFileManager(activity, REQUEST_GALLERY) &&
                    !IntentLauncher.hasGalleryApp(activity, REQUEST_GALLERY)) {
                Toast.makeText(getContext(), "\u6ca1\u6709\u627e\u5230\u6587\u4ef6\u6d4f\u89c8\u5668\u6216\u8005\u76f8\u518c\u7a0b\u5e8f\uff01", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void showPickerDialog() {
        // Built on getContext(). The first item leads to the camera path and the second to the
        // gallery path, each through its permission check.
        ActionSheet actionSheet = new ActionSheet(getContext());
        actionSheet.addItem("", new ActionSheetListener() {
            @Override
            public void onClick() {
                checkCameraPermission();
            }
        });
        actionSheet.addItem("", new ActionSheetListener() {
            @Override
            public void onClick() {
                checkGalleryPermission();
            }
        });
        actionSheet.show();
    }

    /**
     * 确保输出的Uri不为空，如果为空就在缓存目录生成一个文件Uri返回
     */
    private Uri ensureOutputUri(Uri inputUri) {
        //如果为空，输出到缓存目录
        if (inputUri == null || inputUri.equals("")) {
            try {
                // The name joins a fixed prefix with the current time in milliseconds, as
                // null_<millis>.jpg in the cache directory; if such a file already exists,
                // inputUri stays null.
                File cropFile = new File(getContext().getCacheDir(), "null_" + System.currentTimeMillis() + ".jpg");
                if (!cropFile.exists()) {
                    inputUri = Uri.fromFile(cropFile);
                }
            } catch (Exception e) {
                // Any exception while building the file makes the method return null.
                e.printStackTrace();
                return null;
            }
        }
        return inputUri;
    }

    /**
     * Returns true for the three codes this class issues, even when data is null and nothing is
     * done, and false for any other code so the host can handle it.
     */
    public boolean onActivityResult(int requestCode, Intent data) {
        Uri inUri;  //输入的uri
        switch (requestCode) {
            case REQUEST_GALLERY:
                if (data != null) {
                    //从相册获取图片后，将图片uri数据传递给裁剪工具
                    inUri = data.getData();
                    // The picked item's Uri becomes the crop source; a null data Intent means the
                    // result is ignored.
                    startCrop(inUri, ensureOutputUri(destinationUri));
                }
                return true;
            case REQUEST_CAMERA:
                //从相机获取图片后，将图片uri数据传递给裁剪工具
                startCrop(cameraUri, ensureOutputUri(destinationUri));
                return true;
            case REQUEST_CROP:
                if (data == null) return true;
                // The result Intent is passed to hm.b_2.a; when that returns null, handling ends
                // without a callback.
                Uri output = hm.b_2.a(data);
                if (output != null) {
                    // 按最大尺寸加载裁剪结果
                    lm.a_2.a(getContext(), output, null, maxWidth, maxHeight, new im.b_2() {
                        @Override
                        public void a(@NonNull Bitmap bitmap,
                                      @NonNull jm.b_2 imageInfo, @NonNull String path,
                                      @Nullable String destUri) {
                            Log.e("ReturnBackBitmap:", "width:" + bitmap.getWidth() + " Height:" + bitmap.getHeight());
                            cropCallback.onCropped(bitmap, new File(path));
                        }

                        @Override
                        public void onFailure(@NonNull Exception bitmapLoadError) {
                            Toast.makeText(getContext(), "", Toast.LENGTH_SHORT);
                        }
                    });
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Public entry that crops an existing Uri directly, skipping camera and gallery; the output
     * follows the same destination rules.
     */
    public void cropImage(Uri sourceUri) {
        startCrop(sourceUri, ensureOutputUri(destinationUri));
    }

    /**
     * @param sourceUri 源文件 Uri
     * @param outUri    目标文件 Uri
     */
    private void startCrop(Uri sourceUri, Uri outUri) {
        // The options receive the aspect pair (for example 16 and 9 after setAspectRatio16x9),
        // JPEG format and compressionQuality before the launch.
        hm.b_2 uCrop = hm.b_2.a(sourceUri, outUri);
        hm.b_2.a_2 options = new hm.b_2.a_2();
        options.a(aspectX, aspectY);
        options.a(Bitmap.CompressFormat.JPEG);
        options.a(compressionQuality);
        uCrop.a(options);
        // Embedding needs all three: setUseFragment(true), a FragmentActivity passed as activity,
        // and a containerId from setFragmentContainer. Unlike the else branch, no REQUEST_CROP
        // code is passed here.
        if (useFragmentContainer && activity != null && activity instanceof FragmentActivity && containerId != View.NO_ID) {
            ((FragmentActivity) activity).T1().a().a(containerId, mm.a_2.m(uCrop.a((Context) activity).getExtras()), "UCropFragment")
                    .a((String) null).f();
        } else {
            // REQUEST_CROP ties the result to the crop case of onActivityResult.
            if (fragment != null) {
                uCrop.a(getContext(), fragment, REQUEST_CROP);
            } else {
                uCrop.a(activity, REQUEST_CROP);
            }
        }
    }

    /**
     * Mutable settings holder whose setters return the builder for chaining. build() hands it to
     * the constructor, which copies the values, so later setter calls do not change an already
     * built cropper.
     */
    public static class CropBuilder {
        public Activity activity;
        public Fragment fragment;
        public File cameraFile;
        public File destinationFile;
        public int aspectX, aspectY;
        public PermissionHandler permissionHandler;
        // 最大裁剪时可达到的大小
        public int maxWidth, maxHeight;

        //是否使用自定义剪切器
        public boolean useFragmentContainer = false;
        @IntegerRes
        public int containerId = View.NO_ID;
        public hm.a_2 cropConfigurer;
        // 裁剪图片的压缩质量
        public int compressionQuality = 90;

        public CropCallback cropCallback;
        public File cacheFile;

        public CropBuilder(Activity activity) {
            this.activity = activity;
        }

        /**
         * A fragment-based builder leaves activity null, so getContext and getActivity go through
         * the fragment.
         */
        public CropBuilder(Fragment fragment) {
            this.fragment = fragment;
        }

        /**
         * Only the File is kept here; the ImageCropper constructor turns it into a Uri.
         */
        public CropBuilder setCameraFile(String dir, String filename) {
            cameraFile = new File(dir, filename);
            return this;
        }

        public CropBuilder setDestinationFile(String dir, String filename) {
            destinationFile = new File(dir, filename);
            return this;
        }

        public CropBuilder setAspectRatioSquare() {
            this.aspectX = 1;
            this.aspectY = 1;
            return this;
        }

        public CropBuilder setUseFragment(boolean need) {
            this.useFragmentContainer = need;
            return this;
        }

        public CropBuilder setAspectRatio16x9() {
            this.aspectX = 16;
            this.aspectY = 9;
            return this;
        }

        public CropBuilder setAspectRatio4x3() {
            this.aspectX = 4;
            this.aspectY = 3;
            return this;
        }

        public CropBuilder setAspectRatio(int aspectX, int aspectY) {
            this.aspectX = aspectX;
            this.aspectY = aspectY;
            return this;
        }

        /**
         * Sets the container target but not useFragmentContainer; setUseFragment(true) is also
         * required before startCrop will embed.
         */
        public CropBuilder setFragmentContainer(@IdRes int containerId, @NonNull hm.a_2 cropConfigurer) {
            this.containerId = containerId;
            this.cropConfigurer = cropConfigurer;
            return this;
        }

        public CropBuilder setCompressionQuality(int quality) {
            this.compressionQuality = quality;
            return this;
        }

        public CropBuilder setMaxSize(int width, int height) {
            this.maxWidth = width;
            this.maxHeight = height;
            return this;
        }

        public CropBuilder setCropCallback(CropCallback cropCallback) {
            this.cropCallback = cropCallback;
            return this;
        }

        public CropBuilder setPermissionHandler(PermissionHandler permissionHandler) {
            this.permissionHandler = permissionHandler;
            return this;
        }

        public ImageCropper build() {
            return new ImageCropper(this);
        }
    }

    public interface CropCallback {
        void onCropped(Bitmap bitmap, File file);
    }
}
