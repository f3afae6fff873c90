/*
 * Declares 1,611 named int constants in a single holder class that cannot be instantiated, and
 * nothing else: there are no methods, no mutable state and no call order to respect. Every field
 * is public static final with a literal initializer, so each one is a compile-time constant. Names
 * appear in ascending character-code order, and the values rise strictly with them, from
 * 2131361793 to 2131364712. No two names share a value, but many values in that range have no name
 * here.
 */
package com.zhihu.matisse;

/**
 * Final holder for the constants. The dollar sign is an ordinary identifier character, so code
 * refers to a field as R$id.close. Each field is a constant variable, so a class compiled against
 * this one keeps the number it saw when it was compiled. A changed value here reaches that class
 * only after it is recompiled. The fields are also valid as switch case labels and as annotation
 * element values.
 */
public final class R$id {
  /**
   * This is the smallest value in the class, 2131361793. A name whose first differing character is
   * an uppercase letter sorts ahead of a lowercase one. That is why the capitalised names from
   * here through Translate come before accelerate_image. B2TScatter precedes BOTTOM_END because
   * the digit 2 (code 50) is below the letter O (code 79).
   */
  public static final int B2TScatter = 2131361793;
  
  public static final int BOTTOM_END = 2131361794;
  
  /**
   * BOTTOM_START sorts before Backward because at the second character O (79) is below a (97).
   * Character case decides the order here, not dictionary spelling.
   */
  public static final int BOTTOM_START = 2131361795;
  
  public static final int Backward = 2131361796;
  
  /**
   * The four BaseQuickAdapter_ names hold the consecutive values 2131361797 to 2131361800. The
   * next constant, Clear, is 2131361802, so 2131361801 has no name here. A switch or lookup keyed
   * on an unnamed value matches no field of this class.
   */
  public static final int BaseQuickAdapter_databinding_support = 2131361797;
  
  public static final int BaseQuickAdapter_dragging_support = 2131361798;
  
  public static final int BaseQuickAdapter_swiping_support = 2131361799;
  
  public static final int BaseQuickAdapter_viewholder_support = 2131361800;
  
  /**
   * Clear (2131361802) and clear_text (2131362220) are unrelated fields. Java identifiers are
   * case-sensitive, and the capitalised name sorts into the uppercase group at the top.
   */
  public static final int Clear = 2131361802;
  
  public static final int FixedBehind = 2131361804;
  
  public static final int FixedFront = 2131361805;
  
  public static final int Forward = 2131361806;
  
  public static final int MatchLayout = 2131361808;
  
  /**
   * Payment_tv is 2131361809 and the following Scale is 2131361812, so 2131361810 and 2131361811
   * are skipped. Consecutive declarations do not imply consecutive values.
   */
  public static final int Payment_tv = 2131361809;
  
  /**
   * Scale (2131361812) and the lowercase scale near the end of the class (2131364034) differ only
   * in the case of one letter. Using the wrong one still compiles and yields a different number.
   */
  public static final int Scale = 2131361812;
  
  /**
   * T2BRainNormal, TOP_END, TOP_START and Translate follow the same rule as the B names. After T,
   * the digit 2 (50) sorts before O (79), which sorts before r (114).
   */
  public static final int T2BRainNormal = 2131361813;
  
  public static final int TOP_END = 2131361814;
  
  public static final int TOP_START = 2131361815;
  
  public static final int Translate = 2131361816;
  
  /**
   * This is the first lowercase name, at 2131361820. Translate ends the uppercase group at
   * 2131361816, which leaves 2131361817 to 2131361819 unnamed.
   */
  public static final int accelerate_image = 2131361820;
  
  public static final int accelerate_tv = 2131361821;
  
  public static final int accessibility_action_clickable_span = 2131361823;
  
  /**
   * The thirty-two accessibility_custom_action_ constants fill 2131361824 through 2131361855
   * without a gap. They follow the text order of their suffixes, not numeric order: _0, _1, then
   * _10 to _19, then _2. Adding N to accessibility_custom_action_0 therefore does not give the
   * field for N. For N = 2 it gives 2131361826, which is accessibility_custom_action_10.
   */
  public static final int accessibility_custom_action_0 = 2131361824;
  
  public static final int accessibility_custom_action_1 = 2131361825;
  
  public static final int accessibility_custom_action_10 = 2131361826;
  
  public static final int accessibility_custom_action_11 = 2131361827;
  
  public static final int accessibility_custom_action_12 = 2131361828;
  
  public static final int accessibility_custom_action_13 = 2131361829;
  
  public static final int accessibility_custom_action_14 = 2131361830;
  
  public static final int accessibility_custom_action_15 = 2131361831;
  
  public static final int accessibility_custom_action_16 = 2131361832;
  
  public static final int accessibility_custom_action_17 = 2131361833;
  
  public static final int accessibility_custom_action_18 = 2131361834;
  
  public static final int accessibility_custom_action_19 = 2131361835;
  
  /**
   * accessibility_custom_action_2 is 2131361836, twelve above _0, because the ten names _10 to _19
   * sort between _1 and _2.
   */
  public static final int accessibility_custom_action_2 = 2131361836;
  
  public static final int accessibility_custom_action_20 = 2131361837;
  
  public static final int accessibility_custom_action_21 = 2131361838;
  
  public static final int accessibility_custom_action_22 = 2131361839;
  
  public static final int accessibility_custom_action_23 = 2131361840;
  
  public static final int accessibility_custom_action_24 = 2131361841;
  
  public static final int accessibility_custom_action_25 = 2131361842;
  
  public static final int accessibility_custom_action_26 = 2131361843;
  
  public static final int accessibility_custom_action_27 = 2131361844;
  
  public static final int accessibility_custom_action_28 = 2131361845;
  
  public static final int accessibility_custom_action_29 = 2131361846;
  
  /**
   * _3 is 2131361847, twenty-three above _0, because _20 to _29 sort in before it. Only _30 and
   * _31 come next, so _4 to _9 are again one step apart.
   */
  public static final int accessibility_custom_action_3 = 2131361847;
  
  public static final int accessibility_custom_action_30 = 2131361848;
  
  public static final int accessibility_custom_action_31 = 2131361849;
  
  public static final int accessibility_custom_action_4 = 2131361850;
  
  public static final int accessibility_custom_action_5 = 2131361851;
  
  public static final int accessibility_custom_action_6 = 2131361852;
  
  public static final int accessibility_custom_action_7 = 2131361853;
  
  public static final int accessibility_custom_action_8 = 2131361854;
  
  /**
   * accessibility_custom_action_9 ends the run at 2131361855. action0 is 2131361864, so the eight
   * values 2131361856 to 2131361863 carry no name in this class.
   */
  public static final int accessibility_custom_action_9 = 2131361855;
  
  /**
   * action0 precedes action_bar because the digit 0 (48) is below the underscore (95). Digits sort
   * before underscores, and underscores sort before lowercase letters.
   */
  public static final int action0 = 2131361864;
  
  /**
   * The action_ names are not evenly spaced. action0 (2131361864) skips one value to reach
   * action_bar (2131361866). Later, action_image (2131361877) skips two values to reach
   * action_menu_divider (2131361880).
   */
  public static final int action_bar = 2131361866;
  
  public static final int action_bar_activity_content = 2131361867;
  
  public static final int action_bar_container = 2131361868;
  
  public static final int action_bar_root = 2131361869;
  
  public static final int action_bar_spinner = 2131361870;
  
  public static final int action_bar_subtitle = 2131361871;
  
  public static final int action_bar_title = 2131361872;
  
  public static final int action_container = 2131361873;
  
  public static final int action_context_bar = 2131361874;
  
  public static final int action_divider = 2131361875;
  
  public static final int action_image = 2131361877;
  
  public static final int action_menu_divider = 2131361880;
  
  public static final int action_menu_presenter = 2131361881;
  
  public static final int action_mode_bar = 2131361882;
  
  public static final int action_mode_bar_stub = 2131361883;
  
  public static final int action_mode_close_button = 2131361884;
  
  public static final int action_text = 2131361888;
  
  public static final int actions = 2131361889;
  
  public static final int activity_chooser_view_content = 2131361891;
  
  /**
   * ad_badge through adjust_width occupy 2131361892 to 2131361911 with no gaps, twenty names for
   * twenty values. ad_title (2131361901) comes before add (2131361902) because the underscore (95)
   * is below d (100).
   */
  public static final int ad_badge = 2131361892;
  
  public static final int ad_btn = 2131361893;
  
  public static final int ad_choices_container = 2131361894;
  
  public static final int ad_desc = 2131361895;
  
  public static final int ad_full_id = 2131361896;
  
  public static final int ad_icon_media = 2131361897;
  
  public static final int ad_media = 2131361898;
  
  public static final int ad_small_id = 2131361899;
  
  public static final int ad_time = 2131361900;
  
  public static final int ad_title = 2131361901;
  
  public static final int add = 2131361902;
  
  public static final int add_banner = 2131361903;
  
  public static final int add_cl = 2131361904;
  
  public static final int add_coin_tv = 2131361905;
  
  public static final int add_name = 2131361906;
  
  public static final int add_percentage = 2131361907;
  
  public static final int add_special = 2131361908;
  
  public static final int add_staging = 2131361909;
  
  public static final int adjust_height = 2131361910;
  
  public static final int adjust_width = 2131361911;
  
  public static final int age_layout = 2131361914;
  
  public static final int album_cover = 2131361917;
  
  public static final int album_media_count = 2131361918;
  
  public static final int album_name = 2131361919;
  
  public static final int alertTitle = 2131361920;
  
  public static final int all = 2131361921;
  
  public static final int always = 2131361923;
  
  public static final int androidx_window_activity_scope = 2131361924;
  
  public static final int anim_view = 2131361925;
  
  public static final int app_video_brightness = 2131361938;
  
  public static final int app_video_brightness_box = 2131361939;
  
  public static final int app_video_brightness_icon = 2131361940;
  
  public static final int area_tv = 2131361944;
  
  public static final int async = 2131361945;
  
  public static final int author_layout = 2131361959;
  
  public static final int auto = 2131361963;
  
  public static final int automatic = 2131361964;
  
  public static final int avatar_bg1 = 2131361966;
  
  public static final int avatar_bg2 = 2131361967;
  
  public static final int avatar_bg3 = 2131361968;
  
  public static final int avatar_iv = 2131361969;
  
  public static final int award_icon = 2131361971;
  
  public static final int award_number = 2131361972;
  
  public static final int back = 2131361973;
  
  public static final int back_tiny = 2131361980;
  
  public static final int banner = 2131361988;
  
  /**
   * bannerContainer (2131361989) and the other camel-case banner names sort ahead of
   * banner_ad_container (2131361994). Any uppercase letter (65 to 90) is below the underscore
   * (95).
   */
  public static final int bannerContainer = 2131361989;
  
  public static final int bannerDefaultImage = 2131361990;
  
  public static final int bannerTitle = 2131361991;
  
  public static final int bannerViewPager = 2131361992;
  
  public static final int banner_ad_container = 2131361994;
  
  public static final int banner_cl = 2131361995;
  
  public static final int banner_in = 2131361996;
  
  public static final int banner_iv = 2131361997;
  
  public static final int banner_vip = 2131361998;
  
  public static final int bar = 2131361999;
  
  public static final int bar_layout = 2131362001;
  
  public static final int baseline = 2131362005;
  
  public static final int become_vip = 2131362006;
  
  public static final int beginning = 2131362007;
  
  public static final int best_offer = 2131362008;
  
  public static final int bg = 2131362009;
  
  public static final int bg_iv = 2131362010;
  
  public static final int bg_view = 2131362011;
  
  public static final int big_loading_pic = 2131362012;
  
  public static final int block_minutes_et = 2131362019;
  
  public static final int block_minutes_tv = 2131362020;
  
  public static final int blocking = 2131362024;
  
  public static final int blurredview_blurred_img = 2131362029;
  
  public static final int blurredview_origin_img = 2131362030;
  
  public static final int bnt_result = 2131362031;
  
  public static final int bottom = 2131362037;
  
  public static final int bottom_overlay = 2131362041;
  
  public static final int bottom_progressbar = 2131362042;
  
  public static final int bottom_rl = 2131362043;
  
  public static final int bottom_sheet = 2131362044;
  
  public static final int bottom_toolbar = 2131362045;
  
  public static final int box_count = 2131362048;
  
  public static final int boy_header = 2131362051;
  
  public static final int boy_name = 2131362054;
  
  public static final int browser_actions_header_text = 2131362059;
  
  public static final int browser_actions_menu_item_icon = 2131362060;
  
  public static final int browser_actions_menu_item_text = 2131362061;
  
  public static final int browser_actions_menu_items = 2131362062;
  
  public static final int browser_actions_menu_view = 2131362063;
  
  /**
   * btnCancel and btnSubmit (2131362064, 2131362065) precede btn_chat (2131362066) by the same
   * uppercase-before-underscore rule. As a result, camel-case and underscore spellings of similar
   * names fall into separate runs.
   */
  public static final int btnCancel = 2131362064;
  
  public static final int btnSubmit = 2131362065;
  
  /**
   * The btn_ values skip several numbers. 2131362067, 2131362069, 2131362072 and 2131362073 have
   * no name between btn_chat and btn_to_app_store.
   */
  public static final int btn_chat = 2131362066;
  
  public static final int btn_dialog_sign_in_receive = 2131362068;
  
  public static final int btn_fg = 2131362070;
  
  public static final int btn_is_skip = 2131362071;
  
  public static final int btn_ok = 2131362074;
  
  public static final int btn_skip = 2131362075;
  
  public static final int btn_to_app_store = 2131362076;
  
  public static final int busy_tip = 2131362078;
  
  public static final int button = 2131362079;
  
  public static final int buttonPanel = 2131362081;
  
  public static final int button_apply = 2131362082;
  
  public static final int button_back = 2131362083;
  
  public static final int button_loadmore = 2131362085;
  
  public static final int button_preview = 2131362086;
  
  /**
   * buy is 2131362087, and buy1 to buy3 follow at 2131362088 to 2131362090, because digits sort
   * before the underscore. buy_btn comes next at 2131362091. The seventeen buy names fill
   * 2131362087 to 2131362103 without a gap.
   */
  public static final int buy = 2131362087;
  
  public static final int buy1 = 2131362088;
  
  public static final int buy2 = 2131362089;
  
  public static final int buy3 = 2131362090;
  
  public static final int buy_btn = 2131362091;
  
  public static final int buy_coin = 2131362092;
  
  public static final int buy_coin_img = 2131362093;
  
  public static final int buy_coin_tv = 2131362094;
  
  public static final int buy_easy_vip_bg = 2131362095;
  
  public static final int buy_label = 2131362096;
  
  public static final int buy_layout = 2131362097;
  
  public static final int buy_number_et = 2131362098;
  
  public static final int buy_pop_layout = 2131362099;
  
  public static final int buy_tv = 2131362100;
  
  public static final int buy_vip = 2131362101;
  
  public static final int buy_vip_img = 2131362102;
  
  public static final int buy_vip_tv = 2131362103;
  
  public static final int call_iv = 2131362113;
  
  /**
   * cancel, cancel_action and cancel_button are 2131362117 to 2131362119. canel is a separate
   * field at 2131362124. It sorts after them because at the fourth character c (99) is below e
   * (101).
   */
  public static final int cancel = 2131362117;
  
  public static final int cancel_action = 2131362118;
  
  public static final int cancel_button = 2131362119;
  
  public static final int canel = 2131362124;
  
  public static final int center = 2131362129;
  
  public static final int center_cl = 2131362130;
  
  public static final int center_crop = 2131362131;
  
  public static final int center_horizontal = 2131362132;
  
  public static final int center_inside = 2131362133;
  
  public static final int center_vertical = 2131362135;
  
  public static final int chat_layout = 2131362143;
  
  public static final int check_view = 2131362159;
  
  public static final int checkbox = 2131362160;
  
  public static final int checked = 2131362161;
  
  public static final int chevron = 2131362162;
  
  /**
   * The thirteen child_ names fill 2131362163 to 2131362175 with no gaps. Names with the same
   * suffix under group_ are not a fixed distance away. child_area to group_area is 2131362768 −
   * 2131362163 = 605, while child_time to group_time is 2131362790 − 2131362175 = 615. The
   * difference comes from extra group_ names such as group_all and the group_list_item_ entries
   * sorting in between.
   */
  public static final int child_area = 2131362163;
  
  public static final int child_author = 2131362164;
  
  public static final int child_content = 2131362165;
  
  public static final int child_delete = 2131362166;
  
  public static final int child_girl = 2131362167;
  
  public static final int child_level = 2131362168;
  
  public static final int child_like_image = 2131362169;
  
  public static final int child_like_ll = 2131362170;
  
  public static final int child_like_num = 2131362171;
  
  public static final int child_name = 2131362172;
  
  public static final int child_report = 2131362173;
  
  public static final int child_sex = 2131362174;
  
  public static final int child_time = 2131362175;
  
  public static final int chip = 2131362176;
  
  public static final int chip_group = 2131362177;
  
  public static final int chronometer = 2131362189;
  
  public static final int circle = 2131362190;
  
  public static final int circleIndicator = 2131362191;
  
  public static final int cl_content = 2131362194;
  
  public static final int cl_coupon_select = 2131362195;
  
  public static final int cl_discount_root_calling = 2131362197;
  
  public static final int cl_discount_root_waiting = 2131362198;
  
  public static final int cl_gift_pan = 2131362204;
  
  public static final int cl_notify_rootview = 2131362210;
  
  public static final int cl_send_say_hi = 2131362215;
  
  public static final int clear_text = 2131362220;
  
  /**
   * clickCPosition (2131362222) precedes clickCallback (2131362223) because uppercase P (80) is
   * below lowercase a (97). clickGPosition then falls between clickCallback and clickLongCallback.
   */
  public static final int clickCPosition = 2131362222;
  
  public static final int clickCallback = 2131362223;
  
  public static final int clickGPosition = 2131362224;
  
  public static final int clickLongCallback = 2131362225;
  
  public static final int clip_horizontal = 2131362231;
  
  public static final int clip_vertical = 2131362232;
  
  /**
   * close (2131362233) and close_img (2131362238) are distinct fields with distinct values, as is
   * every pair here. Both can therefore be case labels of one switch without a duplicate-label
   * error.
   */
  public static final int close = 2131362233;
  
  public static final int close_camera_blur_layer_iv = 2131362234;
  
  public static final int close_img = 2131362238;
  
  public static final int close_iv = 2131362239;
  
  /**
   * The coin_ names run from 2131362243 to 2131362263 with only 2131362250 skipped, between
   * coin_icon and coin_iv. coins (2131362264) follows directly after coin_tv.
   */
  public static final int coin = 2131362243;
  
  public static final int coin_cl = 2131362244;
  
  public static final int coin_collect = 2131362245;
  
  public static final int coin_container = 2131362246;
  
  public static final int coin_count_tv = 2131362247;
  
  public static final int coin_detail_layout = 2131362248;
  
  public static final int coin_icon = 2131362249;
  
  public static final int coin_iv = 2131362251;
  
  public static final int coin_layout = 2131362252;
  
  public static final int coin_list = 2131362253;
  
  public static final int coin_list_pop = 2131362254;
  
  public static final int coin_ll = 2131362255;
  
  public static final int coin_log = 2131362256;
  
  public static final int coin_log_text = 2131362257;
  
  public static final int coin_num = 2131362258;
  
  public static final int coin_record_img = 2131362259;
  
  public static final int coin_split_v = 2131362260;
  
  public static final int coin_svga_iv = 2131362261;
  
  public static final int coin_title = 2131362262;
  
  public static final int coin_tv = 2131362263;
  
  public static final int coins = 2131362264;
  
  /**
   * coins_cl (2131362265) and coins_cl1 (2131362266) differ only by a trailing digit. A name that
   * is a prefix of another sorts first. The next values, 2131362267 and 2131362269, are unnamed.
   */
  public static final int coins_cl = 2131362265;
  
  public static final int coins_cl1 = 2131362266;
  
  public static final int coins_indicator = 2131362268;
  
  public static final int coins_iv1 = 2131362270;
  
  public static final int coins_iv2 = 2131362271;
  
  public static final int coins_iv3 = 2131362272;
  
  public static final int coins_layout = 2131362273;
  
  public static final int coins_num_layout = 2131362274;
  
  public static final int coins_num_tv = 2131362275;
  
  public static final int coins_tab = 2131362276;
  
  public static final int coins_title = 2131362277;
  
  public static final int coins_tv = 2131362278;
  
  public static final int coins_tv1 = 2131362279;
  
  public static final int coins_tv2 = 2131362280;
  
  public static final int coins_tv3 = 2131362281;
  
  public static final int collapseActionView = 2131362283;
  
  public static final int column = 2131362284;
  
  public static final int column_reverse = 2131362285;
  
  /**
   * The ten com_facebook_ names are consecutive, 2131362286 to 2131362295.
   */
  public static final int com_facebook_body_frame = 2131362286;
  
  public static final int com_facebook_button_xout = 2131362287;
  
  public static final int com_facebook_device_auth_instructions = 2131362288;
  
  public static final int com_facebook_fragment_container = 2131362289;
  
  public static final int com_facebook_login_fragment_progress_bar = 2131362290;
  
  public static final int com_facebook_smart_instructions_0 = 2131362291;
  
  public static final int com_facebook_smart_instructions_or = 2131362292;
  
  public static final int com_facebook_tooltip_bubble_view_bottom_pointer = 2131362293;
  
  public static final int com_facebook_tooltip_bubble_view_text_body = 2131362294;
  
  public static final int com_facebook_tooltip_bubble_view_top_pointer = 2131362295;
  
  public static final int confirm_button = 2131362305;
  
  public static final int confirmation_code = 2131362306;
  
  public static final int connect_status_tv = 2131362309;
  
  public static final int connect_time_tv = 2131362311;
  
  public static final int consume_animate_layout = 2131362313;
  
  public static final int consume_price = 2131362315;
  
  public static final int contact = 2131362316;
  
  public static final int container = 2131362317;
  
  public static final int container_pop_transparent_web = 2131362324;
  
  public static final int container_progress = 2131362325;
  
  public static final int content = 2131362326;
  
  public static final int contentPanel = 2131362327;
  
  public static final int content_cl = 2131362328;
  
  public static final int content_container = 2131362329;
  
  public static final int content_fra = 2131362331;
  
  public static final int content_iv = 2131362332;
  
  public static final int content_layout = 2131362337;
  
  public static final int content_rb = 2131362339;
  
  public static final int coordinator = 2131362350;
  
  /**
   * copper_label to copper_title3 are seven consecutive values, 2131362351 to 2131362357. The
   * gold_ and silver_ runs have eight each, because they also include a _rule_layout name that
   * copper_ lacks.
   */
  public static final int copper_label = 2131362351;
  
  public static final int copper_line = 2131362352;
  
  public static final int copper_rule = 2131362353;
  
  public static final int copper_rule_rv = 2131362354;
  
  public static final int copper_title1 = 2131362355;
  
  public static final int copper_title2 = 2131362356;
  
  public static final int copper_title3 = 2131362357;
  
  /**
   * The six core_ names are consecutive, 2131362360 to 2131362365.
   */
  public static final int core_assets_path = 2131362360;
  
  public static final int core_desc = 2131362361;
  
  public static final int core_features = 2131362362;
  
  public static final int core_info_btn = 2131362363;
  
  public static final int core_root_path = 2131362364;
  
  public static final int core_version = 2131362365;
  
  public static final int count_down_tv = 2131362366;
  
  public static final int count_tv = 2131362367;
  
  public static final int countdown = 2131362368;
  
  public static final int country_iv = 2131362372;
  
  public static final int country_tv = 2131362374;
  
  public static final int current = 2131362376;
  
  /**
   * custom is 2131362377, customPanel 2131362378 and custom_edit 2131362379. The bare name comes
   * first, then the uppercase continuation, then the underscore one.
   */
  public static final int custom = 2131362377;
  
  public static final int customPanel = 2131362378;
  
  public static final int custom_edit = 2131362379;
  
  public static final int custom_full_id = 2131362380;
  
  public static final int custom_small_id = 2131362381;
  
  public static final int cut = 2131362382;
  
  public static final int dark = 2131362383;
  
  public static final int dataBinding = 2131362384;
  
  public static final int dataLayout = 2131362385;
  
  public static final int date = 2131362386;
  
  public static final int date_picker_actions = 2131362387;
  
  public static final int day = 2131362388;
  
  public static final int decor_content_parent = 2131362389;
  
  public static final int default_activity_button = 2131362390;
  
  public static final int delete_two = 2131362395;
  
  public static final int demote_common_words = 2131362396;
  
  public static final int demote_rfc822_hostnames = 2131362397;
  
  public static final int desc = 2131362399;
  
  public static final int desc_tv = 2131362402;
  
  public static final int desc_tv2 = 2131362403;
  
  public static final int design_bottom_sheet = 2131362404;
  
  public static final int design_menu_item_action_area = 2131362405;
  
  public static final int design_menu_item_action_area_stub = 2131362406;
  
  public static final int design_menu_item_text = 2131362407;
  
  public static final int design_navigation_view = 2131362408;
  
  public static final int detect_coins_et = 2131362415;
  
  public static final int detect_coins_tv = 2131362416;
  
  /**
   * The fourteen dialog_ names fill 2131362417 to 2131362430 without a gap.
   */
  public static final int dialog_btn = 2131362417;
  
  public static final int dialog_button = 2131362418;
  
  public static final int dialog_cl = 2131362419;
  
  public static final int dialog_close = 2131362420;
  
  public static final int dialog_coins_tv = 2131362421;
  
  public static final int dialog_desc = 2131362422;
  
  public static final int dialog_image = 2131362423;
  
  public static final int dialog_iv = 2131362424;
  
  public static final int dialog_panel = 2131362425;
  
  public static final int dialog_re = 2131362426;
  
  public static final int dialog_return = 2131362427;
  
  public static final int dialog_rl = 2131362428;
  
  public static final int dialog_time = 2131362429;
  
  public static final int dialog_title = 2131362430;
  
  public static final int disableHome = 2131362433;
  
  public static final int disconnect_mike_iv = 2131362434;
  
  public static final int discount = 2131362435;
  
  public static final int discount_tv = 2131362437;
  
  public static final int display_always = 2131362439;
  
  public static final int disposable = 2131362440;
  
  public static final int dividerTag = 2131362443;
  
  public static final int doubt_vs = 2131362447;
  
  public static final int dropdown_menu = 2131362448;
  
  public static final int duration_image_tip = 2131362450;
  
  public static final int duration_progressbar = 2131362452;
  
  public static final int edit_msg = 2131362458;
  
  public static final int edit_query = 2131362459;
  
  /**
   * em1 and em2 (2131362460, 2131362461) come before email (2131362462) because digits (48 to 57)
   * sort below lowercase letters.
   */
  public static final int em1 = 2131362460;
  
  public static final int em2 = 2131362461;
  
  public static final int email = 2131362462;
  
  public static final int empty_img = 2131362476;
  
  public static final int empty_tip = 2131362481;
  
  /**
   * empty_view through empty_view_title are six consecutive values, 2131362484 to 2131362489.
   */
  public static final int empty_view = 2131362484;
  
  public static final int empty_view_button = 2131362485;
  
  public static final int empty_view_content = 2131362486;
  
  public static final int empty_view_detail = 2131362487;
  
  public static final int empty_view_loading = 2131362488;
  
  public static final int empty_view_title = 2131362489;
  
  public static final int emtip_data_tips = 2131362491;
  
  public static final int enable_debugger = 2131362492;
  
  public static final int enable_debugger_waiting = 2131362493;
  
  public static final int enable_show_fps = 2131362494;
  
  public static final int enable_third_script = 2131362495;
  
  public static final int enable_timing_log = 2131362496;
  
  public static final int end = 2131362497;
  
  public static final int end_layout = 2131362498;
  
  public static final int end_padder = 2131362499;
  
  public static final int enough_money_layout = 2131362500;
  
  public static final int enter_game_btn = 2131362508;
  
  public static final int error_tips_tv = 2131362509;
  
  public static final int et_code = 2131362513;
  
  public static final int et_phone = 2131362520;
  
  public static final int et_whatsapp_account = 2131362522;
  
  public static final int exit = 2131362523;
  
  public static final int exit_game = 2131362525;
  
  /**
   * The exo_ names span 2131362527 to 2131362577, which is fifty-one values holding forty-nine
   * names. 2131362546 (between exo_fullscreen and exo_icon) and 2131362575 (between exo_time and
   * exo_track_selection_view) are unnamed.
   */
  public static final int exo_ad_overlay = 2131362527;
  
  public static final int exo_artwork = 2131362528;
  
  public static final int exo_audio_track = 2131362529;
  
  public static final int exo_basic_controls = 2131362530;
  
  public static final int exo_bottom_bar = 2131362531;
  
  public static final int exo_buffering = 2131362532;
  
  public static final int exo_center_controls = 2131362533;
  
  public static final int exo_check = 2131362534;
  
  public static final int exo_content_frame = 2131362535;
  
  public static final int exo_controller = 2131362536;
  
  public static final int exo_controller_placeholder = 2131362537;
  
  public static final int exo_controls_background = 2131362538;
  
  public static final int exo_duration = 2131362539;
  
  public static final int exo_error_message = 2131362540;
  
  public static final int exo_extra_controls = 2131362541;
  
  public static final int exo_extra_controls_scroll_view = 2131362542;
  
  public static final int exo_ffwd = 2131362543;
  
  public static final int exo_ffwd_with_amount = 2131362544;
  
  public static final int exo_fullscreen = 2131362545;
  
  public static final int exo_icon = 2131362547;
  
  public static final int exo_main_text = 2131362548;
  
  public static final int exo_minimal_controls = 2131362549;
  
  public static final int exo_minimal_fullscreen = 2131362550;
  
  public static final int exo_next = 2131362551;
  
  public static final int exo_overflow_hide = 2131362552;
  
  public static final int exo_overflow_show = 2131362553;
  
  public static final int exo_overlay = 2131362554;
  
  public static final int exo_pause = 2131362555;
  
  public static final int exo_play = 2131362556;
  
  public static final int exo_play_pause = 2131362557;
  
  public static final int exo_playback_speed = 2131362558;
  
  public static final int exo_position = 2131362559;
  
  public static final int exo_prev = 2131362560;
  
  public static final int exo_progress = 2131362561;
  
  public static final int exo_progress_placeholder = 2131362562;
  
  public static final int exo_repeat_toggle = 2131362563;
  
  public static final int exo_rew = 2131362564;
  
  public static final int exo_rew_with_amount = 2131362565;
  
  public static final int exo_settings = 2131362566;
  
  public static final int exo_settings_listview = 2131362567;
  
  public static final int exo_shuffle = 2131362568;
  
  public static final int exo_shutter = 2131362569;
  
  public static final int exo_sub_text = 2131362570;
  
  public static final int exo_subtitle = 2131362571;
  
  public static final int exo_subtitles = 2131362572;
  
  public static final int exo_text = 2131362573;
  
  public static final int exo_time = 2131362574;
  
  public static final int exo_track_selection_view = 2131362576;
  
  public static final int exo_vr = 2131362577;
  
  public static final int expand_activities_button = 2131362578;
  
  public static final int expanded_menu = 2131362579;
  
  /**
   * extra_coins, extra_coins1 to extra_coins3, extra_coins_new and extra_coins_tv are the six
   * consecutive values 2131362580 to 2131362585.
   */
  public static final int extra_coins = 2131362580;
  
  public static final int extra_coins1 = 2131362581;
  
  public static final int extra_coins2 = 2131362582;
  
  public static final int extra_coins3 = 2131362583;
  
  public static final int extra_coins_new = 2131362584;
  
  public static final int extra_coins_tv = 2131362585;
  
  public static final int fade = 2131362586;
  
  public static final int fake = 2131362588;
  
  public static final int feedback = 2131362601;
  
  public static final int feedback_bt = 2131362602;
  
  public static final int fill = 2131362613;
  
  public static final int fill_horizontal = 2131362614;
  
  public static final int fill_vertical = 2131362615;
  
  public static final int filled = 2131362616;
  
  public static final int filter_chip = 2131362617;
  
  public static final int finish_call = 2131362621;
  
  /**
   * fit is 2131362622 and fit_center is 2131362624, so 2131362623 has no name. From fit_center
   * through fixed_width the values run without a gap to 2131362630.
   */
  public static final int fit = 2131362622;
  
  public static final int fit_center = 2131362624;
  
  public static final int fit_end = 2131362625;
  
  public static final int fit_start = 2131362626;
  
  public static final int fit_xy = 2131362627;
  
  public static final int fixed = 2131362628;
  
  public static final int fixed_height = 2131362629;
  
  public static final int fixed_width = 2131362630;
  
  public static final int fl_container_web = 2131362631;
  
  public static final int fl_game_sud = 2131362632;
  
  public static final int fl_gift_bg = 2131362633;
  
  public static final int fl_ok = 2131362635;
  
  public static final int fl_third = 2131362637;
  
  public static final int flex_end = 2131362639;
  
  public static final int flex_start = 2131362640;
  
  public static final int footerView = 2131362645;
  
  public static final int force_end_cb = 2131362646;
  
  public static final int forever = 2131362647;
  
  public static final int fragment_container_view_tag = 2131362650;
  
  public static final int free_call_btn = 2131362652;
  
  public static final int free_call_cl = 2131362653;
  
  public static final int free_call_image = 2131362654;
  
  public static final int free_call_time = 2131362655;
  
  public static final int free_coins_tv = 2131362656;
  
  public static final int free_list = 2131362657;
  
  public static final int free_popup_icon = 2131362661;
  
  public static final int free_split_v = 2131362664;
  
  public static final int fsm_mgp_game_loading_progress = 2131362667;
  
  public static final int fsm_mgp_game_running_only_test = 2131362668;
  
  public static final int full_id = 2131362669;
  
  public static final int fullscreen = 2131362670;
  
  public static final int game_loading_test_view_tip = 2131362674;
  
  public static final int get_btn = 2131362683;
  
  public static final int ghost_view = 2131362688;
  
  public static final int ghost_view_holder = 2131362689;
  
  public static final int gif = 2131362690;
  
  public static final int gift_box = 2131362693;
  
  public static final int gift_coin = 2131362695;
  
  public static final int gift_container = 2131362696;
  
  public static final int gift_count_tv = 2131362697;
  
  public static final int gift_invite_root = 2131362700;
  
  public static final int gift_iv = 2131362701;
  
  public static final int gift_layout = 2131362703;
  
  public static final int gift_list = 2131362704;
  
  public static final int gift_name_tv = 2131362707;
  
  public static final int gift_pager = 2131362708;
  
  public static final int gift_pan_layout = 2131362709;
  
  public static final int gift_rv = 2131362711;
  
  public static final int gifts_show_one_layout = 2131362716;
  
  public static final int gifts_show_rv = 2131362717;
  
  /**
   * girlIcon (2131362718) precedes girl_age (2131362719) by the uppercase-before-underscore rule.
   * girl_age then jumps to girl_header at 2131362728.
   */
  public static final int girlIcon = 2131362718;
  
  public static final int girl_age = 2131362719;
  
  public static final int girl_header = 2131362728;
  
  public static final int girl_icon = 2131362729;
  
  public static final int girl_img = 2131362730;
  
  public static final int girl_name = 2131362737;
  
  public static final int glide_custom_view_target_tag = 2131362742;
  
  public static final int go_to_chat = 2131362744;
  
  /**
   * gold_label to gold_title3 are eight consecutive values, 2131362746 to 2131362753.
   */
  public static final int gold_label = 2131362746;
  
  public static final int gold_line = 2131362747;
  
  public static final int gold_rule = 2131362748;
  
  public static final int gold_rule_layout = 2131362749;
  
  public static final int gold_rule_rv = 2131362750;
  
  public static final int gold_title1 = 2131362751;
  
  public static final int gold_title2 = 2131362752;
  
  public static final int gold_title3 = 2131362753;
  
  public static final int gone = 2131362754;
  
  public static final int google_play = 2131362761;
  
  public static final int google_play_ok = 2131362762;
  
  /**
   * group through group_translate fill 2131362766 to 2131362791, twenty-six names for twenty-six
   * values. group_all comes before group_area because l (108) is below r (114).
   */
  public static final int group = 2131362766;
  
  public static final int group_all = 2131362767;
  
  public static final int group_area = 2131362768;
  
  public static final int group_author = 2131362769;
  
  public static final int group_content = 2131362770;
  
  public static final int group_delete = 2131362771;
  
  public static final int group_divider = 2131362772;
  
  public static final int group_girl = 2131362773;
  
  public static final int group_level = 2131362774;
  
  public static final int group_like_image = 2131362775;
  
  public static final int group_like_ll = 2131362776;
  
  public static final int group_like_num = 2131362777;
  
  public static final int group_list_item_accessoryView = 2131362778;
  
  public static final int group_list_item_detailTextView = 2131362779;
  
  public static final int group_list_item_holder_after_title = 2131362780;
  
  public static final int group_list_item_holder_before_accessory = 2131362781;
  
  public static final int group_list_item_imageView = 2131362782;
  
  public static final int group_list_item_textView = 2131362783;
  
  public static final int group_list_item_tips_dot = 2131362784;
  
  public static final int group_list_item_tips_new = 2131362785;
  
  public static final int group_list_section_header_textView = 2131362786;
  
  public static final int group_name = 2131362787;
  
  public static final int group_report = 2131362788;
  
  public static final int group_sex = 2131362789;
  
  public static final int group_time = 2131362790;
  
  public static final int group_translate = 2131362791;
  
  public static final int hardware = 2131362807;
  
  public static final int hint = 2131362823;
  
  public static final int home = 2131362833;
  
  public static final int homeAsUp = 2131362834;
  
  public static final int horizontal = 2131362840;
  
  public static final int hour = 2131362842;
  
  public static final int html = 2131362843;
  
  /**
   * icon is 2131362844, icon1 to icon8 take 2131362845 to 2131362852, and icon_bg follows at
   * 2131362853. With single digits, text order and numeric order agree. In the label names further
   * on they do not.
   */
  public static final int icon = 2131362844;
  
  public static final int icon1 = 2131362845;
  
  public static final int icon2 = 2131362846;
  
  public static final int icon3 = 2131362847;
  
  public static final int icon4 = 2131362848;
  
  public static final int icon5 = 2131362849;
  
  public static final int icon6 = 2131362850;
  
  public static final int icon7 = 2131362851;
  
  public static final int icon8 = 2131362852;
  
  public static final int icon_bg = 2131362853;
  
  public static final int icon_boy_iv = 2131362855;
  
  public static final int icon_cl = 2131362856;
  
  public static final int icon_coin = 2131362857;
  
  public static final int icon_girl_iv = 2131362859;
  
  public static final int icon_group = 2131362860;
  
  public static final int icon_iv = 2131362863;
  
  public static final int icon_ll = 2131362866;
  
  public static final int icon_only = 2131362868;
  
  public static final int icon_pay = 2131362869;
  
  public static final int icon_uri = 2131362870;
  
  public static final int ifRoom = 2131362873;
  
  public static final int image = 2131362878;
  
  public static final int image_banner_container = 2131362881;
  
  public static final int image_cl = 2131362882;
  
  public static final int image_view = 2131362883;
  
  public static final int img_bg = 2131362888;
  
  public static final int incompressible = 2131362896;
  
  public static final int index_entity_types = 2131362897;
  
  public static final int indicatorInside = 2131362898;
  
  public static final int indicator_container = 2131362899;
  
  public static final int info = 2131362900;
  
  public static final int info_cl = 2131362904;
  
  public static final int info_layout = 2131362905;
  
  public static final int information = 2131362910;
  
  public static final int inline = 2131362911;
  
  public static final int instant_message = 2131362914;
  
  public static final int intent_action = 2131362915;
  
  public static final int intent_activity = 2131362916;
  
  public static final int intent_data = 2131362917;
  
  public static final int intent_data_id = 2131362918;
  
  public static final int intent_extra_data = 2131362919;
  
  public static final int intmacy_bg = 2131362922;
  
  public static final int invisible = 2131362924;
  
  public static final int iocn_result = 2131362935;
  
  public static final int italic = 2131362937;
  
  /**
   * item is 2131362938 and item1 to item4 take 2131362939 to 2131362942. item_area is 2131362944,
   * so 2131362943 is unnamed.
   */
  public static final int item = 2131362938;
  
  public static final int item1 = 2131362939;
  
  public static final int item2 = 2131362940;
  
  public static final int item3 = 2131362941;
  
  public static final int item4 = 2131362942;
  
  public static final int item_area = 2131362944;
  
  public static final int item_avatar = 2131362945;
  
  public static final int item_background = 2131362946;
  
  public static final int item_bg = 2131362947;
  
  public static final int item_bottom = 2131362948;
  
  public static final int item_btn = 2131362949;
  
  public static final int item_coin_cl = 2131362951;
  
  public static final int item_coins_iv = 2131362953;
  
  public static final int item_coins_tv = 2131362954;
  
  public static final int item_content = 2131362957;
  
  public static final int item_day = 2131362960;
  
  public static final int item_desc = 2131362961;
  
  public static final int item_index = 2131362971;
  
  public static final int item_iv = 2131362972;
  
  public static final int item_layout = 2131362973;
  
  public static final int item_name = 2131362978;
  
  public static final int item_num = 2131362979;
  
  public static final int item_question = 2131362982;
  
  public static final int item_rv = 2131362983;
  
  public static final int item_tag = 2131362984;
  
  public static final int item_time = 2131362985;
  
  public static final int item_title = 2131362986;
  
  public static final int item_top = 2131362987;
  
  public static final int item_touch_helper_previous_elevation = 2131362988;
  
  public static final int item_tv = 2131362991;
  
  /**
   * The twenty-eight iv_ names are spread over 2131362996 to 2131363101, so most values in that
   * stretch have no iv_ name.
   */
  public static final int iv_arrow_right = 2131362996;
  
  public static final int iv_assistant = 2131362997;
  
  public static final int iv_author = 2131362998;
  
  public static final int iv_back = 2131363001;
  
  public static final int iv_card = 2131363006;
  
  public static final int iv_claimed = 2131363011;
  
  public static final int iv_close = 2131363012;
  
  public static final int iv_coupon = 2131363017;
  
  public static final int iv_coupon_icon = 2131363018;
  
  public static final int iv_dialog_close = 2131363020;
  
  public static final int iv_dialog_sign_in_close = 2131363021;
  
  public static final int iv_dialog_sign_in_type = 2131363022;
  
  public static final int iv_discount_video_call_icon_calling = 2131363024;
  
  public static final int iv_discount_video_call_icon_waiting = 2131363025;
  
  public static final int iv_dissatisfied = 2131363028;
  
  public static final int iv_dissatisfied_border = 2131363029;
  
  public static final int iv_extra_bg = 2131363030;
  
  public static final int iv_gift = 2131363038;
  
  public static final int iv_hint = 2131363047;
  
  public static final int iv_icon = 2131363053;
  
  public static final int iv_like = 2131363056;
  
  public static final int iv_notify = 2131363067;
  
  public static final int iv_satisfy = 2131363079;
  
  public static final int iv_satisfy_border = 2131363080;
  
  public static final int iv_sayhi = 2131363081;
  
  public static final int iv_sign_in_progress_check = 2131363082;
  
  public static final int iv_user = 2131363097;
  
  public static final int iv_vip_flag = 2131363101;
  
  public static final int join_desc_tv = 2131363102;
  
  public static final int join_iv = 2131363103;
  
  public static final int join_root_cl = 2131363104;
  
  public static final int jump_ad = 2131363106;
  
  /**
   * The eighteen label names fill 2131363107 to 2131363124 in text order: label1, label11,
   * label12, label2, label21 and so on. label2 is therefore 2131363110, three above label1. There
   * are no label3 to label8 without a second digit.
   */
  public static final int label1 = 2131363107;
  
  public static final int label11 = 2131363108;
  
  public static final int label12 = 2131363109;
  
  public static final int label2 = 2131363110;
  
  public static final int label21 = 2131363111;
  
  public static final int label22 = 2131363112;
  
  public static final int label31 = 2131363113;
  
  public static final int label32 = 2131363114;
  
  public static final int label41 = 2131363115;
  
  public static final int label42 = 2131363116;
  
  public static final int label51 = 2131363117;
  
  public static final int label52 = 2131363118;
  
  public static final int label61 = 2131363119;
  
  public static final int label62 = 2131363120;
  
  public static final int label71 = 2131363121;
  
  public static final int label72 = 2131363122;
  
  public static final int label81 = 2131363123;
  
  public static final int label82 = 2131363124;
  
  public static final int label_tv = 2131363125;
  
  public static final int labeled = 2131363126;
  
  public static final int lamp_anim_view = 2131363127;
  
  public static final int lamp_iv = 2131363128;
  
  public static final int lamp_rv = 2131363129;
  
  public static final int lamp_tv = 2131363130;
  
  public static final int language = 2131363135;
  
  public static final int large = 2131363137;
  
  public static final int largeLabel = 2131363138;
  
  public static final int large_icon_uri = 2131363139;
  
  public static final int layout_bottom = 2131363143;
  
  public static final int layout_iv = 2131363147;
  
  public static final int layout_top = 2131363149;
  
  public static final int left = 2131363150;
  
  public static final int left_center = 2131363151;
  
  public static final int left_level_tv = 2131363152;
  
  public static final int left_overlay = 2131363153;
  
  public static final int level_iv = 2131363156;
  
  public static final int level_pb = 2131363159;
  
  public static final int level_rc = 2131363160;
  
  public static final int level_tv = 2131363161;
  
  public static final int light = 2131363162;
  
  /**
   * line is 2131363180 and line1 to line3 take 2131363181 to 2131363183. line_calling is
   * 2131363187, so three values in between are unnamed.
   */
  public static final int line = 2131363180;
  
  public static final int line1 = 2131363181;
  
  public static final int line2 = 2131363182;
  
  public static final int line3 = 2131363183;
  
  public static final int line_calling = 2131363187;
  
  public static final int line_left = 2131363188;
  
  public static final int line_right = 2131363190;
  
  public static final int line_waiting = 2131363191;
  
  public static final int list = 2131363192;
  
  public static final int listMode = 2131363193;
  
  public static final int list_item = 2131363196;
  
  public static final int list_rv = 2131363198;
  
  public static final int live_stream_camera = 2131363236;
  
  public static final int ll_dialog_sign_in_add_coin = 2131363248;
  
  public static final int ll_limit = 2131363250;
  
  /**
   * loadMoreLayout to loadMoreText (2131363256 to 2131363258) precede load_more_load_complete_view
   * (2131363259). The four load_more_ names run to 2131363262. loading (2131363263) comes after
   * them because the underscore (95) is below i (105).
   */
  public static final int loadMoreLayout = 2131363256;
  
  public static final int loadMoreProgressBar = 2131363257;
  
  public static final int loadMoreText = 2131363258;
  
  public static final int load_more_load_complete_view = 2131363259;
  
  public static final int load_more_load_end_view = 2131363260;
  
  public static final int load_more_load_fail_view = 2131363261;
  
  public static final int load_more_loading_view = 2131363262;
  
  public static final int loading = 2131363263;
  
  public static final int loading_bar = 2131363268;
  
  public static final int loading_panel = 2131363280;
  
  public static final int loading_pic = 2131363281;
  
  public static final int loading_progress = 2131363282;
  
  public static final int loading_text = 2131363284;
  
  public static final int loading_tip = 2131363285;
  
  public static final int loading_tip_result = 2131363286;
  
  public static final int loading_view_layout = 2131363287;
  
  public static final int locale = 2131363288;
  
  public static final int lock_screen = 2131363294;
  
  public static final int log_back = 2131363296;
  
  public static final int log_title = 2131363297;
  
  public static final int logo_iv = 2131363305;
  
  public static final int lottery_count_layout = 2131363308;
  
  public static final int lottie_layer_name = 2131363311;
  
  public static final int love_level = 2131363313;
  
  public static final int love_value = 2131363314;
  
  public static final int lt_spcical = 2131363315;
  
  public static final int ltr = 2131363316;
  
  public static final int lucky_rank_vp = 2131363317;
  
  public static final int main_layout = 2131363319;
  
  public static final int masked = 2131363327;
  
  public static final int match_btn = 2131363330;
  
  public static final int match_global_nicknames = 2131363331;
  
  public static final int matrix = 2131363337;
  
  /**
   * The 127 mbridge_ names fill 2131363338 to 2131363464 with no gap. Within this run each name is
   * exactly one above the name before it.
   */
  public static final int mbridge_bottom_finger_bg = 2131363338;
  
  public static final int mbridge_bottom_icon_iv = 2131363339;
  
  public static final int mbridge_bottom_item_rl = 2131363340;
  
  public static final int mbridge_bottom_iv = 2131363341;
  
  public static final int mbridge_bottom_play_bg = 2131363342;
  
  public static final int mbridge_bottom_ration = 2131363343;
  
  public static final int mbridge_bottom_title_tv = 2131363344;
  
  public static final int mbridge_bt_container = 2131363345;
  
  public static final int mbridge_bt_container_root = 2131363346;
  
  public static final int mbridge_center_view = 2131363347;
  
  public static final int mbridge_choice_frl = 2131363348;
  
  public static final int mbridge_choice_one_countdown_tv = 2131363349;
  
  public static final int mbridge_cloud_view = 2131363350;
  
  public static final int mbridge_cta_layout = 2131363351;
  
  public static final int mbridge_ec_layout_center = 2131363352;
  
  public static final int mbridge_ec_layout_top = 2131363353;
  
  public static final int mbridge_full_animation_content = 2131363354;
  
  public static final int mbridge_full_animation_player = 2131363355;
  
  public static final int mbridge_full_iv_close = 2131363356;
  
  public static final int mbridge_full_pb_loading = 2131363357;
  
  public static final int mbridge_full_player_parent = 2131363358;
  
  public static final int mbridge_full_rl_close = 2131363359;
  
  public static final int mbridge_full_rl_playcontainer = 2131363360;
  
  public static final int mbridge_full_tv_display_content = 2131363361;
  
  public static final int mbridge_full_tv_display_description = 2131363362;
  
  public static final int mbridge_full_tv_display_icon = 2131363363;
  
  public static final int mbridge_full_tv_display_title = 2131363364;
  
  public static final int mbridge_full_tv_feeds_star = 2131363365;
  
  public static final int mbridge_full_tv_install = 2131363366;
  
  public static final int mbridge_iv_adbanner = 2131363367;
  
  public static final int mbridge_iv_adbanner_bg = 2131363368;
  
  public static final int mbridge_iv_appicon = 2131363369;
  
  public static final int mbridge_iv_close = 2131363370;
  
  public static final int mbridge_iv_flag = 2131363371;
  
  public static final int mbridge_iv_icon = 2131363372;
  
  public static final int mbridge_iv_iconbg = 2131363373;
  
  public static final int mbridge_iv_link = 2131363374;
  
  public static final int mbridge_iv_logo = 2131363375;
  
  public static final int mbridge_iv_pause = 2131363376;
  
  public static final int mbridge_iv_play = 2131363377;
  
  public static final int mbridge_iv_playend_pic = 2131363378;
  
  public static final int mbridge_iv_sound = 2131363379;
  
  public static final int mbridge_iv_sound_animation = 2131363380;
  
  public static final int mbridge_iv_vastclose = 2131363381;
  
  public static final int mbridge_iv_vastok = 2131363382;
  
  public static final int mbridge_layout_bottomLayout = 2131363383;
  
  public static final int mbridge_ll_loading = 2131363384;
  
  public static final int mbridge_ll_playerview_container = 2131363385;
  
  public static final int mbridge_more_offer_fl = 2131363386;
  
  public static final int mbridge_more_offer_ll_item = 2131363387;
  
  public static final int mbridge_my_big_img = 2131363388;
  
  public static final int mbridge_native_ec_controller = 2131363389;
  
  public static final int mbridge_native_ec_layout = 2131363390;
  
  public static final int mbridge_native_endcard_feed_btn = 2131363391;
  
  public static final int mbridge_native_pb = 2131363392;
  
  public static final int mbridge_native_rl_root = 2131363393;
  
  public static final int mbridge_nativex_webview_layout = 2131363394;
  
  public static final int mbridge_nativex_webview_layout_webview = 2131363395;
  
  public static final int mbridge_playercommon_ll_loading = 2131363396;
  
  public static final int mbridge_playercommon_ll_sur_container = 2131363397;
  
  public static final int mbridge_playercommon_rl_root = 2131363398;
  
  public static final int mbridge_progress = 2131363399;
  
  public static final int mbridge_reward_choice_one_like_iv = 2131363400;
  
  public static final int mbridge_reward_click_tv = 2131363401;
  
  public static final int mbridge_reward_desc_tv = 2131363402;
  
  public static final int mbridge_reward_end_card_item_iv = 2131363403;
  
  public static final int mbridge_reward_end_card_item_title_tv = 2131363404;
  
  public static final int mbridge_reward_end_card_like_tv = 2131363405;
  
  public static final int mbridge_reward_end_card_list_rlv = 2131363406;
  
  public static final int mbridge_reward_end_card_more_offer_rl = 2131363407;
  
  public static final int mbridge_reward_end_card_offer_title_rl = 2131363408;
  
  public static final int mbridge_reward_icon_riv = 2131363409;
  
  public static final int mbridge_reward_logo_iv = 2131363410;
  
  public static final int mbridge_reward_stars_mllv = 2131363411;
  
  public static final int mbridge_reward_title_tv = 2131363412;
  
  public static final int mbridge_rl_content = 2131363413;
  
  public static final int mbridge_rl_mediaview_root = 2131363414;
  
  public static final int mbridge_rl_playing_close = 2131363415;
  
  public static final int mbridge_sound_switch = 2131363416;
  
  public static final int mbridge_sv_starlevel = 2131363417;
  
  public static final int mbridge_tag_icon = 2131363418;
  
  public static final int mbridge_tag_title = 2131363419;
  
  public static final int mbridge_temp_container = 2131363420;
  
  public static final int mbridge_textureview = 2131363421;
  
  public static final int mbridge_title_layout = 2131363422;
  
  public static final int mbridge_top_control = 2131363423;
  
  public static final int mbridge_top_finger_bg = 2131363424;
  
  public static final int mbridge_top_icon_iv = 2131363425;
  
  public static final int mbridge_top_item_rl = 2131363426;
  
  public static final int mbridge_top_iv = 2131363427;
  
  public static final int mbridge_top_play_bg = 2131363428;
  
  public static final int mbridge_top_ration = 2131363429;
  
  public static final int mbridge_top_title_tv = 2131363430;
  
  public static final int mbridge_tv_appdesc = 2131363431;
  
  public static final int mbridge_tv_apptitle = 2131363432;
  
  public static final int mbridge_tv_count = 2131363433;
  
  public static final int mbridge_tv_cta = 2131363434;
  
  public static final int mbridge_tv_desc = 2131363435;
  
  public static final int mbridge_tv_install = 2131363436;
  
  public static final int mbridge_tv_number = 2131363437;
  
  public static final int mbridge_tv_number_layout = 2131363438;
  
  public static final int mbridge_tv_title = 2131363439;
  
  public static final int mbridge_tv_vasttag = 2131363440;
  
  public static final int mbridge_tv_vasttitle = 2131363441;
  
  public static final int mbridge_vec_btn = 2131363442;
  
  public static final int mbridge_vec_iv_close = 2131363443;
  
  public static final int mbridge_vec_iv_icon = 2131363444;
  
  public static final int mbridge_vec_tv_desc = 2131363445;
  
  public static final int mbridge_vec_tv_title = 2131363446;
  
  public static final int mbridge_vfpv = 2131363447;
  
  public static final int mbridge_vfpv_fl = 2131363448;
  
  public static final int mbridge_video_common_alertview_cancel_button = 2131363449;
  
  public static final int mbridge_video_common_alertview_confirm_button = 2131363450;
  
  public static final int mbridge_video_common_alertview_contentview = 2131363451;
  
  public static final int mbridge_video_common_alertview_contentview_scrollview = 2131363452;
  
  public static final int mbridge_video_common_alertview_line = 2131363453;
  
  public static final int mbridge_video_common_alertview_titleview = 2131363454;
  
  public static final int mbridge_video_progress_bar = 2131363455;
  
  public static final int mbridge_video_templete_container = 2131363456;
  
  public static final int mbridge_video_templete_progressbar = 2131363457;
  
  public static final int mbridge_video_templete_videoview = 2131363458;
  
  public static final int mbridge_video_templete_webview_parent = 2131363459;
  
  public static final int mbridge_videoview_bg = 2131363460;
  
  public static final int mbridge_view_cover = 2131363461;
  
  public static final int mbridge_viewgroup_ctaroot = 2131363462;
  
  public static final int mbridge_windwv_close = 2131363463;
  
  public static final int mbridge_windwv_content_rl = 2131363464;
  
  public static final int media_actions = 2131363465;
  
  public static final int media_controller_compat_view_tag = 2131363466;
  
  public static final int media_thumbnail = 2131363468;
  
  public static final int message = 2131363473;
  
  public static final int messenger_send_button = 2131363482;
  
  public static final int mid_line_1 = 2131363483;
  
  public static final int middle = 2131363484;
  
  public static final int min = 2131363489;
  
  public static final int mini = 2131363491;
  
  public static final int mini_content_protection = 2131363492;
  
  public static final int mode_btn = 2131363494;
  
  /**
   * month through month_title are eight consecutive values, 2131363500 to 2131363507.
   */
  public static final int month = 2131363500;
  
  public static final int month_day = 2131363501;
  
  public static final int month_grid = 2131363502;
  
  public static final int month_navigation_bar = 2131363503;
  
  public static final int month_navigation_fragment_toggle = 2131363504;
  
  public static final int month_navigation_next = 2131363505;
  
  public static final int month_navigation_previous = 2131363506;
  
  public static final int month_title = 2131363507;
  
  public static final int more_btn = 2131363509;
  
  public static final int more_list = 2131363511;
  
  public static final int more_pan_layout = 2131363512;
  
  public static final int more_tv = 2131363513;
  
  public static final int most_hot = 2131363514;
  
  public static final int msg = 2131363516;
  
  /**
   * The twenty mtrl_ names are consecutive, 2131363534 to 2131363553.
   */
  public static final int mtrl_calendar_day_selector_frame = 2131363534;
  
  public static final int mtrl_calendar_days_of_week = 2131363535;
  
  public static final int mtrl_calendar_frame = 2131363536;
  
  public static final int mtrl_calendar_main_pane = 2131363537;
  
  public static final int mtrl_calendar_months = 2131363538;
  
  public static final int mtrl_calendar_selection_frame = 2131363539;
  
  public static final int mtrl_calendar_text_input_frame = 2131363540;
  
  public static final int mtrl_calendar_year_selector_frame = 2131363541;
  
  public static final int mtrl_card_checked_layer_id = 2131363542;
  
  public static final int mtrl_child_content_container = 2131363543;
  
  public static final int mtrl_internal_children_alpha_tag = 2131363544;
  
  public static final int mtrl_picker_fullscreen = 2131363545;
  
  public static final int mtrl_picker_header = 2131363546;
  
  public static final int mtrl_picker_header_selection_text = 2131363547;
  
  public static final int mtrl_picker_header_title_and_selection = 2131363548;
  
  public static final int mtrl_picker_header_toggle = 2131363549;
  
  public static final int mtrl_picker_text_input_date = 2131363550;
  
  public static final int mtrl_picker_text_input_range_end = 2131363551;
  
  public static final int mtrl_picker_text_input_range_start = 2131363552;
  
  public static final int mtrl_picker_title_text = 2131363553;
  
  public static final int multiply = 2131363557;
  
  public static final int my_coins_tv = 2131363558;
  
  public static final int my_rank = 2131363560;
  
  public static final int name = 2131363561;
  
  public static final int name1 = 2131363562;
  
  public static final int name_tv = 2131363565;
  
  /**
   * The native_ad_ names span 2131363566 to 2131363573. 2131363568, between
   * native_ad_call_to_action and native_ad_icon, is unnamed.
   */
  public static final int native_ad_body = 2131363566;
  
  public static final int native_ad_call_to_action = 2131363567;
  
  public static final int native_ad_icon = 2131363569;
  
  public static final int native_ad_media = 2131363570;
  
  public static final int native_ad_social_context = 2131363571;
  
  public static final int native_ad_sponsored_label = 2131363572;
  
  public static final int native_ad_title = 2131363573;
  
  public static final int native_outer_view = 2131363574;
  
  public static final int nav_controller_view_tag = 2131363575;
  
  public static final int nav_host_fragment_container = 2131363578;
  
  public static final int navigation_header_container = 2131363584;
  
  public static final int never = 2131363587;
  
  public static final int never_display = 2131363588;
  
  public static final int nick_name = 2131363591;
  
  public static final int nike_name_tv = 2131363598;
  
  public static final int no_btn = 2131363600;
  
  public static final int no_data_tip = 2131363601;
  
  public static final int none = 2131363609;
  
  public static final int normal = 2131363610;
  
  public static final int not_now = 2131363611;
  
  public static final int notification_background = 2131363613;
  
  public static final int notification_main_column = 2131363614;
  
  public static final int notification_main_column_container = 2131363615;
  
  public static final int nowrap = 2131363617;
  
  public static final int num = 2131363618;
  
  public static final int numIndicator = 2131363619;
  
  public static final int numIndicatorInside = 2131363620;
  
  public static final int off = 2131363625;
  
  public static final int off_layout = 2131363626;
  
  public static final int off_tv = 2131363627;
  
  public static final int ok = 2131363628;
  
  public static final int ok_btn = 2131363629;
  
  public static final int ok_tv = 2131363632;
  
  public static final int omnibox_title_section = 2131363633;
  
  public static final int omnibox_url_section = 2131363634;
  
  public static final int on = 2131363635;
  
  public static final int onAttachStateChangeListener = 2131363636;
  
  public static final int onDateChanged = 2131363637;
  
  public static final int one_header = 2131363642;
  
  public static final int one_name = 2131363647;
  
  public static final int open_graph = 2131363657;
  
  /**
   * options1 (2131363658) through optionspicker (2131363663) are consecutive. options3 precedes
   * optionspicker because the digit 3 (51) is below p (112).
   */
  public static final int options1 = 2131363658;
  
  public static final int options1_tv = 2131363659;
  
  public static final int options2 = 2131363660;
  
  public static final int options2_tv = 2131363661;
  
  public static final int options3 = 2131363662;
  
  public static final int optionspicker = 2131363663;
  
  /**
   * oriPrice, oriPrice1 to oriPrice3, oriPriceView and oriPrice_vi are 2131363665 to 2131363670.
   * oriPriceView comes before oriPrice_vi because V (86) is below the underscore (95). The whole
   * camel-case group precedes ori_price_layout (2131363672) because P (80) is below the
   * underscore.
   */
  public static final int oriPrice = 2131363665;
  
  public static final int oriPrice1 = 2131363666;
  
  public static final int oriPrice2 = 2131363667;
  
  public static final int oriPrice3 = 2131363668;
  
  public static final int oriPriceView = 2131363669;
  
  public static final int oriPrice_vi = 2131363670;
  
  public static final int ori_price_layout = 2131363672;
  
  public static final int ori_price_layout1 = 2131363673;
  
  public static final int ori_price_layout2 = 2131363674;
  
  /**
   * ori_price_layout3 (2131363675) precedes original (2131363676) because at the fourth character
   * the underscore (95) is below g (103).
   */
  public static final int ori_price_layout3 = 2131363675;
  
  public static final int original = 2131363676;
  
  public static final int originalLayout = 2131363677;
  
  public static final int other_switch_enable_v_console = 2131363679;
  
  public static final int outline = 2131363680;
  
  public static final int outmost_container = 2131363681;
  
  public static final int overlay = 2131363682;
  
  public static final int packed = 2131363684;
  
  public static final int padding = 2131363685;
  
  public static final int page = 2131363686;
  
  public static final int pager = 2131363687;
  
  public static final int parallax = 2131363689;
  
  public static final int parent = 2131363690;
  
  public static final int parentPanel = 2131363691;
  
  public static final int parent_matrix = 2131363692;
  
  public static final int password_toggle = 2131363698;
  
  /**
   * pay_btn to pay_type span 2131363700 to 2131363716. 2131363706, 2131363709 and 2131363715 are
   * unnamed.
   */
  public static final int pay_btn = 2131363700;
  
  public static final int pay_cl = 2131363701;
  
  public static final int pay_coupon_select = 2131363702;
  
  public static final int pay_layout = 2131363703;
  
  public static final int pay_list = 2131363704;
  
  public static final int pay_pal = 2131363705;
  
  public static final int pay_pal_extra = 2131363707;
  
  public static final int pay_pal_extra_ll = 2131363708;
  
  public static final int pay_pal_ok = 2131363710;
  
  public static final int pay_rb = 2131363711;
  
  public static final int pay_recommend = 2131363712;
  
  public static final int pay_select = 2131363713;
  
  public static final int pay_select_cv = 2131363714;
  
  public static final int pay_type = 2131363716;
  
  public static final int percent = 2131363721;
  
  public static final int percentage = 2131363722;
  
  public static final int personal_btn = 2131363724;
  
  public static final int phone_error = 2131363727;
  
  public static final int pin = 2131363734;
  
  public static final int plain = 2131363738;
  
  /**
   * The twelve play_count_ names fill 2131363742 to 2131363753. Here text order happens to match
   * the numbers in the names (1, 10, 66). The coins_, custom and label variants follow.
   */
  public static final int play_count_1 = 2131363742;
  
  public static final int play_count_10 = 2131363743;
  
  public static final int play_count_66 = 2131363744;
  
  public static final int play_count_coins_1 = 2131363745;
  
  public static final int play_count_coins_10 = 2131363746;
  
  public static final int play_count_coins_66 = 2131363747;
  
  public static final int play_count_coins_custom = 2131363748;
  
  public static final int play_count_custom = 2131363749;
  
  public static final int play_count_label1 = 2131363750;
  
  public static final int play_count_label2 = 2131363751;
  
  public static final int play_count_label3 = 2131363752;
  
  public static final int play_count_label4 = 2131363753;
  
  public static final int play_icon = 2131363756;
  
  /**
   * popViewPager (2131363786) leads the pop run because V (86) is below the underscore. The run
   * holds forty-two names with no gap and ends at popuplayout (2131363827). popu_bg (2131363826)
   * sorts after pop_vip_list (2131363825) because the underscore (95) is below u (117).
   */
  public static final int popViewPager = 2131363786;
  
  public static final int pop_bg = 2131363787;
  
  public static final int pop_btn = 2131363788;
  
  public static final int pop_cancel = 2131363789;
  
  public static final int pop_cl = 2131363790;
  
  public static final int pop_close = 2131363791;
  
  public static final int pop_coins = 2131363792;
  
  public static final int pop_coins1 = 2131363793;
  
  public static final int pop_coins_image = 2131363794;
  
  public static final int pop_coins_image1 = 2131363795;
  
  public static final int pop_content = 2131363796;
  
  public static final int pop_content1 = 2131363797;
  
  public static final int pop_content_ll = 2131363798;
  
  public static final int pop_continue = 2131363799;
  
  public static final int pop_delete = 2131363800;
  
  public static final int pop_desc = 2131363801;
  
  public static final int pop_discount = 2131363802;
  
  public static final int pop_image = 2131363803;
  
  public static final int pop_iv = 2131363804;
  
  public static final int pop_like = 2131363805;
  
  public static final int pop_line1 = 2131363806;
  
  public static final int pop_line2 = 2131363807;
  
  public static final int pop_line3 = 2131363808;
  
  public static final int pop_line4 = 2131363809;
  
  public static final int pop_move = 2131363810;
  
  public static final int pop_no_btn = 2131363811;
  
  public static final int pop_ok_btn = 2131363812;
  
  public static final int pop_remove_block = 2131363813;
  
  public static final int pop_remove_chat = 2131363814;
  
  public static final int pop_reply = 2131363815;
  
  public static final int pop_report = 2131363816;
  
  public static final int pop_report_cl = 2131363817;
  
  public static final int pop_report_tv = 2131363818;
  
  public static final int pop_time_progressbar = 2131363819;
  
  public static final int pop_title = 2131363820;
  
  public static final int pop_title1 = 2131363821;
  
  public static final int pop_tv_content = 2131363822;
  
  public static final int pop_tv_title = 2131363823;
  
  public static final int pop_viewpager = 2131363824;
  
  public static final int pop_vip_list = 2131363825;
  
  public static final int popu_bg = 2131363826;
  
  public static final int popuplayout = 2131363827;
  
  public static final int position_tv = 2131363828;
  
  public static final int preview_layout = 2131363829;
  
  /**
   * price through price_value are ten consecutive values, 2131363830 to 2131363839.
   */
  public static final int price = 2131363830;
  
  public static final int price1 = 2131363831;
  
  public static final int price2 = 2131363832;
  
  public static final int price3 = 2131363833;
  
  public static final int price_layout = 2131363834;
  
  public static final int price_off1 = 2131363835;
  
  public static final int price_off2 = 2131363836;
  
  public static final int price_off3 = 2131363837;
  
  public static final int price_tv = 2131363838;
  
  public static final int price_value = 2131363839;
  
  public static final int privacy_tv = 2131363840;
  
  public static final int private_msg_iv = 2131363845;
  
  public static final int privilege = 2131363849;
  
  public static final int privilege_desc_iv = 2131363850;
  
  public static final int privilege_rc = 2131363851;
  
  public static final int privilege_tv = 2131363852;
  
  public static final int pro_loadmore = 2131363853;
  
  public static final int probability_tv = 2131363854;
  
  public static final int product_layout = 2131363855;
  
  /**
   * progress, progressBar, progressBar1 and progress_bar are four distinct fields, 2131363866 to
   * 2131363869. progressBar and progress_bar are two apart, so the spelling at each reference
   * decides which number is used.
   */
  public static final int progress = 2131363866;
  
  public static final int progressBar = 2131363867;
  
  public static final int progressBar1 = 2131363868;
  
  public static final int progress_bar = 2131363869;
  
  public static final int progress_circular = 2131363870;
  
  public static final int progress_horizontal = 2131363871;
  
  public static final int progress_level_tv = 2131363872;
  
  public static final int pull_load_more_rv = 2131363873;
  
  /**
   * The twenty-two qmui_ names are consecutive, 2131363876 to 2131363897.
   */
  public static final int qmui_bottom_sheet_cancel = 2131363876;
  
  public static final int qmui_bottom_sheet_title = 2131363877;
  
  public static final int qmui_click_debounce_action = 2131363878;
  
  public static final int qmui_click_timestamp = 2131363879;
  
  public static final int qmui_dialog_content_id = 2131363880;
  
  public static final int qmui_dialog_edit_input = 2131363881;
  
  public static final int qmui_dialog_edit_right_icon = 2131363882;
  
  public static final int qmui_dialog_operator_layout_id = 2131363883;
  
  public static final int qmui_dialog_title_id = 2131363884;
  
  public static final int qmui_do_not_intercept_keyboard_inset = 2131363885;
  
  public static final int qmui_popup_close_btn_id = 2131363886;
  
  public static final int qmui_skin_adapter = 2131363887;
  
  public static final int qmui_skin_apply_listener = 2131363888;
  
  public static final int qmui_skin_current = 2131363889;
  
  public static final int qmui_skin_default_attr_provider = 2131363890;
  
  public static final int qmui_skin_skip_for_maker = 2131363891;
  
  public static final int qmui_skin_value = 2131363892;
  
  public static final int qmui_tab_segment_item_id = 2131363893;
  
  public static final int qmui_topbar_item_left_back = 2131363894;
  
  public static final int qmui_view_can_not_cache_tag = 2131363895;
  
  public static final int qmui_view_offset_helper = 2131363896;
  
  public static final int qmui_window_inset_keyboard_area_consumer = 2131363897;
  
  public static final int radio = 2131363898;
  
  public static final int rank_btn = 2131363905;
  
  public static final int rank_cl1 = 2131363907;
  
  public static final int rank_index = 2131363910;
  
  /**
   * rank_item_one (2131363911), rank_item_three (2131363912) and rank_item_two (2131363913) follow
   * letter order, not the order of the number words.
   */
  public static final int rank_item_one = 2131363911;
  
  public static final int rank_item_three = 2131363912;
  
  public static final int rank_item_two = 2131363913;
  
  public static final int rank_rv = 2131363924;
  
  public static final int rank_vp = 2131363927;
  
  public static final int rate1 = 2131363929;
  
  public static final int rate1_img = 2131363930;
  
  public static final int rate2 = 2131363931;
  
  public static final int rate2_img = 2131363932;
  
  public static final int rating = 2131363939;
  
  public static final int rb_coupon_check = 2131363940;
  
  public static final int rc_label = 2131363941;
  
  public static final int real_times = 2131363942;
  
  public static final int recharge = 2131363944;
  
  public static final int recharge_coin = 2131363945;
  
  public static final int recharge_tv = 2131363946;
  
  public static final int record_layout = 2131363958;
  
  public static final int record_more_btn = 2131363959;
  
  public static final int record_rv = 2131363960;
  
  public static final int record_top_tv = 2131363961;
  
  public static final int record_tv = 2131363962;
  
  /**
   * recycler_view (2131363963) and recyclerview (2131363964) are separate fields one apart,
   * because the underscore (95) sorts below v (118).
   */
  public static final int recycler_view = 2131363963;
  
  public static final int recyclerview = 2131363964;
  
  public static final int refresh = 2131363965;
  
  public static final int refresh_layout = 2131363967;
  
  public static final int religion = 2131363971;
  
  public static final int reload_btn = 2131363972;
  
  public static final int reply_rootView = 2131363982;
  
  public static final int reply_rootcl = 2131363983;
  
  public static final int report = 2131363984;
  
  public static final int resend = 2131363987;
  
  public static final int restart = 2131363988;
  
  public static final int result_tips = 2131363990;
  
  public static final int reverse = 2131363991;
  
  public static final int reward_coin = 2131363992;
  
  public static final int rfc822 = 2131363993;
  
  public static final int right = 2131363994;
  
  public static final int right_icon = 2131363996;
  
  public static final int right_level_tv = 2131363997;
  
  public static final int right_overlay = 2131363998;
  
  public static final int right_side = 2131363999;
  
  /**
   * rl_camera to rl_user_info are 2131364000 to 2131364004. The same five suffixes appear again
   * under switch_ at 2131364268 to 2131364272, each 268 higher. No field declares that distance;
   * it holds only because of the names that sort between the two runs.
   */
  public static final int rl_camera = 2131364000;
  
  public static final int rl_location = 2131364001;
  
  public static final int rl_record = 2131364002;
  
  public static final int rl_save = 2131364003;
  
  public static final int rl_user_info = 2131364004;
  
  public static final int root = 2131364005;
  
  public static final int root_cl = 2131364006;
  
  public static final int root_view = 2131364007;
  
  public static final int rounded = 2131364009;
  
  public static final int row = 2131364010;
  
  public static final int row_reverse = 2131364011;
  
  public static final int rtl = 2131364012;
  
  public static final int rule_1 = 2131364013;
  
  public static final int rule_tv = 2131364014;
  
  public static final int rules_btn = 2131364016;
  
  public static final int rv_claim = 2131364017;
  
  public static final int rv_coupon_dialog_list = 2131364018;
  
  public static final int rv_coupon_list = 2131364019;
  
  public static final int rv_dialog = 2131364020;
  
  public static final int rv_dialog_sign_in = 2131364021;
  
  public static final int rv_topbar = 2131364027;
  
  public static final int save_non_transition_alpha = 2131364029;
  
  public static final int save_overlay_view = 2131364030;
  
  /**
   * Lowercase scale, 2131364034, is a different field from the capitalised Scale (2131361812) at
   * the top of the class.
   */
  public static final int scale = 2131364034;
  
  public static final int screen = 2131364036;
  
  /**
   * The order here is scroll (2131364037), scrollIndicatorDown, scrollIndicatorUp, scrollView
   * (2131364043), scroll_view (2131364044) and scrollable (2131364045). Uppercase continuations
   * come first, then the underscore, then lowercase, which puts scroll_view between scrollView and
   * scrollable.
   */
  public static final int scroll = 2131364037;
  
  public static final int scrollIndicatorDown = 2131364041;
  
  public static final int scrollIndicatorUp = 2131364042;
  
  public static final int scrollView = 2131364043;
  
  public static final int scroll_view = 2131364044;
  
  public static final int scrollable = 2131364045;
  
  /**
   * The ten search_ names are consecutive, 2131364046 to 2131364055.
   */
  public static final int search_badge = 2131364046;
  
  public static final int search_bar = 2131364047;
  
  public static final int search_button = 2131364048;
  
  public static final int search_close_btn = 2131364049;
  
  public static final int search_edit_frame = 2131364050;
  
  public static final int search_go_btn = 2131364051;
  
  public static final int search_mag_icon = 2131364052;
  
  public static final int search_plate = 2131364053;
  
  public static final int search_src_text = 2131364054;
  
  public static final int search_voice_btn = 2131364055;
  
  public static final int second = 2131364058;
  
  public static final int security = 2131364059;
  
  public static final int select_dialog_listview = 2131364060;
  
  public static final int selected = 2131364062;
  
  public static final int selected_album = 2131364063;
  
  public static final int send_hello_rootcl = 2131364067;
  
  public static final int send_hello_tv = 2131364068;
  
  public static final int send_iv = 2131364069;
  
  public static final int send_to_tv = 2131364071;
  
  /**
   * The twenty sensors_analytics_ names (2131364072 to 2131364091) and the four
   * sensorsdata_analytics_loading_image names (2131364092 to 2131364095) form one gapless run.
   * sensors_ precedes sensorsdata because the underscore (95) is below d (100).
   */
  public static final int sensors_analytics_debug_mode_cancel = 2131364072;
  
  public static final int sensors_analytics_debug_mode_message = 2131364073;
  
  public static final int sensors_analytics_debug_mode_only = 2131364074;
  
  public static final int sensors_analytics_debug_mode_title = 2131364075;
  
  public static final int sensors_analytics_debug_mode_track = 2131364076;
  
  public static final int sensors_analytics_loading = 2131364077;
  
  public static final int sensors_analytics_pairing_code = 2131364078;
  
  public static final int sensors_analytics_rotate_layout = 2131364079;
  
  public static final int sensors_analytics_tag_view_activity = 2131364080;
  
  public static final int sensors_analytics_tag_view_fragment_name = 2131364081;
  
  public static final int sensors_analytics_tag_view_fragment_name2 = 2131364082;
  
  public static final int sensors_analytics_tag_view_id = 2131364083;
  
  public static final int sensors_analytics_tag_view_ignored = 2131364084;
  
  public static final int sensors_analytics_tag_view_onclick_timestamp = 2131364085;
  
  public static final int sensors_analytics_tag_view_properties = 2131364086;
  
  public static final int sensors_analytics_tag_view_tree_observer_listeners = 2131364087;
  
  public static final int sensors_analytics_tag_view_value = 2131364088;
  
  public static final int sensors_analytics_tag_view_webview = 2131364089;
  
  public static final int sensors_analytics_tag_view_webview_visual = 2131364090;
  
  public static final int sensors_analytics_verification_code_title = 2131364091;
  
  public static final int sensorsdata_analytics_loading_image1 = 2131364092;
  
  public static final int sensorsdata_analytics_loading_image2 = 2131364093;
  
  public static final int sensorsdata_analytics_loading_image3 = 2131364094;
  
  public static final int sensorsdata_analytics_loading_image4 = 2131364095;
  
  public static final int sexy = 2131364099;
  
  public static final int share_btn = 2131364100;
  
  public static final int share_cl = 2131364101;
  
  public static final int share_image = 2131364102;
  
  public static final int share_title = 2131364103;
  
  /**
   * The eleven sharing_ names are consecutive, 2131364104 to 2131364114.
   */
  public static final int sharing_bt1 = 2131364104;
  
  public static final int sharing_bt1_ll = 2131364105;
  
  public static final int sharing_bt2 = 2131364106;
  
  public static final int sharing_bt2_ll = 2131364107;
  
  public static final int sharing_content = 2131364108;
  
  public static final int sharing_one_bt = 2131364109;
  
  public static final int sharing_one_close = 2131364110;
  
  public static final int sharing_one_content = 2131364111;
  
  public static final int sharing_one_image = 2131364112;
  
  public static final int sharing_one_title = 2131364113;
  
  public static final int sharing_title = 2131364114;
  
  public static final int shortcut = 2131364115;
  
  public static final int showCustom = 2131364117;
  
  public static final int showHome = 2131364118;
  
  public static final int showTitle = 2131364119;
  
  public static final int sign_bg_iv = 2131364124;
  
  public static final int sign_in_cl = 2131364125;
  
  public static final int sign_in_progress_view = 2131364126;
  
  public static final int sign_lock = 2131364127;
  
  public static final int sign_lock_bg = 2131364128;
  
  public static final int sign_view = 2131364131;
  
  public static final int signin_cl = 2131364132;
  
  public static final int signin_doubt = 2131364133;
  
  public static final int signin_doubt_rl = 2131364134;
  
  public static final int signin_doubt_tv = 2131364135;
  
  public static final int signin_doubt_vl = 2131364136;
  
  /**
   * silver_label to silver_title3 are eight consecutive values, 2131364139 to 2131364146.
   */
  public static final int silver_label = 2131364139;
  
  public static final int silver_line = 2131364140;
  
  public static final int silver_rule = 2131364141;
  
  public static final int silver_rule_layout = 2131364142;
  
  public static final int silver_rule_rv = 2131364143;
  
  public static final int silver_title1 = 2131364144;
  
  public static final int silver_title2 = 2131364145;
  
  public static final int silver_title3 = 2131364146;
  
  public static final int size = 2131364148;
  
  public static final int skip_anim_layout = 2131364150;
  
  public static final int skip_layout = 2131364151;
  
  public static final int sku_name = 2131364152;
  
  public static final int sku_price = 2131364153;
  
  public static final int sl_content = 2131364154;
  
  public static final int slide = 2131364155;
  
  public static final int small = 2131364156;
  
  public static final int smallLabel = 2131364157;
  
  public static final int small_close = 2131364158;
  
  public static final int small_id = 2131364159;
  
  public static final int snackbar_action = 2131364161;
  
  public static final int snackbar_text = 2131364162;
  
  public static final int software = 2131364165;
  
  public static final int space_around = 2131364169;
  
  public static final int space_between = 2131364170;
  
  public static final int space_evenly = 2131364171;
  
  public static final int spacer = 2131364173;
  
  /**
   * The nine special_ names fill 2131364175 to 2131364183. special_offer_title precedes
   * special_one_off because f (102) is below n (110).
   */
  public static final int special_deals = 2131364175;
  
  public static final int special_effects_controller_view_tag = 2131364176;
  
  public static final int special_offer = 2131364177;
  
  public static final int special_offer_coin = 2131364178;
  
  public static final int special_offer_money = 2131364179;
  
  public static final int special_offer_money_ll = 2131364180;
  
  public static final int special_offer_time = 2131364181;
  
  public static final int special_offer_title = 2131364182;
  
  public static final int special_one_off = 2131364183;
  
  public static final int spherical_gl_surface_view = 2131364184;
  
  public static final int split_action_bar = 2131364190;
  
  public static final int spread = 2131364191;
  
  public static final int spread_inside = 2131364192;
  
  public static final int square_hint_content = 2131364204;
  
  public static final int square_hint_image = 2131364205;
  
  public static final int square_hint_title = 2131364206;
  
  public static final int src_atop = 2131364212;
  
  public static final int src_in = 2131364213;
  
  public static final int src_over = 2131364214;
  
  /**
   * srl_classics_arrow through srl_tag are six consecutive values, 2131364215 to 2131364220.
   */
  public static final int srl_classics_arrow = 2131364215;
  
  public static final int srl_classics_center = 2131364216;
  
  public static final int srl_classics_progress = 2131364217;
  
  public static final int srl_classics_title = 2131364218;
  
  public static final int srl_classics_update = 2131364219;
  
  public static final int srl_tag = 2131364220;
  
  public static final int standard = 2131364221;
  
  public static final int start = 2131364227;
  
  public static final int start_option = 2131364229;
  
  public static final int status_bar = 2131364231;
  
  public static final int status_bar_fake_status_bar_view = 2131364232;
  
  public static final int status_bar_latest_event_content = 2131364233;
  
  public static final int status_bar_translucent_view = 2131364234;
  
  public static final int stretch = 2131364245;
  
  public static final int sub_btn = 2131364246;
  
  public static final int submenuarrow = 2131364247;
  
  public static final int submit_area = 2131364248;
  
  public static final int surface_container = 2131364250;
  
  public static final int surface_view = 2131364251;
  
  public static final int svga_iv_hand = 2131364254;
  
  public static final int svga_match = 2131364257;
  
  public static final int svga_top = 2131364260;
  
  public static final int svip_tip = 2131364261;
  
  public static final int swipeRefreshLayout = 2131364263;
  
  /**
   * switch_camera to switch_video_iv are 2131364268 to 2131364273. switcher follows at 2131364274
   * because the underscore sorts below e.
   */
  public static final int switch_camera = 2131364268;
  
  public static final int switch_location = 2131364269;
  
  public static final int switch_record = 2131364270;
  
  public static final int switch_save = 2131364271;
  
  public static final int switch_user_info = 2131364272;
  
  public static final int switch_video_iv = 2131364273;
  
  public static final int switcher = 2131364274;
  
  /**
   * tab is 2131364275 and tabMode is 2131364278, so two values between them are unnamed.
   * tab_child_end follows at 2131364279.
   */
  public static final int tab = 2131364275;
  
  public static final int tabMode = 2131364278;
  
  public static final int tab_child_end = 2131364279;
  
  public static final int tab_child_start = 2131364280;
  
  public static final int tab_cl = 2131364281;
  
  public static final int tab_copper = 2131364282;
  
  public static final int tab_gold = 2131364283;
  
  public static final int tab_iv = 2131364284;
  
  public static final int tab_layout = 2131364285;
  
  public static final int tab_silver = 2131364286;
  
  /**
   * The tag_ names span 2131364287 to 2131364301, thirteen names over fifteen values. 2131364291
   * and 2131364297 are unnamed.
   */
  public static final int tag_accessibility_actions = 2131364287;
  
  public static final int tag_accessibility_clickable_spans = 2131364288;
  
  public static final int tag_accessibility_heading = 2131364289;
  
  public static final int tag_accessibility_pane_title = 2131364290;
  
  public static final int tag_on_apply_window_listener = 2131364292;
  
  public static final int tag_on_receive_content_listener = 2131364293;
  
  public static final int tag_on_receive_content_mime_types = 2131364294;
  
  public static final int tag_screen_reader_focusable = 2131364295;
  
  public static final int tag_state_description = 2131364296;
  
  public static final int tag_transition_group = 2131364298;
  
  public static final int tag_unhandled_key_event_manager = 2131364299;
  
  public static final int tag_unhandled_key_listeners = 2131364300;
  
  public static final int tag_window_insets_animation_callback = 2131364301;
  
  public static final int task_bg = 2131364303;
  
  public static final int task_day = 2131364304;
  
  public static final int task_desc = 2131364305;
  
  public static final int task_list = 2131364306;
  
  public static final int task_ll = 2131364307;
  
  public static final int test_checkbox_android_button_tint = 2131364313;
  
  public static final int test_checkbox_app_button_tint = 2131364314;
  
  /**
   * The order runs text, text1, text2, textSpacerNoButtons, textSpacerNoTitle, textView,
   * textWatcher, then text_input_end_icon: digits, then uppercase, then the underscore. textView
   * is 2131364322 and textWatcher is 2131364330, so seven values between them have no name.
   */
  public static final int text = 2131364315;
  
  public static final int text1 = 2131364316;
  
  public static final int text2 = 2131364317;
  
  public static final int textSpacerNoButtons = 2131364319;
  
  public static final int textSpacerNoTitle = 2131364320;
  
  public static final int textView = 2131364322;
  
  public static final int textWatcher = 2131364330;
  
  public static final int text_input_end_icon = 2131364331;
  
  public static final int text_input_start_icon = 2131364332;
  
  public static final int text_ll = 2131364333;
  
  public static final int textinput_counter = 2131364334;
  
  public static final int textinput_error = 2131364335;
  
  public static final int textinput_helper_text = 2131364336;
  
  public static final int texture_view = 2131364337;
  
  public static final int thing_proto = 2131364339;
  
  public static final int three_header = 2131364342;
  
  public static final int three_name = 2131364347;
  
  public static final int thumb = 2131364354;
  
  public static final int thumbImage = 2131364355;
  
  public static final int thumb_two = 2131364358;
  
  /**
   * time through time3_cl are seven consecutive values, 2131364359 to 2131364365. time_tv is
   * 2131364367, so 2131364366 is unnamed.
   */
  public static final int time = 2131364359;
  
  public static final int time1 = 2131364360;
  
  public static final int time1_cl = 2131364361;
  
  public static final int time2 = 2131364362;
  
  public static final int time2_cl = 2131364363;
  
  public static final int time3 = 2131364364;
  
  public static final int time3_cl = 2131364365;
  
  public static final int time_tv = 2131364367;
  
  public static final int timepicker = 2131364369;
  
  /**
   * tip is 2131364371 and tip1 to tip4 take 2131364372 to 2131364375. tip_click (2131364377) and
   * tip_info (2131364380) leave gaps after them.
   */
  public static final int tip = 2131364371;
  
  public static final int tip1 = 2131364372;
  
  public static final int tip2 = 2131364373;
  
  public static final int tip3 = 2131364374;
  
  public static final int tip4 = 2131364375;
  
  public static final int tip_click = 2131364377;
  
  public static final int tip_info = 2131364380;
  
  public static final int title = 2131364385;
  
  public static final int titleDividerNoCustom = 2131364386;
  
  public static final int titleView = 2131364387;
  
  public static final int title_cl = 2131364388;
  
  public static final int title_container = 2131364389;
  
  public static final int title_label = 2131364391;
  
  public static final int title_msg = 2131364392;
  
  public static final int title_template = 2131364395;
  
  public static final int title_tv = 2131364397;
  
  public static final int to_message = 2131364400;
  
  public static final int toolbar = 2131364402;
  
  public static final int top = 2131364403;
  
  public static final int topPanel = 2131364404;
  
  public static final int top_bar = 2131364405;
  
  public static final int top_iv = 2131364408;
  
  public static final int top_layout = 2131364409;
  
  public static final int top_line = 2131364410;
  
  public static final int top_overlay = 2131364413;
  
  public static final int top_toolbar = 2131364416;
  
  public static final int total = 2131364420;
  
  public static final int touch_outside = 2131364421;
  
  public static final int transition_current_scene = 2131364423;
  
  public static final int transition_layout_save = 2131364424;
  
  public static final int transition_position = 2131364425;
  
  public static final int transition_scene_layoutid_cache = 2131364426;
  
  public static final int transition_transform = 2131364427;
  
  /**
   * tvTitle (2131364435) and tv_Progressbar (2131364436) come before tv_apply (2131364439). T
   * sorts below the underscore, and inside tv_ the uppercase P (80) sorts below every lowercase
   * letter.
   */
  public static final int tvTitle = 2131364435;
  
  public static final int tv_Progressbar = 2131364436;
  
  public static final int tv_apply = 2131364439;
  
  public static final int tv_bottom_desc = 2131364442;
  
  public static final int tv_cancel = 2131364444;
  
  public static final int tv_claim = 2131364448;
  
  public static final int tv_coins = 2131364449;
  
  public static final int tv_coins_detail = 2131364450;
  
  public static final int tv_coins_extra = 2131364451;
  
  public static final int tv_content = 2131364453;
  
  /**
   * The eleven tv_coupon_ names are consecutive, 2131364455 to 2131364465.
   */
  public static final int tv_coupon_count = 2131364455;
  
  public static final int tv_coupon_desc = 2131364456;
  
  public static final int tv_coupon_dialog_coupon_value = 2131364457;
  
  public static final int tv_coupon_dialog_desc = 2131364458;
  
  public static final int tv_coupon_dialog_receive = 2131364459;
  
  public static final int tv_coupon_dialog_title = 2131364460;
  
  public static final int tv_coupon_expire_time = 2131364461;
  
  public static final int tv_coupon_limit = 2131364462;
  
  public static final int tv_coupon_pay_type = 2131364463;
  
  public static final int tv_coupon_price = 2131364464;
  
  public static final int tv_coupon_title = 2131364465;
  
  public static final int tv_current = 2131364467;
  
  public static final int tv_day = 2131364469;
  
  public static final int tv_debugger_port = 2131364470;
  
  public static final int tv_debugger_port_hint = 2131364471;
  
  public static final int tv_desc = 2131364472;
  
  public static final int tv_dialog_confirm = 2131364473;
  
  public static final int tv_dialog_item_sign_in_title = 2131364474;
  
  public static final int tv_dialog_sign_in_desc = 2131364475;
  
  public static final int tv_dialog_sign_in_title = 2131364476;
  
  public static final int tv_dialog_sign_in_type_value = 2131364477;
  
  public static final int tv_dialog_title = 2131364478;
  
  /**
   * tv_discount to tv_discount_waiting span 2131364479 to 2131364488. 2131364481, 2131364484 and
   * 2131364487 are unnamed. A _calling name and its _waiting partner are therefore not a fixed
   * distance apart: the ori_price pair differ by 1, while tv_discount_calling and
   * tv_discount_waiting differ by 8.
   */
  public static final int tv_discount = 2131364479;
  
  public static final int tv_discount_calling = 2131364480;
  
  public static final int tv_discount_ori_price_calling = 2131364482;
  
  public static final int tv_discount_ori_price_waiting = 2131364483;
  
  public static final int tv_discount_price_calling = 2131364485;
  
  public static final int tv_discount_price_waiting = 2131364486;
  
  public static final int tv_discount_waiting = 2131364488;
  
  public static final int tv_dissatisfied = 2131364489;
  
  public static final int tv_duration = 2131364490;
  
  public static final int tv_expire_time = 2131364491;
  
  public static final int tv_game_sud_close = 2131364498;
  
  public static final int tv_get_code = 2131364499;
  
  public static final int tv_gift_price = 2131364502;
  
  public static final int tv_item_coins = 2131364509;
  
  public static final int tv_name = 2131364516;
  
  public static final int tv_notify = 2131364518;
  
  public static final int tv_num = 2131364519;
  
  public static final int tv_ok = 2131364520;
  
  public static final int tv_ok_btn = 2131364521;
  
  public static final int tv_pay = 2131364522;
  
  public static final int tv_pop_ok = 2131364524;
  
  public static final int tv_price = 2131364525;
  
  public static final int tv_prompt = 2131364527;
  
  public static final int tv_receive = 2131364528;
  
  public static final int tv_reduce = 2131364529;
  
  public static final int tv_rewards = 2131364535;
  
  public static final int tv_satisfy = 2131364536;
  
  public static final int tv_sign_in_progress_day = 2131364539;
  
  public static final int tv_stroe_tip = 2131364549;
  
  public static final int tv_submit = 2131364550;
  
  public static final int tv_third_web = 2131364552;
  
  public static final int tv_time_desc = 2131364554;
  
  public static final int tv_title = 2131364558;
  
  public static final int tv_unavailable = 2131364559;
  
  public static final int two_header = 2131364568;
  
  public static final int two_name = 2131364573;
  
  public static final int type_circle = 2131364582;
  
  public static final int type_rect = 2131364583;
  
  public static final int unchecked = 2131364584;
  
  public static final int uniform = 2131364589;
  
  public static final int unit_price1 = 2131364590;
  
  public static final int unknown = 2131364591;
  
  public static final int unlabeled = 2131364592;
  
  public static final int up = 2131364597;
  
  public static final int url = 2131364598;
  
  public static final int useLogo = 2131364599;
  
  public static final int user_layout = 2131364608;
  
  public static final int user_type = 2131364618;
  
  public static final int v_flag = 2131364619;
  
  public static final int v_start_line = 2131364621;
  
  public static final int v_top_line = 2131364622;
  
  public static final int vertical = 2131364623;
  
  public static final int video_decoder_gl_surface_view = 2131364629;
  
  public static final int video_duration = 2131364630;
  
  public static final int video_play_button = 2131364635;
  
  /**
   * view is 2131364636 and viewTag is 2131364638. view_1 and view_2 follow at 2131364639 and
   * 2131364640, and view_offset_helper is at 2131364642. The uppercase T sorts before the
   * underscore, and digits sort before o.
   */
  public static final int view = 2131364636;
  
  public static final int viewTag = 2131364638;
  
  public static final int view_1 = 2131364639;
  
  public static final int view_2 = 2131364640;
  
  public static final int view_offset_helper = 2131364642;
  
  public static final int view_sign_in_progress_line = 2131364643;
  
  /**
   * The three view_tree_ names are consecutive, 2131364644 to 2131364646.
   */
  public static final int view_tree_lifecycle_owner = 2131364644;
  
  public static final int view_tree_saved_state_registry_owner = 2131364645;
  
  public static final int view_tree_view_model_store_owner = 2131364646;
  
  public static final int violence = 2131364648;
  
  /**
   * The twenty-one vip_ names fill 2131364649 to 2131364669 with no gap.
   */
  public static final int vip_banner_cl = 2131364649;
  
  public static final int vip_banner_desc = 2131364650;
  
  public static final int vip_banner_title = 2131364651;
  
  public static final int vip_benefits = 2131364652;
  
  public static final int vip_btn_cl = 2131364653;
  
  public static final int vip_cl = 2131364654;
  
  public static final int vip_every_day = 2131364655;
  
  public static final int vip_image = 2131364656;
  
  public static final int vip_image2 = 2131364657;
  
  public static final int vip_image3 = 2131364658;
  
  public static final int vip_indicator = 2131364659;
  
  public static final int vip_plus_cl = 2131364660;
  
  public static final int vip_plus_every_day = 2131364661;
  
  public static final int vip_plus_image = 2131364662;
  
  public static final int vip_plus_tv = 2131364663;
  
  public static final int vip_tab = 2131364664;
  
  public static final int vip_tv = 2131364665;
  
  public static final int vip_unlimited_cl = 2131364666;
  
  public static final int vip_unlimited_every_day = 2131364667;
  
  public static final int vip_unlimited_image = 2131364668;
  
  public static final int vip_unlimited_tv = 2131364669;
  
  public static final int visible = 2131364671;
  
  public static final int visible_removing_fragment_view_tag = 2131364672;
  
  public static final int volume_progressbar = 2131364674;
  
  public static final int webView = 2131364683;
  
  /**
   * The six wheel_picker_date_ names are consecutive, 2131364694 to 2131364699.
   */
  public static final int wheel_picker_date_day_label = 2131364694;
  
  public static final int wheel_picker_date_day_wheel = 2131364695;
  
  public static final int wheel_picker_date_month_label = 2131364696;
  
  public static final int wheel_picker_date_month_wheel = 2131364697;
  
  public static final int wheel_picker_date_year_label = 2131364698;
  
  public static final int wheel_picker_date_year_wheel = 2131364699;
  
  public static final int when_playing = 2131364700;
  
  public static final int wide = 2131364702;
  
  public static final int widget_container = 2131364703;
  
  public static final int withText = 2131364704;
  
  /**
   * wrap, wrap_content and wrap_reverse are 2131364705 to 2131364707. The bare name comes first
   * because it is a prefix of the others.
   */
  public static final int wrap = 2131364705;
  
  public static final int wrap_content = 2131364706;
  
  public static final int wrap_reverse = 2131364707;
  
  /**
   * year, year_month and year_month_day are 2131364708 to 2131364710. Each is a prefix of the next
   * and so sorts before it. yes_btn and zoom then end the run without a gap.
   */
  public static final int year = 2131364708;
  
  public static final int year_month = 2131364709;
  
  public static final int year_month_day = 2131364710;
  
  public static final int yes_btn = 2131364711;
  
  /**
   * This is the largest value, 2131364712. From 2131361793 to here there are 2,920 integers; 1,611
   * are named in this class and 1,309 are not. The value is 16,118,935 below Integer.MAX_VALUE
   * (2,147,483,647).
   */
  public static final int zoom = 2131364712;
  
  /**
   * The constructor is private and empty, so no instance can be made from outside. All members are
   * static and are read through the class name. Because the class is also final, it cannot be
   * subclassed.
   */
  private R$id() {}
}
