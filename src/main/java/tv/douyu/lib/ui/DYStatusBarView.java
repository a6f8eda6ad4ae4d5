/*
 * Shows a small status strip with a clock, the battery level and charging state, and the network
 * type, inflated from a layout in either constructor. While the view is attached to a window, one
 * receiver listens for battery, minute-tick and connectivity broadcasts and routes each one to the
 * matching update method. The receiver is registered in onAttachedToWindow and removed in
 * onDetachedFromWindow, and receiverRegistered keeps those two calls paired. The clock is set once
 * at inflation, while the battery and network widgets change only when a broadcast arrives.
 */
package tv.douyu.lib.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmeto.lib.utils.DYNetUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.logger.AppLog;

import app.device.NetworkTypeUtil;

public class DYStatusBarView extends RelativeLayout {


    public DYStatusBarView(Context context) {
        super(context);
        this.initViews();
    }

    //////////////////////// 状态栏内控件布局 ///////////////////////////

    public TextView timeText;

    public ProgressBar batteryProgress;
    public TextView batteryText;
    public View rechargeView;

    public ImageView networkImage;

    /**
     * Prevents double registration and double unregistration. Only registerBatteryReceiver and
     * unregisterBatteryReceiver change it.
     */
    public boolean receiverRegistered = false;

    /**
     * Handles all three actions added in registerBatteryReceiver. Any exception thrown while
     * reading extras or updating views is caught and printed, so one bad broadcast does not escape
     * onReceive.
     */
    public BroadcastReceiver batteryReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent==null) {
                return;
            }
            try {
                if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                    Bundle bundle=intent.getExtras();
                    if (bundle!=null) {
                        int level=bundle.getInt("level");
                        int scale=bundle.getInt("scale");
                        int status=intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                        // A zero scale would make the division below fail. A zero level is skipped
                        // too, so 0% is never shown from here, and both cases are only logged.
                        if (level > 0 && scale > 0) {
                            // Converts the raw level to a percentage with integer division: level
                            // 45 with scale 50 gives 90, and level 1 with scale 3 gives 33.
                            int value = level * 100 / scale;
                            setBatteryLevel(value);
                            AppLog.logError("lyc", "onReceive ACTION_BATTERY_CHANGED: " + value + "%");
                        } else {
                            AppLog.logError("lyc", "onReceive ACTION_BATTERY_CHANGED  level["+bundle.getInt("level")+"]"+
                                    "scale["+scale+"]");
                        }
                        // A full status is treated as charging, so the recharge indicator and
                        // charging drawable are kept for it as well.
                        boolean isCharging=(status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL);
                        AppLog.logError("lyc", "onReceive ACTION_BATTERY_CHANGED " +
                                " isCharging: $isCharging");
                        setCharging(isCharging);
                    }
                }else if(ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())){
                    updateNetworkIcon();
                }else if(Intent.ACTION_TIME_TICK.equals(intent.getAction())){
                    updateTime();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Registers for battery, time-tick and connectivity changes together. ACTION_BATTERY_CHANGED
     * is a sticky broadcast, so the current battery state arrives soon after registering.
     * ACTION_TIME_TICK comes once a minute and only to receivers registered in code, as this one
     * is.
     */
    private void registerBatteryReceiver() {
        if (!receiverRegistered) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);//电量变化监听
            intentFilter.addAction(Intent.ACTION_TIME_TICK);//时间变化监听
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);//网络变化监听
            getContext().registerReceiver(batteryReceiver, intentFilter);
            receiverRegistered = true;
        }
    }

    private void unregisterBatteryReceiver() {
        try {
            // The flag check keeps a second detach from unregistering twice, which would throw
            // IllegalArgumentException. Other failures are printed and swallowed.
            if (receiverRegistered) {
                getContext().unregisterReceiver(batteryReceiver);
                receiverRegistered = false;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Picks the icon from the current connection. The 5G check runs before the type string is
     * read. WIFI, 2G, 3G and 4G each have their own icon, and having no connection shows the
     * unlinked icon. Exceptions are swallowed and leave the icon as it was.
     */
    private void updateNetworkIcon(){
        try {
            if(networkImage==null){
                return;
            }
            // Made visible first so that an icon hidden by an earlier unknown type comes back on
            // the next update.
            networkImage.setVisibility(VISIBLE);
            if(DYNetUtils.isNetworkAvailable()){
                if(NetworkTypeUtil.isNrNetwork(getContext())){
                    networkImage.setImageResource(R.drawable.icon_player_network_5g);
                }else {
                    final String networkType=DYNetUtils.getNetworkType();
                    if("WIFI".equals(networkType)){
                        networkImage.setImageResource(R.drawable.icon_player_network_wifi);
                    }else if("2G".equals(networkType)){
                        networkImage.setImageResource(R.drawable.icon_player_network_2g);
                    }else if("3G".equals(networkType)){
                        networkImage.setImageResource(R.drawable.icon_player_network_3g);
                    }else if("4G".equals(networkType)){
                        networkImage.setImageResource(R.drawable.icon_player_network_4g);
                    }else {
                        // A connected network of an unrecognised type hides the icon rather than
                        // showing one of the others.
                        networkImage.setVisibility(GONE);
                    }
                }
            }else {
                networkImage.setImageResource(R.drawable.icon_player_network_unlinked);
            }
        }catch (Exception e){

        }
    }

    public void updateTime(){
        Date date=new Date();
        // Uses a 12-hour clock with an English AM/PM marker, so 14:05 shows as 02:05 PM whatever
        // the device language.
        SimpleDateFormat format=new SimpleDateFormat("hh:mm aa", Locale.ENGLISH);
        if(timeText!=null) {
            timeText.setText(format.format(date));
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerBatteryReceiver();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterBatteryReceiver();
    }

    public void initViews() {
        // Inflates with this view as parent so the children are attached directly, then caches
        // each one. A missing id leaves its field null, and every update method checks for null
        // before use.
        LayoutInflater.from(getContext()).inflate(R.layout.libui_status_bar_layout, this);
        batteryProgress=(ProgressBar) findViewById(R.id.vod_half_screen_controller_battery);
        batteryText=(TextView) findViewById(R.id.vod_half_screen_controller_battery_text);
        rechargeView=findViewById(R.id.vod_half_screen_controller_battery_recharge);
        networkImage=(ImageView) findViewById(R.id.vod_half_screen_controller_network);
        timeText=(TextView) findViewById(R.id.vod_half_screen_controller_time_text);
        // Fills the clock at once so it is not blank until the first minute tick.
        updateTime();
    }

    public DYStatusBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initViews();
    }

    /**
     * 电池电量
     */
    public void setBatteryLevel(int level){
        // Expects a percentage from 0 to 100, as computed in onReceive. The bar gets the value as
        // is, and the text adds a percent sign, so 90 becomes "90%".
        if(batteryProgress!=null) {
            batteryProgress.setProgress(level);
        }
        if(batteryText!=null) {
            batteryText.setText(String.format("%d%%", level));
        }
    }

    /**
     * 是否充电，更新UI
     */
    private void setCharging(boolean isCharging){
        if(rechargeView!=null) {
            rechargeView.setVisibility(isCharging ? VISIBLE : GONE);
        }
        // Swaps the whole progress drawable so the charging and non-charging states use different
        // bar artwork. onReceive calls this after setBatteryLevel for the same broadcast.
        if (batteryProgress!=null) {
            Drawable progress = isCharging ? getResources().getDrawable(R.drawable.player_battery_recharge_horizontal) :
                    getResources().getDrawable(R.drawable.player_battery_horizontal);
            batteryProgress.setProgressDrawable(progress);
        }
    }

}
