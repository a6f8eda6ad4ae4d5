/*
 * Overrides the drawing of a first-use tip overlay. Inside an offscreen layer the size of the
 * screen, it draws a circle with the base class's paint at the anchor view's clip position. It
 * then decodes the icon resource and places it centred just above that circle.
 */
package com.evmeto.module.user.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.evmeto.lib.utils.DYDensityUtils;
import com.evmeto.lib.utils.DYWindowUtils;
import com.evmeto.module.base.view.FirstTipView;

@SuppressLint("ViewConstructor")
public class UserFirstTipView extends FirstTipView implements View.OnClickListener {

    public UserFirstTipView(Context context, View anchorView, int iconResId) {
        super(context, anchorView, iconResId);
    }
    
    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        // With no anchor there is no circle position, so nothing is drawn.
        if (anchorView == null) {
            return;
        }

        // The layer is saved before drawing so the circle is painted against the layer, and
        // restoreToCount at the end composites it back.
        int saveCount = canvas.saveLayer(0, 0, DYWindowUtils.getScreenWidth(context), DYWindowUtils.getScreenHeight(context), null, Canvas.ALL_SAVE_FLAG);
        canvas.drawColor(Color.TRANSPARENT);

        // 根据锚View位置画透明圆
        int circleCenterX = getClipViewX();
        int circleCenterY = getClipViewY();
        float circleRadius = getClipViewRadius();

        canvas.drawCircle(circleCenterX, circleCenterY, circleRadius, paint);
        // 绘制提示图标
        recycleBitmap();
        // Example: centre y 400, radius 50, icon height 80, 5dp = 10px gives a top of 400 - 80 -
        // 50 + 10 = 280. The icon ends at 360, 10px inside the circle's top edge at 350. Out of
        // memory is swallowed, so that frame draws no icon.
        try {
            bitmap = BitmapFactory.decodeResource(getResources(), iconResId);
            canvas.drawBitmap(bitmap, circleCenterX - bitmap.getWidth() / 2.0F, circleCenterY - bitmap.getHeight() - circleRadius + DYDensityUtils.dip2px(5.0F), null);
        } catch (OutOfMemoryError e) {
        }

        canvas.restoreToCount(saveCount);
    }
    
}
