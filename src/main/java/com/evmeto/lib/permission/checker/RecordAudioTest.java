/*
 * Probes microphone access by recording from MIC into a temporary AMR_NB file. A recorder that
 * prepares and starts gives true. A failure gives false only on devices with FEATURE_MICROPHONE.
 */
package com.evmeto.lib.permission.checker;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;

import java.io.File;

/**
 * 权限状态测试
 */

class RecordAudioTest implements PermissionTest {
    private Context context;

    RecordAudioTest(Context context) {
        this.context = context;
    }

    @Override
    public boolean check() throws Throwable {
        MediaRecorder mMediaRecorder = new MediaRecorder();
        File file = null;
        try {
            try {
                file = File.createTempFile("permission", "test");
                // MediaRecorder needs the source, then the output format, then the encoder and
                // file, in this order, before prepare.
                mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                mMediaRecorder.setOutputFile(file.getAbsolutePath());
                mMediaRecorder.prepare();
                mMediaRecorder.start();
            } catch (Throwable e) {
                return !context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_MICROPHONE);
            }
            return true;
        } finally {
            // stop and release each sit in their own try, so a stop that fails, for example when
            // start never ran, still lets release run and the temp file be deleted.
            try {
                mMediaRecorder.stop();
            } catch (Exception e) {
            }
            try {
                mMediaRecorder.release();
            } catch (Exception e) {
            }
            if (file != null && file.exists()) {
                file.delete();
            }
        }
    }

}
