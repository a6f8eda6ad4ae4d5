package image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.evmeto.lib.image.view.DYImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.context.AppConfig;
import imageapi.ImageLoader;
import localserver.LocalServer;

/** The image facade hands a GIF address to Glide, whose GIF decoder plays it in the DYImageView. */
@RunWith(RobolectricTestRunner.class)
public class GifLoadTest {

    @Test
    public void aGifFromTheServerPlaysThroughGlide() throws Exception {
        LocalServer server = LocalServer.start(0);
        try {
            AppConfig.application = RuntimeEnvironment.getApplication();
            ImageLoader.init(AppConfig.application);
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            DYImageView view = new DYImageView(activity);
            activity.setContentView(view);
            ImageLoader.getInstance().load(activity, view, server.url() + "/img/badge.gif");
            for (int i = 0; i < 100 && !(view.getDrawable() instanceof GifDrawable); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(view.getDrawable() instanceof GifDrawable);
            assertEquals(1, server.received("/img/badge.gif").size());
        } finally {
            server.stop();
        }
    }
}
