/*
 * Decodes resources and files into bitmaps scaled down toward a target size. Each decode first
 * reads only the image bounds, then gets a sample factor from calculateInSampleSize, then decodes
 * again with that factor. A zero target width or height skips sampling and decodes at full size.
 */
package image.cache;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapSampler {

    static public Bitmap decodeSampledResource(Resources res, int resId, int deviceWidth, int
            deviceHeight) {

        BitmapFactory.Options options = null;

        // With a zero width or height, options stays null, so the final decode runs at full
        // resolution.
        if (deviceWidth != 0 && deviceHeight != 0) {
            options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;

            // Because inJustDecodeBounds is set, this pass returns no bitmap. It only fills
            // outWidth and outHeight.
            BitmapFactory.decodeResource(res, resId, options);

            options.inSampleSize = calculateInSampleSize(options, deviceWidth,
                    deviceHeight);
            // This must be cleared before the second decode, or that decode would also return no
            // pixels.
            options.inJustDecodeBounds = false;
        }

        return BitmapFactory.decodeResource(res, resId, options);
    }

    /**
     * 计算采样比例
     */
    static public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
            int reqHeight) {
        // 原始图片的宽高
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // An image already within both limits keeps factor 1, so it is never scaled up.
        if (height > reqHeight || width > reqWidth) {
            // 计算出实际宽高和目标宽高的比率
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            // Example: a 4000x3000 image with a 1080x1920 target gives a width ratio of
            // round(3.70)=4 and a height ratio of round(1.56)=2. The smaller ratio, 2, is kept,
            // which decodes the image at 2000x1500.
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            // 选择宽和高中较小的比率作为inSampleSize的值
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        return inSampleSize;
    }

    static public Bitmap decodeSampledFile(String pathName, int deviceWidth, int deviceHeight) {

        BitmapFactory.Options options = null;

        // Uses the same two-pass scheme as decodeSampledResource, so the file is read twice.
        if (deviceWidth != 0 && deviceHeight != 0) {
            options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;

            BitmapFactory.decodeFile(pathName, options);

            options.inSampleSize = calculateInSampleSize(options, deviceWidth,
                    deviceHeight);
            options.inJustDecodeBounds = false;
        }

        return BitmapFactory.decodeFile(pathName, options);
    }

}
