package app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.evmeto.lib.image.view.DYImageView;
import com.evmeto.rush.R;
import com.facebook.drawee.backends.pipeline.Fresco;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import app.context.AppConfig;
import imageapi.ImageLoader;
import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // Fresco decodes into pooled bitmaps, which only real graphics honour
public class LaunchAdDialogTest {

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start(0);
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.application = app;
        ImageLoader.init(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsTheLaunchPictureFromTheServerAndAClickJumpsAndCloses() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String url = server.url() + "/img/launch.png";
        boolean[] jumped = new boolean[1];
        LaunchAdDialog dialog = LaunchAdDialog.newInstance(v -> jumped[0] = true, null);
        Bundle args = new Bundle();
        args.putString(LaunchAdDialog.ARG_DATA, url);
        dialog.setArguments(args);
        dialog.show(activity.getFragmentManager(), "tips");
        shadowOf(Looper.getMainLooper()).idle();

        DYImageView image = dialog.getView().findViewById(R.id.iv_launch_image);
        for (int i = 0; i < 100 && !Fresco.getImagePipeline().isInBitmapMemoryCache(Uri.parse(url)); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, server.received("/img/launch.png").size());
        assertTrue(Fresco.getImagePipeline().isInBitmapMemoryCache(Uri.parse(url)));
        assertTrue(image.getHierarchy().getRoundingParams().getCornersRadii()[0] > 0);

        image.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(jumped[0]);
        assertFalse(dialog.isAdded());
    }
}
