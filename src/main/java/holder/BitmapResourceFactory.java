package holder;

import android.content.Context;
import android.widget.Scroller;

/**
 * The banner pager's scroller: every page change scrolls over a fixed, slower duration.
 */
public class BitmapResourceFactory extends Scroller {
    private static final int SCROLL_DURATION = 800;

    public BitmapResourceFactory(Context context) {
        super(context);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, SCROLL_DURATION);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, SCROLL_DURATION);
    }
}
