/*
 * Stores 1586 named int constants in one class so that other code can refer to an identifier by
 * name instead of by number. Nothing here runs: the class only holds values, and its private
 * constructor means fields are read statically, as R$id.name. The values share the high half
 * 0x7f0a. From top to bottom they rise in the same order as the field names sorted by character
 * code, with uppercase before lowercase, and some numbers in the run are skipped. Each field is a
 * compile-time constant, so code that reads one gets the number copied in when that code is
 * compiled.
 */
package com.example.profile;

/**
 * '$' is a legal identifier character in Java, so R$id is an ordinary top-level class name. Being
 * final, it cannot be subclassed, and with the private constructor at the end of the class no
 * instance can be created. Callers only ever read its static fields.
 */
public final class R$id {
  /**
   * The smallest value here is 0x7f0a0001. The low 16 bits start at 1, so no name in this class
   * takes 0x7f0a0000. Names beginning with uppercase letters come first because the order follows
   * character codes. 'B2TScatter' sorts before 'BOTTOM_END' since '2' (0x32) is below 'O' (0x4F).
   */
  public static final int B2TScatter = 0x7f0a0001;

  public static final int BOTTOM_END = 0x7f0a0002;

  public static final int BOTTOM_START = 0x7f0a0003;

  /**
   * Backward follows BOTTOM_START because lowercase 'a' (0x61) is above uppercase 'O' (0x4F). A
   * case-insensitive order would have put it first among the B names, so do not expect dictionary
   * order when looking for a value.
   */
  public static final int Backward = 0x7f0a0004;

  /**
   * The four BaseQuickAdapter_ constants take the consecutive values 0x0005 to 0x0008. The next
   * field, Clear, is 0x000a, so no name in this class holds 0x7f0a0009.
   */
  public static final int BaseQuickAdapter_databinding_support = 0x7f0a0005;

  public static final int BaseQuickAdapter_dragging_support = 0x7f0a0006;

  public static final int BaseQuickAdapter_swiping_support = 0x7f0a0007;

  public static final int BaseQuickAdapter_viewholder_support = 0x7f0a0008;

  /**
   * Clear (0x000a) and clear_text (0x01ac) are separate fields. Java names are case-sensitive, so
   * typing the wrong case still compiles if the other spelling exists, and yields a different
   * number.
   */
  public static final int Clear = 0x7f0a000a;

  /**
   * FixedBehind is 0x000c, one past the skipped 0x000b. FixedFront follows at 0x000d because 'B'
   * sorts below 'F'.
   */
  public static final int FixedBehind = 0x7f0a000c;

  public static final int FixedFront = 0x7f0a000d;

  public static final int Forward = 0x7f0a000e;

  /**
   * MatchLayout (0x0010) and Payment_tv (0x0011) stay in the uppercase block even though the
   * second contains an underscore. Only the first character decides which block a name falls in.
   */
  public static final int MatchLayout = 0x7f0a0010;

  public static final int Payment_tv = 0x7f0a0011;

  /**
   * Scale (0x7f0a0014) and scale (0x7f0a08c2) differ only in the case of the first letter, yet
   * they are 0x08ae (2222) apart. A value depends on where the name sorts, not on how similar two
   * spellings look.
   */
  public static final int Scale = 0x7f0a0014;

  public static final int T2BRainNormal = 0x7f0a0015;

  public static final int TOP_END = 0x7f0a0016;

  public static final int TOP_START = 0x7f0a0017;

  /**
   * Translate, at 0x0018, is the last name that starts with an uppercase letter. The lowercase run
   * starts at 0x001c, leaving 0x0019 to 0x001b without a name here.
   */
  public static final int Translate = 0x7f0a0018;

  /**
   * accelerate_image (0x001c) precedes accelerate_tv (0x001d) because 'i' sorts below 't'. Two
   * names with a shared stem sit on adjacent values only when nothing else sorts between them.
   */
  public static final int accelerate_image = 0x7f0a001c;

  public static final int accelerate_tv = 0x7f0a001d;

  /**
   * accessibility_action_clickable_span (0x001f) comes before the custom action block because
   * "action" sorts below "custom". 0x001e has no name here.
   */
  public static final int accessibility_action_clickable_span = 0x7f0a001f;

  /**
   * The 32 accessibility_custom_action_N fields are ordered as text, not as numbers. _0 is 0x0020
   * and _1 is 0x0021, then _10 to _19 take 0x0022 to 0x002b, and _2 only comes at 0x002c. So the
   * value for index N cannot be found by adding N to the _0 value. For N = 2 that sum gives
   * 0x0022, which is _10. Any mapping from an index to one of these fields has to name the field.
   */
  public static final int accessibility_custom_action_0 = 0x7f0a0020;

  public static final int accessibility_custom_action_1 = 0x7f0a0021;

  public static final int accessibility_custom_action_10 = 0x7f0a0022;

  public static final int accessibility_custom_action_11 = 0x7f0a0023;

  public static final int accessibility_custom_action_12 = 0x7f0a0024;

  public static final int accessibility_custom_action_13 = 0x7f0a0025;

  public static final int accessibility_custom_action_14 = 0x7f0a0026;

  public static final int accessibility_custom_action_15 = 0x7f0a0027;

  public static final int accessibility_custom_action_16 = 0x7f0a0028;

  public static final int accessibility_custom_action_17 = 0x7f0a0029;

  public static final int accessibility_custom_action_18 = 0x7f0a002a;

  public static final int accessibility_custom_action_19 = 0x7f0a002b;

  /**
   * _2 is 0x002c, twelve above _0, because the ten two-digit names _10 to _19 sort between _1 and
   * _2.
   */
  public static final int accessibility_custom_action_2 = 0x7f0a002c;

  /**
   * _20 to _29 take 0x002d to 0x0036 in order. Within this decade, text order and number order
   * agree.
   */
  public static final int accessibility_custom_action_20 = 0x7f0a002d;

  public static final int accessibility_custom_action_21 = 0x7f0a002e;

  public static final int accessibility_custom_action_22 = 0x7f0a002f;

  public static final int accessibility_custom_action_23 = 0x7f0a0030;

  public static final int accessibility_custom_action_24 = 0x7f0a0031;

  public static final int accessibility_custom_action_25 = 0x7f0a0032;

  public static final int accessibility_custom_action_26 = 0x7f0a0033;

  public static final int accessibility_custom_action_27 = 0x7f0a0034;

  public static final int accessibility_custom_action_28 = 0x7f0a0035;

  public static final int accessibility_custom_action_29 = 0x7f0a0036;

  public static final int accessibility_custom_action_3 = 0x7f0a0037;

  /**
   * _30 (0x0038) and _31 (0x0039) come straight after _3 (0x0037) and before _4 (0x003a). _9
   * closes the block at 0x003f. 0x0020 to 0x003f is exactly 32 values for 32 names, so this block
   * has no gaps.
   */
  public static final int accessibility_custom_action_30 = 0x7f0a0038;

  public static final int accessibility_custom_action_31 = 0x7f0a0039;

  public static final int accessibility_custom_action_4 = 0x7f0a003a;

  public static final int accessibility_custom_action_5 = 0x7f0a003b;

  public static final int accessibility_custom_action_6 = 0x7f0a003c;

  public static final int accessibility_custom_action_7 = 0x7f0a003d;

  public static final int accessibility_custom_action_8 = 0x7f0a003e;

  public static final int accessibility_custom_action_9 = 0x7f0a003f;

  /**
   * action0 is 0x0048, nine above custom_action_9 at 0x003f, so 0x0040 to 0x0047 have no names
   * here. action0 sorts before action_bar because '0' (0x30) is below '_' (0x5F).
   */
  public static final int action0 = 0x7f0a0048;

  public static final int action_bar = 0x7f0a004a;

  public static final int action_bar_activity_content = 0x7f0a004b;

  public static final int action_bar_container = 0x7f0a004c;

  public static final int action_bar_root = 0x7f0a004d;

  public static final int action_bar_spinner = 0x7f0a004e;

  public static final int action_bar_subtitle = 0x7f0a004f;

  public static final int action_bar_title = 0x7f0a0050;

  public static final int action_container = 0x7f0a0051;

  public static final int action_context_bar = 0x7f0a0052;

  public static final int action_divider = 0x7f0a0053;

  /**
   * action_image (0x0055) follows action_divider (0x0053). 0x0054 is skipped, and so are 0x0056
   * and 0x0057 before action_menu_divider at 0x0058.
   */
  public static final int action_image = 0x7f0a0055;

  public static final int action_menu_divider = 0x7f0a0058;

  public static final int action_menu_presenter = 0x7f0a0059;

  public static final int action_mode_bar = 0x7f0a005a;

  public static final int action_mode_bar_stub = 0x7f0a005b;

  public static final int action_mode_close_button = 0x7f0a005c;

  public static final int action_text = 0x7f0a0060;

  public static final int actions = 0x7f0a0061;

  public static final int activity_chooser_view_content = 0x7f0a0063;

  /**
   * The ten ad_ names, from ad_badge to ad_title, take the ten consecutive values 0x0064 to 0x006d
   * with no gap.
   */
  public static final int ad_badge = 0x7f0a0064;

  public static final int ad_btn = 0x7f0a0065;

  public static final int ad_choices_container = 0x7f0a0066;

  public static final int ad_desc = 0x7f0a0067;

  public static final int ad_full_id = 0x7f0a0068;

  public static final int ad_icon_media = 0x7f0a0069;

  public static final int ad_media = 0x7f0a006a;

  public static final int ad_small_id = 0x7f0a006b;

  public static final int ad_time = 0x7f0a006c;

  public static final int ad_title = 0x7f0a006d;

  /**
   * add (0x006e) comes right after ad_title because "ad_" sorts below "add": '_' (0x5F) is below
   * 'd' (0x64).
   */
  public static final int add = 0x7f0a006e;

  public static final int add_banner = 0x7f0a006f;

  public static final int add_cl = 0x7f0a0070;

  public static final int add_coin_tv = 0x7f0a0071;

  public static final int add_name = 0x7f0a0072;

  public static final int add_percentage = 0x7f0a0073;

  public static final int add_special = 0x7f0a0074;

  public static final int add_staging = 0x7f0a0075;

  public static final int adjust_height = 0x7f0a0076;

  public static final int adjust_width = 0x7f0a0077;

  public static final int age_layout = 0x7f0a007a;

  /**
   * alertTitle (0x0080) sorts before all (0x0081) since 'e' is below 'l'. camelCase names and
   * underscore names interleave purely by character code.
   */
  public static final int alertTitle = 0x7f0a0080;

  public static final int all = 0x7f0a0081;

  public static final int always = 0x7f0a0083;

  public static final int androidx_window_activity_scope = 0x7f0a0084;

  public static final int anim_view = 0x7f0a0085;

  /**
   * app_video_brightness (0x0092) comes before app_video_brightness_box (0x0093) and
   * app_video_brightness_icon (0x0094). A name that is a prefix of another always sorts first, so
   * the bare form takes the lowest value.
   */
  public static final int app_video_brightness = 0x7f0a0092;

  public static final int app_video_brightness_box = 0x7f0a0093;

  public static final int app_video_brightness_icon = 0x7f0a0094;

  public static final int area_tv = 0x7f0a0098;

  public static final int async = 0x7f0a0099;

  public static final int author_layout = 0x7f0a00a7;

  public static final int auto = 0x7f0a00ab;

  public static final int automatic = 0x7f0a00ac;

  /**
   * avatar_bg1 to avatar_bg3 are consecutive, 0x00ae to 0x00b0. Here the single-digit suffix
   * matches the offset: avatar_bg3 = avatar_bg1 + 2. avatar_iv follows at 0x00b1 because 'i' sorts
   * above 'b'.
   */
  public static final int avatar_bg1 = 0x7f0a00ae;

  public static final int avatar_bg2 = 0x7f0a00af;

  public static final int avatar_bg3 = 0x7f0a00b0;

  public static final int avatar_iv = 0x7f0a00b1;

  public static final int award_icon = 0x7f0a00b3;

  public static final int award_number = 0x7f0a00b4;

  public static final int back = 0x7f0a00b5;

  public static final int back_tiny = 0x7f0a00bc;

  /**
   * banner is 0x00c4. The camelCase names bannerContainer through bannerViewPager take 0x00c5 to
   * 0x00c8 and come before banner_ad_container (0x00ca), because uppercase letters sort below '_'.
   * 0x00c9 has no name here.
   */
  public static final int banner = 0x7f0a00c4;

  public static final int bannerContainer = 0x7f0a00c5;

  public static final int bannerDefaultImage = 0x7f0a00c6;

  public static final int bannerTitle = 0x7f0a00c7;

  public static final int bannerViewPager = 0x7f0a00c8;

  public static final int banner_ad_container = 0x7f0a00ca;

  public static final int banner_cl = 0x7f0a00cb;

  public static final int banner_in = 0x7f0a00cc;

  public static final int banner_iv = 0x7f0a00cd;

  public static final int banner_vip = 0x7f0a00ce;

  public static final int bar = 0x7f0a00cf;

  public static final int bar_layout = 0x7f0a00d1;

  public static final int baseline = 0x7f0a00d5;

  public static final int become_vip = 0x7f0a00d6;

  public static final int beginning = 0x7f0a00d7;

  public static final int best_offer = 0x7f0a00d8;

  public static final int bg = 0x7f0a00d9;

  public static final int bg_iv = 0x7f0a00da;

  public static final int bg_view = 0x7f0a00db;

  public static final int big_loading_pic = 0x7f0a00dc;

  public static final int block_minutes_et = 0x7f0a00e3;

  public static final int block_minutes_tv = 0x7f0a00e4;

  public static final int blocking = 0x7f0a00e8;

  public static final int blurredview_blurred_img = 0x7f0a00ed;

  public static final int blurredview_origin_img = 0x7f0a00ee;

  public static final int bnt_result = 0x7f0a00ef;

  public static final int bottom = 0x7f0a00f5;

  public static final int bottom_overlay = 0x7f0a00f9;

  public static final int bottom_progressbar = 0x7f0a00fa;

  public static final int bottom_rl = 0x7f0a00fb;

  public static final int bottom_sheet = 0x7f0a00fc;

  public static final int box_count = 0x7f0a0100;

  public static final int boy_header = 0x7f0a0103;

  public static final int boy_name = 0x7f0a0106;

  public static final int browser_actions_header_text = 0x7f0a010b;

  public static final int browser_actions_menu_item_icon = 0x7f0a010c;

  public static final int browser_actions_menu_item_text = 0x7f0a010d;

  public static final int browser_actions_menu_items = 0x7f0a010e;

  public static final int browser_actions_menu_view = 0x7f0a010f;

  /**
   * btnCancel (0x0110) and btnSubmit (0x0111) sort before btn_chat (0x0112) because 'C' and 'S'
   * are below '_'. Note that btn_ok is 0x011a while btnCancel and cancel are unrelated values.
   */
  public static final int btnCancel = 0x7f0a0110;

  public static final int btnSubmit = 0x7f0a0111;

  public static final int btn_chat = 0x7f0a0112;

  public static final int btn_dialog_sign_in_receive = 0x7f0a0114;

  public static final int btn_fg = 0x7f0a0116;

  public static final int btn_is_skip = 0x7f0a0117;

  public static final int btn_ok = 0x7f0a011a;

  public static final int btn_skip = 0x7f0a011b;

  public static final int btn_to_app_store = 0x7f0a011c;

  public static final int busy_tip = 0x7f0a011e;

  public static final int button = 0x7f0a011f;

  public static final int buttonPanel = 0x7f0a0121;

  public static final int button_loadmore = 0x7f0a0125;

  /**
   * buy is 0x0127, buy1 to buy3 are 0x0128 to 0x012a, and buy_btn is 0x012b. The digits 0x31 to
   * 0x33 sort below '_', so the numbered forms sit between the bare name and the underscore forms.
   */
  public static final int buy = 0x7f0a0127;

  public static final int buy1 = 0x7f0a0128;

  public static final int buy2 = 0x7f0a0129;

  public static final int buy3 = 0x7f0a012a;

  public static final int buy_btn = 0x7f0a012b;

  public static final int buy_coin = 0x7f0a012c;

  public static final int buy_coin_img = 0x7f0a012d;

  public static final int buy_coin_tv = 0x7f0a012e;

  public static final int buy_easy_vip_bg = 0x7f0a012f;

  public static final int buy_label = 0x7f0a0130;

  public static final int buy_layout = 0x7f0a0131;

  public static final int buy_number_et = 0x7f0a0132;

  public static final int buy_pop_layout = 0x7f0a0133;

  public static final int buy_tv = 0x7f0a0134;

  public static final int buy_vip = 0x7f0a0135;

  public static final int buy_vip_img = 0x7f0a0136;

  public static final int buy_vip_tv = 0x7f0a0137;

  public static final int call_iv = 0x7f0a0141;

  public static final int cancel = 0x7f0a0145;

  public static final int cancel_action = 0x7f0a0146;

  public static final int cancel_button = 0x7f0a0147;

  /**
   * canel (0x014c) is a field distinct from cancel (0x0145), cancel_action (0x0146) and
   * cancel_button (0x0147). It sorts after them because "canc" is below "cane", with 0x0148 to
   * 0x014b unnamed in between.
   */
  public static final int canel = 0x7f0a014c;

  public static final int center = 0x7f0a0151;

  public static final int center_cl = 0x7f0a0152;

  public static final int center_crop = 0x7f0a0153;

  public static final int center_horizontal = 0x7f0a0154;

  public static final int center_inside = 0x7f0a0155;

  public static final int center_vertical = 0x7f0a0157;

  public static final int chat_layout = 0x7f0a015f;

  public static final int checkbox = 0x7f0a0170;

  public static final int checked = 0x7f0a0171;

  public static final int chevron = 0x7f0a0172;

  /**
   * The 13 child_ names take the 13 consecutive values 0x0173 to 0x017f. The group_ names further
   * down reuse the same suffixes (area, author, content, delete, girl, level, like_image, like_ll,
   * like_num, name, report, sex, time) with unrelated numbers. For example, child_area is 0x0173
   * and group_area is 0x03d0, so one set cannot be derived from the other by an offset.
   */
  public static final int child_area = 0x7f0a0173;

  public static final int child_author = 0x7f0a0174;

  public static final int child_content = 0x7f0a0175;

  public static final int child_delete = 0x7f0a0176;

  public static final int child_girl = 0x7f0a0177;

  public static final int child_level = 0x7f0a0178;

  public static final int child_like_image = 0x7f0a0179;

  public static final int child_like_ll = 0x7f0a017a;

  public static final int child_like_num = 0x7f0a017b;

  public static final int child_name = 0x7f0a017c;

  public static final int child_report = 0x7f0a017d;

  public static final int child_sex = 0x7f0a017e;

  public static final int child_time = 0x7f0a017f;

  public static final int chip = 0x7f0a0180;

  public static final int chip_group = 0x7f0a0181;

  public static final int chronometer = 0x7f0a018d;

  public static final int circle = 0x7f0a018e;

  public static final int circleIndicator = 0x7f0a018f;

  public static final int cl_content = 0x7f0a0192;

  public static final int cl_coupon_select = 0x7f0a0193;

  public static final int cl_discount_root_calling = 0x7f0a0195;

  public static final int cl_discount_root_waiting = 0x7f0a0196;

  public static final int cl_gift_pan = 0x7f0a019c;

  public static final int cl_notify_rootview = 0x7f0a01a2;

  public static final int cl_send_say_hi = 0x7f0a01a7;

  public static final int clear_text = 0x7f0a01ac;

  /**
   * clickCPosition (0x01ae) sorts before clickCallback (0x01af) because at the first difference
   * 'P' (0x50) is below 'a' (0x61). clickGPosition (0x01b0) and clickLongCallback (0x01b1) follow
   * in the order C, G, L.
   */
  public static final int clickCPosition = 0x7f0a01ae;

  public static final int clickCallback = 0x7f0a01af;

  public static final int clickGPosition = 0x7f0a01b0;

  public static final int clickLongCallback = 0x7f0a01b1;

  public static final int clip_horizontal = 0x7f0a01b7;

  public static final int clip_vertical = 0x7f0a01b8;

  public static final int close = 0x7f0a01b9;

  public static final int close_camera_blur_layer_iv = 0x7f0a01ba;

  public static final int close_img = 0x7f0a01be;

  public static final int close_iv = 0x7f0a01bf;

  /**
   * coin is 0x01c3. The 19 coin_ names fill 0x01c4 to 0x01d7, with 0x01ca unnamed, and coins only
   * comes at 0x01d8. "coin_" sorts below "coins" because '_' (0x5F) is below 's' (0x73), so every
   * coin_ field lies between coin and coins.
   */
  public static final int coin = 0x7f0a01c3;

  public static final int coin_cl = 0x7f0a01c4;

  public static final int coin_collect = 0x7f0a01c5;

  public static final int coin_container = 0x7f0a01c6;

  public static final int coin_count_tv = 0x7f0a01c7;

  public static final int coin_detail_layout = 0x7f0a01c8;

  public static final int coin_icon = 0x7f0a01c9;

  public static final int coin_iv = 0x7f0a01cb;

  public static final int coin_layout = 0x7f0a01cc;

  public static final int coin_list = 0x7f0a01cd;

  public static final int coin_list_pop = 0x7f0a01ce;

  public static final int coin_ll = 0x7f0a01cf;

  public static final int coin_log = 0x7f0a01d0;

  public static final int coin_log_text = 0x7f0a01d1;

  public static final int coin_num = 0x7f0a01d2;

  public static final int coin_record_img = 0x7f0a01d3;

  public static final int coin_split_v = 0x7f0a01d4;

  public static final int coin_svga_iv = 0x7f0a01d5;

  public static final int coin_title = 0x7f0a01d6;

  public static final int coin_tv = 0x7f0a01d7;

  /**
   * coins (0x01d8), coins_cl (0x01d9) and coins_cl1 (0x01da) are consecutive. coins_indicator
   * jumps to 0x01dc, leaving 0x01db unnamed.
   */
  public static final int coins = 0x7f0a01d8;

  public static final int coins_cl = 0x7f0a01d9;

  public static final int coins_cl1 = 0x7f0a01da;

  public static final int coins_indicator = 0x7f0a01dc;

  public static final int coins_iv1 = 0x7f0a01de;

  public static final int coins_iv2 = 0x7f0a01df;

  public static final int coins_iv3 = 0x7f0a01e0;

  public static final int coins_layout = 0x7f0a01e1;

  public static final int coins_num_layout = 0x7f0a01e2;

  public static final int coins_num_tv = 0x7f0a01e3;

  public static final int coins_tab = 0x7f0a01e4;

  public static final int coins_title = 0x7f0a01e5;

  public static final int coins_tv = 0x7f0a01e6;

  public static final int coins_tv1 = 0x7f0a01e7;

  public static final int coins_tv2 = 0x7f0a01e8;

  public static final int coins_tv3 = 0x7f0a01e9;

  public static final int collapseActionView = 0x7f0a01eb;

  public static final int column = 0x7f0a01ec;

  public static final int column_reverse = 0x7f0a01ed;

  public static final int com_facebook_body_frame = 0x7f0a01ee;

  public static final int com_facebook_button_xout = 0x7f0a01ef;

  public static final int com_facebook_device_auth_instructions = 0x7f0a01f0;

  public static final int com_facebook_fragment_container = 0x7f0a01f1;

  public static final int com_facebook_login_fragment_progress_bar = 0x7f0a01f2;

  public static final int com_facebook_smart_instructions_0 = 0x7f0a01f3;

  public static final int com_facebook_smart_instructions_or = 0x7f0a01f4;

  public static final int com_facebook_tooltip_bubble_view_bottom_pointer = 0x7f0a01f5;

  public static final int com_facebook_tooltip_bubble_view_text_body = 0x7f0a01f6;

  public static final int com_facebook_tooltip_bubble_view_top_pointer = 0x7f0a01f7;

  /**
   * confirm_button is 0x0201, ten above the previous field at 0x01f7, so nine values, 0x01f8 to
   * 0x0200, have no names here.
   */
  public static final int confirm_button = 0x7f0a0201;

  public static final int confirmation_code = 0x7f0a0202;

  public static final int connect_status_tv = 0x7f0a0205;

  public static final int connect_time_tv = 0x7f0a0207;

  public static final int consume_animate_layout = 0x7f0a0209;

  public static final int consume_price = 0x7f0a020b;

  public static final int contact = 0x7f0a020c;

  public static final int container = 0x7f0a020d;

  public static final int container_pop_transparent_web = 0x7f0a0214;

  public static final int container_progress = 0x7f0a0215;

  public static final int content = 0x7f0a0216;

  public static final int contentPanel = 0x7f0a0217;

  public static final int content_cl = 0x7f0a0218;

  public static final int content_container = 0x7f0a0219;

  public static final int content_fra = 0x7f0a021b;

  public static final int content_iv = 0x7f0a021c;

  public static final int content_layout = 0x7f0a0221;

  public static final int content_rb = 0x7f0a0223;

  public static final int coordinator = 0x7f0a022e;

  /**
   * copper_label to copper_title3 take 0x022f to 0x0235. gold_ (from 0x03ba) and silver_ (from
   * 0x092b) use the same label, line, rule, rule_rv and title1 to title3 suffixes. Only gold and
   * silver also have rule_layout, so the three sets do not line up one-to-one.
   */
  public static final int copper_label = 0x7f0a022f;

  public static final int copper_line = 0x7f0a0230;

  public static final int copper_rule = 0x7f0a0231;

  public static final int copper_rule_rv = 0x7f0a0232;

  public static final int copper_title1 = 0x7f0a0233;

  public static final int copper_title2 = 0x7f0a0234;

  public static final int copper_title3 = 0x7f0a0235;

  public static final int core_assets_path = 0x7f0a0238;

  public static final int core_desc = 0x7f0a0239;

  public static final int core_features = 0x7f0a023a;

  public static final int core_info_btn = 0x7f0a023b;

  public static final int core_root_path = 0x7f0a023c;

  public static final int core_version = 0x7f0a023d;

  /**
   * count_down_tv (0x023e) and count_tv (0x023f) both come before countdown (0x0240). '_' (0x5F)
   * sorts below 'd' (0x64), so names with "count_" precede the joined spelling.
   */
  public static final int count_down_tv = 0x7f0a023e;

  public static final int count_tv = 0x7f0a023f;

  public static final int countdown = 0x7f0a0240;

  public static final int country_iv = 0x7f0a0244;

  public static final int country_tv = 0x7f0a0246;

  public static final int current = 0x7f0a0248;

  public static final int custom = 0x7f0a0249;

  public static final int customPanel = 0x7f0a024a;

  public static final int custom_edit = 0x7f0a024b;

  public static final int custom_full_id = 0x7f0a024c;

  public static final int custom_small_id = 0x7f0a024d;

  public static final int cut = 0x7f0a024e;

  public static final int dark = 0x7f0a024f;

  /**
   * dataBinding (0x0250) and dataLayout (0x0251) sort before date (0x0252) because 'B' and 'L' are
   * below 'e'.
   */
  public static final int dataBinding = 0x7f0a0250;

  public static final int dataLayout = 0x7f0a0251;

  public static final int date = 0x7f0a0252;

  public static final int date_picker_actions = 0x7f0a0253;

  public static final int day = 0x7f0a0254;

  public static final int decor_content_parent = 0x7f0a0255;

  public static final int default_activity_button = 0x7f0a0256;

  public static final int delete_two = 0x7f0a025b;

  public static final int demote_common_words = 0x7f0a025c;

  public static final int demote_rfc822_hostnames = 0x7f0a025d;

  public static final int desc = 0x7f0a025f;

  public static final int desc_tv = 0x7f0a0262;

  public static final int desc_tv2 = 0x7f0a0263;

  public static final int design_bottom_sheet = 0x7f0a0264;

  public static final int design_menu_item_action_area = 0x7f0a0265;

  public static final int design_menu_item_action_area_stub = 0x7f0a0266;

  public static final int design_menu_item_text = 0x7f0a0267;

  public static final int design_navigation_view = 0x7f0a0268;

  public static final int detect_coins_et = 0x7f0a026f;

  public static final int detect_coins_tv = 0x7f0a0270;

  /**
   * The 14 dialog_ names, from dialog_btn to dialog_title, take the 14 consecutive values 0x0271
   * to 0x027e. dialog_re (0x027a) precedes dialog_return (0x027b) as its prefix.
   */
  public static final int dialog_btn = 0x7f0a0271;

  public static final int dialog_button = 0x7f0a0272;

  public static final int dialog_cl = 0x7f0a0273;

  public static final int dialog_close = 0x7f0a0274;

  public static final int dialog_coins_tv = 0x7f0a0275;

  public static final int dialog_desc = 0x7f0a0276;

  public static final int dialog_image = 0x7f0a0277;

  public static final int dialog_iv = 0x7f0a0278;

  public static final int dialog_panel = 0x7f0a0279;

  public static final int dialog_re = 0x7f0a027a;

  public static final int dialog_return = 0x7f0a027b;

  public static final int dialog_rl = 0x7f0a027c;

  public static final int dialog_time = 0x7f0a027d;

  public static final int dialog_title = 0x7f0a027e;

  public static final int disableHome = 0x7f0a0281;

  public static final int disconnect_mike_iv = 0x7f0a0282;

  public static final int discount = 0x7f0a0283;

  public static final int discount_tv = 0x7f0a0285;

  public static final int display_always = 0x7f0a0287;

  public static final int disposable = 0x7f0a0288;

  public static final int dividerTag = 0x7f0a028b;

  public static final int doubt_vs = 0x7f0a028f;

  public static final int dropdown_menu = 0x7f0a0290;

  public static final int duration_image_tip = 0x7f0a0292;

  public static final int duration_progressbar = 0x7f0a0294;

  public static final int edit_msg = 0x7f0a029a;

  public static final int edit_query = 0x7f0a029b;

  public static final int em1 = 0x7f0a029c;

  public static final int em2 = 0x7f0a029d;

  public static final int email = 0x7f0a029e;

  public static final int empty_img = 0x7f0a02ac;

  public static final int empty_tip = 0x7f0a02b1;

  public static final int empty_view_button = 0x7f0a02b5;

  public static final int empty_view_detail = 0x7f0a02b7;

  public static final int empty_view_loading = 0x7f0a02b8;

  public static final int empty_view_title = 0x7f0a02b9;

  public static final int emtip_data_tips = 0x7f0a02bb;

  public static final int enable_debugger = 0x7f0a02bc;

  public static final int enable_debugger_waiting = 0x7f0a02bd;

  public static final int enable_show_fps = 0x7f0a02be;

  public static final int enable_third_script = 0x7f0a02bf;

  public static final int enable_timing_log = 0x7f0a02c0;

  public static final int end = 0x7f0a02c1;

  public static final int end_layout = 0x7f0a02c2;

  public static final int end_padder = 0x7f0a02c3;

  public static final int enough_money_layout = 0x7f0a02c4;

  public static final int enter_game_btn = 0x7f0a02cc;

  public static final int error_tips_tv = 0x7f0a02cd;

  public static final int et_code = 0x7f0a02d1;

  public static final int et_phone = 0x7f0a02d8;

  public static final int et_whatsapp_account = 0x7f0a02da;

  public static final int exit = 0x7f0a02db;

  public static final int exit_game = 0x7f0a02dd;

  /**
   * The 49 exo_ names lie between 0x02df (exo_ad_overlay) and 0x0311 (exo_vr). That span is 51
   * values, and 0x02f2 and 0x030f are unnamed. A loop over this range would therefore meet numbers
   * that match no field here.
   */
  public static final int exo_ad_overlay = 0x7f0a02df;

  public static final int exo_artwork = 0x7f0a02e0;

  public static final int exo_audio_track = 0x7f0a02e1;

  public static final int exo_basic_controls = 0x7f0a02e2;

  public static final int exo_bottom_bar = 0x7f0a02e3;

  public static final int exo_buffering = 0x7f0a02e4;

  public static final int exo_center_controls = 0x7f0a02e5;

  public static final int exo_check = 0x7f0a02e6;

  public static final int exo_content_frame = 0x7f0a02e7;

  public static final int exo_controller = 0x7f0a02e8;

  public static final int exo_controller_placeholder = 0x7f0a02e9;

  public static final int exo_controls_background = 0x7f0a02ea;

  public static final int exo_duration = 0x7f0a02eb;

  public static final int exo_error_message = 0x7f0a02ec;

  public static final int exo_extra_controls = 0x7f0a02ed;

  public static final int exo_extra_controls_scroll_view = 0x7f0a02ee;

  public static final int exo_ffwd = 0x7f0a02ef;

  public static final int exo_ffwd_with_amount = 0x7f0a02f0;

  public static final int exo_fullscreen = 0x7f0a02f1;

  public static final int exo_icon = 0x7f0a02f3;

  public static final int exo_main_text = 0x7f0a02f4;

  public static final int exo_minimal_controls = 0x7f0a02f5;

  public static final int exo_minimal_fullscreen = 0x7f0a02f6;

  public static final int exo_next = 0x7f0a02f7;

  public static final int exo_overflow_hide = 0x7f0a02f8;

  public static final int exo_overflow_show = 0x7f0a02f9;

  public static final int exo_overlay = 0x7f0a02fa;

  public static final int exo_pause = 0x7f0a02fb;

  /**
   * exo_play (0x02fc) precedes exo_play_pause (0x02fd), which precedes exo_playback_speed
   * (0x02fe). The bare name sorts first as a prefix, and '_' (0x5F) is below 'b' (0x62).
   */
  public static final int exo_play = 0x7f0a02fc;

  public static final int exo_play_pause = 0x7f0a02fd;

  public static final int exo_playback_speed = 0x7f0a02fe;

  public static final int exo_position = 0x7f0a02ff;

  public static final int exo_prev = 0x7f0a0300;

  public static final int exo_progress = 0x7f0a0301;

  public static final int exo_progress_placeholder = 0x7f0a0302;

  public static final int exo_repeat_toggle = 0x7f0a0303;

  public static final int exo_rew = 0x7f0a0304;

  public static final int exo_rew_with_amount = 0x7f0a0305;

  public static final int exo_settings = 0x7f0a0306;

  public static final int exo_settings_listview = 0x7f0a0307;

  public static final int exo_shuffle = 0x7f0a0308;

  public static final int exo_shutter = 0x7f0a0309;

  public static final int exo_sub_text = 0x7f0a030a;

  public static final int exo_subtitle = 0x7f0a030b;

  public static final int exo_subtitles = 0x7f0a030c;

  public static final int exo_text = 0x7f0a030d;

  public static final int exo_time = 0x7f0a030e;

  public static final int exo_track_selection_view = 0x7f0a0310;

  public static final int exo_vr = 0x7f0a0311;

  public static final int expand_activities_button = 0x7f0a0312;

  public static final int expanded_menu = 0x7f0a0313;

  /**
   * extra_coins (0x0314), extra_coins1 to extra_coins3 (0x0315 to 0x0317), extra_coins_new
   * (0x0318) and extra_coins_tv (0x0319) run without gaps. The digit forms come before the
   * underscore forms.
   */
  public static final int extra_coins = 0x7f0a0314;

  public static final int extra_coins1 = 0x7f0a0315;

  public static final int extra_coins2 = 0x7f0a0316;

  public static final int extra_coins3 = 0x7f0a0317;

  public static final int extra_coins_new = 0x7f0a0318;

  public static final int extra_coins_tv = 0x7f0a0319;

  public static final int fade = 0x7f0a031a;

  public static final int fake = 0x7f0a031c;

  public static final int feedback = 0x7f0a0329;

  public static final int feedback_bt = 0x7f0a032a;

  public static final int fill = 0x7f0a0335;

  public static final int fill_horizontal = 0x7f0a0336;

  public static final int fill_vertical = 0x7f0a0337;

  public static final int filled = 0x7f0a0338;

  public static final int filter_chip = 0x7f0a0339;

  public static final int finish_call = 0x7f0a033d;

  /**
   * fit is 0x033e and fit_center 0x0340, so 0x033f has no name here. fit_end, fit_start and fit_xy
   * follow alphabetically up to 0x0343.
   */
  public static final int fit = 0x7f0a033e;

  public static final int fit_center = 0x7f0a0340;

  public static final int fit_end = 0x7f0a0341;

  public static final int fit_start = 0x7f0a0342;

  public static final int fit_xy = 0x7f0a0343;

  public static final int fixed = 0x7f0a0344;

  public static final int fixed_height = 0x7f0a0345;

  public static final int fixed_width = 0x7f0a0346;

  public static final int fl_container_web = 0x7f0a0347;

  public static final int fl_game_sud = 0x7f0a0348;

  public static final int fl_gift_bg = 0x7f0a0349;

  public static final int fl_ok = 0x7f0a034b;

  public static final int fl_third = 0x7f0a034d;

  public static final int flex_end = 0x7f0a034f;

  public static final int flex_start = 0x7f0a0350;

  public static final int footerView = 0x7f0a0355;

  public static final int force_end_cb = 0x7f0a0356;

  public static final int forever = 0x7f0a0357;

  public static final int fragment_container_view_tag = 0x7f0a035a;

  public static final int free_call_btn = 0x7f0a035c;

  public static final int free_call_cl = 0x7f0a035d;

  public static final int free_call_image = 0x7f0a035e;

  public static final int free_call_time = 0x7f0a035f;

  public static final int free_coins_tv = 0x7f0a0360;

  public static final int free_list = 0x7f0a0361;

  public static final int free_popup_icon = 0x7f0a0365;

  public static final int free_split_v = 0x7f0a0368;

  public static final int fsm_mgp_game_loading_progress = 0x7f0a036b;

  public static final int fsm_mgp_game_running_only_test = 0x7f0a036c;

  public static final int full_id = 0x7f0a036d;

  public static final int fullscreen = 0x7f0a036e;

  public static final int game_loading_test_view_tip = 0x7f0a0372;

  public static final int get_btn = 0x7f0a037b;

  public static final int ghost_view = 0x7f0a0380;

  public static final int ghost_view_holder = 0x7f0a0381;

  public static final int gift_box = 0x7f0a0385;

  public static final int gift_coin = 0x7f0a0387;

  public static final int gift_container = 0x7f0a0388;

  public static final int gift_count_tv = 0x7f0a0389;

  public static final int gift_invite_root = 0x7f0a038c;

  public static final int gift_iv = 0x7f0a038d;

  public static final int gift_layout = 0x7f0a038f;

  public static final int gift_list = 0x7f0a0390;

  public static final int gift_name_tv = 0x7f0a0393;

  public static final int gift_pager = 0x7f0a0394;

  public static final int gift_pan_layout = 0x7f0a0395;

  public static final int gift_rv = 0x7f0a0397;

  public static final int gifts_show_one_layout = 0x7f0a039c;

  public static final int gifts_show_rv = 0x7f0a039d;

  /**
   * girlIcon (0x039e) sorts before girl_age (0x039f) because 'I' is below '_'. After girl_age the
   * next field, girl_header, is 0x03a8, so eight values, 0x03a0 to 0x03a7, are unnamed here.
   */
  public static final int girlIcon = 0x7f0a039e;

  public static final int girl_age = 0x7f0a039f;

  public static final int girl_header = 0x7f0a03a8;

  public static final int girl_icon = 0x7f0a03a9;

  public static final int girl_img = 0x7f0a03aa;

  public static final int girl_name = 0x7f0a03b1;

  public static final int glide_custom_view_target_tag = 0x7f0a03b6;

  public static final int go_to_chat = 0x7f0a03b8;

  /**
   * gold_label is 0x03ba while copper_label is 0x022f and silver_label is 0x092b. The parallel
   * suffixes share no numeric pattern across the three prefixes.
   */
  public static final int gold_label = 0x7f0a03ba;

  public static final int gold_line = 0x7f0a03bb;

  public static final int gold_rule = 0x7f0a03bc;

  public static final int gold_rule_layout = 0x7f0a03bd;

  public static final int gold_rule_rv = 0x7f0a03be;

  public static final int gold_title1 = 0x7f0a03bf;

  public static final int gold_title2 = 0x7f0a03c0;

  public static final int gold_title3 = 0x7f0a03c1;

  public static final int gone = 0x7f0a03c2;

  public static final int google_play = 0x7f0a03c9;

  public static final int google_play_ok = 0x7f0a03ca;

  public static final int group = 0x7f0a03ce;

  public static final int group_all = 0x7f0a03cf;

  public static final int group_area = 0x7f0a03d0;

  public static final int group_author = 0x7f0a03d1;

  public static final int group_content = 0x7f0a03d2;

  public static final int group_delete = 0x7f0a03d3;

  /**
   * group_divider (0x03d4) sits between group_delete and group_girl, which is why the group_
   * values run one higher than a straight match with the child_ list would suggest from group_girl
   * onward.
   */
  public static final int group_divider = 0x7f0a03d4;

  public static final int group_girl = 0x7f0a03d5;

  public static final int group_level = 0x7f0a03d6;

  public static final int group_like_image = 0x7f0a03d7;

  public static final int group_like_ll = 0x7f0a03d8;

  public static final int group_like_num = 0x7f0a03d9;

  /**
   * The eight group_list_item_ names and group_list_section_header_textView take the nine
   * consecutive values 0x03da to 0x03e2. They sort between group_like_num and group_name because
   * "li" then "s" is below "na".
   */
  public static final int group_list_item_accessoryView = 0x7f0a03da;

  public static final int group_list_item_detailTextView = 0x7f0a03db;

  public static final int group_list_item_holder_after_title = 0x7f0a03dc;

  public static final int group_list_item_holder_before_accessory = 0x7f0a03dd;

  public static final int group_list_item_imageView = 0x7f0a03de;

  public static final int group_list_item_textView = 0x7f0a03df;

  public static final int group_list_item_tips_dot = 0x7f0a03e0;

  public static final int group_list_item_tips_new = 0x7f0a03e1;

  public static final int group_list_section_header_textView = 0x7f0a03e2;

  public static final int group_name = 0x7f0a03e3;

  public static final int group_report = 0x7f0a03e4;

  public static final int group_sex = 0x7f0a03e5;

  public static final int group_time = 0x7f0a03e6;

  public static final int group_translate = 0x7f0a03e7;

  public static final int hardware = 0x7f0a03f7;

  public static final int home = 0x7f0a0411;

  public static final int homeAsUp = 0x7f0a0412;

  public static final int horizontal = 0x7f0a0418;

  public static final int hour = 0x7f0a041a;

  public static final int html = 0x7f0a041b;

  /**
   * icon is 0x041c and icon1 to icon8 are 0x041d to 0x0424. With single-digit suffixes only, text
   * order matches number order, so iconN equals icon + N. For example, icon5 is 0x041c + 5 =
   * 0x0421. The accessibility_custom_action_ block above shows the pattern fails once two-digit
   * suffixes appear.
   */
  public static final int icon = 0x7f0a041c;

  public static final int icon1 = 0x7f0a041d;

  public static final int icon2 = 0x7f0a041e;

  public static final int icon3 = 0x7f0a041f;

  public static final int icon4 = 0x7f0a0420;

  public static final int icon5 = 0x7f0a0421;

  public static final int icon6 = 0x7f0a0422;

  public static final int icon7 = 0x7f0a0423;

  public static final int icon8 = 0x7f0a0424;

  public static final int icon_bg = 0x7f0a0425;

  public static final int icon_boy_iv = 0x7f0a0427;

  public static final int icon_cl = 0x7f0a0428;

  public static final int icon_coin = 0x7f0a0429;

  public static final int icon_girl_iv = 0x7f0a042b;

  public static final int icon_group = 0x7f0a042c;

  public static final int icon_iv = 0x7f0a042f;

  public static final int icon_ll = 0x7f0a0432;

  public static final int icon_only = 0x7f0a0434;

  public static final int icon_pay = 0x7f0a0435;

  public static final int icon_uri = 0x7f0a0436;

  public static final int ifRoom = 0x7f0a0439;

  public static final int image = 0x7f0a043e;

  public static final int image_banner_container = 0x7f0a0441;

  public static final int image_cl = 0x7f0a0442;

  public static final int img_bg = 0x7f0a0448;

  public static final int incompressible = 0x7f0a0450;

  public static final int index_entity_types = 0x7f0a0451;

  public static final int indicatorInside = 0x7f0a0452;

  public static final int indicator_container = 0x7f0a0453;

  public static final int info = 0x7f0a0454;

  public static final int info_cl = 0x7f0a0458;

  public static final int info_layout = 0x7f0a0459;

  public static final int information = 0x7f0a045e;

  public static final int inline = 0x7f0a045f;

  public static final int instant_message = 0x7f0a0462;

  public static final int intent_action = 0x7f0a0463;

  public static final int intent_activity = 0x7f0a0464;

  public static final int intent_data = 0x7f0a0465;

  public static final int intent_data_id = 0x7f0a0466;

  public static final int intent_extra_data = 0x7f0a0467;

  public static final int intmacy_bg = 0x7f0a046a;

  public static final int invisible = 0x7f0a046c;

  public static final int iocn_result = 0x7f0a0477;

  public static final int italic = 0x7f0a0479;

  /**
   * item is 0x047a and item1 to item4 are 0x047b to 0x047e. item_area then starts at 0x0480,
   * leaving 0x047f unnamed.
   */
  public static final int item = 0x7f0a047a;

  public static final int item1 = 0x7f0a047b;

  public static final int item2 = 0x7f0a047c;

  public static final int item3 = 0x7f0a047d;

  public static final int item4 = 0x7f0a047e;

  public static final int item_area = 0x7f0a0480;

  public static final int item_avatar = 0x7f0a0481;

  public static final int item_background = 0x7f0a0482;

  public static final int item_bg = 0x7f0a0483;

  public static final int item_bottom = 0x7f0a0484;

  public static final int item_btn = 0x7f0a0485;

  public static final int item_coin_cl = 0x7f0a0487;

  public static final int item_coins_iv = 0x7f0a0489;

  public static final int item_coins_tv = 0x7f0a048a;

  public static final int item_content = 0x7f0a048d;

  public static final int item_day = 0x7f0a0490;

  public static final int item_desc = 0x7f0a0491;

  public static final int item_index = 0x7f0a049b;

  public static final int item_iv = 0x7f0a049c;

  public static final int item_layout = 0x7f0a049d;

  public static final int item_name = 0x7f0a04a2;

  public static final int item_num = 0x7f0a04a3;

  public static final int item_question = 0x7f0a04a6;

  public static final int item_rv = 0x7f0a04a7;

  public static final int item_tag = 0x7f0a04a8;

  public static final int item_time = 0x7f0a04a9;

  public static final int item_title = 0x7f0a04aa;

  public static final int item_top = 0x7f0a04ab;

  public static final int item_touch_helper_previous_elevation = 0x7f0a04ac;

  public static final int item_tv = 0x7f0a04af;

  public static final int iv_arrow_right = 0x7f0a04b4;

  public static final int iv_assistant = 0x7f0a04b5;

  public static final int iv_author = 0x7f0a04b6;

  public static final int iv_back = 0x7f0a04b9;

  public static final int iv_card = 0x7f0a04be;

  public static final int iv_claimed = 0x7f0a04c3;

  public static final int iv_close = 0x7f0a04c4;

  public static final int iv_coupon = 0x7f0a04c9;

  public static final int iv_coupon_icon = 0x7f0a04ca;

  public static final int iv_dialog_close = 0x7f0a04cc;

  public static final int iv_dialog_sign_in_close = 0x7f0a04cd;

  public static final int iv_dialog_sign_in_type = 0x7f0a04ce;

  public static final int iv_discount_video_call_icon_calling = 0x7f0a04d0;

  public static final int iv_discount_video_call_icon_waiting = 0x7f0a04d1;

  public static final int iv_dissatisfied = 0x7f0a04d4;

  public static final int iv_dissatisfied_border = 0x7f0a04d5;

  public static final int iv_extra_bg = 0x7f0a04d6;

  public static final int iv_gift = 0x7f0a04de;

  public static final int iv_hint = 0x7f0a04e7;

  public static final int iv_icon = 0x7f0a04ed;

  public static final int iv_like = 0x7f0a04f0;

  public static final int iv_notify = 0x7f0a04fb;

  public static final int iv_satisfy = 0x7f0a0507;

  public static final int iv_satisfy_border = 0x7f0a0508;

  public static final int iv_sayhi = 0x7f0a0509;

  public static final int iv_sign_in_progress_check = 0x7f0a050a;

  public static final int iv_user = 0x7f0a0519;

  public static final int iv_vip_flag = 0x7f0a051d;

  public static final int join_desc_tv = 0x7f0a051e;

  public static final int join_iv = 0x7f0a051f;

  public static final int join_root_cl = 0x7f0a0520;

  public static final int jump_ad = 0x7f0a0522;

  /**
   * label1 (0x0523) is followed by label11 (0x0524) and label12 (0x0525) before label2 (0x0526),
   * because text order puts "11" and "12" between "1" and "2". From label21 on, the pairs are
   * consecutive: labelN1 is 0x0527 + 2 × (N − 2) for N from 2 to 8. For example, label51 is 0x0527
   * + 6 = 0x052d, and labelN2 is one more.
   */
  public static final int label1 = 0x7f0a0523;

  public static final int label11 = 0x7f0a0524;

  public static final int label12 = 0x7f0a0525;

  public static final int label2 = 0x7f0a0526;

  public static final int label21 = 0x7f0a0527;

  public static final int label22 = 0x7f0a0528;

  public static final int label31 = 0x7f0a0529;

  public static final int label32 = 0x7f0a052a;

  public static final int label41 = 0x7f0a052b;

  public static final int label42 = 0x7f0a052c;

  public static final int label51 = 0x7f0a052d;

  public static final int label52 = 0x7f0a052e;

  public static final int label61 = 0x7f0a052f;

  public static final int label62 = 0x7f0a0530;

  public static final int label71 = 0x7f0a0531;

  public static final int label72 = 0x7f0a0532;

  public static final int label81 = 0x7f0a0533;

  public static final int label82 = 0x7f0a0534;

  public static final int label_tv = 0x7f0a0535;

  public static final int labeled = 0x7f0a0536;

  public static final int lamp_anim_view = 0x7f0a0537;

  public static final int lamp_iv = 0x7f0a0538;

  public static final int lamp_rv = 0x7f0a0539;

  public static final int lamp_tv = 0x7f0a053a;

  public static final int language = 0x7f0a053f;

  public static final int large = 0x7f0a0541;

  public static final int largeLabel = 0x7f0a0542;

  public static final int large_icon_uri = 0x7f0a0543;

  public static final int layout_bottom = 0x7f0a0547;

  public static final int layout_iv = 0x7f0a054b;

  public static final int layout_top = 0x7f0a054d;

  public static final int left = 0x7f0a054e;

  public static final int left_center = 0x7f0a054f;

  public static final int left_level_tv = 0x7f0a0550;

  public static final int left_overlay = 0x7f0a0551;

  public static final int level_iv = 0x7f0a0554;

  public static final int level_pb = 0x7f0a0557;

  public static final int level_rc = 0x7f0a0558;

  public static final int level_tv = 0x7f0a0559;

  public static final int light = 0x7f0a055a;

  public static final int line = 0x7f0a056c;

  public static final int line1 = 0x7f0a056d;

  public static final int line2 = 0x7f0a056e;

  public static final int line3 = 0x7f0a056f;

  public static final int line_calling = 0x7f0a0573;

  public static final int line_left = 0x7f0a0574;

  public static final int line_right = 0x7f0a0576;

  public static final int line_waiting = 0x7f0a0577;

  /**
   * list (0x0578) and listMode (0x0579) come before list_item (0x057c) because 'M' is below '_'.
   * 0x057a and 0x057b have no names here.
   */
  public static final int list = 0x7f0a0578;

  public static final int listMode = 0x7f0a0579;

  public static final int list_item = 0x7f0a057c;

  public static final int list_rv = 0x7f0a057e;

  public static final int live_stream_camera = 0x7f0a05a4;

  public static final int ll_dialog_sign_in_add_coin = 0x7f0a05b0;

  public static final int ll_limit = 0x7f0a05b2;

  /**
   * loadMoreLayout, loadMoreProgressBar and loadMoreText (0x05b8 to 0x05ba) sort before
   * load_more_load_complete_view (0x05bb) because 'M' is below '_'. The camelCase and underscore
   * spellings are separate fields with separate numbers.
   */
  public static final int loadMoreLayout = 0x7f0a05b8;

  public static final int loadMoreProgressBar = 0x7f0a05b9;

  public static final int loadMoreText = 0x7f0a05ba;

  public static final int load_more_load_complete_view = 0x7f0a05bb;

  public static final int load_more_load_end_view = 0x7f0a05bc;

  public static final int load_more_load_fail_view = 0x7f0a05bd;

  public static final int load_more_loading_view = 0x7f0a05be;

  /**
   * loading is 0x05bf and loading_bar 0x05c4, so 0x05c0 to 0x05c3 are unnamed here.
   */
  public static final int loading = 0x7f0a05bf;

  public static final int loading_bar = 0x7f0a05c4;

  public static final int loading_panel = 0x7f0a05d0;

  public static final int loading_pic = 0x7f0a05d1;

  public static final int loading_progress = 0x7f0a05d2;

  public static final int loading_text = 0x7f0a05d4;

  public static final int loading_tip = 0x7f0a05d5;

  public static final int loading_tip_result = 0x7f0a05d6;

  public static final int loading_view_layout = 0x7f0a05d7;

  public static final int locale = 0x7f0a05d8;

  public static final int lock_screen = 0x7f0a05de;

  public static final int log_back = 0x7f0a05e0;

  public static final int log_title = 0x7f0a05e1;

  public static final int logo_iv = 0x7f0a05e9;

  public static final int lottery_count_layout = 0x7f0a05ec;

  public static final int lottie_layer_name = 0x7f0a05ef;

  public static final int love_level = 0x7f0a05f1;

  public static final int love_value = 0x7f0a05f2;

  public static final int lt_spcical = 0x7f0a05f3;

  public static final int ltr = 0x7f0a05f4;

  public static final int lucky_rank_vp = 0x7f0a05f5;

  public static final int main_layout = 0x7f0a05f7;

  public static final int masked = 0x7f0a05ff;

  public static final int match_btn = 0x7f0a0602;

  public static final int match_global_nicknames = 0x7f0a0603;

  public static final int matrix = 0x7f0a0609;

  /**
   * The 127 mbridge_ names, from mbridge_bottom_finger_bg to mbridge_windwv_content_rl, take the
   * 127 consecutive values 0x060a to 0x0688 with no gap.
   */
  public static final int mbridge_bottom_finger_bg = 0x7f0a060a;

  public static final int mbridge_bottom_icon_iv = 0x7f0a060b;

  public static final int mbridge_bottom_item_rl = 0x7f0a060c;

  public static final int mbridge_bottom_iv = 0x7f0a060d;

  public static final int mbridge_bottom_play_bg = 0x7f0a060e;

  public static final int mbridge_bottom_ration = 0x7f0a060f;

  public static final int mbridge_bottom_title_tv = 0x7f0a0610;

  public static final int mbridge_bt_container = 0x7f0a0611;

  public static final int mbridge_bt_container_root = 0x7f0a0612;

  public static final int mbridge_center_view = 0x7f0a0613;

  public static final int mbridge_choice_frl = 0x7f0a0614;

  public static final int mbridge_choice_one_countdown_tv = 0x7f0a0615;

  public static final int mbridge_cloud_view = 0x7f0a0616;

  public static final int mbridge_cta_layout = 0x7f0a0617;

  public static final int mbridge_ec_layout_center = 0x7f0a0618;

  public static final int mbridge_ec_layout_top = 0x7f0a0619;

  public static final int mbridge_full_animation_content = 0x7f0a061a;

  public static final int mbridge_full_animation_player = 0x7f0a061b;

  public static final int mbridge_full_iv_close = 0x7f0a061c;

  public static final int mbridge_full_pb_loading = 0x7f0a061d;

  public static final int mbridge_full_player_parent = 0x7f0a061e;

  public static final int mbridge_full_rl_close = 0x7f0a061f;

  public static final int mbridge_full_rl_playcontainer = 0x7f0a0620;

  public static final int mbridge_full_tv_display_content = 0x7f0a0621;

  public static final int mbridge_full_tv_display_description = 0x7f0a0622;

  public static final int mbridge_full_tv_display_icon = 0x7f0a0623;

  public static final int mbridge_full_tv_display_title = 0x7f0a0624;

  public static final int mbridge_full_tv_feeds_star = 0x7f0a0625;

  public static final int mbridge_full_tv_install = 0x7f0a0626;

  public static final int mbridge_iv_adbanner = 0x7f0a0627;

  public static final int mbridge_iv_adbanner_bg = 0x7f0a0628;

  public static final int mbridge_iv_appicon = 0x7f0a0629;

  public static final int mbridge_iv_close = 0x7f0a062a;

  public static final int mbridge_iv_flag = 0x7f0a062b;

  public static final int mbridge_iv_icon = 0x7f0a062c;

  public static final int mbridge_iv_iconbg = 0x7f0a062d;

  public static final int mbridge_iv_link = 0x7f0a062e;

  public static final int mbridge_iv_logo = 0x7f0a062f;

  public static final int mbridge_iv_pause = 0x7f0a0630;

  public static final int mbridge_iv_play = 0x7f0a0631;

  public static final int mbridge_iv_playend_pic = 0x7f0a0632;

  public static final int mbridge_iv_sound = 0x7f0a0633;

  public static final int mbridge_iv_sound_animation = 0x7f0a0634;

  public static final int mbridge_iv_vastclose = 0x7f0a0635;

  public static final int mbridge_iv_vastok = 0x7f0a0636;

  public static final int mbridge_layout_bottomLayout = 0x7f0a0637;

  public static final int mbridge_ll_loading = 0x7f0a0638;

  public static final int mbridge_ll_playerview_container = 0x7f0a0639;

  public static final int mbridge_more_offer_fl = 0x7f0a063a;

  public static final int mbridge_more_offer_ll_item = 0x7f0a063b;

  public static final int mbridge_my_big_img = 0x7f0a063c;

  public static final int mbridge_native_ec_controller = 0x7f0a063d;

  public static final int mbridge_native_ec_layout = 0x7f0a063e;

  public static final int mbridge_native_endcard_feed_btn = 0x7f0a063f;

  public static final int mbridge_native_pb = 0x7f0a0640;

  public static final int mbridge_native_rl_root = 0x7f0a0641;

  public static final int mbridge_nativex_webview_layout = 0x7f0a0642;

  public static final int mbridge_nativex_webview_layout_webview = 0x7f0a0643;

  public static final int mbridge_playercommon_ll_loading = 0x7f0a0644;

  public static final int mbridge_playercommon_ll_sur_container = 0x7f0a0645;

  public static final int mbridge_playercommon_rl_root = 0x7f0a0646;

  public static final int mbridge_progress = 0x7f0a0647;

  public static final int mbridge_reward_choice_one_like_iv = 0x7f0a0648;

  public static final int mbridge_reward_click_tv = 0x7f0a0649;

  public static final int mbridge_reward_desc_tv = 0x7f0a064a;

  public static final int mbridge_reward_end_card_item_iv = 0x7f0a064b;

  public static final int mbridge_reward_end_card_item_title_tv = 0x7f0a064c;

  public static final int mbridge_reward_end_card_like_tv = 0x7f0a064d;

  public static final int mbridge_reward_end_card_list_rlv = 0x7f0a064e;

  public static final int mbridge_reward_end_card_more_offer_rl = 0x7f0a064f;

  public static final int mbridge_reward_end_card_offer_title_rl = 0x7f0a0650;

  public static final int mbridge_reward_icon_riv = 0x7f0a0651;

  public static final int mbridge_reward_logo_iv = 0x7f0a0652;

  public static final int mbridge_reward_stars_mllv = 0x7f0a0653;

  public static final int mbridge_reward_title_tv = 0x7f0a0654;

  public static final int mbridge_rl_content = 0x7f0a0655;

  public static final int mbridge_rl_mediaview_root = 0x7f0a0656;

  public static final int mbridge_rl_playing_close = 0x7f0a0657;

  public static final int mbridge_sound_switch = 0x7f0a0658;

  public static final int mbridge_sv_starlevel = 0x7f0a0659;

  public static final int mbridge_tag_icon = 0x7f0a065a;

  public static final int mbridge_tag_title = 0x7f0a065b;

  public static final int mbridge_temp_container = 0x7f0a065c;

  public static final int mbridge_textureview = 0x7f0a065d;

  public static final int mbridge_title_layout = 0x7f0a065e;

  public static final int mbridge_top_control = 0x7f0a065f;

  public static final int mbridge_top_finger_bg = 0x7f0a0660;

  public static final int mbridge_top_icon_iv = 0x7f0a0661;

  public static final int mbridge_top_item_rl = 0x7f0a0662;

  public static final int mbridge_top_iv = 0x7f0a0663;

  public static final int mbridge_top_play_bg = 0x7f0a0664;

  public static final int mbridge_top_ration = 0x7f0a0665;

  public static final int mbridge_top_title_tv = 0x7f0a0666;

  public static final int mbridge_tv_appdesc = 0x7f0a0667;

  public static final int mbridge_tv_apptitle = 0x7f0a0668;

  public static final int mbridge_tv_count = 0x7f0a0669;

  public static final int mbridge_tv_cta = 0x7f0a066a;

  public static final int mbridge_tv_desc = 0x7f0a066b;

  public static final int mbridge_tv_install = 0x7f0a066c;

  public static final int mbridge_tv_number = 0x7f0a066d;

  public static final int mbridge_tv_number_layout = 0x7f0a066e;

  public static final int mbridge_tv_title = 0x7f0a066f;

  public static final int mbridge_tv_vasttag = 0x7f0a0670;

  public static final int mbridge_tv_vasttitle = 0x7f0a0671;

  public static final int mbridge_vec_btn = 0x7f0a0672;

  public static final int mbridge_vec_iv_close = 0x7f0a0673;

  public static final int mbridge_vec_iv_icon = 0x7f0a0674;

  public static final int mbridge_vec_tv_desc = 0x7f0a0675;

  public static final int mbridge_vec_tv_title = 0x7f0a0676;

  public static final int mbridge_vfpv = 0x7f0a0677;

  public static final int mbridge_vfpv_fl = 0x7f0a0678;

  public static final int mbridge_video_common_alertview_cancel_button = 0x7f0a0679;

  public static final int mbridge_video_common_alertview_confirm_button = 0x7f0a067a;

  public static final int mbridge_video_common_alertview_contentview = 0x7f0a067b;

  public static final int mbridge_video_common_alertview_contentview_scrollview = 0x7f0a067c;

  public static final int mbridge_video_common_alertview_line = 0x7f0a067d;

  public static final int mbridge_video_common_alertview_titleview = 0x7f0a067e;

  public static final int mbridge_video_progress_bar = 0x7f0a067f;

  public static final int mbridge_video_templete_container = 0x7f0a0680;

  public static final int mbridge_video_templete_progressbar = 0x7f0a0681;

  public static final int mbridge_video_templete_videoview = 0x7f0a0682;

  public static final int mbridge_video_templete_webview_parent = 0x7f0a0683;

  public static final int mbridge_videoview_bg = 0x7f0a0684;

  public static final int mbridge_view_cover = 0x7f0a0685;

  public static final int mbridge_viewgroup_ctaroot = 0x7f0a0686;

  public static final int mbridge_windwv_close = 0x7f0a0687;

  public static final int mbridge_windwv_content_rl = 0x7f0a0688;

  public static final int media_actions = 0x7f0a0689;

  public static final int media_controller_compat_view_tag = 0x7f0a068a;

  public static final int message = 0x7f0a0691;

  public static final int messenger_send_button = 0x7f0a069a;

  public static final int mid_line_1 = 0x7f0a069b;

  public static final int middle = 0x7f0a069c;

  public static final int min = 0x7f0a06a1;

  public static final int mini = 0x7f0a06a3;

  public static final int mini_content_protection = 0x7f0a06a4;

  public static final int mode_btn = 0x7f0a06a6;

  /**
   * month (0x06ac) is followed by month_day (0x06ad), month_grid and the month_navigation_ names,
   * up to month_title at 0x06b3. year_month at 0x0b65 is a different field with no numeric tie to
   * these.
   */
  public static final int month = 0x7f0a06ac;

  public static final int month_day = 0x7f0a06ad;

  public static final int month_grid = 0x7f0a06ae;

  public static final int month_navigation_bar = 0x7f0a06af;

  public static final int month_navigation_fragment_toggle = 0x7f0a06b0;

  public static final int month_navigation_next = 0x7f0a06b1;

  public static final int month_navigation_previous = 0x7f0a06b2;

  public static final int month_title = 0x7f0a06b3;

  public static final int more_btn = 0x7f0a06b5;

  public static final int more_list = 0x7f0a06b7;

  public static final int more_pan_layout = 0x7f0a06b8;

  public static final int more_tv = 0x7f0a06b9;

  public static final int most_hot = 0x7f0a06ba;

  public static final int msg = 0x7f0a06bc;

  /**
   * The 20 mtrl_ names take the 20 consecutive values 0x06ce to 0x06e1.
   */
  public static final int mtrl_calendar_day_selector_frame = 0x7f0a06ce;

  public static final int mtrl_calendar_days_of_week = 0x7f0a06cf;

  public static final int mtrl_calendar_frame = 0x7f0a06d0;

  public static final int mtrl_calendar_main_pane = 0x7f0a06d1;

  public static final int mtrl_calendar_months = 0x7f0a06d2;

  public static final int mtrl_calendar_selection_frame = 0x7f0a06d3;

  public static final int mtrl_calendar_text_input_frame = 0x7f0a06d4;

  public static final int mtrl_calendar_year_selector_frame = 0x7f0a06d5;

  public static final int mtrl_card_checked_layer_id = 0x7f0a06d6;

  public static final int mtrl_child_content_container = 0x7f0a06d7;

  public static final int mtrl_internal_children_alpha_tag = 0x7f0a06d8;

  public static final int mtrl_picker_fullscreen = 0x7f0a06d9;

  public static final int mtrl_picker_header = 0x7f0a06da;

  public static final int mtrl_picker_header_selection_text = 0x7f0a06db;

  public static final int mtrl_picker_header_title_and_selection = 0x7f0a06dc;

  public static final int mtrl_picker_header_toggle = 0x7f0a06dd;

  public static final int mtrl_picker_text_input_date = 0x7f0a06de;

  public static final int mtrl_picker_text_input_range_end = 0x7f0a06df;

  public static final int mtrl_picker_text_input_range_start = 0x7f0a06e0;

  public static final int mtrl_picker_title_text = 0x7f0a06e1;

  public static final int multiply = 0x7f0a06e5;

  public static final int my_coins_tv = 0x7f0a06e6;

  public static final int my_rank = 0x7f0a06e8;

  /**
   * name (0x06e9) and name1 (0x06ea) are adjacent. name_tv jumps to 0x06ed, leaving 0x06eb and
   * 0x06ec unnamed.
   */
  public static final int name = 0x7f0a06e9;

  public static final int name1 = 0x7f0a06ea;

  public static final int name_tv = 0x7f0a06ed;

  public static final int native_ad_body = 0x7f0a06ee;

  public static final int native_ad_call_to_action = 0x7f0a06ef;

  public static final int native_ad_icon = 0x7f0a06f1;

  public static final int native_ad_media = 0x7f0a06f2;

  public static final int native_ad_social_context = 0x7f0a06f3;

  public static final int native_ad_sponsored_label = 0x7f0a06f4;

  public static final int native_ad_title = 0x7f0a06f5;

  public static final int native_outer_view = 0x7f0a06f6;

  public static final int nav_controller_view_tag = 0x7f0a06f7;

  public static final int nav_host_fragment_container = 0x7f0a06fa;

  public static final int navigation_header_container = 0x7f0a0700;

  public static final int never = 0x7f0a0703;

  public static final int never_display = 0x7f0a0704;

  public static final int nick_name = 0x7f0a0707;

  public static final int nike_name_tv = 0x7f0a070e;

  public static final int no_btn = 0x7f0a0710;

  public static final int no_data_tip = 0x7f0a0711;

  public static final int none = 0x7f0a0719;

  public static final int normal = 0x7f0a071a;

  public static final int not_now = 0x7f0a071b;

  public static final int notification_background = 0x7f0a071d;

  public static final int notification_main_column = 0x7f0a071e;

  public static final int notification_main_column_container = 0x7f0a071f;

  public static final int nowrap = 0x7f0a0721;

  public static final int num = 0x7f0a0722;

  public static final int numIndicator = 0x7f0a0723;

  public static final int numIndicatorInside = 0x7f0a0724;

  public static final int off = 0x7f0a0729;

  public static final int off_layout = 0x7f0a072a;

  public static final int off_tv = 0x7f0a072b;

  public static final int ok = 0x7f0a072c;

  public static final int ok_btn = 0x7f0a072d;

  public static final int ok_tv = 0x7f0a0730;

  public static final int omnibox_title_section = 0x7f0a0731;

  public static final int omnibox_url_section = 0x7f0a0732;

  public static final int on = 0x7f0a0733;

  public static final int onAttachStateChangeListener = 0x7f0a0734;

  public static final int onDateChanged = 0x7f0a0735;

  /**
   * one_header is 0x073a, three_header 0x09f6 and two_header 0x0ad8. The words sort as one, three,
   * two, so the numbers do not follow counting order.
   */
  public static final int one_header = 0x7f0a073a;

  public static final int one_name = 0x7f0a073f;

  public static final int open_graph = 0x7f0a0749;

  /**
   * options1 (0x074a), options1_tv (0x074b), options2 (0x074c), options2_tv (0x074d) and options3
   * (0x074e) interleave by character. optionspicker (0x074f) comes last because '3' (0x33) is
   * below 'p'.
   */
  public static final int options1 = 0x7f0a074a;

  public static final int options1_tv = 0x7f0a074b;

  public static final int options2 = 0x7f0a074c;

  public static final int options2_tv = 0x7f0a074d;

  public static final int options3 = 0x7f0a074e;

  public static final int optionspicker = 0x7f0a074f;

  /**
   * oriPrice, oriPrice1 to oriPrice3, oriPriceView, oriPrice_vi and then ori_price_layout take
   * 0x0751 to 0x0758, with 0x0757 unnamed. 'V' (0x56) is below '_' (0x5F), so oriPriceView
   * precedes oriPrice_vi, and "oriP" is below "ori_", so every oriPrice form precedes
   * ori_price_layout.
   */
  public static final int oriPrice = 0x7f0a0751;

  public static final int oriPrice1 = 0x7f0a0752;

  public static final int oriPrice2 = 0x7f0a0753;

  public static final int oriPrice3 = 0x7f0a0754;

  public static final int oriPriceView = 0x7f0a0755;

  public static final int oriPrice_vi = 0x7f0a0756;

  public static final int ori_price_layout = 0x7f0a0758;

  public static final int ori_price_layout1 = 0x7f0a0759;

  public static final int ori_price_layout2 = 0x7f0a075a;

  public static final int ori_price_layout3 = 0x7f0a075b;

  public static final int other_switch_enable_v_console = 0x7f0a075f;

  public static final int outline = 0x7f0a0760;

  public static final int outmost_container = 0x7f0a0761;

  public static final int overlay = 0x7f0a0762;

  public static final int packed = 0x7f0a0764;

  public static final int padding = 0x7f0a0765;

  public static final int page = 0x7f0a0766;

  public static final int parallax = 0x7f0a0769;

  public static final int parent = 0x7f0a076a;

  public static final int parentPanel = 0x7f0a076b;

  public static final int parent_matrix = 0x7f0a076c;

  public static final int password_toggle = 0x7f0a0772;

  public static final int pay_btn = 0x7f0a0774;

  public static final int pay_cl = 0x7f0a0775;

  public static final int pay_coupon_select = 0x7f0a0776;

  public static final int pay_layout = 0x7f0a0777;

  public static final int pay_list = 0x7f0a0778;

  /**
   * pay_pal is 0x0779, pay_pal_extra 0x077b, pay_pal_extra_ll 0x077c and pay_pal_ok 0x077e. The
   * unnamed values 0x077a and 0x077d sit inside this run, so these fields are not contiguous.
   */
  public static final int pay_pal = 0x7f0a0779;

  public static final int pay_pal_extra = 0x7f0a077b;

  public static final int pay_pal_extra_ll = 0x7f0a077c;

  public static final int pay_pal_ok = 0x7f0a077e;

  public static final int pay_rb = 0x7f0a077f;

  public static final int pay_recommend = 0x7f0a0780;

  public static final int pay_select = 0x7f0a0781;

  public static final int pay_select_cv = 0x7f0a0782;

  public static final int pay_type = 0x7f0a0784;

  public static final int percent = 0x7f0a0789;

  public static final int percentage = 0x7f0a078a;

  public static final int personal_btn = 0x7f0a078c;

  public static final int phone_error = 0x7f0a078f;

  public static final int pin = 0x7f0a0796;

  public static final int plain = 0x7f0a079a;

  /**
   * play_count_1 (0x079e), play_count_10 (0x079f) and play_count_66 (0x07a0) are ordered as text.
   * The play_count_coins_ names follow at 0x07a1 to 0x07a4 because digits sort below 'c'.
   * play_count_custom comes at 0x07a5, after play_count_coins_custom, since 'o' is below 'u'.
   */
  public static final int play_count_1 = 0x7f0a079e;

  public static final int play_count_10 = 0x7f0a079f;

  public static final int play_count_66 = 0x7f0a07a0;

  public static final int play_count_coins_1 = 0x7f0a07a1;

  public static final int play_count_coins_10 = 0x7f0a07a2;

  public static final int play_count_coins_66 = 0x7f0a07a3;

  public static final int play_count_coins_custom = 0x7f0a07a4;

  public static final int play_count_custom = 0x7f0a07a5;

  public static final int play_count_label1 = 0x7f0a07a6;

  public static final int play_count_label2 = 0x7f0a07a7;

  public static final int play_count_label3 = 0x7f0a07a8;

  public static final int play_count_label4 = 0x7f0a07a9;

  public static final int play_icon = 0x7f0a07ac;

  /**
   * popViewPager (0x07ca) sorts before pop_bg (0x07cb) because 'V' is below '_'. The 39 pop_ names
   * then fill 0x07cb to 0x07f1 without a gap, and popu_bg (0x07f2) follows because '_' is below
   * 'u'.
   */
  public static final int popViewPager = 0x7f0a07ca;

  public static final int pop_bg = 0x7f0a07cb;

  public static final int pop_btn = 0x7f0a07cc;

  public static final int pop_cancel = 0x7f0a07cd;

  public static final int pop_cl = 0x7f0a07ce;

  public static final int pop_close = 0x7f0a07cf;

  public static final int pop_coins = 0x7f0a07d0;

  public static final int pop_coins1 = 0x7f0a07d1;

  public static final int pop_coins_image = 0x7f0a07d2;

  public static final int pop_coins_image1 = 0x7f0a07d3;

  public static final int pop_content = 0x7f0a07d4;

  public static final int pop_content1 = 0x7f0a07d5;

  public static final int pop_content_ll = 0x7f0a07d6;

  public static final int pop_continue = 0x7f0a07d7;

  public static final int pop_delete = 0x7f0a07d8;

  public static final int pop_desc = 0x7f0a07d9;

  public static final int pop_discount = 0x7f0a07da;

  public static final int pop_image = 0x7f0a07db;

  public static final int pop_iv = 0x7f0a07dc;

  public static final int pop_like = 0x7f0a07dd;

  public static final int pop_line1 = 0x7f0a07de;

  public static final int pop_line2 = 0x7f0a07df;

  public static final int pop_line3 = 0x7f0a07e0;

  public static final int pop_line4 = 0x7f0a07e1;

  public static final int pop_move = 0x7f0a07e2;

  public static final int pop_no_btn = 0x7f0a07e3;

  public static final int pop_ok_btn = 0x7f0a07e4;

  public static final int pop_remove_block = 0x7f0a07e5;

  public static final int pop_remove_chat = 0x7f0a07e6;

  public static final int pop_reply = 0x7f0a07e7;

  public static final int pop_report = 0x7f0a07e8;

  public static final int pop_report_cl = 0x7f0a07e9;

  public static final int pop_report_tv = 0x7f0a07ea;

  public static final int pop_time_progressbar = 0x7f0a07eb;

  public static final int pop_title = 0x7f0a07ec;

  public static final int pop_title1 = 0x7f0a07ed;

  public static final int pop_tv_content = 0x7f0a07ee;

  public static final int pop_tv_title = 0x7f0a07ef;

  public static final int pop_viewpager = 0x7f0a07f0;

  public static final int pop_vip_list = 0x7f0a07f1;

  public static final int popu_bg = 0x7f0a07f2;

  public static final int popuplayout = 0x7f0a07f3;

  public static final int position_tv = 0x7f0a07f4;

  public static final int preview_layout = 0x7f0a07f5;

  /**
   * price (0x07f6), price1 to price3, price_layout (0x07fa) and price_off1 to price_off3 (0x07fb
   * to 0x07fd) are consecutive. Digit suffixes again come before underscore suffixes.
   */
  public static final int price = 0x7f0a07f6;

  public static final int price1 = 0x7f0a07f7;

  public static final int price2 = 0x7f0a07f8;

  public static final int price3 = 0x7f0a07f9;

  public static final int price_layout = 0x7f0a07fa;

  public static final int price_off1 = 0x7f0a07fb;

  public static final int price_off2 = 0x7f0a07fc;

  public static final int price_off3 = 0x7f0a07fd;

  public static final int price_tv = 0x7f0a07fe;

  public static final int price_value = 0x7f0a07ff;

  public static final int privacy_tv = 0x7f0a0800;

  public static final int private_msg_iv = 0x7f0a0805;

  public static final int privilege = 0x7f0a0809;

  public static final int privilege_desc_iv = 0x7f0a080a;

  public static final int privilege_rc = 0x7f0a080b;

  public static final int privilege_tv = 0x7f0a080c;

  public static final int pro_loadmore = 0x7f0a080d;

  public static final int probability_tv = 0x7f0a080e;

  public static final int product_layout = 0x7f0a080f;

  /**
   * progress (0x081a), progressBar (0x081b), progressBar1 (0x081c) and progress_bar (0x081d) are
   * four distinct fields on adjacent values. Choosing the wrong spelling gives a number off by one
   * or two rather than a compile error.
   */
  public static final int progress = 0x7f0a081a;

  public static final int progressBar = 0x7f0a081b;

  public static final int progressBar1 = 0x7f0a081c;

  public static final int progress_bar = 0x7f0a081d;

  public static final int progress_circular = 0x7f0a081e;

  public static final int progress_horizontal = 0x7f0a081f;

  public static final int progress_level_tv = 0x7f0a0820;

  public static final int pull_load_more_rv = 0x7f0a0821;

  /**
   * The 22 qmui_ names take the 22 consecutive values 0x0824 to 0x0839.
   */
  public static final int qmui_bottom_sheet_cancel = 0x7f0a0824;

  public static final int qmui_bottom_sheet_title = 0x7f0a0825;

  public static final int qmui_click_debounce_action = 0x7f0a0826;

  public static final int qmui_click_timestamp = 0x7f0a0827;

  public static final int qmui_dialog_content_id = 0x7f0a0828;

  public static final int qmui_dialog_edit_input = 0x7f0a0829;

  public static final int qmui_dialog_edit_right_icon = 0x7f0a082a;

  public static final int qmui_dialog_operator_layout_id = 0x7f0a082b;

  public static final int qmui_dialog_title_id = 0x7f0a082c;

  public static final int qmui_do_not_intercept_keyboard_inset = 0x7f0a082d;

  public static final int qmui_popup_close_btn_id = 0x7f0a082e;

  public static final int qmui_skin_adapter = 0x7f0a082f;

  public static final int qmui_skin_apply_listener = 0x7f0a0830;

  public static final int qmui_skin_current = 0x7f0a0831;

  public static final int qmui_skin_default_attr_provider = 0x7f0a0832;

  public static final int qmui_skin_skip_for_maker = 0x7f0a0833;

  public static final int qmui_skin_value = 0x7f0a0834;

  public static final int qmui_tab_segment_item_id = 0x7f0a0835;

  public static final int qmui_topbar_item_left_back = 0x7f0a0836;

  public static final int qmui_view_can_not_cache_tag = 0x7f0a0837;

  public static final int qmui_view_offset_helper = 0x7f0a0838;

  public static final int qmui_window_inset_keyboard_area_consumer = 0x7f0a0839;

  public static final int radio = 0x7f0a083a;

  public static final int rank_btn = 0x7f0a0841;

  public static final int rank_cl1 = 0x7f0a0843;

  public static final int rank_index = 0x7f0a0846;

  /**
   * rank_item_one (0x0847), rank_item_three (0x0848) and rank_item_two (0x0849) follow the
   * alphabet, not counting order. Code that walks them as one, two, three has to name each field
   * instead of adding 1.
   */
  public static final int rank_item_one = 0x7f0a0847;

  public static final int rank_item_three = 0x7f0a0848;

  public static final int rank_item_two = 0x7f0a0849;

  public static final int rank_rv = 0x7f0a0854;

  public static final int rank_vp = 0x7f0a0857;

  /**
   * rate1 (0x0859), rate1_img (0x085a), rate2 (0x085b) and rate2_img (0x085c) alternate, because
   * "rate1_img" sorts below "rate2" at the digit.
   */
  public static final int rate1 = 0x7f0a0859;

  public static final int rate1_img = 0x7f0a085a;

  public static final int rate2 = 0x7f0a085b;

  public static final int rate2_img = 0x7f0a085c;

  public static final int rating = 0x7f0a0863;

  public static final int rb_coupon_check = 0x7f0a0864;

  public static final int rc_label = 0x7f0a0865;

  public static final int real_times = 0x7f0a0866;

  public static final int recharge = 0x7f0a0868;

  public static final int recharge_coin = 0x7f0a0869;

  public static final int recharge_tv = 0x7f0a086a;

  public static final int record_layout = 0x7f0a0876;

  public static final int record_more_btn = 0x7f0a0877;

  public static final int record_rv = 0x7f0a0878;

  public static final int record_top_tv = 0x7f0a0879;

  public static final int record_tv = 0x7f0a087a;

  public static final int recycler_view = 0x7f0a087b;

  public static final int refresh = 0x7f0a087d;

  public static final int refresh_layout = 0x7f0a087f;

  public static final int religion = 0x7f0a0883;

  public static final int reload_btn = 0x7f0a0884;

  public static final int reply_rootView = 0x7f0a088e;

  public static final int reply_rootcl = 0x7f0a088f;

  public static final int report = 0x7f0a0890;

  public static final int resend = 0x7f0a0893;

  public static final int restart = 0x7f0a0894;

  public static final int result_tips = 0x7f0a0896;

  public static final int reverse = 0x7f0a0897;

  public static final int reward_coin = 0x7f0a0898;

  public static final int rfc822 = 0x7f0a0899;

  public static final int right = 0x7f0a089a;

  public static final int right_icon = 0x7f0a089c;

  public static final int right_level_tv = 0x7f0a089d;

  public static final int right_overlay = 0x7f0a089e;

  public static final int right_side = 0x7f0a089f;

  public static final int rl_camera = 0x7f0a08a0;

  public static final int rl_location = 0x7f0a08a1;

  public static final int rl_record = 0x7f0a08a2;

  public static final int rl_save = 0x7f0a08a3;

  public static final int rl_user_info = 0x7f0a08a4;

  public static final int root_cl = 0x7f0a08a6;

  public static final int root_view = 0x7f0a08a7;

  public static final int rounded = 0x7f0a08a9;

  public static final int row = 0x7f0a08aa;

  public static final int row_reverse = 0x7f0a08ab;

  public static final int rtl = 0x7f0a08ac;

  public static final int rule_1 = 0x7f0a08ad;

  public static final int rule_tv = 0x7f0a08ae;

  public static final int rules_btn = 0x7f0a08b0;

  public static final int rv_claim = 0x7f0a08b1;

  public static final int rv_coupon_dialog_list = 0x7f0a08b2;

  public static final int rv_coupon_list = 0x7f0a08b3;

  public static final int rv_dialog = 0x7f0a08b4;

  public static final int rv_dialog_sign_in = 0x7f0a08b5;

  public static final int rv_topbar = 0x7f0a08bb;

  public static final int save_non_transition_alpha = 0x7f0a08bd;

  public static final int save_overlay_view = 0x7f0a08be;

  /**
   * scale (0x08c2) is the lowercase counterpart of Scale at 0x0014. The two names are separate and
   * far apart.
   */
  public static final int scale = 0x7f0a08c2;

  public static final int screen = 0x7f0a08c4;

  public static final int scroll = 0x7f0a08c5;

  /**
   * scrollIndicatorDown (0x08c9), scrollIndicatorUp (0x08ca), scrollView (0x08cb) and scroll_view
   * (0x08cc) are all distinct. scrollView and scroll_view are one apart, so swapping them does not
   * fail to compile.
   */
  public static final int scrollIndicatorDown = 0x7f0a08c9;

  public static final int scrollIndicatorUp = 0x7f0a08ca;

  public static final int scrollView = 0x7f0a08cb;

  public static final int scroll_view = 0x7f0a08cc;

  public static final int scrollable = 0x7f0a08cd;

  public static final int search_badge = 0x7f0a08ce;

  public static final int search_bar = 0x7f0a08cf;

  public static final int search_button = 0x7f0a08d0;

  public static final int search_close_btn = 0x7f0a08d1;

  public static final int search_edit_frame = 0x7f0a08d2;

  public static final int search_go_btn = 0x7f0a08d3;

  public static final int search_mag_icon = 0x7f0a08d4;

  public static final int search_plate = 0x7f0a08d5;

  public static final int search_src_text = 0x7f0a08d6;

  public static final int search_voice_btn = 0x7f0a08d7;

  public static final int second = 0x7f0a08da;

  public static final int security = 0x7f0a08db;

  public static final int select_dialog_listview = 0x7f0a08dc;

  public static final int selected = 0x7f0a08de;

  public static final int send_hello_rootcl = 0x7f0a08e3;

  public static final int send_hello_tv = 0x7f0a08e4;

  public static final int send_iv = 0x7f0a08e5;

  public static final int send_to_tv = 0x7f0a08e7;

  /**
   * The sensors_analytics_ names fill 0x08e8 to 0x08fb, and the sensorsdata_ names follow at
   * 0x08fc to 0x08ff. "sensors_" sorts below "sensorsd" because '_' (0x5F) is below 'd' (0x64).
   */
  public static final int sensors_analytics_debug_mode_cancel = 0x7f0a08e8;

  public static final int sensors_analytics_debug_mode_message = 0x7f0a08e9;

  public static final int sensors_analytics_debug_mode_only = 0x7f0a08ea;

  public static final int sensors_analytics_debug_mode_title = 0x7f0a08eb;

  public static final int sensors_analytics_debug_mode_track = 0x7f0a08ec;

  public static final int sensors_analytics_loading = 0x7f0a08ed;

  public static final int sensors_analytics_pairing_code = 0x7f0a08ee;

  public static final int sensors_analytics_rotate_layout = 0x7f0a08ef;

  public static final int sensors_analytics_tag_view_activity = 0x7f0a08f0;

  public static final int sensors_analytics_tag_view_fragment_name = 0x7f0a08f1;

  public static final int sensors_analytics_tag_view_fragment_name2 = 0x7f0a08f2;

  public static final int sensors_analytics_tag_view_id = 0x7f0a08f3;

  public static final int sensors_analytics_tag_view_ignored = 0x7f0a08f4;

  public static final int sensors_analytics_tag_view_onclick_timestamp = 0x7f0a08f5;

  public static final int sensors_analytics_tag_view_properties = 0x7f0a08f6;

  public static final int sensors_analytics_tag_view_tree_observer_listeners = 0x7f0a08f7;

  public static final int sensors_analytics_tag_view_value = 0x7f0a08f8;

  public static final int sensors_analytics_tag_view_webview = 0x7f0a08f9;

  public static final int sensors_analytics_tag_view_webview_visual = 0x7f0a08fa;

  public static final int sensors_analytics_verification_code_title = 0x7f0a08fb;

  public static final int sensorsdata_analytics_loading_image1 = 0x7f0a08fc;

  public static final int sensorsdata_analytics_loading_image2 = 0x7f0a08fd;

  public static final int sensorsdata_analytics_loading_image3 = 0x7f0a08fe;

  public static final int sensorsdata_analytics_loading_image4 = 0x7f0a08ff;

  public static final int sexy = 0x7f0a0903;

  public static final int share_btn = 0x7f0a0904;

  public static final int share_cl = 0x7f0a0905;

  public static final int share_image = 0x7f0a0906;

  public static final int share_title = 0x7f0a0907;

  /**
   * sharing_bt1 (0x0908), sharing_bt1_ll (0x0909), sharing_bt2 (0x090a) and sharing_bt2_ll
   * (0x090b) alternate by digit. The sharing_one_ names then take 0x090d to 0x0911 before
   * sharing_title (0x0912).
   */
  public static final int sharing_bt1 = 0x7f0a0908;

  public static final int sharing_bt1_ll = 0x7f0a0909;

  public static final int sharing_bt2 = 0x7f0a090a;

  public static final int sharing_bt2_ll = 0x7f0a090b;

  public static final int sharing_content = 0x7f0a090c;

  public static final int sharing_one_bt = 0x7f0a090d;

  public static final int sharing_one_close = 0x7f0a090e;

  public static final int sharing_one_content = 0x7f0a090f;

  public static final int sharing_one_image = 0x7f0a0910;

  public static final int sharing_one_title = 0x7f0a0911;

  public static final int sharing_title = 0x7f0a0912;

  public static final int shortcut = 0x7f0a0913;

  public static final int showCustom = 0x7f0a0915;

  public static final int showHome = 0x7f0a0916;

  public static final int showTitle = 0x7f0a0917;

  public static final int sign_bg_iv = 0x7f0a091c;

  public static final int sign_in_cl = 0x7f0a091d;

  public static final int sign_in_progress_view = 0x7f0a091e;

  public static final int sign_lock = 0x7f0a091f;

  public static final int sign_lock_bg = 0x7f0a0920;

  public static final int sign_view = 0x7f0a0923;

  public static final int signin_cl = 0x7f0a0924;

  public static final int signin_doubt = 0x7f0a0925;

  public static final int signin_doubt_rl = 0x7f0a0926;

  public static final int signin_doubt_tv = 0x7f0a0927;

  public static final int signin_doubt_vl = 0x7f0a0928;

  /**
   * silver_label to silver_title3 take 0x092b to 0x0932, eight values for eight names.
   * silver_rule_layout (0x092e) sits between silver_rule and silver_rule_rv because "rule_l" is
   * below "rule_r".
   */
  public static final int silver_label = 0x7f0a092b;

  public static final int silver_line = 0x7f0a092c;

  public static final int silver_rule = 0x7f0a092d;

  public static final int silver_rule_layout = 0x7f0a092e;

  public static final int silver_rule_rv = 0x7f0a092f;

  public static final int silver_title1 = 0x7f0a0930;

  public static final int silver_title2 = 0x7f0a0931;

  public static final int silver_title3 = 0x7f0a0932;

  public static final int skip_anim_layout = 0x7f0a0936;

  public static final int skip_layout = 0x7f0a0937;

  public static final int sku_name = 0x7f0a0938;

  public static final int sku_price = 0x7f0a0939;

  public static final int sl_content = 0x7f0a093a;

  public static final int slide = 0x7f0a093b;

  public static final int small = 0x7f0a093c;

  public static final int smallLabel = 0x7f0a093d;

  public static final int small_close = 0x7f0a093e;

  public static final int small_id = 0x7f0a093f;

  public static final int snackbar_action = 0x7f0a0941;

  public static final int snackbar_text = 0x7f0a0942;

  public static final int software = 0x7f0a0945;

  public static final int space_around = 0x7f0a0949;

  public static final int space_between = 0x7f0a094a;

  public static final int space_evenly = 0x7f0a094b;

  public static final int spacer = 0x7f0a094d;

  public static final int special_deals = 0x7f0a094f;

  public static final int special_effects_controller_view_tag = 0x7f0a0950;

  public static final int special_offer = 0x7f0a0951;

  public static final int special_offer_coin = 0x7f0a0952;

  public static final int special_offer_money = 0x7f0a0953;

  public static final int special_offer_money_ll = 0x7f0a0954;

  public static final int special_offer_time = 0x7f0a0955;

  public static final int special_offer_title = 0x7f0a0956;

  public static final int special_one_off = 0x7f0a0957;

  public static final int spherical_gl_surface_view = 0x7f0a0958;

  public static final int split_action_bar = 0x7f0a095e;

  public static final int spread = 0x7f0a095f;

  public static final int spread_inside = 0x7f0a0960;

  public static final int square_hint_content = 0x7f0a096c;

  public static final int square_hint_image = 0x7f0a096d;

  public static final int square_hint_title = 0x7f0a096e;

  public static final int src_atop = 0x7f0a0974;

  public static final int src_in = 0x7f0a0975;

  public static final int src_over = 0x7f0a0976;

  public static final int srl_classics_arrow = 0x7f0a0977;

  public static final int srl_classics_center = 0x7f0a0978;

  public static final int srl_classics_progress = 0x7f0a0979;

  public static final int srl_classics_title = 0x7f0a097a;

  public static final int srl_classics_update = 0x7f0a097b;

  public static final int srl_tag = 0x7f0a097c;

  public static final int standard = 0x7f0a097d;

  public static final int start = 0x7f0a0983;

  public static final int start_option = 0x7f0a0985;

  public static final int status_bar = 0x7f0a0987;

  public static final int status_bar_fake_status_bar_view = 0x7f0a0988;

  public static final int status_bar_latest_event_content = 0x7f0a0989;

  public static final int status_bar_translucent_view = 0x7f0a098a;

  public static final int stretch = 0x7f0a0995;

  public static final int sub_btn = 0x7f0a0996;

  public static final int submenuarrow = 0x7f0a0997;

  public static final int submit_area = 0x7f0a0998;

  public static final int surface_container = 0x7f0a099a;

  public static final int surface_view = 0x7f0a099b;

  public static final int svga_iv_hand = 0x7f0a099e;

  public static final int svga_match = 0x7f0a09a1;

  public static final int svga_top = 0x7f0a09a4;

  public static final int svip_tip = 0x7f0a09a5;

  public static final int swipeRefreshLayout = 0x7f0a09a7;

  public static final int switch_camera = 0x7f0a09ac;

  public static final int switch_location = 0x7f0a09ad;

  public static final int switch_record = 0x7f0a09ae;

  public static final int switch_save = 0x7f0a09af;

  public static final int switch_user_info = 0x7f0a09b0;

  public static final int switch_video_iv = 0x7f0a09b1;

  public static final int switcher = 0x7f0a09b2;

  public static final int tab = 0x7f0a09b3;

  public static final int tabMode = 0x7f0a09b6;

  public static final int tab_child_end = 0x7f0a09b7;

  public static final int tab_child_start = 0x7f0a09b8;

  public static final int tab_cl = 0x7f0a09b9;

  public static final int tab_copper = 0x7f0a09ba;

  public static final int tab_gold = 0x7f0a09bb;

  public static final int tab_iv = 0x7f0a09bc;

  public static final int tab_layout = 0x7f0a09bd;

  public static final int tab_silver = 0x7f0a09be;

  /**
   * The tag_ names run from 0x09bf to 0x09cd with 0x09c3 and 0x09c9 unnamed. They cannot be
   * visited by stepping through the range one by one.
   */
  public static final int tag_accessibility_actions = 0x7f0a09bf;

  public static final int tag_accessibility_clickable_spans = 0x7f0a09c0;

  public static final int tag_accessibility_heading = 0x7f0a09c1;

  public static final int tag_accessibility_pane_title = 0x7f0a09c2;

  public static final int tag_on_apply_window_listener = 0x7f0a09c4;

  public static final int tag_on_receive_content_listener = 0x7f0a09c5;

  public static final int tag_on_receive_content_mime_types = 0x7f0a09c6;

  public static final int tag_screen_reader_focusable = 0x7f0a09c7;

  public static final int tag_state_description = 0x7f0a09c8;

  public static final int tag_transition_group = 0x7f0a09ca;

  public static final int tag_unhandled_key_event_manager = 0x7f0a09cb;

  public static final int tag_unhandled_key_listeners = 0x7f0a09cc;

  public static final int tag_window_insets_animation_callback = 0x7f0a09cd;

  public static final int task_bg = 0x7f0a09cf;

  public static final int task_day = 0x7f0a09d0;

  public static final int task_desc = 0x7f0a09d1;

  public static final int task_list = 0x7f0a09d2;

  public static final int task_ll = 0x7f0a09d3;

  public static final int test_checkbox_android_button_tint = 0x7f0a09d9;

  public static final int test_checkbox_app_button_tint = 0x7f0a09da;

  /**
   * text (0x09db), text1 (0x09dc) and text2 (0x09dd) come first. The camelCase forms,
   * textSpacerNoButtons to textWatcher, follow, and text_input_end_icon only comes at 0x09eb,
   * because 'S', 'V' and 'W' all sort below '_'.
   */
  public static final int text = 0x7f0a09db;

  public static final int text1 = 0x7f0a09dc;

  public static final int text2 = 0x7f0a09dd;

  public static final int textSpacerNoButtons = 0x7f0a09df;

  public static final int textSpacerNoTitle = 0x7f0a09e0;

  public static final int textView = 0x7f0a09e2;

  public static final int textWatcher = 0x7f0a09ea;

  public static final int text_input_end_icon = 0x7f0a09eb;

  public static final int text_input_start_icon = 0x7f0a09ec;

  public static final int text_ll = 0x7f0a09ed;

  public static final int textinput_counter = 0x7f0a09ee;

  public static final int textinput_error = 0x7f0a09ef;

  public static final int textinput_helper_text = 0x7f0a09f0;

  public static final int texture_view = 0x7f0a09f1;

  public static final int thing_proto = 0x7f0a09f3;

  public static final int three_header = 0x7f0a09f6;

  public static final int three_name = 0x7f0a09fb;

  public static final int thumb = 0x7f0a0a02;

  public static final int thumbImage = 0x7f0a0a03;

  public static final int thumb_two = 0x7f0a0a06;

  /**
   * time (0x0a07), time1 (0x0a08), time1_cl (0x0a09), time2 (0x0a0a) and so on up to time3_cl
   * (0x0a0d) interleave. time_tv then jumps to 0x0a0f, since digits sort below '_' and 0x0a0e is
   * unnamed.
   */
  public static final int time = 0x7f0a0a07;

  public static final int time1 = 0x7f0a0a08;

  public static final int time1_cl = 0x7f0a0a09;

  public static final int time2 = 0x7f0a0a0a;

  public static final int time2_cl = 0x7f0a0a0b;

  public static final int time3 = 0x7f0a0a0c;

  public static final int time3_cl = 0x7f0a0a0d;

  public static final int time_tv = 0x7f0a0a0f;

  public static final int timepicker = 0x7f0a0a11;

  public static final int tip = 0x7f0a0a13;

  public static final int tip1 = 0x7f0a0a14;

  public static final int tip2 = 0x7f0a0a15;

  public static final int tip3 = 0x7f0a0a16;

  public static final int tip4 = 0x7f0a0a17;

  public static final int tip_click = 0x7f0a0a19;

  public static final int tip_info = 0x7f0a0a1c;

  /**
   * title (0x0a21), titleDividerNoCustom (0x0a22) and titleView (0x0a23) sort before title_cl
   * (0x0a24). This is the same camelCase-before-underscore rule seen throughout.
   */
  public static final int title = 0x7f0a0a21;

  public static final int titleDividerNoCustom = 0x7f0a0a22;

  public static final int titleView = 0x7f0a0a23;

  public static final int title_cl = 0x7f0a0a24;

  public static final int title_container = 0x7f0a0a25;

  public static final int title_label = 0x7f0a0a27;

  public static final int title_msg = 0x7f0a0a28;

  public static final int title_template = 0x7f0a0a2b;

  public static final int title_tv = 0x7f0a0a2d;

  public static final int to_message = 0x7f0a0a30;

  public static final int top = 0x7f0a0a33;

  public static final int topPanel = 0x7f0a0a34;

  public static final int top_bar = 0x7f0a0a35;

  public static final int top_iv = 0x7f0a0a38;

  public static final int top_layout = 0x7f0a0a39;

  public static final int top_line = 0x7f0a0a3a;

  public static final int top_overlay = 0x7f0a0a3d;

  public static final int total = 0x7f0a0a44;

  public static final int touch_outside = 0x7f0a0a45;

  public static final int transition_current_scene = 0x7f0a0a47;

  public static final int transition_layout_save = 0x7f0a0a48;

  public static final int transition_position = 0x7f0a0a49;

  public static final int transition_scene_layoutid_cache = 0x7f0a0a4a;

  public static final int transition_transform = 0x7f0a0a4b;

  /**
   * tvTitle (0x0a53) sorts before tv_Progressbar (0x0a54) since 'T' is below '_'. tv_Progressbar
   * precedes tv_apply (0x0a57) because uppercase 'P' (0x50) is below lowercase 'a' (0x61). A
   * capitalized suffix therefore sorts ahead of every lowercase tv_ name.
   */
  public static final int tvTitle = 0x7f0a0a53;

  public static final int tv_Progressbar = 0x7f0a0a54;

  public static final int tv_apply = 0x7f0a0a57;

  public static final int tv_bottom_desc = 0x7f0a0a5a;

  public static final int tv_cancel = 0x7f0a0a5c;

  public static final int tv_claim = 0x7f0a0a60;

  public static final int tv_coins = 0x7f0a0a61;

  public static final int tv_coins_detail = 0x7f0a0a62;

  public static final int tv_coins_extra = 0x7f0a0a63;

  public static final int tv_content = 0x7f0a0a65;

  public static final int tv_coupon_count = 0x7f0a0a67;

  public static final int tv_coupon_desc = 0x7f0a0a68;

  public static final int tv_coupon_dialog_coupon_value = 0x7f0a0a69;

  public static final int tv_coupon_dialog_desc = 0x7f0a0a6a;

  public static final int tv_coupon_dialog_receive = 0x7f0a0a6b;

  public static final int tv_coupon_dialog_title = 0x7f0a0a6c;

  public static final int tv_coupon_expire_time = 0x7f0a0a6d;

  public static final int tv_coupon_limit = 0x7f0a0a6e;

  public static final int tv_coupon_pay_type = 0x7f0a0a6f;

  public static final int tv_coupon_price = 0x7f0a0a70;

  public static final int tv_coupon_title = 0x7f0a0a71;

  public static final int tv_current = 0x7f0a0a73;

  public static final int tv_day = 0x7f0a0a75;

  public static final int tv_debugger_port = 0x7f0a0a76;

  public static final int tv_debugger_port_hint = 0x7f0a0a77;

  public static final int tv_desc = 0x7f0a0a78;

  public static final int tv_dialog_confirm = 0x7f0a0a79;

  public static final int tv_dialog_item_sign_in_title = 0x7f0a0a7a;

  public static final int tv_dialog_sign_in_desc = 0x7f0a0a7b;

  public static final int tv_dialog_sign_in_title = 0x7f0a0a7c;

  public static final int tv_dialog_sign_in_type_value = 0x7f0a0a7d;

  public static final int tv_dialog_title = 0x7f0a0a7e;

  public static final int tv_discount = 0x7f0a0a7f;

  /**
   * tv_discount_calling (0x0a80), tv_discount_ori_price_calling (0x0a82),
   * tv_discount_ori_price_waiting (0x0a83), tv_discount_price_calling (0x0a85),
   * tv_discount_price_waiting (0x0a86) and tv_discount_waiting (0x0a88) pair a calling form with a
   * waiting form. The pairs are not evenly spaced because 0x0a81, 0x0a84 and 0x0a87 have no names
   * here.
   */
  public static final int tv_discount_calling = 0x7f0a0a80;

  public static final int tv_discount_ori_price_calling = 0x7f0a0a82;

  public static final int tv_discount_ori_price_waiting = 0x7f0a0a83;

  public static final int tv_discount_price_calling = 0x7f0a0a85;

  public static final int tv_discount_price_waiting = 0x7f0a0a86;

  public static final int tv_discount_waiting = 0x7f0a0a88;

  public static final int tv_dissatisfied = 0x7f0a0a89;

  public static final int tv_duration = 0x7f0a0a8a;

  public static final int tv_expire_time = 0x7f0a0a8b;

  public static final int tv_game_sud_close = 0x7f0a0a92;

  public static final int tv_get_code = 0x7f0a0a93;

  public static final int tv_gift_price = 0x7f0a0a96;

  public static final int tv_item_coins = 0x7f0a0a9d;

  public static final int tv_name = 0x7f0a0aa4;

  public static final int tv_notify = 0x7f0a0aa6;

  public static final int tv_num = 0x7f0a0aa7;

  public static final int tv_ok = 0x7f0a0aa8;

  public static final int tv_ok_btn = 0x7f0a0aa9;

  public static final int tv_pay = 0x7f0a0aaa;

  public static final int tv_pop_ok = 0x7f0a0aac;

  public static final int tv_price = 0x7f0a0aad;

  public static final int tv_prompt = 0x7f0a0aaf;

  public static final int tv_receive = 0x7f0a0ab0;

  public static final int tv_reduce = 0x7f0a0ab1;

  public static final int tv_rewards = 0x7f0a0ab7;

  public static final int tv_satisfy = 0x7f0a0ab8;

  public static final int tv_sign_in_progress_day = 0x7f0a0abb;

  public static final int tv_stroe_tip = 0x7f0a0ac5;

  public static final int tv_submit = 0x7f0a0ac6;

  public static final int tv_third_web = 0x7f0a0ac8;

  public static final int tv_time_desc = 0x7f0a0aca;

  public static final int tv_title = 0x7f0a0ace;

  public static final int tv_unavailable = 0x7f0a0acf;

  /**
   * two_header (0x0ad8) and two_name (0x0add) are far above one_header (0x073a) and three_header
   * (0x09f6). The spelled-out numbers sort one, three, two.
   */
  public static final int two_header = 0x7f0a0ad8;

  public static final int two_name = 0x7f0a0add;

  public static final int type_circle = 0x7f0a0ae6;

  public static final int type_rect = 0x7f0a0ae7;

  public static final int unchecked = 0x7f0a0ae8;

  public static final int uniform = 0x7f0a0aed;

  public static final int unit_price1 = 0x7f0a0aee;

  public static final int unknown = 0x7f0a0aef;

  public static final int unlabeled = 0x7f0a0af0;

  public static final int up = 0x7f0a0af5;

  public static final int url = 0x7f0a0af6;

  public static final int useLogo = 0x7f0a0af7;

  public static final int user_layout = 0x7f0a0b00;

  public static final int user_type = 0x7f0a0b0a;

  public static final int v_flag = 0x7f0a0b0b;

  public static final int v_start_line = 0x7f0a0b0d;

  public static final int v_top_line = 0x7f0a0b0e;

  public static final int vertical = 0x7f0a0b0f;

  public static final int video_decoder_gl_surface_view = 0x7f0a0b15;

  /**
   * view is 0x0b1c and viewTag 0x0b1e, with 0x0b1d unnamed. viewTag sorts before view_1 (0x0b1f)
   * because 'T' is below '_'.
   */
  public static final int view = 0x7f0a0b1c;

  public static final int viewTag = 0x7f0a0b1e;

  public static final int view_1 = 0x7f0a0b1f;

  public static final int view_2 = 0x7f0a0b20;

  public static final int view_offset_helper = 0x7f0a0b22;

  public static final int view_sign_in_progress_line = 0x7f0a0b23;

  public static final int view_tree_lifecycle_owner = 0x7f0a0b24;

  public static final int view_tree_saved_state_registry_owner = 0x7f0a0b25;

  public static final int view_tree_view_model_store_owner = 0x7f0a0b26;

  public static final int violence = 0x7f0a0b28;

  /**
   * The 21 vip_ names, from vip_banner_cl to vip_unlimited_tv, take the 21 consecutive values
   * 0x0b29 to 0x0b3d.
   */
  public static final int vip_banner_cl = 0x7f0a0b29;

  public static final int vip_banner_desc = 0x7f0a0b2a;

  public static final int vip_banner_title = 0x7f0a0b2b;

  public static final int vip_benefits = 0x7f0a0b2c;

  public static final int vip_btn_cl = 0x7f0a0b2d;

  public static final int vip_cl = 0x7f0a0b2e;

  public static final int vip_every_day = 0x7f0a0b2f;

  public static final int vip_image = 0x7f0a0b30;

  public static final int vip_image2 = 0x7f0a0b31;

  public static final int vip_image3 = 0x7f0a0b32;

  public static final int vip_indicator = 0x7f0a0b33;

  public static final int vip_plus_cl = 0x7f0a0b34;

  public static final int vip_plus_every_day = 0x7f0a0b35;

  public static final int vip_plus_image = 0x7f0a0b36;

  public static final int vip_plus_tv = 0x7f0a0b37;

  public static final int vip_tab = 0x7f0a0b38;

  public static final int vip_tv = 0x7f0a0b39;

  public static final int vip_unlimited_cl = 0x7f0a0b3a;

  public static final int vip_unlimited_every_day = 0x7f0a0b3b;

  public static final int vip_unlimited_image = 0x7f0a0b3c;

  public static final int vip_unlimited_tv = 0x7f0a0b3d;

  public static final int visible = 0x7f0a0b3f;

  public static final int visible_removing_fragment_view_tag = 0x7f0a0b40;

  public static final int volume_progressbar = 0x7f0a0b42;

  public static final int webView = 0x7f0a0b4b;

  /**
   * wheel_picker_date_day_label (0x0b56) precedes wheel_picker_date_day_wheel (0x0b57). The same
   * label-then-wheel order repeats for month and year because "label" sorts below "wheel", and
   * day, month, year come in alphabetical order.
   */
  public static final int wheel_picker_date_day_label = 0x7f0a0b56;

  public static final int wheel_picker_date_day_wheel = 0x7f0a0b57;

  public static final int wheel_picker_date_month_label = 0x7f0a0b58;

  public static final int wheel_picker_date_month_wheel = 0x7f0a0b59;

  public static final int wheel_picker_date_year_label = 0x7f0a0b5a;

  public static final int wheel_picker_date_year_wheel = 0x7f0a0b5b;

  public static final int when_playing = 0x7f0a0b5c;

  public static final int wide = 0x7f0a0b5e;

  public static final int widget_container = 0x7f0a0b5f;

  public static final int withText = 0x7f0a0b60;

  public static final int wrap = 0x7f0a0b61;

  public static final int wrap_content = 0x7f0a0b62;

  public static final int wrap_reverse = 0x7f0a0b63;

  /**
   * year (0x0b64), year_month (0x0b65) and year_month_day (0x0b66) are consecutive, each name a
   * prefix of the next. They have no numeric link to month (0x06ac) or day (0x0254).
   */
  public static final int year = 0x7f0a0b64;

  public static final int year_month = 0x7f0a0b65;

  public static final int year_month_day = 0x7f0a0b66;

  public static final int yes_btn = 0x7f0a0b67;

  /**
   * zoom, at 0x7f0a0b68, is the last and largest value. As a decimal int it is 2131364712, below
   * Integer.MAX_VALUE (2147483647), so it is positive, as are all the smaller ones above it.
   * 0x0b68 − 0x0001 = 2919, so the range 0x0001 to 0x0b68 holds 2920 values: 1586 of them are
   * named here and 1334 are not.
   */
  public static final int zoom = 0x7f0a0b68;

  /**
   * The private constructor keeps the class from being instantiated, and nothing needs an instance
   * because every field is static. Each field is a static final int set from a literal, so the
   * compiler copies its number into any code that reads it. Changing a value here without
   * recompiling that code leaves it holding the old number.
   */
  private R$id() {}
}
