package com.evmeto.lib.screenshot;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The screenshot screen asks for the screen-capture consent; a refusal reaches the caller as "cancelled", a consent
 * hands the capture to the foreground screenshot service.
 */
@RunWith(RobolectricTestRunner.class)
public class ShotActivityTest {

    private final List<ShotResult> results = new ArrayList<>();

    private ShotActivity openAndAnswer(int resultCode, Intent data) {
        Application app = RuntimeEnvironment.getApplication();
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        ShotActivity.Companion.start(room, null, results::add);
        Intent started = shadowOf(app).getNextStartedActivity();
        ShotActivity shot = Robolectric.buildActivity(ShotActivity.class, started).setup().get();
        ShadowActivity.IntentForResult consent = shadowOf(shot).getNextStartedActivityForResult();
        shadowOf(shot).receiveResult(consent.intent, resultCode, data);
        return shot;
    }

    @Test
    public void aRefusedConsentReachesTheCallerAsCancelled() {
        ShotActivity shot = openAndAnswer(Activity.RESULT_CANCELED, null);
        assertEquals("[ShotResult(flag=false, result=截屏取消)]", results.toString());
        assertEquals(true, shot.isFinishing());
    }

    @Test
    public void aGivenConsentStartsTheScreenshotService() {
        Intent consent = new Intent("consent");
        openAndAnswer(Activity.RESULT_OK, consent);
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ScreenShotService.class.getName(), service.getComponent().getClassName());
        assertEquals(Activity.RESULT_OK, service.getIntExtra("code", 0));
        assertEquals("[]", results.toString());
    }

    @Test
    public void aCallerWaitingForTheResultGetsTheShotResultBack() {
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        ShotActivity.Companion.startForResult(room, 7, null);
        ShadowActivity.IntentForResult launch = shadowOf(room).getNextStartedActivityForResult();
        ShotActivity shot = Robolectric.buildActivity(ShotActivity.class, launch.intent).setup().get();
        ShadowActivity.IntentForResult consent = shadowOf(shot).getNextStartedActivityForResult();
        shadowOf(shot).receiveResult(consent.intent, Activity.RESULT_CANCELED, null);

        assertEquals(true, shot.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(shot).getResultCode());
        assertEquals(new ShotResult(false, "截屏取消"),
                shadowOf(shot).getResultIntent().getSerializableExtra(ShotActivity.Companion.getRESULT_KEY()));
    }
}
