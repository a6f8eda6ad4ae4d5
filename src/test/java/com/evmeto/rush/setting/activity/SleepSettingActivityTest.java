package com.evmeto.rush.setting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evmeto.rush.setting.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;


import app.live.CountdownController;

/** The sleep timer: a tapped option starts the countdown, the screen shows the time left, "off" stops it. */
@RunWith(RobolectricTestRunner.class)
public class SleepSettingActivityTest {

    @Test
    public void tappedOptionStartsAndStopsTheCountdown() {
        SleepSettingActivity activity = Robolectric.buildActivity(SleepSettingActivity.class).setup().get();
        tap(activity.findViewById(R.id.rb_time_30));
        assertEquals(2, CountdownController.getInstance().getSelectedIndex());

        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        TextView tip = activity.findViewById(R.id.tv_title_tip);
        assertTrue(tip.getText().toString(), tip.getText().toString().startsWith("29:5"));

        tap(activity.findViewById(R.id.rb_time_close));
        assertEquals(0, CountdownController.getInstance().getSelectedIndex());
        assertEquals(activity.getString(R.string.m_setting_sleep_title_tip), tip.getText().toString());
        assertEquals(R.id.rb_time_close, ((RadioGroup) activity.findViewById(R.id.rg_content)).getCheckedRadioButtonId());
    }

    /** A live room as the stack knows it (BaseLiveActivity's page name). */
    public static class Room extends com.evmeto.module.base.SoraActivity {
        public String getPageName() { return "live_activity"; }
    }

    @Test
    public void theEndedCountdownClosesTheLiveRoomAndTurnsItselfOff() {
        Room room = Robolectric.buildActivity(Room.class).setup().get();
        SleepSettingActivity activity = Robolectric.buildActivity(SleepSettingActivity.class).setup().get();
        tap(activity.findViewById(R.id.rb_time_15));
        ShadowLooper.idleMainLooper(15, java.util.concurrent.TimeUnit.MINUTES);
        assertTrue(room.isFinishing());
        assertEquals(0, CountdownController.getInstance().getSelectedIndex());
        assertEquals(activity.getString(R.string.m_setting_sleep_title_tip), ((TextView) activity.findViewById(R.id.tv_title_tip)).getText().toString());
    }

    private static void tap(View option) {
        option.setPressed(true);
        option.performClick();
        option.setPressed(false);
    }
}
