/*
 * System-message ad that holds a text layout and an image layout in one inflated view: an ad with
 * no srcid shows the text layout, and one with a srcid shows the image layout. The view-id getters
 * return -1 for the parts the current ad does not use. Showing is gated by a CooldownRule on
 * SHOW_LAST_TIME_KEY. The static checkAndRecordShow runs the same cooldown check for a raw AdBean
 * and stores the time when it passes.
 */
package com.evmeto.sdk.ad.douyu.room.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evmeto.sdk.ad.AdBean;
import com.evmeto.sdk.ad.R;
import com.evmeto.sdk.ad.douyu.bean.DyAdInfo;

import app.logger.AppLog;

import ad3.ObtaNixCache;

import obtanix.CooldownRule;
import obtanix.DurationPolicy;

/**
 * 系统消息广告
 */
public class AdSysMsgView extends IObtaNixView {


    /**
     * 上次展示时间戳
     */
    public static final String SHOW_LAST_TIME_KEY = "sysmsg_show_last_time";

    public AdSysMsgView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setShowStrategy(new CooldownRule(SHOW_LAST_TIME_KEY));
        setDurationStrategy(new DurationPolicy(AdSysMsgView.class));
    }


    /**
     * 检查距上次展示的时间限制，通过则记录本次展示时间
     *
     * @return AdSysMsgView是否允许展示广告数据
     */
    public static boolean checkAndRecordShow(AdBean adBean) {

        // A missing bean can never pass.
        if (adBean == null) {
            return false;
        }
        // Wrapped in a DyAdInfo so the static check can use the same CooldownRule test as the
        // view's show rule.
        DyAdInfo bean = new DyAdInfo(adBean.getDyAdBean());
        boolean needShow = CooldownRule.isCooledDown(bean, SHOW_LAST_TIME_KEY, AdSysMsgView.class.getSimpleName());
        // The time is stored only when the check passes, so a refused check does not restart the
        // cooldown.
        if (needShow) {
            //通过了时间限制就记录展示时间
            ObtaNixCache.getInstance().putLong(SHOW_LAST_TIME_KEY, System.currentTimeMillis());
        }
        return needShow;
    }

    @Override
    public int getAdTextViewId() {
        //文本广告
        if (getDyAdInfo() == null || !TextUtils.isEmpty(getDyAdInfo().getSrcid())) {
            // -1 when there is no ad or it has a srcid (an image ad), so no text view is used.
            return -1;
        }
        return R.id.ad_text;
    }

    @Override
    public String getButtonText(DyAdInfo info) {
        if (getDyAdInfo() == null || !TextUtils.isEmpty(getDyAdInfo().getSrcid())) {
            return "";
        }
        // Text ads use the ec bean's text as the button text.
        return info.getEcBean().getText();
    }

    @Override
    public void show() {
        super.show();
        // Both layouts stay inflated and are toggled on each show, so one view can switch between
        // text and image ads. Each close button calls hide(true), the animated path.
        if (TextUtils.isEmpty(getDyAdInfo().getSrcid())) {
            findViewById(R.id.ad_layout_text).setVisibility(View.VISIBLE);
            findViewById(R.id.ad_layout_img).setVisibility(View.GONE);
            findViewById(R.id.ad_text_close).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppLog.logInfoWithTag("ModuleAD", "onShowChanged hide");
                    hide(true);
                }
            });
        } else {
            findViewById(R.id.ad_layout_text).setVisibility(View.GONE);
            findViewById(R.id.ad_layout_img).setVisibility(View.VISIBLE);
            findViewById(R.id.ad_img_close).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppLog.logInfoWithTag("ModuleAD", "onShowChanged hide");
                    hide(true);
                }
            });
        }
    }

    @Override
    public int getAdImgViewId() {
        // Mirrors getAdTextViewId: the image and label ids are returned only when a srcid is
        // present, and -1 otherwise.
        if (getDyAdInfo() == null || TextUtils.isEmpty(getDyAdInfo().getSrcid())) {
            return -1;
        }
        return R.id.ad_img;
    }

    @Override
    public int getAdLabelViewId() {
        if (getDyAdInfo() == null || TextUtils.isEmpty(getDyAdInfo().getSrcid())) {
            return -1;
        }
        return R.id.ad_label;
    }

    @Override
    public int getLayoutId() {
        return R.layout.ad_room_sysmsg_layout;
    }
}
