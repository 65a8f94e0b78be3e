package com.xyz.astatic;

public final class R {
  private R() {}

  public static final class xml {
    private xml() {}

    public static final int ht_file_paths = 2131886082;
  }

  public static final class styleable {
    private styleable() {}

    public static final int[] FontFamily = { 2130968819, 2130968820, 2130968821, 2130968822, 2130968823, 2130968824 };
    public static final int FontFamily_fontProviderAuthority = 0;
    public static final int FontFamily_fontProviderCerts = 1;
    public static final int FontFamily_fontProviderFetchStrategy = 2;
    public static final int FontFamily_fontProviderFetchTimeout = 3;
    public static final int FontFamily_fontProviderPackage = 4;
    public static final int FontFamily_fontProviderQuery = 5;

    public static final int[] FontFamilyFont = { 16844082, 16844083, 16844095, 2130968817, 2130968825, 2130968826 };
    public static final int FontFamilyFont_android_font = 0;
    public static final int FontFamilyFont_android_fontStyle = 2;
    public static final int FontFamilyFont_android_fontWeight = 1;
    public static final int FontFamilyFont_font = 3;
    public static final int FontFamilyFont_fontStyle = 4;
    public static final int FontFamilyFont_fontWeight = 5;
  }

  public static final class style {
    private style() {}

    public static final int TextAppearance_Compat_Notification = 2131755315;
    public static final int TextAppearance_Compat_Notification_Info = 2131755316;
    public static final int TextAppearance_Compat_Notification_Info_Media = 2131755317;
    public static final int TextAppearance_Compat_Notification_Line2 = 2131755318;
    public static final int TextAppearance_Compat_Notification_Line2_Media = 2131755319;
    public static final int TextAppearance_Compat_Notification_Media = 2131755320;
    public static final int TextAppearance_Compat_Notification_Time = 2131755321;
    public static final int TextAppearance_Compat_Notification_Time_Media = 2131755322;
    public static final int TextAppearance_Compat_Notification_Title = 2131755323;
    public static final int TextAppearance_Compat_Notification_Title_Media = 2131755324;
    public static final int VAAlertTheme = 2131755373;
    public static final int VATheme = 2131755374;
    public static final int Widget_Compat_NotificationActionContainer = 2131755447;
    public static final int Widget_Compat_NotificationActionText = 2131755448;
  }

  public static final class string {
    private string() {}

    public static final int status_bar_notification_info_overflow = 2131689923;
  }

  public static final class raw {
    private raw() {}

    public static final int hc_keystore = 2131623945;
  }

  public static final class layout {
    private layout() {}

    public static final int hoc_choose_row = 2131427764;
    public static final int hoc_choose_type = 2131427765;
    public static final int hoc_choose_type_and_row = 2131427766;
    public static final int hoc_notification = 2131427767;
    public static final int hoc_notification_lite = 2131427768;
    public static final int notification_action = 2131427963;
    public static final int notification_action_tombstone = 2131427964;
    public static final int notification_media_action = 2131427965;
    public static final int notification_media_cancel_action = 2131427966;
    public static final int notification_template_big_media = 2131427967;
    public static final int notification_template_big_media_custom = 2131427968;
    public static final int notification_template_big_media_narrow = 2131427969;
    public static final int notification_template_big_media_narrow_custom = 2131427970;
    public static final int notification_template_custom_big = 2131427971;
    public static final int notification_template_icon_group = 2131427972;
    public static final int notification_template_lines_media = 2131427973;
    public static final int notification_template_media = 2131427974;
    public static final int notification_template_media_custom = 2131427975;
    public static final int notification_template_part_chronometer = 2131427976;
    public static final int notification_template_part_time = 2131427977;
    public static final int resolve_list_item = 2131427986;
  }

  public static final class integer {
    private integer() {}

    public static final int cancel_button_image_alpha = 2131361796;
    public static final int status_bar_notification_info_maxnum = 2131361802;
  }

  public static final class id {
    private id() {}

    public static final int account_row_icon = 2131296349;
    public static final int account_row_text = 2131296350;
    public static final int action0 = 2131296360;
    public static final int action_container = 2131296368;
    public static final int action_divider = 2131296370;
    public static final int action_image = 2131296371;
    public static final int action_text = 2131296377;
    public static final int actions = 2131296378;
    public static final int async = 2131296554;
    public static final int blocking = 2131296642;
    public static final int btn_1 = 2131296684;
    public static final int btn_10 = 2131296685;
    public static final int btn_11 = 2131296686;
    public static final int btn_12 = 2131296687;
    public static final int btn_13 = 2131296688;
    public static final int btn_14 = 2131296689;
    public static final int btn_15 = 2131296690;
    public static final int btn_16 = 2131296691;
    public static final int btn_17 = 2131296692;
    public static final int btn_18 = 2131296693;
    public static final int btn_19 = 2131296694;
    public static final int btn_2 = 2131296695;
    public static final int btn_20 = 2131296696;
    public static final int btn_21 = 2131296697;
    public static final int btn_22 = 2131296698;
    public static final int btn_23 = 2131296699;
    public static final int btn_24 = 2131296700;
    public static final int btn_25 = 2131296701;
    public static final int btn_26 = 2131296702;
    public static final int btn_27 = 2131296703;
    public static final int btn_28 = 2131296704;
    public static final int btn_29 = 2131296705;
    public static final int btn_3 = 2131296706;
    public static final int btn_30 = 2131296707;
    public static final int btn_31 = 2131296708;
    public static final int btn_32 = 2131296709;
    public static final int btn_4 = 2131296710;
    public static final int btn_5 = 2131296711;
    public static final int btn_6 = 2131296712;
    public static final int btn_7 = 2131296713;
    public static final int btn_8 = 2131296714;
    public static final int btn_9 = 2131296715;
    public static final int button_bar = 2131296816;
    public static final int cancel_action = 2131296835;
    public static final int chronometer = 2131296950;
    public static final int description = 2131297174;
    public static final int end_padder = 2131297276;
    public static final int forever = 2131297383;
    public static final int icon = 2131297668;
    public static final int icon_group = 2131297674;
    public static final int im_main = 2131297677;
    public static final int info = 2131297728;
    public static final int italic = 2131297757;
    public static final int line1 = 2131297981;
    public static final int line3 = 2131297983;
    public static final int media_actions = 2131298210;
    public static final int normal = 2131298348;
    public static final int notification_background = 2131298352;
    public static final int notification_main_column = 2131298353;
    public static final int notification_main_column_container = 2131298354;
    public static final int right_icon = 2131298598;
    public static final int right_side = 2131298599;
    public static final int status_bar_latest_event_content = 2131298908;
    public static final int text = 2131298999;
    public static final int text1 = 2131299000;
    public static final int text2 = 2131299001;
    public static final int time = 2131299049;
    public static final int title = 2131299067;
  }

  public static final class drawable {
    private drawable() {}

    public static final int ht_close = 2131231707;
    public static final int notification_action_background = 2131232353;
    public static final int notification_bg = 2131232354;
    public static final int notification_bg_low = 2131232355;
    public static final int notification_bg_low_normal = 2131232356;
    public static final int notification_bg_low_pressed = 2131232357;
    public static final int notification_bg_normal = 2131232358;
    public static final int notification_bg_normal_pressed = 2131232359;
    public static final int notification_icon_background = 2131232360;
    public static final int notification_template_icon_bg = 2131232361;
    public static final int notification_template_icon_low_bg = 2131232362;
    public static final int notification_tile_bg = 2131232363;
    public static final int notify_panel_notification_icon_bg = 2131232364;
  }

  public static final class dimen {
    private dimen() {}

    public static final int compat_button_inset_horizontal_material = 2131165281;
    public static final int compat_button_inset_vertical_material = 2131165282;
    public static final int compat_button_padding_horizontal_material = 2131165283;
    public static final int compat_button_padding_vertical_material = 2131165284;
    public static final int compat_control_corner_material = 2131165285;
    public static final int notification_action_icon_size = 2131165399;
    public static final int notification_action_text_size = 2131165400;
    public static final int notification_big_circle_margin = 2131165401;
    public static final int notification_content_margin_start = 2131165402;
    public static final int notification_large_icon_height = 2131165403;
    public static final int notification_large_icon_width = 2131165404;
    public static final int notification_main_column_padding_top = 2131165405;
    public static final int notification_media_narrow_margin = 2131165406;
    public static final int notification_right_icon_size = 2131165407;
    public static final int notification_right_side_padding_top = 2131165408;
    public static final int notification_small_icon_background_padding = 2131165409;
    public static final int notification_small_icon_size_as_large = 2131165410;
    public static final int notification_subtext_size = 2131165411;
    public static final int notification_top_pad = 2131165412;
    public static final int notification_top_pad_large_text = 2131165413;
  }

  public static final class color {
    private color() {}

    public static final int notification_action_color_filter = 2131099853;
    public static final int notification_icon_bg_color = 2131099854;
    public static final int notification_material_background_media_default_color = 2131099855;
    public static final int primary_text_default_material_dark = 2131099860;
    public static final int ripple_material_light = 2131099873;
    public static final int secondary_text_default_material_dark = 2131099888;
    public static final int secondary_text_default_material_light = 2131099889;
  }

  public static final class bool {
    private bool() {}

    public static final int abc_action_bar_embed_tabs = 2131034112;
  }

  public static final class attr {
    private attr() {}

    public static final int font = 2130968817;
    public static final int fontProviderAuthority = 2130968819;
    public static final int fontProviderCerts = 2130968820;
    public static final int fontProviderFetchStrategy = 2130968821;
    public static final int fontProviderFetchTimeout = 2130968822;
    public static final int fontProviderPackage = 2130968823;
    public static final int fontProviderQuery = 2130968824;
    public static final int fontStyle = 2130968825;
    public static final int fontWeight = 2130968826;
  }
}
