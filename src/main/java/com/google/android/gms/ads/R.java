package com.google.android.gms.ads;

public final class R
{
  public static final class attr
  {
    public static final int adSize = 2130772021;
    public static final int adSizes = 2130772022;
    public static final int adUnitId = 2130772023;
    public static final int buttonSize = 2130772308;
    public static final int circleCrop = 2130772227;
    public static final int colorScheme = 2130772309;
    public static final int imageAspectRatio = 2130772226;
    public static final int imageAspectRatioAdjust = 2130772225;
    public static final int scopeUris = 2130772310;
  }

  public static final class color
  {
    public static final int common_action_bar_splitter = 2131689565;
    public static final int common_google_signin_btn_text_dark = 2131689847;
    public static final int common_google_signin_btn_text_dark_default = 2131689566;
    public static final int common_google_signin_btn_text_dark_disabled = 2131689567;
    public static final int common_google_signin_btn_text_dark_focused = 2131689568;
    public static final int common_google_signin_btn_text_dark_pressed = 2131689569;
    public static final int common_google_signin_btn_text_light = 2131689848;
    public static final int common_google_signin_btn_text_light_default = 2131689570;
    public static final int common_google_signin_btn_text_light_disabled = 2131689571;
    public static final int common_google_signin_btn_text_light_focused = 2131689572;
    public static final int common_google_signin_btn_text_light_pressed = 2131689573;
    public static final int common_plus_signin_btn_text_dark = 2131689849;
    public static final int common_plus_signin_btn_text_dark_default = 2131689574;
    public static final int common_plus_signin_btn_text_dark_disabled = 2131689575;
    public static final int common_plus_signin_btn_text_dark_focused = 2131689576;
    public static final int common_plus_signin_btn_text_dark_pressed = 2131689577;
    public static final int common_plus_signin_btn_text_light = 2131689850;
    public static final int common_plus_signin_btn_text_light_default = 2131689578;
    public static final int common_plus_signin_btn_text_light_disabled = 2131689579;
    public static final int common_plus_signin_btn_text_light_focused = 2131689580;
    public static final int common_plus_signin_btn_text_light_pressed = 2131689581;
  }

  public static final class dimen
  {
  }

  public static final class drawable
  {
    public static final int cast_ic_notification_0 = 2130837585;
    public static final int cast_ic_notification_1 = 2130837586;
    public static final int cast_ic_notification_2 = 2130837587;
    public static final int cast_ic_notification_connecting = 2130837588;
    public static final int cast_ic_notification_on = 2130837589;
    public static final int common_full_open_on_phone = 2130837593;
    public static final int common_google_signin_btn_icon_dark = 2130837594;
    public static final int common_google_signin_btn_icon_dark_disabled = 2130837595;
    public static final int common_google_signin_btn_icon_dark_focused = 2130837596;
    public static final int common_google_signin_btn_icon_dark_normal = 2130837597;
    public static final int common_google_signin_btn_icon_dark_pressed = 2130837598;
    public static final int common_google_signin_btn_icon_light = 2130837599;
    public static final int common_google_signin_btn_icon_light_disabled = 2130837600;
    public static final int common_google_signin_btn_icon_light_focused = 2130837601;
    public static final int common_google_signin_btn_icon_light_normal = 2130837602;
    public static final int common_google_signin_btn_icon_light_pressed = 2130837603;
    public static final int common_google_signin_btn_text_dark = 2130837604;
    public static final int common_google_signin_btn_text_dark_disabled = 2130837605;
    public static final int common_google_signin_btn_text_dark_focused = 2130837606;
    public static final int common_google_signin_btn_text_dark_normal = 2130837607;
    public static final int common_google_signin_btn_text_dark_pressed = 2130837608;
    public static final int common_google_signin_btn_text_light = 2130837609;
    public static final int common_google_signin_btn_text_light_disabled = 2130837610;
    public static final int common_google_signin_btn_text_light_focused = 2130837611;
    public static final int common_google_signin_btn_text_light_normal = 2130837612;
    public static final int common_google_signin_btn_text_light_pressed = 2130837613;
    public static final int common_ic_googleplayservices = 2130837614;
    public static final int common_plus_signin_btn_icon_dark = 2130837615;
    public static final int common_plus_signin_btn_icon_dark_disabled = 2130837616;
    public static final int common_plus_signin_btn_icon_dark_focused = 2130837617;
    public static final int common_plus_signin_btn_icon_dark_normal = 2130837618;
    public static final int common_plus_signin_btn_icon_dark_pressed = 2130837619;
    public static final int common_plus_signin_btn_icon_light = 2130837620;
    public static final int common_plus_signin_btn_icon_light_disabled = 2130837621;
    public static final int common_plus_signin_btn_icon_light_focused = 2130837622;
    public static final int common_plus_signin_btn_icon_light_normal = 2130837623;
    public static final int common_plus_signin_btn_icon_light_pressed = 2130837624;
    public static final int common_plus_signin_btn_text_dark = 2130837625;
    public static final int common_plus_signin_btn_text_dark_disabled = 2130837626;
    public static final int common_plus_signin_btn_text_dark_focused = 2130837627;
    public static final int common_plus_signin_btn_text_dark_normal = 2130837628;
    public static final int common_plus_signin_btn_text_dark_pressed = 2130837629;
    public static final int common_plus_signin_btn_text_light = 2130837630;
    public static final int common_plus_signin_btn_text_light_disabled = 2130837631;
    public static final int common_plus_signin_btn_text_light_focused = 2130837632;
    public static final int common_plus_signin_btn_text_light_normal = 2130837633;
    public static final int common_plus_signin_btn_text_light_pressed = 2130837634;
  }

  public static final class id
  {
    public static final int adjust_height = 2131755066;
    public static final int adjust_width = 2131755067;
    public static final int auto = 2131755076;
    public static final int cast_notification_id = 2131755012;
    public static final int dark = 2131755077;
    public static final int icon_only = 2131755073;
    public static final int light = 2131755078;
    public static final int none = 2131755031;
    public static final int normal = 2131755027;
    public static final int standard = 2131755074;
    public static final int wide = 2131755075;
    public static final int wrap_content = 2131755041;
  }

  public static final class integer
  {
    public static final int google_play_services_version = 2131558409;
  }

  public static final class layout
  {
  }

  public static final class raw
  {
  }

  public static final class string
  {
    public static final int accept = 2131296367;
    public static final int auth_google_play_services_client_facebook_display_name = 2131296372;
    public static final int auth_google_play_services_client_google_display_name = 2131296373;
    public static final int cast_notification_connected_message = 2131296375;
    public static final int cast_notification_connecting_message = 2131296376;
    public static final int cast_notification_disconnect = 2131296377;
    public static final int common_google_play_services_api_unavailable_text = 2131296275;
    public static final int common_google_play_services_enable_button = 2131296276;
    public static final int common_google_play_services_enable_text = 2131296277;
    public static final int common_google_play_services_enable_title = 2131296278;
    public static final int common_google_play_services_install_button = 2131296279;
    public static final int common_google_play_services_install_text_phone = 2131296280;
    public static final int common_google_play_services_install_text_tablet = 2131296281;
    public static final int common_google_play_services_install_title = 2131296282;
    public static final int common_google_play_services_invalid_account_text = 2131296283;
    public static final int common_google_play_services_invalid_account_title = 2131296284;
    public static final int common_google_play_services_network_error_text = 2131296285;
    public static final int common_google_play_services_network_error_title = 2131296286;
    public static final int common_google_play_services_notification_ticker = 2131296287;
    public static final int common_google_play_services_restricted_profile_text = 2131296288;
    public static final int common_google_play_services_restricted_profile_title = 2131296289;
    public static final int common_google_play_services_sign_in_failed_text = 2131296290;
    public static final int common_google_play_services_sign_in_failed_title = 2131296291;
    public static final int common_google_play_services_unknown_issue = 2131296292;
    public static final int common_google_play_services_unsupported_text = 2131296293;
    public static final int common_google_play_services_unsupported_title = 2131296294;
    public static final int common_google_play_services_update_button = 2131296295;
    public static final int common_google_play_services_update_text = 2131296296;
    public static final int common_google_play_services_update_title = 2131296297;
    public static final int common_google_play_services_updating_text = 2131296298;
    public static final int common_google_play_services_updating_title = 2131296299;
    public static final int common_google_play_services_wear_update_text = 2131296300;
    public static final int common_open_on_phone = 2131296301;
    public static final int common_signin_button_text = 2131296302;
    public static final int common_signin_button_text_long = 2131296303;
    public static final int create_calendar_message = 2131296453;
    public static final int create_calendar_title = 2131296454;
    public static final int decline = 2131296456;
    public static final int store_picture_message = 2131296532;
    public static final int store_picture_title = 2131296533;
  }

  public static final class style
  {
    public static final int Theme_IAPTheme = 2131493173;
  }

  public static final class styleable
  {
    public static final int[] AdsAttrs = { 2130772021, 2130772022, 2130772023 };
    public static final int AdsAttrs_adSize = 0;
    public static final int AdsAttrs_adSizes = 1;
    public static final int AdsAttrs_adUnitId = 2;
    public static final int[] LoadingImageView = { 2130772225, 2130772226, 2130772227 };
    public static final int LoadingImageView_circleCrop = 2;
    public static final int LoadingImageView_imageAspectRatio = 1;
    public static final int LoadingImageView_imageAspectRatioAdjust = 0;
    public static final int[] SignInButton = { 2130772308, 2130772309, 2130772310 };
    public static final int SignInButton_buttonSize = 0;
    public static final int SignInButton_colorScheme = 1;
    public static final int SignInButton_scopeUris = 2;
  }
}
