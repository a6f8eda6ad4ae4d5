package com.quamedor.easyapp.chatview.element;

import static org.junit.Assert.assertEquals;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A chat element that shows its placeholder picture while the real one loads. */
@RunWith(RobolectricTestRunner.class)
public class PlaceholderElementTest {

    @Test
    public void theFirstDrawShowsThePlaceholderAtTheElementsSize() {
        final Rect[] drawnIn = new Rect[1];
        ColorDrawable placeholder = new ColorDrawable() {
            @Override public int getIntrinsicWidth() { return 20; }
            @Override public int getIntrinsicHeight() { return 10; }
            @Override public void draw(Canvas canvas) { drawnIn[0] = new Rect(getBounds()); }
        };
        PlaceholderElement element = new PlaceholderElement().resize(40, 0).setPlaceholder(placeholder);
        element.prepare(new Paint(), null);

        element.drawContent(new Canvas(), new Paint());
        assertEquals(new Rect(0, 0, 40, 20), drawnIn[0]);
    }
}
