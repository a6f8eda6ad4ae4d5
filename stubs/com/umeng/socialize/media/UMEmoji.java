// Stand-in for the Umeng share SDK's emoji media (com.umeng.socialize.media.UMEmoji).
package com.umeng.socialize.media;

import android.content.Context;

import java.io.File;

public class UMEmoji extends UMImage {
    public UMEmoji(Context context, String url) {
        super(context, url);
    }

    public UMEmoji(Context context, int resId) {
        super(context, resId);
    }

    public UMEmoji(Context context, File file) {
        super(context, file);
    }
}
