/*
 * Wraps an Android MediaFormat behind IMediaFormat, tolerating a null format: getInteger then
 * returns 0, getString returns null, and toString prints "null" inside the braces. Otherwise each
 * lookup is passed straight to the wrapped MediaFormat.
 */
package com.evmeto.lib.player.misc;

import android.annotation.TargetApi;
import android.media.MediaFormat;
import android.os.Build;

public class AndroidMediaFormat implements IMediaFormat {
    public final MediaFormat mMediaFormat;

    public AndroidMediaFormat(MediaFormat mediaFormat) {
        mMediaFormat = mediaFormat;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public int getInteger(String name) {
        if (mMediaFormat == null) {
            return 0;
        } else {
            return mMediaFormat.getInteger(name);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public String getString(String name) {
        if (mMediaFormat == null) {
            return null;
        } else {
            return mMediaFormat.getString(name);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public String toString() {
        // For a null format this builds "com.evmeto.lib.player.misc.AndroidMediaFormat{null}".
        StringBuilder out = new StringBuilder(128);
        out.append(AndroidMediaFormat.class.getName());
        out.append('{');
        if (mMediaFormat != null) {
            out.append(mMediaFormat.toString());
        } else {
            out.append("null");
        }
        out.append('}');
        return out.toString();
    }
}
