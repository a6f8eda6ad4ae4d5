package com.evmeto.player.pip;

/**
 * 桌面悬浮监听
 *
 */

public interface IFloatListener {
    void onShrink();

    void onExpand();

    /**
     * 弹窗移动回调
     *
     * @param x 弹窗的x
     * @param y 弹窗的y
     */
    void onMove(int x, int y);

    boolean onClose();
}
