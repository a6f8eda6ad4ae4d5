/*
 * Holds the string keys and names used with Android SharedPreferences: FM and audio-room state,
 * live-room and fan settings, noble and payment flags, hybrid page state, and user profile fields.
 * Each value is the literal written to storage. Changing a value, even where it differs from its
 * constant name, leaves data saved under the old string unread. A new constant needs a value that
 * no other constant here uses.
 */
package user.session;

/** SharedPreferences Keys */
public interface PrefKeys {
  String FM_STATION_PREFS_KEY = "fm_station_prefs";
  String AUDIO_ROOM_REMIND_RID_KEY = "key_audio_room_remind_rid";
  String AUDIO_ROOM_FLOAT_KEY = "key_audio_room_float";
  String AUDIO_ROOM_GUIDE_KEY = "key_audio_room_guide";
  String FM_PLAYER_MODE_KEY = "key_fm_player_mode";
  String FM_PLAYER_MUSIC_KEY = "key_fm_player_music";
  /**
   * Unlike its neighbours this value is upper case; keep it, since stored entries are matched by
   * exact string.
   */
  String FM_PLAYER_QUALITY_KEY = "KEY_FM_PLAYER_QUALITY";
  String VOD_RELATED_KEY = "key_vod_related";
  String TIP_MAKE_REPLAY_KEY = "tip_make_replay";
  String TIP_LIVE_ROCKET_WX_KEY = "tip_live_x_rocket_wx";
  String CONFIG_NAME = "Config";
  String USER_LIVE_ROOM_ID_KEY = "user_live_room_id";
  /**
   * The value's spelling differs from the constant name; stored data is keyed by the value, so
   * leave it as it stands.
   */
  String USER_LIVE_IS_VERTICAL_KEY = "uer_live_is_vertical";
  String USER_LIVE_VERTICAL_SRC_KEY = "user_live_vertical_src";
  String USER_LIVE_TYPE_KEY = "key_user_live_type";
  String FANS_DAY_CONFIG_KEY = "fans_day_config";
  String UPDATE_DIALOG_SHOW_TIME_KEY = "update_dialog_show_time";
  String FANS_DAY_DISABLE_KEY = "fans_day_disable";
  String DANMU_CARD_KEY = "danmu_card";
  String DANMU_CARD_ID_KEY = "danmu_card_id";
  String HORN_ID_KEY = "horn_id";
  String ANCHOR_PK_RULE_NO_NOTIFY_KEY = "anchor_pk_rule_no_notify";
  String FANS_DANMU_TIP_KEY = "fans_danmu_tip";
  String FANS_DANMU_TIP_NORMAL_KEY = "fans_danmu_tip_normal";
  String FANS_DANMU_TIP_FULL_KEY = "fans_danmu_tip_full";
  /**
   * The value differs from the constant name; reads and writes must use this exact string.
   */
  String FANS_REV_DANMU_TIP_KEY = "fans_rev_danmu_enabele_tip";
  String FANS_METAL_PROPERTIES_KEY = "fans_metal_properties";
  String FANS_ANSWERED_QUES_KEY = "key_fans_answered_ques";
  /**
   * PersonalLetterCount and YuWanTaskCount are camel-case values, unlike the snake-case keys
   * around them; match the exact string when reading.
   */
  String PERSONAL_LETTER_COUNT_KEY = "PersonalLetterCount";
  String YUWAN_TASK_COUNT_KEY = "YuWanTaskCount";
  String HOME_PROMOTE_SHAKE_APP_ID_KEY = "home_promote_shake_app_id";
  String HOME_PROMOTE_POPUP_APP_ID_KEY = "home_promote_popup_app_id";
  String HOME_PROMOTE_SHAKE_SHOW_COUNT_KEY = "home_promote_shake_show_count";
  String HOME_PROMOTE_POPUP_SHOW_COUNT_KEY = "home_promote_popup_show_count";
  String USER_IS_NOBLE_KEY = "user_is_noble";
  String USER_IS_NOBLE_PROP_KEY = "user_is_noble_prop";
  String NOBLE_LEVEL_KEY = "noble_level";
  String IS_REG_BY_THIRD_KEY = "is_reg_by_third";
  String IS_FOREIGN_TEL_KEY = "is_foreign_tel";
  String PAY_NOBLE_SUCCESS_INFO_KEY = "pay_noble_success_info";
  String PAY_NOBLE_SHOW_SERVICE_INFO_KEY = "pay_noble_show_service_info";
  String LAST_LOGIN_KEY = "lastlogin";
  String FOLLOW_KEY = "follow";
  String HAS_ROOM_KEY = "has_room";
  String AGREEMENT_CHECKED_KEY = "key_agreement_checked";
  String CHECK_IN_DLG_TIME_KEY = "check_in_dlg_time";
  String CHECKED_IN_TIME_KEY = "checked_in_time";
  String LOGIN_SHARE_MEDIA_KEY = "key_login_share_media";
  String VOD_DETAIL_MINI_GUIDE_KEY = "key_voddetail_mini_guide";
  String VOD_CATE2_TIPS_KEY = "key_vod_cate2_tips";
  String VOD_SWITCH_LIST_KEY = "key_vod_switch_list";
  String HYBRID_BASE_URL_KEY = "key_hybrid_base_url";
  String HYBRID_CURRENT_DIR_KEY = "key_hybrid_current_dir";
  String HYBRID_NEED_RELOAD_KEY = "key_hybrid_need_reload";
  String NICKNAME_KEY = "nickname";
  String QQ_KEY = "qq";
  String EMAIL_KEY = "email";
  String IDENT_KEY = "ident";
  String CICI_KEY = "cici";
  /**
   * Stored under gold1, not gold.
   */
  String GOLD_KEY = "gold1";
  String LEVER_KEY = "lever";
  String YU_CI_KEY = "yu_ci";
  String LOCATION_KEY = "location";
  String SEX_KEY = "sex";
  String BIRTHDAY_KEY = "birthday";
  String CURRENT_SCORE_KEY = "current_score";
  String NEXT_SCORE_KEY = "next_score";
  String UID_KEY = "uid";
  String ENCRYPTED_UID_KEY = "encrypted_uid";
  String MOBILE_PHONE_KEY = "mobile_phone";
  String PHONE_STATUS_KEY = "phone_status";
  String EMAIL_STATUS_KEY = "email_status";
  String IDENT_STATUS_KEY = "ident_status";
  String USERNAME_KEY = "username";
  String USER_PLACE_KEY = "user_place";
  String AVATAR_KEY = "avatar";
  String USER_SIGNATURE_KEY = "user_signature";
  String IS_FULL_LV_KEY = "is_full_lv";
  String FULL_TIP_KEY = "key_full_tip";
  String USER_INFO_PREFS_NAME = "DY_user_info";
  String HYBRID_NAME = "hybrid";
  String VOD_PREFS_KEY = "vod_prefs";
  String H5_DOMAIN_LIST_KEY = "h5_domain_list";


  /**
   * 打点日志
   */
  String PRINT_LOG_SWITCH_KEY = "key_print_log_switch";

  /**
   * omn打点开关
   */
  String OMN_PUSH_SWITCH_KEY = "key_omn_push_switch";
  /**
   * 首次进入首页
   */
  String FIRST_ENTER_HOME_PAGE_KEY = "first_enter_home_page";
}
