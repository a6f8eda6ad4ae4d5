/*
 * Declares a callback that wraps a given Bitmap in a BitmapDrawable.
 */
package com.quamedor.easyapp.chatview;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public interface IBitmapCallBack {
    BitmapDrawable createDrawable(Bitmap bitmap);
}
