/*
 * Rewrites an image URL so that its last path part names one of the fixed sizes its host supports.
 * The size comes from the requested type or, for AUTO, from a target width. Size lookups go
 * through ImageResizeConfig, and any URL that cannot be handled is returned unchanged.
 */
package image.url;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import com.evmeto.lib.image.url.ImageResizeType;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class ImageUrlResizer {

    public static final String TAG = "NetworkImageUrl";

    public static final String[] IMAGE_SUFFIXES = new String[]{".jpg", ".jpeg", ".png", ".webp"};

    public static String resize(String url, ImageResizeType resizeType, int bestWidth) {
        // A non-positive width returns the URL as is, even when an explicit type is given.
        if (bestWidth <= 0) {
            return url;
        }
        if (resizeType != ImageResizeType.AUTO) {
            return applyResizeType(url, resizeType);
        }
        resizeType = selectResizeType(bestWidth);
        return applyResizeType(url, resizeType);
    }

    /**
     * Picks the step nearest to the width among 720, 468, 360 and 252, and a tie goes to the
     * smaller step. For example, 600 is 120 from 720 and 132 from 468, so it gets BASE; 594 is 126
     * from each, so it gets BIG.
     */
    public static ImageResizeType selectResizeType(int bestWidth) {
        if (bestWidth >= 720) {
            return ImageResizeType.BASE;
        }
        if (bestWidth >= 468) {
            if (720 - bestWidth < bestWidth - 468) {
                return ImageResizeType.BASE;
            }
            return ImageResizeType.BIG;
        }
        if (bestWidth >= 360) {
            if (468 - bestWidth < bestWidth - 360) {
                return ImageResizeType.BIG;
            }
            return ImageResizeType.MIDDLE;
        }
        if (bestWidth >= 252) {
            if (360 - bestWidth < bestWidth - 252) {
                return ImageResizeType.MIDDLE;
            }
            return ImageResizeType.SMALL;
        }
        return ImageResizeType.SMALL;
    }

    public static String applyResizeType(String url, ImageResizeType resizeType) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }

        long t = System.currentTimeMillis();

        // 判断是不是图片
        boolean isPic = false;
        boolean needReplace = true;
        // A URL counts as an image if any suffix appears anywhere in it. If it ends with one, no
        // size part is present yet, so the size is appended rather than replaced.
        for (String suffix : IMAGE_SUFFIXES) {
            if (url.contains(suffix)) {
                isPic = true;
            }
            if (url.endsWith(suffix)) {
                needReplace = false;
            }
        }
        if (!isPic) {
            return url;
        }

        // 查找该host支持的固定尺寸后缀
        String host = Uri.parse(url).getHost();
        String fixedSuffix = ImageResizeConfig.findFixedSuffix(host, resizeType);
        if (TextUtils.isEmpty(fixedSuffix)) {
            return url;
        }
        if (!needReplace) {
            return url + "/" + fixedSuffix;
        }

        // 判断路径是否需要替换
        int index = url.lastIndexOf("/");
        if (index < 0) {
            return url;
        }
        String path = url.substring(index + 1);
        if (!ImageResizeConfig.isReplaceable(host, path)) {
            return url;
        }

        int lastIndex = url.lastIndexOf("/");
        return url.substring(0, lastIndex) + "/" + fixedSuffix;
    }

}
