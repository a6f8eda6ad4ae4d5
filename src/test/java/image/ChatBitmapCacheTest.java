package image;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import chat.element.DrawableElement;
import com.evmeto.rush.R;

/** The danmu list's picture elements decode a picture once and reuse it from the chat bitmap cache. */
@RunWith(RobolectricTestRunner.class)
public class ChatBitmapCacheTest {

    @Test
    public void aSecondElementWithTheSamePictureReusesTheCachedBitmap() {
        Application app = RuntimeEnvironment.getApplication();
        DrawableElement first = new DrawableElement().withSize(40, 40).setImageResource(app, R.drawable.icon_fans_bg_0);
        Bitmap decoded = ((BitmapDrawable) first.drawable).getBitmap();
        assertNotNull(decoded);

        DrawableElement second = new DrawableElement().withSize(40, 40).setImageResource(app, R.drawable.icon_fans_bg_0);
        assertSame(decoded, ((BitmapDrawable) second.drawable).getBitmap());
    }
}
