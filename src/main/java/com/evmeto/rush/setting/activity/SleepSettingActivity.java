/*
 * Screen for choosing a sleep timer from five options and showing how much time is left. The
 * shared CountdownController singleton holds the countdown state. The activity registers as its
 * listener in onCreate and unregisters in onDestroy, and it restores the radio selection from the
 * controller's selected index in onStart. Each tick rewrites the tip text. A real press on a radio
 * button either starts the countdown with index 1 to 4 or stops it, and onFinish resets the tip
 * and selects the close option again.
 */
package com.evmeto.rush.setting.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.live.CountdownController;

import com.evmeto.lib.utils.DYDateUtils;
import com.evmeto.module.base.SoraActivity;
import com.evmeto.rush.setting.R;

public class SleepSettingActivity extends SoraActivity implements RadioGroup.OnCheckedChangeListener, CountdownController.CountdownListener {

    public RadioGroup contentGroup;
    public TextView tipView;

    @Override
    public String getPageTitle() {
        return getResources().getString(R.string.m_setting_title_activity_sleep);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CountdownController.getInstance().addListener(this);

        setContentView(R.layout.m_settings_activity_sleep_time);
        buildTraceName();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with addListener in onCreate, so the singleton stops calling back into an activity
        // that has been destroyed.
        CountdownController.getInstance().removeListener(this);
    }

    private void buildTraceName() {

        tipView = (TextView) findViewById(R.id.tv_title_tip);

        contentGroup = findViewById(R.id.rg_content);
        contentGroup.setOnCheckedChangeListener(this);

    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so returning to the screen re-selects the option that matches the
        // controller's current index; an index outside 0–4 leaves the group unchanged.
        checkOption(CountdownController.getInstance().getSelectedIndex());
    }

    @Override
    public void onTick(long det) {
        // Callbacks from the controller can still arrive while the activity is closing; skipping
        // them then keeps the views untouched.
        if (!isFinishing() && !isDestroyed()) {
            updateRemainingTime(det);
        }
    }

    @Override
    public void onFinish() {
        if (!isFinishing() && !isDestroyed()) {
            resetTitle();
        }
    }

    private void updateRemainingTime(long det) {
        // det is in milliseconds and is cut to whole seconds before formatting; for example 90500
        // ms becomes 90 seconds and the remaining 500 ms is dropped.
        String dateFormat = DYDateUtils.formatSeconds(det / 1000);
        tipView.setText(getString(R.string.m_setting_sleep_tips_param, dateFormat));
    }

    private void resetTitle() {
        tipView.setText(getResources().getString(R.string.m_setting_sleep_title_tip));
        // This selection is made in code, so the pressed check in onCheckedChanged filters it out
        // and the controller is not stopped a second time.
        checkOption(0);
    }

    // 下标依次对应 关闭/15/30/45/60 分钟 选项
    private void checkOption(int selectedIndex) {
        if(selectedIndex == 0) {
            contentGroup.check(R.id.rb_time_close);
        } else if (selectedIndex == 1) {
            contentGroup.check(R.id.rb_time_15);
        } else if (selectedIndex == 2) {
            contentGroup.check(R.id.rb_time_30);
        } else if (selectedIndex == 3) {
            contentGroup.check(R.id.rb_time_45);
        } else if (selectedIndex == 4) {
            contentGroup.check(R.id.rb_time_60);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        View view = radioGroup.findViewById(checkedId);
        // isPressed tells a user tap apart from the check() calls in checkOption, so restoring or
        // resetting the selection never restarts or stops the countdown. The index passed to
        // startCountdown uses the same mapping as checkOption; for example 30 minutes is 2.
        if (view != null && view.isPressed()) {
            if(checkedId == R.id.rb_time_close) {
                CountdownController.getInstance().stop();
                tipView.setText(getResources().getString(R.string.m_setting_sleep_title_tip));
            } else if (checkedId == R.id.rb_time_15) {
                CountdownController.getInstance().startCountdown(1);
            } else if (checkedId == R.id.rb_time_30) {
                CountdownController.getInstance().startCountdown(2);
            } else if (checkedId == R.id.rb_time_45) {
                CountdownController.getInstance().startCountdown(3);
            } else if (checkedId == R.id.rb_time_60) {
                CountdownController.getInstance().startCountdown(4);
            }
        }
    }

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, SleepSettingActivity.class));
    }
}
