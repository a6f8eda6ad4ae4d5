package com.evmeto.lib.utils.handler;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.Message;

import com.evmeto.rush.SoraApplication;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.handler.CountUpController;
import app.handler.WeakMessageHandler;
import appinit.AppInitManager;

@RunWith(RobolectricTestRunner.class)
public class MagicHandlerReleaseTest {

    @Test
    public void destroyingAnActivityReleasesTheHandlersHandedOutForIt() {
        // The app registers its lifecycle tracker once the launcher hands it the privacy checker.
        AppInitManager.getInstance().callbackRegistered.set(false);
        SoraApplication.getInstance().addListener(() -> false);

        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        WeakMessageHandler<?> handler = DYMagicHandlerFactory.getActivityHandler(screen.get(), new CountUpController() {
        });
        List<Message> delivered = new ArrayList<>();
        handler.setListener(delivered::add);
        handler.sendEmptyMessageDelayed(1, 1000);

        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertTrue(delivered.isEmpty());
        assertFalse(DYMagicHandlerFactory.activityHandlers.containsKey(DYMagicHandlerFactory.hostKey(screen.get())));
    }
}
