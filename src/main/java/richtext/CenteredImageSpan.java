package richtext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.style.ImageSpan;

/**
 * An image span that vertically centers the drawable within the line when aligned to the baseline
 */
public class CenteredImageSpan extends ImageSpan {
    public CenteredImageSpan(Context context, Bitmap b) {
        super(context, b);
    }

    public CenteredImageSpan(Context context, Bitmap b, int verticalAlignment) {
        super(context, b, verticalAlignment);
    }

    public CenteredImageSpan(Drawable b) {
        super(b);
    }

    public CenteredImageSpan(Drawable b, int verticalAlignment) {
        super(b, verticalAlignment);
    }

    public CenteredImageSpan(Drawable b, String source) {
        super(b, source);
    }

    public CenteredImageSpan(Drawable b, String source, int verticalAlignment) {
        super(b, source, verticalAlignment);
    }

    public CenteredImageSpan(Context context, Uri uri) {
        super(context, uri);
    }

    public CenteredImageSpan(Context context, Uri uri, int verticalAlignment) {
        super(context, uri, verticalAlignment);
    }

    public CenteredImageSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    public CenteredImageSpan(Context context, int resourceId, int verticalAlignment) {
        super(context, resourceId, verticalAlignment);
    }

    /**
     * With ALIGN_BASELINE the drawable is centred between the line's top and bottom instead of
     * sitting on the baseline; any other alignment draws it resting on the line's bottom, shifted
     * by x.
     */
    @Override
    public void draw(Canvas canvas, CharSequence text,
                     int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        // save/restore keeps the translate from affecting whatever is drawn after this span.
        canvas.save();
        // Example: top 0, bottom 40, drawable bounds bottom 20 gives (40 - 0 - 20) / 2 + 0 = 10.
        // This relies on the drawable's bounds having been set.
        int transY = mVerticalAlignment == ALIGN_BASELINE ? (bottom - top - b.getBounds().bottom) / 2 + top : bottom - b.getBounds().bottom;

        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }
}
