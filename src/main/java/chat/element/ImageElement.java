package chat.element;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.quamedor.easyapp.chatview.ChatView;

/**
 * 图片元素
 *
 * @see StackDrawableElement
 */
public class ImageElement extends ScalableElement {
    public Drawable image = null;
    /**
     * These keep the size given to withSize, so fitWithin can undo an earlier fitSize.
     */
    public int requestedWidth, requestedHeight;

    /**
     * 转换图片路径为Drawable
     *
     * @param imagePath 图片路径
     * @return 引用自身用于链式调用
     */
    public final ImageElement setImagePath(@NonNull final String imagePath) {
        return setImage(Drawable.createFromPath(imagePath));
    }

    /**
     * 恢复设定的尺寸后按指定宽高比重新计算大小
     */
    public void fitWithin(int w, int h) {
        // The size is restored first. fitSize reads the current size, which an earlier fit has
        // already scaled.
        setSize(requestedWidth, requestedHeight);
        super.fitSize(w, h);
    }

    @Override
    public ImageElement withSize(int w, int h) {
        requestedWidth = w;
        requestedHeight = h;
        return (ImageElement) super.withSize(w, h);
    }

    /**
     * 测量阶段
     *
     * @param paint 画笔
     */
    @Override
    public void measure(Paint paint) {
        if (image != null) {
            final int width = image.getIntrinsicWidth();
            final int height = image.getIntrinsicHeight();
            // A drawable without an intrinsic size, such as a colour drawable reporting -1, is
            // dropped. It is then never drawn and the element keeps its set size.
            if (width <= 0 || height <= 0) {
                image = null;
            } else {
                fitWithin(width, height);
            }
        }
    }

    @Override
    public void drawContent(final Canvas canvas, final Paint paint) {
        final Drawable image = this.image;

        if (image != null) {
            // Bounds are reset on every draw so they follow the current size.
            image.setBounds(0, 0, getWidth(), getHeight());
            image.draw(canvas);
        }
    }

    /**
     * 从资源ID填入图片
     *
     * @param context  上下文
     * @param drawable 图片资源ID
     * @return 引用自身用于链式调用
     */
    public final ImageElement setImageResource(@NonNull final Context context, @DrawableRes final int drawable) {
        return setImage(context.getResources().getDrawable(drawable));
    }

    /**
     * 设置图片
     *
     * @param image 填入值
     * @return 引用自身用于链式调用
     */
    public final ImageElement setImage(@NonNull final Drawable image) {
        this.image = image;

        // The filter is applied only when the image is set. Drawables set earlier do not change
        // when ChatView.nightTint changes later.
        if (image != null && ChatView.nightTint) {
            image.setColorFilter(ChatView.createTintFilter(ChatView.nightTintColor));
        }
        return this;
    }
}
