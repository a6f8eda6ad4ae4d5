/*
 * Builds and maintains a MaterialButton's background from styled attributes: insets, corner
 * radius, stroke width and color, background tint and ripple color. loadFromAttributes reads these
 * values and installs the first background. On API 21 and later that background is a ripple
 * wrapping an inset layer of a fill shape and a transparent stroke shape; earlier, it is an inset
 * layer of the tinted fill and a tinted ripple shape. Setters return early on an unchanged value
 * and otherwise push the new one into whichever shapes exist; before loadFromAttributes the shape
 * fields are null and those updates are skipped.
 */
package app.ui.button;

import android.annotation.TargetApi;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.core.view.ViewCompat;

import com.google.android.material.R;
import com.google.android.material.button.MaterialButton;

import app.ui.button.a_2;
import jj.l_2;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class MaterialButtonHelper {

    /**
     * Added to every corner radius given to the shapes, so a radius of 0 reaches them as 1e-05.
     */
    public static final float CORNER_EPSILON = 1e-05F;

    public static final boolean LOLLIPOP_OR_LATER = Build.VERSION.SDK_INT >= 21;

    public static final int UNSET_COLOR = -1;

    public final MaterialButton button;

    /**
     * Pixel insets read from attributes: they offset the background through InsetDrawable, are
     * added to padding, and shrink the drawn stroke and ripple bounds.
     */
    public int insetLeft;
    public int insetRight;
    public int insetTop;
    public int insetBottom;
    public int cornerRadius;
    public int strokeWidth;
    /**
     * Paint used by drawStroke; its width and color follow strokeWidth and strokeColor through
     * loadFromAttributes and the two stroke setters.
     */
    public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Rect tempBounds = new Rect();
    public final RectF strokeBounds = new RectF();

    // State
    public boolean tintApplied = false;

    @Nullable public PorterDuff.Mode tintMode;
    @Nullable public ColorStateList backgroundTint;
    @Nullable public ColorStateList strokeColor;
    @Nullable public ColorStateList rippleColor;

    /**
     * In the legacy layout the raw shapes hold radius and color, while the wrapped drawables are
     * what tint and ripple color are applied to.
     */
    @Nullable public GradientDrawable legacyBackgroundShape;
    @Nullable public Drawable legacyBackgroundDrawable;
    @Nullable public GradientDrawable legacyRippleShape;
    @Nullable public Drawable legacyRippleDrawable;

    @Nullable public GradientDrawable lollipopBackgroundShape;
    @Nullable public GradientDrawable lollipopStrokeShape;
    @Nullable public GradientDrawable lollipopRippleShape;

    public MaterialButtonHelper(MaterialButton button) {
        this.button = button;
    }


    /**
     * Each raw shape is wrapped with n0.a_2.i and the wrapped result is kept, so later calls to
     * setTintMode, setBackgroundTintList and setRippleColor re-tint the same objects; the
     * background sits under the ripple, and both are then inset.
     */
    private Drawable createLegacyBackground() {
        legacyBackgroundShape = new GradientDrawable();

        legacyBackgroundShape.setCornerRadius(cornerRadius + CORNER_EPSILON);
        legacyBackgroundShape.setColor(UNSET_COLOR);
        n0.a_2.a(legacyBackgroundDrawable = n0.a_2.i(legacyBackgroundShape), backgroundTint);

        if (tintMode != null) {
            n0.a_2.a(legacyBackgroundDrawable, tintMode);
        }
        legacyRippleShape = new GradientDrawable();
        legacyRippleShape.setCornerRadius(cornerRadius + CORNER_EPSILON);
        legacyRippleShape.setColor(UNSET_COLOR);
        n0.a_2.a(legacyRippleDrawable = n0.a_2.i(legacyRippleShape), rippleColor);

        LayerDrawable rippleDrawable =
                new LayerDrawable(
                        new Drawable[] {
                                legacyBackgroundDrawable, legacyRippleDrawable
                        });
        return createInsetDrawable(rippleDrawable);
    }

    /**
     * Each call creates fresh fill, stroke and ripple shapes, so references to the earlier shapes
     * go stale. The fill is tinted right after it is created because applyBackgroundTint acts only
     * on a non-null fill shape, and the stroke shape gets fill color 0 so only its outline shows.
     */
    @TargetApi(21)
    private Drawable createLollipopBackground() {
        lollipopBackgroundShape = new GradientDrawable();
        lollipopBackgroundShape.setCornerRadius(cornerRadius + CORNER_EPSILON);
        lollipopBackgroundShape.setColor(UNSET_COLOR);
        applyBackgroundTint();
        lollipopStrokeShape = new GradientDrawable();
        lollipopStrokeShape.setCornerRadius(cornerRadius + CORNER_EPSILON);
        lollipopStrokeShape.setColor(0);
        lollipopStrokeShape.setStroke(strokeWidth, strokeColor);
        InsetDrawable maskDrawable =
                createInsetDrawable(new LayerDrawable(
                                new Drawable[] {
                                        lollipopBackgroundShape,
                                        lollipopStrokeShape,
                                        }));

        // This shape is not inset with the other two; updateRippleBounds later sets its bounds
        // with the insets applied by hand.
        lollipopRippleShape = new GradientDrawable();
        lollipopRippleShape.setCornerRadius(cornerRadius + CORNER_EPSILON);
        lollipopRippleShape.setColor(UNSET_COLOR);

        return new a_2(mj.a_2.a(rippleColor), maskDrawable, lollipopRippleShape);
    }

    /**
     * Walks the installed background down to layer 0, the fill shape. Only setCornerRadius calls
     * this, and only on API 21; it returns null below API 21 or when the button has no background.
     */
    @Nullable
    private GradientDrawable getRippleShape() {
        if (!LOLLIPOP_OR_LATER || button.getBackground() == null) {
            return null;
        }
        // Background drawable is composed of:
        // - RippleDrawable
        // - - InsetDrawable
        // - - - LayerDrawable
        // - - - - background shape
        // - - - - stroke shape
        return (GradientDrawable) ((LayerDrawable) ((InsetDrawable) ((RippleDrawable) button.getBackground())
            .getDrawable(0)).getDrawable()).getDrawable(0);
    }

    /**
     * Same walk, ending at layer 1, the stroke shape.
     */
    @Nullable
    private GradientDrawable getRippleLayerShape() {
        if (!LOLLIPOP_OR_LATER || button.getBackground() == null) {
            return null;
        }
        // Background drawable is composed of:
        // - RippleDrawable
        // - - InsetDrawable
        // - - - LayerDrawable
        // - - - - background shape
        // - - - - stroke shape
        return (GradientDrawable) ((LayerDrawable) ((InsetDrawable) ((RippleDrawable) button.getBackground())
            .getDrawable(0)).getDrawable()).getDrawable(1);
    }

    /**
     * On API 21+ the whole background is rebuilt, because stroke width and color are baked into
     * the stroke shape; the null check skips this before loadFromAttributes. Below 21 the stroke
     * lives only in strokePaint, so a redraw is enough.
     */
    private void updateInternalBackground() {
        if (LOLLIPOP_OR_LATER && lollipopStrokeShape != null) {
            button.setInternalBackground(createLollipopBackground());
        } else if (!LOLLIPOP_OR_LATER) {
            button.invalidate();
        }
    }

    /**
     * Does nothing until the fill shape exists, and a null mode is not passed on.
     */
    private void applyBackgroundTint() {
        if (lollipopBackgroundShape != null) {
            n0.a_2.a(lollipopBackgroundShape, backgroundTint);
            if (tintMode != null) {
                n0.a_2.a(lollipopBackgroundShape, tintMode);
            }
        }
    }

    public void loadFromAttributes(TypedArray attributes) {
        insetLeft = attributes.getDimensionPixelOffset(R.styleable.MaterialButton_android_insetLeft, 0);
        insetRight = attributes.getDimensionPixelOffset(R.styleable.MaterialButton_android_insetRight, 0);
        insetTop = attributes.getDimensionPixelOffset(R.styleable.MaterialButton_android_insetTop, 0);
        insetBottom = attributes.getDimensionPixelOffset(R.styleable.MaterialButton_android_insetBottom, 0);
        cornerRadius = attributes.getDimensionPixelSize(R.styleable.MaterialButton_cornerRadius, 0);
        strokeWidth = attributes.getDimensionPixelSize(R.styleable.MaterialButton_strokeWidth, 0);

        tintMode = l_2.a(attributes.getInt(R.styleable.MaterialButton_backgroundTintMode, -1), PorterDuff.Mode.SRC_IN);
        backgroundTint = lj.a_2.a(button.getContext(), attributes, R.styleable.MaterialButton_backgroundTint);
        strokeColor = lj.a_2.a(button.getContext(), attributes, R.styleable.MaterialButton_strokeColor);
        rippleColor = lj.a_2.a(button.getContext(), attributes, R.styleable.MaterialButton_rippleColor);

        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        // Resolves the stroke color for the button's current drawable state, or 0 when no stroke
        // color is set.
        strokePaint.setColor(strokeColor != null ? strokeColor.getColorForState(button.getDrawableState(), 0) : 0);

        // Padding is read before the background is replaced, because setting a background can
        // reset a view's padding; each value is then passed on with its inset added, so padding 16
        // with insetLeft 4 becomes 20.
        int horizontalPadding = ViewCompat.K(button);
        int topPadding = button.getPaddingTop();
        int horizontalPaddingEnd = ViewCompat.J(button);
        int bottomPadding = button.getPaddingBottom();

        button.setInternalBackground(LOLLIPOP_OR_LATER ? createLollipopBackground() : createLegacyBackground());
        ViewCompat.b(button, horizontalPadding + insetLeft, topPadding + insetTop, horizontalPaddingEnd + insetRight, bottomPadding + insetBottom);
    }

    public int getCornerRadius() {
        return this.cornerRadius;
    }

    @Nullable
    public ColorStateList getRippleColor() {
        return rippleColor;
    }

    /**
     * Compares by identity, so an equal but distinct list is still applied; below API 21 nothing
     * changes on screen until the legacy drawable exists.
     */
    public void setBackgroundTintList(@Nullable ColorStateList tintList) {
        if (backgroundTint != tintList) {
            backgroundTint = tintList;
            if (LOLLIPOP_OR_LATER) {
                applyBackgroundTint();
            } else if (legacyBackgroundDrawable != null) {
            n0.a_2.a(legacyBackgroundDrawable, backgroundTint);

            }
        }
    }

    public int getStrokeWidth() {
        return this.strokeWidth;
    }


    public ColorStateList getBackgroundTintList() {
        return this.backgroundTint;
    }

    public PorterDuff.Mode getBackgroundTintMode() {
        return this.tintMode;
    }

    public boolean isTintApplied() {
        return tintApplied;
    }

    public void applySupportTint() {
        this.tintApplied = true;
        this.button.setSupportBackgroundTintList(this.backgroundTint);
        this.button.setSupportBackgroundTintMode(this.tintMode);
    }

    public void setStrokeColor(@Nullable ColorStateList strokeColor) {
        if(this.strokeColor!=strokeColor){
            this.strokeColor = strokeColor;
            this.strokePaint.setColor(strokeColor!=null?strokeColor.getColorForState(this.button.getDrawableState(),0):0);
            this.updateInternalBackground();
        }

    }

    @Nullable
    public ColorStateList getStrokeColor() {
        return this.strokeColor;
    }

    /**
     * Before the shapes exist only the field changes, and the next background build picks it up.
     * On exactly API 21 the shapes reached through the installed background are updated as well as
     * the stored ones; the legacy path invalidates so the button redraws.
     */
    public void setCornerRadius(int radius) {
        if (cornerRadius != radius) {
            cornerRadius = radius;
            if (LOLLIPOP_OR_LATER && lollipopBackgroundShape != null && lollipopStrokeShape != null && lollipopRippleShape != null) {
                if (Build.VERSION.SDK_INT == 21) {
                    this.getRippleShape().setCornerRadius((float)radius + 1.0E-5F);
                    this.getRippleLayerShape().setCornerRadius((float)radius + 1.0E-5F);
                }

                this.lollipopBackgroundShape.setCornerRadius((float)radius + 1.0E-5F);
                this.lollipopStrokeShape.setCornerRadius((float)radius + 1.0E-5F);
                this.lollipopRippleShape.setCornerRadius((float)radius + 1.0E-5F);
            } else if (!LOLLIPOP_OR_LATER && legacyBackgroundShape != null && legacyRippleShape != null) {
                legacyBackgroundShape.setCornerRadius((float)radius + 1.0E-5F);
                legacyRippleShape.setCornerRadius((float)radius + 1.0E-5F);
                button.invalidate();
            }
        }

    }

    public void setStrokeWidth(int width) {
        if(strokeWidth!=width){
            this.strokeWidth = width;
            this.strokePaint.setStrokeWidth(width);
            this.updateInternalBackground();
        }

    }

    /**
     * Needs a non-null button background, since the bounds come from it. The rect is pulled in by
     * half the stroke width plus the inset, so bounds 0,0,200,100 with stroke 4 and no insets give
     * 2,2,198,98, and a radius of 8 becomes 6.
     */
    public void drawStroke(@Nullable Canvas canvas) {
        if (canvas != null && strokeColor != null && strokeWidth > 0) {
            tempBounds.set(button.getBackground().getBounds());
            strokeBounds.set(
                    tempBounds.left + strokeWidth / 2f + insetLeft,
                    tempBounds.top + strokeWidth / 2f + insetTop,
                    tempBounds.right - strokeWidth / 2f - insetRight,
                    tempBounds.bottom - strokeWidth / 2f - insetBottom);

            float strokeCornerRadius = cornerRadius - strokeWidth / 2f;
            canvas.drawRoundRect(strokeBounds, strokeCornerRadius, strokeCornerRadius, strokePaint);
        }
    }

    private InsetDrawable createInsetDrawable(Drawable drawable) {
        return new InsetDrawable(drawable, insetLeft, insetTop, insetRight, insetBottom);
    }

    /**
     * Below API 21 a null mode is stored but not applied to the legacy drawable.
     */
    public void setTintMode(@Nullable PorterDuff.Mode tintMode) {
        if (this.tintMode != tintMode) {
            this.tintMode = tintMode;
            if (LOLLIPOP_OR_LATER) {
                applyBackgroundTint();
            } else if (legacyBackgroundDrawable != null && tintMode != null) {
                n0.a_2.a(legacyBackgroundDrawable, this.tintMode);

            }
        }
    }

    /**
     * Takes height before width; a 200x100 button with insets of 4 gets ripple bounds 4,4,196,96.
     */
    public void updateRippleBounds(int height, int width) {
        if (lollipopRippleShape != null) {
            lollipopRippleShape.setBounds(insetLeft, insetTop, width - insetRight, height - insetBottom);
        }
    }

    public void setBackgroundColor(int color) {
        if (LOLLIPOP_OR_LATER && this.lollipopBackgroundShape != null) {
            this.lollipopBackgroundShape.setColor(color);
        } else {
            if (!LOLLIPOP_OR_LATER && this.legacyBackgroundShape != null) {
                this.legacyBackgroundShape.setColor(color);
            }

        }
    }

    /**
     * On API 21+ the color goes straight to the installed background if it is a RippleDrawable;
     * below 21 the wrapped legacy ripple drawable is re-tinted.
     */
    public void setRippleColor(@Nullable ColorStateList rippleColor) {
        if (this.rippleColor != rippleColor) {
            this.rippleColor = rippleColor;
            if (LOLLIPOP_OR_LATER && this.button.getBackground() instanceof RippleDrawable) {
                ((RippleDrawable)this.button.getBackground()).setColor(rippleColor);
            } else if (!LOLLIPOP_OR_LATER && this.legacyRippleDrawable != null) {
                n0.a_2.a(this.legacyRippleDrawable, rippleColor);
            }

        }
    }

}
