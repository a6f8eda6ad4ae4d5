package chat.element;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.Log;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.quamedor.easyapp.chatview.ChatView;

/**
 * 支持分前景和背景的Drawable元素。
 */
public class StackDrawableElement extends ScalableElement {
    public Drawable image = null;
    public Drawable foreground = null;
    /**
     * fixedWidth and fixedHeight are the fixed foreground size from setFixedSize, where 0 means
     * unset. foregroundOffsetX and foregroundOffsetY are the foreground offset. foregroundWidth and
     * foregroundHeight are the scaled foreground size that is drawn.
     */
    public int fixedWidth = 0, fixedHeight = 0, foregroundOffsetX = 0, foregroundOffsetY = 0, foregroundWidth = 0, foregroundHeight = 0;

    /**
     * 转换图片路径为Drawable
     *
     * @param imagePath 图片路径
     * @return 引用自身用于链式调用
     */
    public final StackDrawableElement setImagePath(@NonNull final String imagePath) {
        return setImage(Drawable.createFromPath(imagePath));
    }

    /**
     * 转换图片路径为Drawable
     *
     * @param imagePath 图片路径
     * @return 引用自身用于链式调用
     */
    public final StackDrawableElement setForegroundPath(@NonNull final String imagePath) {
        return setForeground(Drawable.createFromPath(imagePath));
    }

    /**
     * 设置元素具体大小
     *
     * @param w 宽
     * @param h 高
     * @return 引用自身用于链式调用
     */
    public final StackDrawableElement setFrameSize(int w, int h) {
        // Unlike ImageElement, this size is not saved; fitSize keeps the size from before its own
        // last call, so a repeated fit does not scale again.
        return (StackDrawableElement) super.withSize(w, h);
    }

    /**
     * 直接指定前景宽和高
     *
     * @param w 宽
     * @param h 高
     * @return 引用自身用于链式调用
     */
    public final StackDrawableElement setFixedSize(final int w, final int h) {
        fixedWidth = w;
        fixedHeight = h;
        return this;
    }

    /**
     * 从资源ID填入背景图
     *
     * @param context  上下文
     * @param drawable 图片资源ID
     * @return 引用自身用于链式调用
     */
    public final StackDrawableElement setImageResource(@NonNull final Context context, @DrawableRes final int drawable) {
        return setImage(context.getResources().getDrawable(drawable));
    }

    /**
     * 从资源ID填入前景图
     *
     * @param context  上下文
     * @param drawable 图片资源ID
     * @return 引用自身用于链式调用
     */
    public final StackDrawableElement setForegroundResource(@NonNull final Context context, @DrawableRes final int drawable) {
        return setForeground(context.getResources().getDrawable(drawable));
    }

    /**
     * 测量阶段
     *
     * @param paint 画笔
     */
    @Override
    public void measure(Paint paint) {
        // The foreground is measured only when a background exists. drawContent also draws it only
        // on top of a background.
        if (image != null) {
            final int width = image.getIntrinsicWidth();
            final int height = image.getIntrinsicHeight();
            if (width <= 0 || height <= 0) {
                Log.e("StackDrawableElement", "Failed to decode background drawable!");
                image = null;
            } else {
                fitSize(width, height);
            }

            // This block still runs when the background was just dropped. drawContent then skips
            // both images.
            if (foreground != null) {
                final int intrinsicWidth = foreground.getIntrinsicWidth();
                final int intrinsicHeight = foreground.getIntrinsicHeight();

                if (intrinsicWidth <= 0 || intrinsicHeight <= 0) {
                    Log.e("StackDrawableElement", "Failed to decode foreground drawable!");
                    foreground = null;
                } else {
                    final float ratio = (float) intrinsicWidth / intrinsicHeight;
                    float scale = getScale();
                    int w, h;
                    // The sizing rules are the same as fitSize, but they use setFixedSize values.
                    // Example: a 40x20 foreground with only height 10 fixed gives 20x10.
                    if (this.fixedWidth > 0 || this.fixedHeight > 0) {
                        if (this.fixedWidth <= 0 && this.fixedHeight > 0) {
                            w = (int) (this.fixedHeight * ratio);
                            h = this.fixedHeight;
                        } else if (this.fixedWidth > 0 && this.fixedHeight <= 0) {
                            w = this.fixedWidth;
                            h = (int) (this.fixedWidth / ratio);
                        } else {
                            w = this.fixedWidth;
                            h = this.fixedHeight;
                        }
                    } else {
                        w = intrinsicWidth;
                        h = intrinsicHeight;
                    }

                    foregroundWidth = (int) (w * scale);
                    foregroundHeight = (int) (h * scale);
                    // Centring uses the drawn background size and the scaled foreground size.
                    // Example: a drawn background of 100x100 and foreground of 40x20 give an
                    // offset of 30,40.
                    foregroundOffsetX = (getWidth() - foregroundWidth) / 2;
                    foregroundOffsetY = (getHeight() - foregroundHeight) / 2;
                }
            }
        }
    }

    @Override
    public void drawContent(Canvas canvas, Paint paint) {
        final Drawable image = this.image;

        if (image != null) {
            image.setBounds(0, 0, getWidth(), getHeight());
            image.draw(canvas);

            final Drawable foreground = this.foreground;
            if (foreground != null) {
                // The save and restore keep the translate from shifting the canvas that
                // ScalableElement.draw translates back afterwards.
                final int saveCount = canvas.save();
                canvas.translate(foregroundOffsetX, foregroundOffsetY);
                foreground.setBounds(0, 0, foregroundWidth, foregroundHeight);
                foreground.draw(canvas);
                canvas.restoreToCount(saveCount);
            }
        }
    }

    /**
     * 设置背景图
     *
     * @param image 填入值
     * @return 引用自身用于链式调用
     */
    public final StackDrawableElement setImage(@NonNull final Drawable image) {
        this.image = image;
        // The filter is applied only at set time, as in ImageElement.
        if (image != null && ChatView.nightTint) {
            image.setColorFilter(ChatView.createTintFilter(ChatView.nightTintColor));
        }
        return this;
    }

    /**
     * 设置前景图
     *
     * @param image 填入值
     * @return 引用自身用于链式调用
     */
    public final StackDrawableElement setForeground(@NonNull final Drawable image) {
        this.foreground = image;
        if (image != null && ChatView.nightTint) {
            image.setColorFilter(ChatView.createTintFilter(ChatView.nightTintColor));
        }
        return this;
    }
}
