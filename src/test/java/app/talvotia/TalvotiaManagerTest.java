package app.talvotia;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import appinit.AppInitManager;
import com.evmeto.rush.SoraApplication;

@RunWith(RobolectricTestRunner.class)
public class TalvotiaManagerTest {

    @Test
    public void watchersHearTheAppGoToForegroundAndBackground() {
        // the platform creates the manifest's providers at start; Robolectric leaves that to the test
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        final List<String> heard = new ArrayList<>();
        // the app's start set the manager up; it watches once the launcher hands over the privacy checker
        boolean registered = AppInitManager.getInstance().callbackRegistered.get();
        SoraApplication.getInstance().addListener(() -> true);
        TalvotiaManager.getInstance().addWatcher(new BaseWatcher(null) {
            @Override
            public void onForeground() {
                heard.add("foreground");
            }

            @Override
            public void onBackground() {
                heard.add("background");
            }
        });

        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        assertEquals(List.of("foreground"), heard);

        screen.pause().stop();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(List.of("foreground", "background"), heard);
        AppInitManager.initialized = false; // later tests start before the launcher's checker, as a process does
        AppInitManager.getInstance().callbackRegistered.set(registered);
    }
}
