/*
 * Constants only: interface fields are implicitly public static final, and the cache and file
 * directories sit under captureDir, joined with the platform path separator.
 */
package app.gif.config;

import java.io.File;

public interface GifCaptureConfig {
    String appName="GifCapture";
    int maxFrames = 150;
    int frameStep = 2;
    int thumbWidth = 80;
    int thumbHeight = 60;
    int previewWidth = 616;
    int previewHeight = 346;
    float playbackSpeed = 1.0f;
    long recordDurationMillis = 20000L;
    String captureDir="capture"+ File.separator+"gif";
    String cacheDir=captureDir+ File.separator+"cache";
    String fileDir=captureDir+ File.separator+"file";
}
