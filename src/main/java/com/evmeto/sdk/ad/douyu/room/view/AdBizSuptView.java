/*
 * Shows a game-promotion ad whose game details come from the GameAppRule show rule: show() reads
 * the current game from that rule before the base show runs, and hide clears it. While game info
 * is present, the image source id, the exposure report and getSourceType all write the game's
 * fields into the ad's ec JSON string. On non-mobile views an ad with link type "8" gets a fixed
 * button label, and getSourceType sends its link to the listener's onMessage and to
 * AdManager.clickAd instead of using the base result. Display time is fixed at 5 seconds on mobile
 * and unlimited otherwise, and setIsMobile rebuilds that policy.
 */
package com.evmeto.sdk.ad.douyu.room.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.evmeto.lib.image.view.DYImageView;
import com.evmeto.sdk.ad.R;
import com.evmeto.sdk.ad.douyu.bean.BizSuptV2Info;
import com.evmeto.sdk.ad.douyu.bean.DyAdInfo;

import ad2.AdManager;

import listener.BizSuptAdListener;

import ad.util.AdUtils;

import imageapi.ImageLoader;

import obtanix.FixedDurationPolicy;
import obtanix.GameAppRule;
import obtanix.UnlimitedDurationPolicy;

/**
 * 联运（游戏推广）广告 AdBizSuptView
 */
public class AdBizSuptView extends IObtaNixView {

    /**
     * Fixed display time used only on mobile: 5 * 1000 = 5000 ms.
     */
    public static final int DURATION_MILLIS = 5 * 1000;

    public TextView titleView;
    /**
     * Game for the current showing: null before the first show and again after hide, and every
     * game-specific override checks it first.
     */
    public BizSuptV2Info bizInfo;
    public View bgView;
    /**
     * Kept as a field as well as installed as the show strategy, so show() can read its game info.
     */
    public GameAppRule gameAppRule;

    public BizSuptAdListener bizSuptAdListener;

    public AdBizSuptView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        gameAppRule = new GameAppRule();
        setShowStrategy(gameAppRule);
        // The mobile flag here comes from the XML attributes read in the super constructor; a
        // later setIsMobile call rebuilds this policy.
        setDurationStrategy(isMobile() ? new FixedDurationPolicy(AdBizSuptView.class, DURATION_MILLIS) : new UnlimitedDurationPolicy(AdBizSuptView.class));
    }

    @Override
    public String getSourceId(DyAdInfo info) {
        // While a game is set, the game image takes the place of the ad's own source id.
        if (bizInfo != null) {
            return bizInfo.mgImage;
        }
        return super.getSourceId(info);
    }

    @Override
    public void loadLabelImage(int labelId, String source) {
        // A label id of -1 means there is no label view, so nothing is touched.
        if (labelId != -1) {
            DYImageView ivLabel = findViewById(labelId);
            if (!TextUtils.isEmpty(source)) {
                DyAdInfo bean = getDyAdInfo();
                // The label is shown only for business ads with a non-empty source; every other
                // case sets it to GONE, so an image from an earlier ad does not stay visible.
                if (bean != null && bean.isBusiness()) {
                    ivLabel.setVisibility(VISIBLE);
                    ImageLoader.getInstance().loadImage(this.getContext(), ivLabel, source);
                } else {
                    ivLabel.setVisibility(GONE);
                }
            } else {
                ivLabel.setVisibility(GONE);
            }
        }
    }

    @Override
    public String getButtonText(DyAdInfo info) {
        // On non-mobile views link type "8" always gets this fixed label; otherwise the ec bean's
        // button text is used, or an empty string when there is no ec bean.
        if (!isMobile() && ("8".equals(info.getLinktype()))) {
            return "手游推荐";
        }
        return info.getEcBean() != null ? info.getEcBean().getBtext() : "";
    }

    @Override
    public void reportExposure() {
        if (bizInfo != null) {
            if (getDyAdInfo() != null) {
                // If the ec string does not parse, a new object is used; for example an ec of
                // {"a":1} becomes {"a":1,"app_id":…,"app_name":…}. It is written back before
                // super.reportExposure(), so the report sees the game fields.
                JSONObject jsonObject = AdUtils.fromJson(getDyAdInfo().getEc(), JSONObject.class);
                if (jsonObject == null) {
                    jsonObject = new JSONObject();
                }
                jsonObject.put("app_id", bizInfo.appId);
                jsonObject.put("app_name", bizInfo.gameName);
                getDyAdInfo().setEc(jsonObject.toJSONString());
            }
        }
        super.reportExposure();
    }

    @Override
    public void show() {
        // Read before super.show(), so the overrides in this class see this showing's game if the
        // base show path calls them.
        bizInfo = gameAppRule.getGameInfo();
        super.show();
        // Looked up after super.show(), because the layout is inflated there on the first show.
        bgView = findViewById(R.id.ad_bg);
        // On mobile the title is always #ffffff; otherwise it is #333333 when vertical and #ffffff
        // when horizontal.
        boolean vertical = isMobile() ? false : isVertical();
        titleView = findViewById(getAdTextViewId());
        titleView.setTextColor(Color.parseColor(vertical ? "#333333" : "#ffffff"));
    }

    public TextView getTitleTextView() {
        return titleView;
    }

    @Override
    public int getAdImgViewId() {
        return R.id.ad_img;
    }

    @Override
    public int getLayoutId() {
        return R.layout.ad_room_bizsupt_layout;
    }

    @Override
    public int getAdTextViewId() {
        return R.id.ad_text;
    }

    @Override
    public int getAdLabelViewId() {
        return R.id.ad_corner_marker;
    }

    public void setBizSuptAdListener(BizSuptAdListener adListener) {
        // The same listener is kept both as the room listener and as the target for onMessage.
        super.setObtaNixListener(adListener);
        bizSuptAdListener = adListener;
    }

    @Override
    public void setIsMobile(boolean isMobile) {
        super.setIsMobile(isMobile);
        // Rebuilt after the flag changes, because the constructor chose the policy from the old
        // value.
        setDurationStrategy(isMobile() ? new FixedDurationPolicy(AdBizSuptView.class, DURATION_MILLIS) : new UnlimitedDurationPolicy(AdBizSuptView.class));
    }

    @Override
    public void hide(boolean isAutoHide) {
        super.hide(isAutoHide);
        // Cleared after the base hide, so the hide still runs with the game set, and no later call
        // uses a stale game without a new show.
        bizInfo = null;
    }

    @Override
    public int getSourceType() {
        // With a game set, the ad link is replaced by the game link, and the keys appid, aname,
        // pname, icon, cid and cname are added to the ec JSON or overwrite existing ones.
        if (bizInfo != null) {
            if (getDyAdInfo() != null) {
                getDyAdInfo().setLink(bizInfo.link);
                JSONObject jsonObject = AdUtils.fromJson(getDyAdInfo().getEc(), JSONObject.class);
                if (jsonObject == null) {
                    jsonObject = new JSONObject();
                }
                jsonObject.put("appid", bizInfo.appId);
                jsonObject.put("aname", bizInfo.gameName);
                jsonObject.put("pname", bizInfo.pkgName);
                jsonObject.put("icon", bizInfo.mgImage);
                jsonObject.put("cid", bizInfo.cid);
                jsonObject.put("cname", bizInfo.cName);
                getDyAdInfo().setEc(jsonObject.toJSONString());
            }
        }
        // For this case the listener gets the link (the game link if it was replaced above),
        // clickAd is reported, and 0 is returned instead of the base source type.
        if (!isMobile() && ("8".equals(getDyAdInfo().getLinktype()))) {
            if (bizSuptAdListener != null) {
                bizSuptAdListener.onMessage(getDyAdInfo().getLink());
            }
            AdManager.getInstance().clickAd(getDyAdInfo());
            return 0;
        }
        return super.getSourceType();
    }

    /**
     * Unlike show(), this ignores the mobile flag, and it recolors only after the first show has
     * set titleView.
     */
    public void applyVerticalStyle(boolean isVertical) {
        setIsVertical(isVertical);
        if (titleView != null) {
            titleView.setTextColor(Color.parseColor(isVertical ? "#333333" : "#ffffff"));
        }
    }
}
