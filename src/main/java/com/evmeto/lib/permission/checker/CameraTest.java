/*
 * Probes camera access by opening the default camera and starting a preview onto a fresh
 * SurfaceView holder with no-op callbacks. A started preview means true. If any step throws, the
 * result depends on the device: false when it has FEATURE_CAMERA, true when it has none. Whenever
 * the camera was opened, it is stopped, detached and released before check returns.
 */
package com.evmeto.lib.permission.checker;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * 权限状态测试
 */

class CameraTest implements PermissionTest {
    private Context context;

    /**
     * Empty bodies: frames and surface events are ignored, and the probe only needs startPreview
     * to succeed.
     */
    private static final Camera.PreviewCallback PREVIEW_CALLBACK = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
        }
    };

    private static final SurfaceHolder.Callback SURFACE_CALLBACK = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
        }
    };


    CameraTest(Context context) {
        this.context = context;
    }

    @Override
    public boolean check() throws Throwable {
        SurfaceHolder holder = new SurfaceView(context).getHolder();
        holder.addCallback(SURFACE_CALLBACK);
        Camera camera = null;
        try {
            try {
                camera = Camera.open();
                Camera.Parameters parameters = camera.getParameters();
                camera.setParameters(parameters);
                camera.setPreviewDisplay(holder);
                camera.setPreviewCallback(PREVIEW_CALLBACK);
                camera.startPreview();
            } catch (Throwable e) {
                // On a device without FEATURE_CAMERA a failure counts as granted, since there is
                // no camera to be denied.
                boolean hasCamera = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
                return !hasCamera;
            }
            return true;
        } finally {
            // camera stays null if Camera.open threw, so nothing is released in that case.
            if (camera != null) {
                camera.stopPreview();
                camera.setPreviewDisplay(null);
                camera.setPreviewCallback(null);
                camera.release();
            }
        }
    }

}
