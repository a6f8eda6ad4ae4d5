// Stand-in for the Umeng share SDK's image media (com.umeng.socialize.media.UMImage).
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

public class UMImage extends BaseMediaObject {
    public enum CompressStyle {SCALE, QUALITY}

    public CompressStyle compressStyle = CompressStyle.SCALE;
    private Bitmap bitmap;

    public UMImage(Context context, String url) {
        super(url);
    }

    public UMImage(Context context, Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public UMImage(Context context, int resId) {
        super("res://" + resId);
    }

    public UMImage(Context context, File file) {
        super(file == null ? null : file.getPath());
    }

    public Bitmap asBitmap() {
        return bitmap;
    }
}
