package com.google.firebase;

/**
 * Convenience class that offers shortcuts to assigned resources.
 */
public final class R {

  private R() {
  }

  /** Class that offers shortcuts to resources declared in the attrs XML file. */
  public static final class attr {

    private attr() {
    }

    public static final int font = 0x7f04019b;
    public static final int fontProviderAuthority = 0x7f04019d;
    public static final int fontProviderCerts = 0x7f04019e;
    public static final int fontProviderFetchStrategy = 0x7f04019f;
    public static final int fontProviderFetchTimeout = 0x7f0401a0;
    public static final int fontProviderPackage = 0x7f0401a1;
    public static final int fontProviderQuery = 0x7f0401a2;
    public static final int fontStyle = 0x7f0401a4;
    public static final int fontWeight = 0x7f0401a6;
  }

  /** Class that offers shortcuts to resources declared in the bool XML file. */
  public static final class bool {

    private bool() {
    }

    public static final int abc_action_bar_embed_tabs = 0x7f050000;
  }

  /** Class that offers shortcuts to resources declared in the color XML file. */
  public static final class color {

    private color() {
    }

    public static final int notification_action_color_filter = 0x7f06011e;
    public static final int notification_icon_bg_color = 0x7f06011f;
    public static final int notification_material_background_media_default_color = 0x7f060120;
    public static final int primary_text_default_material_dark = 0x7f06012d;
    public static final int ripple_material_light = 0x7f06015e;
    public static final int secondary_text_default_material_dark = 0x7f060165;
    public static final int secondary_text_default_material_light = 0x7f060166;
  }

  /** Class that offers shortcuts to resources declared in the dimen XML file. */
  public static final class dimen {

    private dimen() {
    }

    public static final int compat_button_inset_horizontal_material = 0x7f07036b;
    public static final int compat_button_inset_vertical_material = 0x7f07036c;
    public static final int compat_button_padding_horizontal_material = 0x7f07036d;
    public static final int compat_button_padding_vertical_material = 0x7f07036e;
    public static final int compat_control_corner_material = 0x7f07036f;
    public static final int notification_action_icon_size = 0x7f0704cc;
    public static final int notification_action_text_size = 0x7f0704cd;
    public static final int notification_big_circle_margin = 0x7f0704ce;
    public static final int notification_content_margin_start = 0x7f0704cf;
    public static final int notification_large_icon_height = 0x7f0704d0;
    public static final int notification_large_icon_width = 0x7f0704d1;
    public static final int notification_main_column_padding_top = 0x7f0704d2;
    public static final int notification_media_narrow_margin = 0x7f0704d3;
    public static final int notification_right_icon_size = 0x7f0704d4;
    public static final int notification_right_side_padding_top = 0x7f0704d5;
    public static final int notification_small_icon_background_padding = 0x7f0704d6;
    public static final int notification_small_icon_size_as_large = 0x7f0704d7;
    public static final int notification_subtext_size = 0x7f0704d8;
    public static final int notification_top_pad = 0x7f0704d9;
    public static final int notification_top_pad_large_text = 0x7f0704da;
  }

  /** Class that offers shortcuts to resources declared in the drawable XML file. */
  public static final class drawable {

    private drawable() {
    }

    public static final int notification_action_background = 0x7f0802a2;
    public static final int notification_bg = 0x7f0802a3;
    public static final int notification_bg_low = 0x7f0802a4;
    public static final int notification_bg_low_normal = 0x7f0802a5;
    public static final int notification_bg_low_pressed = 0x7f0802a6;
    public static final int notification_bg_normal = 0x7f0802a7;
    public static final int notification_bg_normal_pressed = 0x7f0802a8;
    public static final int notification_icon_background = 0x7f0802aa;
    public static final int notification_template_icon_bg = 0x7f0802ab;
    public static final int notification_template_icon_low_bg = 0x7f0802ac;
    public static final int notification_tile_bg = 0x7f0802ad;
    public static final int notify_panel_notification_icon_bg = 0x7f0802ae;
  }

  /** Class that offers shortcuts to resources declared in the id XML file. */
  public static final class id {

    private id() {
    }

    public static final int action0 = 0x7f090040;
    public static final int action_container = 0x7f090049;
    public static final int action_divider = 0x7f09004b;
    public static final int action_image = 0x7f09004d;
    public static final int action_text = 0x7f090058;
    public static final int actions = 0x7f09005a;
    public static final int async = 0x7f090074;
    public static final int blocking = 0x7f09008f;
    public static final int cancel_action = 0x7f0900d4;
    public static final int chronometer = 0x7f0900f5;
    public static final int end_padder = 0x7f09018b;
    public static final int forever = 0x7f0901ba;
    public static final int icon = 0x7f0901e9;
    public static final int icon_group = 0x7f0901ea;
    public static final int info = 0x7f0901f8;
    public static final int italic = 0x7f09020d;
    public static final int line1 = 0x7f09022a;
    public static final int line3 = 0x7f09022b;
    public static final int media_actions = 0x7f09025b;
    public static final int normal = 0x7f0902b7;
    public static final int notification_background = 0x7f0902b8;
    public static final int notification_main_column = 0x7f0902b9;
    public static final int notification_main_column_container = 0x7f0902ba;
    public static final int right_icon = 0x7f0903b2;
    public static final int right_side = 0x7f0903b3;
    public static final int status_bar_latest_event_content = 0x7f09041d;
    public static final int text = 0x7f090442;
    public static final int text2 = 0x7f090444;
    public static final int time = 0x7f09045a;
    public static final int title = 0x7f09045b;
  }

  /** Class that offers shortcuts to resources declared in the integer XML file. */
  public static final class integer {

    private integer() {
    }

    public static final int cancel_button_image_alpha = 0x7f0a0006;
    public static final int google_play_services_version = 0x7f0a000b;
    public static final int status_bar_notification_info_maxnum = 0x7f0a002a;
  }

  /** Class that offers shortcuts to resources declared in the layout XML file. */
  public static final class layout {

    private layout() {
    }

    public static final int notification_action = 0x7f0c00d4;
    public static final int notification_action_tombstone = 0x7f0c00d5;
    public static final int notification_media_action = 0x7f0c00d6;
    public static final int notification_media_cancel_action = 0x7f0c00d7;
    public static final int notification_template_big_media = 0x7f0c00d8;
    public static final int notification_template_big_media_custom = 0x7f0c00d9;
    public static final int notification_template_big_media_narrow = 0x7f0c00da;
    public static final int notification_template_big_media_narrow_custom = 0x7f0c00db;
    public static final int notification_template_custom_big = 0x7f0c00dc;
    public static final int notification_template_icon_group = 0x7f0c00dd;
    public static final int notification_template_lines_media = 0x7f0c00de;
    public static final int notification_template_media = 0x7f0c00df;
    public static final int notification_template_media_custom = 0x7f0c00e0;
    public static final int notification_template_part_chronometer = 0x7f0c00e1;
    public static final int notification_template_part_time = 0x7f0c00e2;
  }

  /** Class that offers shortcuts to resources declared in the string XML file. */
  public static final class string {

    private string() {
    }

    public static final int common_google_play_services_unknown_issue = 0x7f100067;
    public static final int status_bar_notification_info_overflow = 0x7f100209;
  }

  /** Class that offers shortcuts to resources declared in the style XML file. */
  public static final class style {

    private style() {
    }

    public static final int TextAppearance_Compat_Notification = 0x7f110188;
    public static final int TextAppearance_Compat_Notification_Info = 0x7f110189;
    public static final int TextAppearance_Compat_Notification_Info_Media = 0x7f11018a;
    public static final int TextAppearance_Compat_Notification_Line2 = 0x7f11018b;
    public static final int TextAppearance_Compat_Notification_Line2_Media = 0x7f11018c;
    public static final int TextAppearance_Compat_Notification_Media = 0x7f11018d;
    public static final int TextAppearance_Compat_Notification_Time = 0x7f11018e;
    public static final int TextAppearance_Compat_Notification_Time_Media = 0x7f11018f;
    public static final int TextAppearance_Compat_Notification_Title = 0x7f110190;
    public static final int TextAppearance_Compat_Notification_Title_Media = 0x7f110191;
    public static final int Widget_Compat_NotificationActionContainer = 0x7f110278;
    public static final int Widget_Compat_NotificationActionText = 0x7f110279;
  }

  /** Class that offers shortcuts to resources declared in the styleable XML file. */
  public static final class styleable {

    private styleable() {
    }

    public static final int[] FontFamily = {
        0x7f04019d, 0x7f04019e, 0x7f04019f, 0x7f0401a0, 0x7f0401a1, 0x7f0401a2, 0x7f0401a3 };
    public static final int FontFamily_fontProviderAuthority = 0;
    public static final int FontFamily_fontProviderCerts = 1;
    public static final int FontFamily_fontProviderFetchStrategy = 2;
    public static final int FontFamily_fontProviderFetchTimeout = 3;
    public static final int FontFamily_fontProviderPackage = 4;
    public static final int FontFamily_fontProviderQuery = 5;
    public static final int FontFamily_fontProviderSystemFontFamily = 6;
    public static final int[] FontFamilyFont = {
        0x01010532, 0x01010533, 0x0101053f, 0x0101056f, 0x01010570, 0x7f04019b, 0x7f0401a4, 0x7f0401a5,
        0x7f0401a6, 0x7f0403c1 };
    public static final int FontFamilyFont_android_font = 0;
    public static final int FontFamilyFont_android_fontStyle = 2;
    public static final int FontFamilyFont_android_fontVariationSettings = 4;
    public static final int FontFamilyFont_android_fontWeight = 1;
    public static final int FontFamilyFont_android_ttcIndex = 3;
    public static final int FontFamilyFont_font = 5;
    public static final int FontFamilyFont_fontStyle = 6;
    public static final int FontFamilyFont_fontVariationSettings = 7;
    public static final int FontFamilyFont_fontWeight = 8;
    public static final int FontFamilyFont_ttcIndex = 9;
  }
}
