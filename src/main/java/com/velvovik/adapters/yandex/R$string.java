/*
 * Gives each string resource name a fixed int identifier, so other code can refer to a piece of
 * text by a named constant instead of a literal number. The class holds only static final int
 * fields and a private constructor, so it keeps no state and needs no calls in any order; callers
 * just read a field. The fields are sorted by name, and their values rise in that same order, from
 * 0x7f120006 up to 0x7f1201cd.
 */
package com.velvovik.adapters.yandex;

/**
 * Declared final, so no subclass can add or shadow identifiers. Every member is read statically:
 * for example, R$string.abc_search_hint yields 0x7f120018 without creating an object.
 */
public final class R$string {
  /**
   * Each field is a compile-time constant, so the Java compiler copies its value into every class
   * that reads it. If a number here is edited without recompiling those readers, they keep the old
   * value, and the mismatch only appears at run time as wrong or missing text.
   */
  public static final int abc_action_bar_home_description = 0x7f120006;

  /**
   * Within this first block, each value is exactly one above the one before (0x7f120006,
   * 0x7f120007, 0x7f120008 and so on up to 0x7f120020), but that spacing does not hold across the
   * whole class.
   */
  public static final int abc_action_bar_up_description = 0x7f120007;

  public static final int abc_action_menu_overflow_description = 0x7f120008;

  public static final int abc_action_mode_done = 0x7f120009;

  public static final int abc_activity_chooser_view_see_all = 0x7f12000a;

  public static final int abc_activitychooserview_choose_application = 0x7f12000b;

  public static final int abc_capital_off = 0x7f12000c;

  public static final int abc_capital_on = 0x7f12000d;

  public static final int abc_menu_alt_shortcut_label = 0x7f12000e;

  public static final int abc_menu_ctrl_shortcut_label = 0x7f12000f;

  public static final int abc_menu_delete_shortcut_label = 0x7f120010;

  public static final int abc_menu_enter_shortcut_label = 0x7f120011;

  public static final int abc_menu_function_shortcut_label = 0x7f120012;

  public static final int abc_menu_meta_shortcut_label = 0x7f120013;

  public static final int abc_menu_shift_shortcut_label = 0x7f120014;

  public static final int abc_menu_space_shortcut_label = 0x7f120015;

  public static final int abc_menu_sym_shortcut_label = 0x7f120016;

  public static final int abc_prepend_shortcut_label = 0x7f120017;

  public static final int abc_search_hint = 0x7f120018;

  public static final int abc_searchview_description_clear = 0x7f120019;

  public static final int abc_searchview_description_query = 0x7f12001a;

  public static final int abc_searchview_description_search = 0x7f12001b;

  public static final int abc_searchview_description_submit = 0x7f12001c;

  public static final int abc_searchview_description_voice = 0x7f12001d;

  public static final int abc_shareactionprovider_share_with = 0x7f12001e;

  public static final int abc_shareactionprovider_share_with_application = 0x7f12001f;

  public static final int abc_toolbar_collapse_description = 0x7f120020;

  /**
   * The sequence jumps here from 0x7f120020 to 0x7f120098, a gap of 0x78, so an identifier cannot
   * be worked out by adding an offset to another one; always read the named field.
   */
  public static final int cas_ad_close_btn = 0x7f120098;

  public static final int cas_ad_open_btn = 0x7f120099;

  public static final int cas_consent_accept = 0x7f12009a;

  public static final int cas_consent_agree_title = 0x7f12009b;

  public static final int cas_consent_decline = 0x7f12009c;

  public static final int cas_consent_decline_description = 0x7f12009d;

  public static final int cas_consent_do_not_sell = 0x7f12009e;

  public static final int cas_consent_headline = 0x7f12009f;

  public static final int common_google_play_services_enable_button = 0x7f1200a0;

  public static final int common_google_play_services_enable_text = 0x7f1200a1;

  public static final int common_google_play_services_enable_title = 0x7f1200a2;

  public static final int common_google_play_services_install_button = 0x7f1200a3;

  public static final int common_google_play_services_install_text = 0x7f1200a4;

  public static final int common_google_play_services_install_title = 0x7f1200a5;

  public static final int common_google_play_services_notification_channel_name = 0x7f1200a6;

  public static final int common_google_play_services_notification_ticker = 0x7f1200a7;

  public static final int common_google_play_services_unknown_issue = 0x7f1200a8;

  public static final int common_google_play_services_unsupported_text = 0x7f1200a9;

  public static final int common_google_play_services_update_button = 0x7f1200aa;

  public static final int common_google_play_services_update_text = 0x7f1200ab;

  public static final int common_google_play_services_update_title = 0x7f1200ac;

  public static final int common_google_play_services_updating_text = 0x7f1200ad;

  public static final int common_google_play_services_wear_update_text = 0x7f1200ae;

  public static final int common_open_on_phone = 0x7f1200af;

  public static final int common_signin_button_text = 0x7f1200b0;

  public static final int common_signin_button_text_long = 0x7f1200b1;

  /**
   * Another gap, from 0x7f1200b1 to 0x7f1200c5, skips 0x13 values, and no field in this class
   * holds any of them, so an identifier in that range has no matching name here.
   */
  public static final int exo_download_completed = 0x7f1200c5;

  public static final int exo_download_description = 0x7f1200c6;

  public static final int exo_download_downloading = 0x7f1200c7;

  public static final int exo_download_failed = 0x7f1200c8;

  public static final int exo_download_notification_channel_name = 0x7f1200c9;

  public static final int exo_download_paused = 0x7f1200ca;

  public static final int exo_download_paused_for_network = 0x7f1200cb;

  public static final int exo_download_paused_for_wifi = 0x7f1200cc;

  public static final int exo_download_removing = 0x7f1200cd;

  /**
   * Values keep rising across gaps, here from 0x7f1200cd to 0x7f1200f9, so comparing two of these
   * identifiers by value orders them the same way as their names.
   */
  public static final int monetization_ads_internal_after_timer_value = 0x7f1200f9;

  public static final int monetization_ads_internal_before_timer_value = 0x7f1200fa;

  public static final int monetization_ads_internal_go = 0x7f1200fb;

  public static final int monetization_ads_internal_install = 0x7f1200fc;

  public static final int monetization_ads_internal_install_from_google_play = 0x7f1200fd;

  public static final int monetization_ads_internal_instream_ad_position = 0x7f1200fe;

  public static final int monetization_ads_internal_instream_call_to_action = 0x7f1200ff;

  public static final int monetization_ads_internal_instream_skip = 0x7f120100;

  public static final int monetization_ads_internal_instream_sponsored_default = 0x7f120101;

  public static final int monetization_ads_internal_instream_sponsored_social = 0x7f120102;

  public static final int monetization_ads_internal_rewarded_close_verification_button_close = 0x7f120103;

  public static final int monetization_ads_internal_rewarded_close_verification_button_dismiss = 0x7f120104;

  public static final int monetization_ads_internal_rewarded_close_verification_text = 0x7f120105;

  public static final int monetization_ads_internal_rewarded_close_verification_title = 0x7f120106;

  public static final int monetization_ads_internal_text_divider = 0x7f120107;

  public static final int monetization_ads_internal_text_divider_with_space = 0x7f120108;

  public static final int monetization_ads_internal_tools_age_text = 0x7f120109;

  public static final int monetization_ads_internal_tools_app_install_call_to_action_text = 0x7f12010a;

  public static final int monetization_ads_internal_tools_app_install_call_to_action_text_large = 0x7f12010b;

  public static final int monetization_ads_internal_tools_body_text = 0x7f12010c;

  public static final int monetization_ads_internal_tools_call_to_action_text = 0x7f12010d;

  public static final int monetization_ads_internal_tools_domain_text = 0x7f12010e;

  public static final int monetization_ads_internal_tools_price_text = 0x7f12010f;

  public static final int monetization_ads_internal_tools_rating_text = 0x7f120110;

  public static final int monetization_ads_internal_tools_review_count_text = 0x7f120111;

  public static final int monetization_ads_internal_tools_sponsored_text = 0x7f120112;

  public static final int monetization_ads_internal_tools_title_text = 0x7f120113;

  public static final int monetization_ads_internal_tools_warning_text = 0x7f120114;

  /**
   * No two fields share a value, so each identifier maps back to exactly one name in this class.
   * Adding a field with a repeated number would break that one-to-one mapping.
   */
  public static final int search_menu_title = 0x7f12012a;

  public static final int status_bar_notification_info_overflow = 0x7f12012f;

  /**
   * Each field in this last block is one above the one before, from 0x7f1201c9 through 0x7f1201cd,
   * so the final five names take five consecutive values.
   */
  public static final int yandex_ads_context = 0x7f1201c9;

  public static final int yandex_ads_context_allow_parsing = 0x7f1201ca;

  public static final int yandex_ads_context_do_not_parse = 0x7f1201cb;

  public static final int yandex_mobileads_age_restricted_user = 0x7f1201cc;

  public static final int yandex_mobileads_automatic_sdk_initialization = 0x7f1201cd;

  /**
   * Private, so no instance can be made; with only static members an instance would serve no
   * purpose, and code elsewhere cannot call new R$string().
   */
  private R$string() {
  }
}
