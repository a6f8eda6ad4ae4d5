package com.evmeto.player.listener;

import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;

/**
 * texture 初始化监听
 *
 */
public interface OnSurfaceAvailableListener {
    /**
     * surfaceTexture 监听初始化完成
     */
    void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture);

    /**
     * surfaceHolder 监听初始化完成
     */
    void onSurfaceHolderAvailable(SurfaceHolder holder);
}
