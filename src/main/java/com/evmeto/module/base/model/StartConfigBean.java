/*
 * Startup configuration deserialized by fastjson, where each field is bound to a path-like JSON
 * key. Most entries stay raw strings, while the switch block, captcha types, system config and
 * watermark rules bind to nested model classes. Fields whose key is absent from the payload stay
 * null.
 */
package com.evmeto.module.base.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class StartConfigBean implements Serializable {

    /**
     * The slashes are part of one literal key, not a nested path, so the payload needs a top-level
     * key with exactly this text.
     */
    @JSONField(name = "common/mobile-switch/config")
    public SwitchBean switchBean;

    @JSONField(name = "common/activity/yylm/banner")
    public String rushTopBannerMap;

    @JSONField(name = "captcha_type")
    public CaptchaType captchaType;

    @JSONField(name = "common/activity/springfestival/gift_m")
    public String newYearConfigGift;
    @JSONField(name = "common/annual2017/app_zb_list")
    public String phAuthorBeanString;

    @JSONField(name = "common/annual2017/zb_m")
    public String phPeriodBeanString;

    @JSONField(name = "common/annual2017/item_mobile")
    public List<String> yearEndProps;

    @JSONField(name = "common/broadcast/broadcast")
    public String topLevelConfig;

    @JSONField(name = "noble/opennotify/m")
    public String nobleBoxConfig;
    @JSONField(name = "common/mobile/randompk")
    public String randomPKConfig;

    @JSONField(name = "mgame/live_room_gift_act/active_cate2")
    public List<String> activeTwoCates;

    @JSONField(name = "live/waterMark")
    public List<WatermarkConfig> waterMarkConfig;

    @JSONField(name = "resource/common/activity/march_fans_festival/schedule_m")
    public String fansDays3Schedule;

    /**
     * This key keeps a .json suffix unlike its neighbours and must match the payload character for
     * character.
     */
    @JSONField(name = "resource/common/activity/headline_hero/schedule_m.json")
    public String heroSchedule;

    @JSONField(name = "common/activity/june_fans_welcome_m")
    public String juneFansWelcome;

    @JSONField(name = "vodTask/config")
    public String videoTaskConfig;

    @JSONField(name = "sys/config")
    public SystemConfigBean systemConfigBean;

    @JSONField(name = "common/treasure/m")
    public String treasureBox;

    @JSONField(name = "dotDomain")
    public String dotDomain;


    /**
     * Holds separate mainland and foreign captcha type strings, read from snake_case keys.
     */
    public static class CaptchaType implements Serializable {
        @JSONField(name = "mainland_captcha_type")
        public String mainlandCaptchaType;
        @JSONField(name = "foreign_captcha_type")
        public String foreignCaptchaType;
    }

    /**
     * Binds the JSON arrays cid and pos; toString prints both lists, so cids [a] and pos [b] give
     * WatermarkConfig{cids=[a], restrictPos=[b]}.
     */
    public static class WatermarkConfig implements Serializable {
        @JSONField(name = "cid")
        public List<String> cids;

        @JSONField(name = "pos")
        public List<String> restrictPos;

        @Override
        public String toString() {
            return "WatermarkConfig{" +
                    "cids=" + cids +
                    ", restrictPos=" + restrictPos +
                    '}';
        }
    }

    /**
     * Returns the public field as is, so callers get null when the payload lacked the switch key.
     */
    public SwitchBean getSwitchBean() {
        return switchBean;
    }
}
