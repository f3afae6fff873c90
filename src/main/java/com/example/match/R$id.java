/*
 * Maps a long list of names to fixed int values, one public static final int per name, for other
 * code to read as R$id.name. The class holds no state and no logic, and nothing here assigns to a
 * field after its initializer, so reads need no order of calls. Each value is a literal, which
 * makes every field a compile-time constant. Java copies such constants into the code that reads
 * them, and they can serve as case labels in a switch. The names run in ASCII order and the values
 * rise strictly from top to bottom, so no two names share a value.
 */
package com.example.match;

/**
 * Final and given a private constructor, so it can be neither subclassed nor instantiated from
 * outside, and every member is reached statically. Editing any value below also changes what
 * callers compiled against the old value would use, because Java copies the literal into those
 * callers; they need to be rebuilt with this class.
 */
public final class R$id {
    /**
     * Lowest value in the table, 2131361793. Every later line is larger than the one before it.
     * That rising order lets a reader check by eye that a new entry is unique: its value must fall
     * strictly between its neighbours' values.
     */
    public static final int B2TScatter = 2131361793;
    /**
     * Names sort by character code, not alphabet-as-spoken: B2TScatter comes before BOTTOM_END
     * because '2' (code 50) is below 'O' (code 79). The same rule puts T2BRainNormal ahead of
     * TOP_END further down.
     */
    public static final int BOTTOM_END = 2131361794;
    /**
     * BOTTOM_END and BOTTOM_START take consecutive values, 2131361794 and 2131361795. TOP_END and
     * TOP_START repeat the pairing at 2131361814 and 2131361815.
     */
    public static final int BOTTOM_START = 2131361795;
    /**
     * Backward (2131361796) and Forward (2131361806) are ten apart. Names that read as a pair need
     * not sit next to each other in value, so code must not compute one from the other.
     */
    public static final int Backward = 2131361796;
    public static final int BaseQuickAdapter_databinding_support = 2131361797;
    /**
     * The four BaseQuickAdapter_ names are contiguous, 2131361797 through 2131361800. Because '_'
     * sorts after uppercase letters, this prefix group sits after Backward ('c' < 's' decides
     * Backward versus BaseQuick).
     */
    public static final int BaseQuickAdapter_dragging_support = 2131361798;
    public static final int BaseQuickAdapter_swiping_support = 2131361799;
    public static final int BaseQuickAdapter_viewholder_support = 2131361800;
    /**
     * The value 2131361801 is skipped between the previous entry (2131361800) and Clear
     * (2131361802). The table has gaps, so a constant's value cannot be worked out from its
     * position in the list.
     */
    public static final int Clear = 2131361802;
    /**
     * FixedBehind and FixedFront are consecutive (2131361804, 2131361805), with 2131361803 unused
     * between Clear and FixedBehind.
     */
    public static final int FixedBehind = 2131361804;
    public static final int FixedFront = 2131361805;
    public static final int Forward = 2131361806;
    /**
     * MatchLayout is 2131361808; 2131361807 does not appear, so MatchLayout is not Forward plus
     * one.
     */
    public static final int MatchLayout = 2131361808;
    /**
     * Payment_tv (2131361809) is followed by Scale at 2131361812, a jump of three. Two values,
     * 2131361810 and 2131361811, have no name in this table.
     */
    public static final int Payment_tv = 2131361809;
    /**
     * Scale here (2131361812) and scale further down (2131364034) are two separate fields, because
     * Java identifiers are case-sensitive. Swapping the case in a reference compiles but yields a
     * different number.
     */
    public static final int Scale = 2131361812;
    /**
     * T2BRainNormal precedes TOP_END because '2' sorts below 'O'. It sits in value order between
     * Scale and TOP_END, at 2131361813.
     */
    public static final int T2BRainNormal = 2131361813;
    public static final int TOP_END = 2131361814;
    public static final int TOP_START = 2131361815;
    /**
     * Translate (2131361816) and translate (2131364428) are distinct constants for the same
     * case-sensitivity reason as Scale and scale. Translate is the last name beginning with an
     * uppercase letter.
     */
    public static final int Translate = 2131361816;
    /**
     * First lowercase-initial name. All uppercase-initial names come first because 'T' (code 84)
     * is below 'a' (code 97). Values 2131361817 through 2131361819 are unused between Translate
     * and accelerate_image.
     */
    public static final int accelerate_image = 2131361820;
    public static final int accelerate_tv = 2131361821;
    public static final int accept = 2131361822;
    /**
     * accessibility_action_clickable_span (2131361823) sorts before the custom action block
     * because "action_c" and "custom" compare at the second word: 'a' < 'c'.
     */
    public static final int accessibility_action_clickable_span = 2131361823;
    /**
     * Start of 32 contiguous values, 2131361824 through 2131361855, for suffixes 0 to 31. The
     * suffixes are ordered as strings, not numbers: 0, 1, 10, 11 through 19, then 2, 20 and so on.
     * So adding a number to this value does not reach the matching suffix: 2131361824 + 2 =
     * 2131361826, which is accessibility_custom_action_10, while accessibility_custom_action_2 is
     * 2131361836.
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
     * Here the string ordering shows: accessibility_custom_action_19 is 2131361835, then _2
     * follows at 2131361836, and _20 at 2131361837. Look up each suffix by its own name rather
     * than by arithmetic.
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
     * accessibility_custom_action_3 lands at 2131361847 because ten names (_2 and _20 through _29)
     * sort ahead of it. 2131361824 + 3 would instead give _11.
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
     * Last of the 32-name block, at 2131361855. Values 2131361856 and 2131361857 are unused before
     * achievement_iv at 2131361858.
     */
    public static final int accessibility_custom_action_9 = 2131361855;
    public static final int achievement_iv = 2131361858;
    public static final int achievement_name_tv = 2131361859;
    public static final int achievement_num_tv = 2131361860;
    public static final int achievement_rc = 2131361861;
    public static final int achievement_title = 2131361862;
    public static final int action = 2131361863;
    /**
     * action0 sorts before action_bar because '0' (code 48) is below '_' (code 95). Its value,
     * 2131361864, is followed by a gap at 2131361865 before action_bar.
     */
    public static final int action0 = 2131361864;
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
    public static final int action_layout = 2131361878;
    public static final int action_menu_divider = 2131361880;
    public static final int action_menu_presenter = 2131361881;
    public static final int action_mode_bar = 2131361882;
    public static final int action_mode_bar_stub = 2131361883;
    public static final int action_mode_close_button = 2131361884;
    /**
     * action_text is 2131361888 after action_mode_close_button at 2131361884. The three values
     * between them are not named here.
     */
    public static final int action_text = 2131361888;
    public static final int actions = 2131361889;
    public static final int active_time = 2131361890;
    public static final int activity_chooser_view_content = 2131361891;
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
    /**
     * add (2131361902) sorts before add_banner: a name that is a prefix of another always comes
     * first in this ordering.
     */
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
    public static final int admob_banner = 2131361912;
    public static final int age = 2131361913;
    public static final int age_layout = 2131361914;
    public static final int album_cover = 2131361917;
    public static final int album_media_count = 2131361918;
    public static final int album_name = 2131361919;
    public static final int alertTitle = 2131361920;
    public static final int all = 2131361921;
    /**
     * always is 2131361923, with 2131361922 skipped after all. Names that read as plain words are
     * ordinary int constants here, like every other field.
     */
    public static final int always = 2131361923;
    public static final int androidx_window_activity_scope = 2131361924;
    public static final int anim_view = 2131361925;
    public static final int animation_dot = 2131361926;
    public static final int animation_layout = 2131361927;
    public static final int another = 2131361929;
    public static final int anyone_switch = 2131361930;
    public static final int anyone_time = 2131361931;
    public static final int anyone_tv = 2131361932;
    /**
     * Values 2131361933 through 2131361937 are unused between anyone_tv and app_video_brightness.
     * This is a five-value gap in the middle of otherwise close values.
     */
    public static final int app_video_brightness = 2131361938;
    public static final int app_video_brightness_box = 2131361939;
    public static final int app_video_brightness_icon = 2131361940;
    public static final int area_tv = 2131361944;
    public static final int async = 2131361945;
    public static final int audience_indicator = 2131361946;
    public static final int audience_level_iv = 2131361947;
    public static final int audience_list_cl = 2131361948;
    public static final int audience_list_root_fl = 2131361949;
    public static final int audience_list_rv = 2131361950;
    public static final int audience_list_title = 2131361951;
    public static final int audience_more = 2131361952;
    public static final int audience_pager = 2131361953;
    public static final int author = 2131361954;
    public static final int author_cover_click = 2131361955;
    public static final int author_img = 2131361958;
    public static final int author_layout = 2131361959;
    public static final int author_player = 2131361960;
    public static final int author_player_cover = 2131361961;
    public static final int author_status = 2131361962;
    public static final int auto = 2131361963;
    public static final int automatic = 2131361964;
    public static final int avatar = 2131361965;
    /**
     * avatar_bg1 to avatar_bg3 are consecutive, 2131361966 to 2131361968, and sort right after
     * avatar. avatar_iv follows at 2131361969 because 'b' < 'i'.
     */
    public static final int avatar_bg1 = 2131361966;
    public static final int avatar_bg2 = 2131361967;
    public static final int avatar_bg3 = 2131361968;
    public static final int avatar_iv = 2131361969;
    public static final int award_icon = 2131361971;
    public static final int award_number = 2131361972;
    public static final int back = 2131361973;
    public static final int back_btn = 2131361974;
    public static final int back_pack_iv = 2131361977;
    public static final int back_tiny = 2131361980;
    public static final int backpack_unread = 2131361985;
    /**
     * banner (2131361988) sorts before bannerContainer, and bannerViewPager (2131361992) comes
     * before banner_ad_container (2131361994). Uppercase letters sort below '_', so every
     * camel-case continuation precedes the underscore ones.
     */
    public static final int banner = 2131361988;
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
    public static final int bar_line = 2131362002;
    public static final int barrier_header = 2131362004;
    public static final int baseline = 2131362005;
    public static final int become_vip = 2131362006;
    public static final int beginning = 2131362007;
    public static final int best_offer = 2131362008;
    public static final int bg = 2131362009;
    public static final int bg_iv = 2131362010;
    public static final int bg_view = 2131362011;
    public static final int big_loading_pic = 2131362012;
    public static final int bk_iv = 2131362017;
    public static final int block_list = 2131362018;
    public static final int block_minutes_et = 2131362019;
    public static final int block_minutes_tv = 2131362020;
    public static final int block_tv = 2131362021;
    public static final int blocked_btn = 2131362022;
    public static final int blocking = 2131362024;
    public static final int blur_iv = 2131362025;
    public static final int blur_like = 2131362026;
    public static final int blur_price = 2131362027;
    public static final int blur_tip = 2131362028;
    public static final int blurredview_blurred_img = 2131362029;
    public static final int blurredview_origin_img = 2131362030;
    public static final int bnt_result = 2131362031;
    /**
     * bottom is 2131362037 after bnt_result at 2131362031, with five unused values between them.
     */
    public static final int bottom = 2131362037;
    public static final int bottom_bg = 2131362038;
    public static final int bottom_layout = 2131362040;
    public static final int bottom_overlay = 2131362041;
    public static final int bottom_progressbar = 2131362042;
    public static final int bottom_rl = 2131362043;
    public static final int bottom_sheet = 2131362044;
    public static final int bottom_toolbar = 2131362045;
    public static final int bottom_view_line = 2131362047;
    public static final int box_count = 2131362048;
    public static final int boy_header = 2131362051;
    public static final int boy_name = 2131362054;
    public static final int bp_loading = 2131362058;
    public static final int browser_actions_header_text = 2131362059;
    public static final int browser_actions_menu_item_icon = 2131362060;
    public static final int browser_actions_menu_item_text = 2131362061;
    public static final int browser_actions_menu_items = 2131362062;
    public static final int browser_actions_menu_view = 2131362063;
    /**
     * btnCancel and btnSubmit (2131362064, 2131362065) come before btn_chat (2131362066) because
     * 'C' and 'S' sort below '_'.
     */
    public static final int btnCancel = 2131362064;
    public static final int btnSubmit = 2131362065;
    public static final int btn_chat = 2131362066;
    public static final int btn_dialog_sign_in_receive = 2131362068;
    public static final int btn_fg = 2131362070;
    public static final int btn_is_skip = 2131362071;
    public static final int btn_ok = 2131362074;
    public static final int btn_skip = 2131362075;
    public static final int btn_to_app_store = 2131362076;
    public static final int bug = 2131362077;
    public static final int busy_tip = 2131362078;
    public static final int button = 2131362079;
    public static final int buttonPanel = 2131362081;
    public static final int button_apply = 2131362082;
    public static final int button_back = 2131362083;
    public static final int button_layout = 2131362084;
    public static final int button_loadmore = 2131362085;
    public static final int button_preview = 2131362086;
    public static final int buy = 2131362087;
    /**
     * buy1 to buy3 are consecutive, 2131362088 to 2131362090, immediately after buy. buy_btn
     * follows at 2131362091 because '3' < '_'.
     */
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
    public static final int call_btn = 2131362104;
    public static final int call_btn_old = 2131362105;
    public static final int call_content = 2131362106;
    public static final int call_desc_tv = 2131362107;
    public static final int call_gp = 2131362108;
    public static final int call_history = 2131362109;
    public static final int call_history_iv = 2131362110;
    public static final int call_history_old = 2131362111;
    public static final int call_history_tv = 2131362112;
    public static final int call_iv = 2131362113;
    public static final int call_setting = 2131362114;
    public static final int call_tv = 2131362115;
    public static final int camera_layout = 2131362116;
    /**
     * cancel (2131362117) and canel (2131362124) are two separate constants seven values apart. A
     * reference must use the exact spelling of the one it means.
     */
    public static final int cancel = 2131362117;
    public static final int cancel_action = 2131362118;
    public static final int cancel_button = 2131362119;
    public static final int cancel_connecting = 2131362120;
    public static final int cancel_gift_iv = 2131362121;
    public static final int cancel_gift_tip_tv = 2131362122;
    /**
     * canel sorts after cancel_gift_tip_tv because "cane" follows "canc" ('e' > 'c'). 2131362123
     * is unused between them.
     */
    public static final int canel = 2131362124;
    public static final int card_stack_view = 2131362127;
    public static final int cardview = 2131362128;
    public static final int center = 2131362129;
    public static final int center_cl = 2131362130;
    public static final int center_crop = 2131362131;
    public static final int center_horizontal = 2131362132;
    public static final int center_inside = 2131362133;
    public static final int center_line = 2131362134;
    public static final int center_vertical = 2131362135;
    public static final int charm_img = 2131362139;
    public static final int charm_ll = 2131362140;
    public static final int charm_num = 2131362141;
    public static final int chat_layout = 2131362143;
    public static final int chat_line = 2131362144;
    public static final int chat_list = 2131362145;
    public static final int chat_play_img = 2131362146;
    public static final int chat_play_ll = 2131362147;
    public static final int chat_play_txt = 2131362148;
    public static final int chat_tag = 2131362149;
    public static final int chat_tip_recycler_view = 2131362151;
    /**
     * checkGroup1 and checkGroup2 are 2131362153 and 2131362154. check_view then jumps to
     * 2131362159, leaving four values without names.
     */
    public static final int checkGroup1 = 2131362153;
    public static final int checkGroup2 = 2131362154;
    public static final int check_view = 2131362159;
    public static final int checkbox = 2131362160;
    public static final int checked = 2131362161;
    public static final int chevron = 2131362162;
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
    /**
     * chronometer is 2131362189 after chip_group at 2131362177: eleven values in between are
     * unused.
     */
    public static final int chronometer = 2131362189;
    public static final int circle = 2131362190;
    public static final int circleIndicator = 2131362191;
    public static final int circle_view = 2131362192;
    public static final int cl_ask_gift = 2131362193;
    public static final int cl_content = 2131362194;
    public static final int cl_coupon_select = 2131362195;
    public static final int cl_discount_root = 2131362196;
    public static final int cl_discount_root_calling = 2131362197;
    public static final int cl_discount_root_waiting = 2131362198;
    /**
     * 2131362199 is skipped between cl_discount_root_waiting and cl_free_end_root. Neighbouring
     * cl_ names are not always consecutive in value.
     */
    public static final int cl_free_end_root = 2131362200;
    public static final int cl_free_root = 2131362201;
    public static final int cl_game_result = 2131362202;
    public static final int cl_gift = 2131362203;
    public static final int cl_gift_pan = 2131362204;
    public static final int cl_hello = 2131362205;
    public static final int cl_info_layout = 2131362208;
    public static final int cl_notify_rootview = 2131362210;
    public static final int cl_send_say_hi = 2131362215;
    public static final int cl_skill = 2131362216;
    public static final int cl_sms = 2131362217;
    public static final int cl_swipe_main = 2131362219;
    public static final int clear_text = 2131362220;
    public static final int click = 2131362221;
    public static final int clickCPosition = 2131362222;
    public static final int clickCallback = 2131362223;
    public static final int clickGPosition = 2131362224;
    public static final int clickLongCallback = 2131362225;
    public static final int click_control_layout = 2131362227;
    public static final int click_guide = 2131362228;
    public static final int click_left = 2131362229;
    public static final int click_right = 2131362230;
    public static final int clip_horizontal = 2131362231;
    public static final int clip_vertical = 2131362232;
    public static final int close = 2131362233;
    public static final int close_camera_blur_layer_iv = 2131362234;
    public static final int close_girl_iv = 2131362235;
    public static final int close_girl_ll = 2131362236;
    public static final int close_girl_tv = 2131362237;
    public static final int close_img = 2131362238;
    public static final int close_iv = 2131362239;
    public static final int close_tip = 2131362241;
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
    /**
     * coin_tv (2131362263) precedes coins (2131362264): '_' (code 95) sorts below 's' (code 115),
     * so every coin_ name comes before the coins group.
     */
    public static final int coin_tv = 2131362263;
    public static final int coins = 2131362264;
    public static final int coins_cl = 2131362265;
    public static final int coins_cl1 = 2131362266;
    public static final int coins_indicator = 2131362268;
    public static final int coins_iv = 2131362269;
    /**
     * coins_iv1 to coins_iv3 run 2131362270 to 2131362272 after coins_iv at 2131362269. The bare
     * name is the prefix, so it sorts first.
     */
    public static final int coins_iv1 = 2131362270;
    public static final int coins_iv2 = 2131362271;
    public static final int coins_iv3 = 2131362272;
    public static final int coins_layout = 2131362273;
    public static final int coins_num_layout = 2131362274;
    public static final int coins_num_tv = 2131362275;
    public static final int coins_tab = 2131362276;
    public static final int coins_title = 2131362277;
    public static final int coins_tv = 2131362278;
    /**
     * coins_tv1 to coins_tv3 follow coins_tv in the same way, 2131362279 to 2131362281.
     */
    public static final int coins_tv1 = 2131362279;
    public static final int coins_tv2 = 2131362280;
    public static final int coins_tv3 = 2131362281;
    public static final int collapseActionView = 2131362283;
    public static final int column = 2131362284;
    public static final int column_reverse = 2131362285;
    /**
     * The ten com_facebook_ names are contiguous, 2131362286 through 2131362295.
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
    public static final int comment_layout = 2131362296;
    public static final int comment_more = 2131362297;
    public static final int comment_time = 2131362298;
    public static final int comment_txt = 2131362299;
    public static final int common_empty_tip = 2131362300;
    public static final int common_list = 2131362301;
    public static final int common_loading_progress = 2131362302;
    public static final int common_refresh = 2131362303;
    public static final int confirm = 2131362304;
    public static final int confirm_button = 2131362305;
    public static final int confirmation_code = 2131362306;
    public static final int connect = 2131362307;
    public static final int connect_layout = 2131362308;
    public static final int connect_status_tv = 2131362309;
    public static final int connect_time = 2131362310;
    public static final int connect_time_tv = 2131362311;
    public static final int connecting = 2131362312;
    public static final int consume_animate_layout = 2131362313;
    public static final int consume_price = 2131362315;
    public static final int contact = 2131362316;
    public static final int container = 2131362317;
    public static final int container_play_new = 2131362323;
    public static final int container_pop_transparent_web = 2131362324;
    public static final int container_progress = 2131362325;
    public static final int content = 2131362326;
    public static final int contentPanel = 2131362327;
    public static final int content_cl = 2131362328;
    public static final int content_container = 2131362329;
    public static final int content_fl = 2131362330;
    public static final int content_fra = 2131362331;
    public static final int content_iv = 2131362332;
    /**
     * content_iv1 through content_iv4 follow content_iv (2131362332) at 2131362333 to 2131362336.
     */
    public static final int content_iv1 = 2131362333;
    public static final int content_iv2 = 2131362334;
    public static final int content_iv3 = 2131362335;
    public static final int content_iv4 = 2131362336;
    public static final int content_layout = 2131362337;
    public static final int content_left = 2131362338;
    public static final int content_rb = 2131362339;
    /**
     * content_tv1 is 2131362341, with 2131362340 unused after content_rb. There is no bare
     * content_tv constant in this table, unlike content_iv.
     */
    public static final int content_tv1 = 2131362341;
    public static final int content_tv2 = 2131362342;
    public static final int content_tv3 = 2131362343;
    public static final int content_tv4 = 2131362344;
    public static final int continue_layout = 2131362346;
    public static final int continue_tip = 2131362347;
    public static final int coordinator = 2131362350;
    public static final int copper_label = 2131362351;
    public static final int copper_line = 2131362352;
    public static final int copper_rule = 2131362353;
    public static final int copper_rule_rv = 2131362354;
    public static final int copper_title1 = 2131362355;
    public static final int copper_title2 = 2131362356;
    public static final int copper_title3 = 2131362357;
    public static final int core_assets_path = 2131362360;
    public static final int core_desc = 2131362361;
    public static final int core_features = 2131362362;
    public static final int core_info_btn = 2131362363;
    public static final int core_root_path = 2131362364;
    public static final int core_version = 2131362365;
    public static final int count_down_tv = 2131362366;
    public static final int count_tv = 2131362367;
    public static final int countdown = 2131362368;
    public static final int country = 2131362369;
    /**
     * country_iv is 2131362372 after country at 2131362369; 2131362370 and 2131362371 are unused.
     */
    public static final int country_iv = 2131362372;
    public static final int country_ll = 2131362373;
    public static final int country_tv = 2131362374;
    public static final int cp_rank_cl = 2131362375;
    public static final int current = 2131362376;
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
    public static final int delete_chat = 2131362391;
    public static final int delete_chat_cancel = 2131362392;
    public static final int delete_chat_delete = 2131362393;
    public static final int delete_two = 2131362395;
    public static final int demote_common_words = 2131362396;
    public static final int demote_rfc822_hostnames = 2131362397;
    public static final int des_cl = 2131362398;
    public static final int desc = 2131362399;
    public static final int desc_tv = 2131362402;
    public static final int desc_tv2 = 2131362403;
    public static final int design_bottom_sheet = 2131362404;
    public static final int design_menu_item_action_area = 2131362405;
    public static final int design_menu_item_action_area_stub = 2131362406;
    public static final int design_menu_item_text = 2131362407;
    public static final int design_navigation_view = 2131362408;
    public static final int detail_vp = 2131362409;
    public static final int detect_coins_et = 2131362415;
    public static final int detect_coins_tv = 2131362416;
    /**
     * The fourteen dialog_ names, dialog_btn to dialog_title, are contiguous, 2131362417 through
     * 2131362430. disableHome follows at 2131362433, leaving two unused values.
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
    public static final int dislike2 = 2131362438;
    public static final int display_always = 2131362439;
    public static final int disposable = 2131362440;
    public static final int divide = 2131362441;
    public static final int dividerTag = 2131362443;
    public static final int dot_animation = 2131362444;
    public static final int double_love = 2131362445;
    public static final int double_love_days = 2131362446;
    public static final int doubt_vs = 2131362447;
    public static final int dropdown_menu = 2131362448;
    public static final int duration = 2131362449;
    public static final int duration_image_tip = 2131362450;
    public static final int duration_progressbar = 2131362452;
    public static final int duration_tv = 2131362453;
    public static final int edit_1 = 2131362454;
    public static final int edit_2 = 2131362455;
    public static final int edit_fake = 2131362456;
    public static final int edit_iv = 2131362457;
    public static final int edit_msg = 2131362458;
    public static final int edit_query = 2131362459;
    public static final int em1 = 2131362460;
    public static final int em2 = 2131362461;
    public static final int email = 2131362462;
    /**
     * emoji_1 through emoji_6 are contiguous, 2131362468 to 2131362473. email sits five values
     * earlier at 2131362462.
     */
    public static final int emoji_1 = 2131362468;
    public static final int emoji_2 = 2131362469;
    public static final int emoji_3 = 2131362470;
    public static final int emoji_4 = 2131362471;
    public static final int emoji_5 = 2131362472;
    public static final int emoji_6 = 2131362473;
    public static final int empty_img = 2131362476;
    public static final int empty_tip = 2131362481;
    public static final int empty_tip_vs = 2131362482;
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
    public static final int enter_effect = 2131362507;
    public static final int enter_game_btn = 2131362508;
    public static final int error_tips_tv = 2131362509;
    public static final int et_code = 2131362513;
    public static final int et_phone = 2131362520;
    public static final int et_whatsapp_account = 2131362522;
    public static final int exit = 2131362523;
    public static final int exit_game = 2131362525;
    /**
     * The exo_ names span 2131362527 to 2131362577: 51 possible values but only 49 names. Two
     * values, 2131362546 and 2131362575, are unused inside the group.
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
    /**
     * exo_icon is 2131362547; 2131362546 is one of the two unused values in the exo_ range, right
     * after exo_fullscreen at 2131362545.
     */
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
    /**
     * exo_track_selection_view is 2131362576 after exo_time at 2131362574; 2131362575 is the
     * second unused value in the exo_ range.
     */
    public static final int exo_track_selection_view = 2131362576;
    public static final int exo_vr = 2131362577;
    public static final int expand_activities_button = 2131362578;
    public static final int expanded_menu = 2131362579;
    public static final int extra_coins = 2131362580;
    public static final int extra_coins1 = 2131362581;
    public static final int extra_coins2 = 2131362582;
    /**
     * extra_coins1 to extra_coins3 (2131362581 to 2131362583) follow extra_coins. extra_coins_new
     * and extra_coins_tv come after them because '3' < '_'.
     */
    public static final int extra_coins3 = 2131362583;
    public static final int extra_coins_new = 2131362584;
    public static final int extra_coins_tv = 2131362585;
    public static final int fade = 2131362586;
    public static final int fail_tip_tv = 2131362587;
    public static final int fake = 2131362588;
    public static final int faq_hide_show = 2131362589;
    public static final int faq_list_tv = 2131362590;
    public static final int faq_tip_recycler_view = 2131362591;
    public static final int feed_item_image = 2131362600;
    public static final int feedback = 2131362601;
    public static final int feedback_bt = 2131362602;
    public static final int feedback_item = 2131362603;
    public static final int feedback_item_title = 2131362604;
    public static final int feedback_title = 2131362606;
    public static final int fill = 2131362613;
    public static final int fill_horizontal = 2131362614;
    public static final int fill_vertical = 2131362615;
    public static final int filled = 2131362616;
    public static final int filter_chip = 2131362617;
    public static final int filter_iv = 2131362618;
    public static final int finish_call = 2131362621;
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
    public static final int fl_like_me = 2131362634;
    public static final int fl_ok = 2131362635;
    public static final int fl_player = 2131362636;
    public static final int fl_third = 2131362637;
    public static final int flex_end = 2131362639;
    public static final int flex_start = 2131362640;
    public static final int follow = 2131362641;
    public static final int follow_iv = 2131362642;
    public static final int follow_ll = 2131362643;
    public static final int follow_tv = 2131362644;
    public static final int footerView = 2131362645;
    public static final int force_end_cb = 2131362646;
    public static final int forever = 2131362647;
    public static final int fragment_call_new_root = 2131362649;
    public static final int fragment_container_view_tag = 2131362650;
    public static final int fragment_match_new = 2131362651;
    public static final int free_call_btn = 2131362652;
    public static final int free_call_cl = 2131362653;
    public static final int free_call_image = 2131362654;
    public static final int free_call_time = 2131362655;
    public static final int free_coins_tv = 2131362656;
    public static final int free_list = 2131362657;
    public static final int free_popup_icon = 2131362661;
    public static final int free_remain_time_tip = 2131362663;
    public static final int free_split_v = 2131362664;
    public static final int free_tip_layout = 2131362665;
    public static final int free_tip_tv = 2131362666;
    public static final int fsm_mgp_game_loading_progress = 2131362667;
    public static final int fsm_mgp_game_running_only_test = 2131362668;
    public static final int full_id = 2131362669;
    public static final int fullscreen = 2131362670;
    public static final int game_box_iv = 2131362671;
    public static final int game_close_iv = 2131362672;
    public static final int game_loading_test_view_tip = 2131362674;
    public static final int ganme_des_tv = 2131362675;
    /**
     * gap_line1 (2131362677) follows ganme_des_tv (2131362675), which sorts before it because 'n'
     * < 'p'. The name ganme_des_tv is used as it stands; references must match its spelling.
     */
    public static final int gap_line1 = 2131362677;
    public static final int gender = 2131362678;
    public static final int gender_iv = 2131362680;
    public static final int get_btn = 2131362683;
    public static final int get_coin = 2131362684;
    public static final int get_layout = 2131362685;
    public static final int get_layout_all = 2131362686;
    public static final int get_vip = 2131362687;
    public static final int ghost_view = 2131362688;
    public static final int ghost_view_holder = 2131362689;
    public static final int gif = 2131362690;
    public static final int gift = 2131362691;
    public static final int gift_animation_iv = 2131362692;
    public static final int gift_box = 2131362693;
    public static final int gift_box2 = 2131362694;
    public static final int gift_coin = 2131362695;
    public static final int gift_container = 2131362696;
    public static final int gift_count_tv = 2131362697;
    public static final int gift_history = 2131362698;
    public static final int gift_history_layout = 2131362699;
    public static final int gift_invite_root = 2131362700;
    public static final int gift_iv = 2131362701;
    public static final int gift_label = 2131362702;
    public static final int gift_layout = 2131362703;
    public static final int gift_list = 2131362704;
    public static final int gift_list_layout = 2131362705;
    public static final int gift_love = 2131362706;
    public static final int gift_name_tv = 2131362707;
    public static final int gift_pager = 2131362708;
    public static final int gift_pan_layout = 2131362709;
    public static final int gift_private_tip = 2131362710;
    public static final int gift_rv = 2131362711;
    public static final int gift_type = 2131362712;
    public static final int gift_wall = 2131362713;
    public static final int gift_wall_iv = 2131362714;
    public static final int gift_wall_tv = 2131362715;
    public static final int gifts_show_one_layout = 2131362716;
    public static final int gifts_show_rv = 2131362717;
    public static final int girlIcon = 2131362718;
    public static final int girl_age = 2131362719;
    public static final int girl_area = 2131362721;
    public static final int girl_background = 2131362722;
    public static final int girl_coin_peer_minute = 2131362723;
    /**
     * girl_desc is 2131362727 after girl_coin_peer_minute at 2131362723, skipping three values.
     * The girl_ names are scattered rather than contiguous.
     */
    public static final int girl_desc = 2131362727;
    public static final int girl_header = 2131362728;
    public static final int girl_icon = 2131362729;
    public static final int girl_img = 2131362730;
    public static final int girl_info = 2131362732;
    public static final int girl_location = 2131362735;
    public static final int girl_name = 2131362737;
    public static final int girls_layout = 2131362740;
    public static final int glide_custom_view_target_tag = 2131362742;
    public static final int go_to_chat = 2131362744;
    public static final int go_tv = 2131362745;
    public static final int gold_label = 2131362746;
    public static final int gold_line = 2131362747;
    public static final int gold_rule = 2131362748;
    public static final int gold_rule_layout = 2131362749;
    public static final int gold_rule_rv = 2131362750;
    public static final int gold_title1 = 2131362751;
    public static final int gold_title2 = 2131362752;
    public static final int gold_title3 = 2131362753;
    public static final int gone = 2131362754;
    public static final int google_ad_container = 2131362756;
    public static final int google_play = 2131362761;
    public static final int google_play_ok = 2131362762;
    public static final int gradient = 2131362763;
    public static final int gradient_layout2 = 2131362765;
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
    /**
     * guide_image is 2131362797 after group_translate at 2131362791, five unused values apart.
     */
    public static final int guide_image = 2131362797;
    public static final int hang_out = 2131362802;
    public static final int hang_out_bg = 2131362803;
    public static final int hang_out_btn = 2131362804;
    public static final int hang_out_layout = 2131362805;
    public static final int hang_up = 2131362806;
    public static final int hardware = 2131362807;
    public static final int head_audience_rv = 2131362808;
    public static final int head_iv = 2131362809;
    public static final int header = 2131362810;
    public static final int header_bg = 2131362811;
    public static final int header_layout = 2131362812;
    public static final int heart = 2131362814;
    public static final int heart_layout = 2131362815;
    public static final int heart_num = 2131362816;
    public static final int help1 = 2131362817;
    public static final int help2 = 2131362818;
    public static final int help3 = 2131362819;
    public static final int hide_blur_iv = 2131362820;
    public static final int hide_camera = 2131362821;
    public static final int hint = 2131362823;
    public static final int history_icon = 2131362828;
    public static final int home = 2131362833;
    public static final int homeAsUp = 2131362834;
    public static final int home_tab = 2131362837;
    public static final int horizontal = 2131362840;
    public static final int hour = 2131362842;
    public static final int html = 2131362843;
    public static final int icon = 2131362844;
    /**
     * icon1 to icon8 run 2131362845 to 2131362852, immediately after icon. icon_bg follows at
     * 2131362853 because '8' < '_'.
     */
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
    public static final int icon_img = 2131362862;
    public static final int icon_iv = 2131362863;
    public static final int icon_layout = 2131362864;
    public static final int icon_left = 2131362865;
    public static final int icon_ll = 2131362866;
    public static final int icon_only = 2131362868;
    public static final int icon_pay = 2131362869;
    public static final int icon_uri = 2131362870;
    public static final int icon_vip = 2131362871;
    /**
     * ifRoom is 2131362873; 'f' sorts before 'l', so it precedes ilike_line.
     */
    public static final int ifRoom = 2131362873;
    public static final int ilike_line = 2131362874;
    public static final int ilike_tip = 2131362875;
    /**
     * ilke (2131362876) and like (2131363163) are distinct constants; each name stands on its own
     * spelling.
     */
    public static final int ilke = 2131362876;
    public static final int ilke_thumb = 2131362877;
    public static final int image = 2131362878;
    public static final int image_banner_container = 2131362881;
    public static final int image_cl = 2131362882;
    public static final int image_view = 2131362883;
    public static final int img = 2131362884;
    public static final int img_bg = 2131362888;
    public static final int img_gift = 2131362889;
    public static final int img_gift_anim = 2131362890;
    public static final int img_left = 2131362892;
    public static final int img_user_head = 2131362893;
    public static final int incompressible = 2131362896;
    public static final int index_entity_types = 2131362897;
    public static final int indicatorInside = 2131362898;
    public static final int indicator_container = 2131362899;
    public static final int info = 2131362900;
    public static final int info1 = 2131362901;
    public static final int info2 = 2131362902;
    public static final int info3 = 2131362903;
    public static final int info_cl = 2131362904;
    public static final int info_layout = 2131362905;
    public static final int info_ll = 2131362906;
    public static final int info_ll1 = 2131362907;
    public static final int info_ll2 = 2131362908;
    public static final int info_ll3 = 2131362909;
    public static final int information = 2131362910;
    public static final int inline = 2131362911;
    public static final int input_msg = 2131362912;
    public static final int instant_message = 2131362914;
    public static final int intent_action = 2131362915;
    public static final int intent_activity = 2131362916;
    public static final int intent_data = 2131362917;
    public static final int intent_data_id = 2131362918;
    public static final int intent_extra_data = 2131362919;
    /**
     * intmacy_bg is 2131362922 after intent_extra_data at 2131362919 ("intm" > "inte"); 2131362920
     * and 2131362921 are unused.
     */
    public static final int intmacy_bg = 2131362922;
    public static final int invisible = 2131362924;
    public static final int invisible_everyone_line = 2131362925;
    public static final int invisible_everyone_switch = 2131362926;
    public static final int invisible_everyone_time = 2131362927;
    public static final int invisible_everyone_tv = 2131362928;
    public static final int invisible_tip = 2131362929;
    public static final int invisible_title = 2131362930;
    public static final int invisible_unfollowed_switch = 2131362931;
    public static final int invisible_unfollowed_time = 2131362932;
    public static final int invisible_unfollowed_tv = 2131362933;
    public static final int invite_tv = 2131362934;
    /**
     * iocn_result (2131362935) sorts after invite_tv because 'o' > 'n' at the second letter. The
     * spelling must be matched exactly by any reference.
     */
    public static final int iocn_result = 2131362935;
    public static final int isFree = 2131362936;
    public static final int italic = 2131362937;
    public static final int item = 2131362938;
    /**
     * item1 to item4 run 2131362939 to 2131362942 after item. item_area jumps to 2131362944,
     * leaving 2131362943 unused.
     */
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
    public static final int item_cover = 2131362959;
    public static final int item_day = 2131362960;
    public static final int item_desc = 2131362961;
    public static final int item_index = 2131362971;
    public static final int item_iv = 2131362972;
    public static final int item_layout = 2131362973;
    public static final int item_msg = 2131362977;
    public static final int item_name = 2131362978;
    public static final int item_num = 2131362979;
    public static final int item_player = 2131362981;
    public static final int item_question = 2131362982;
    public static final int item_rv = 2131362983;
    public static final int item_tag = 2131362984;
    public static final int item_time = 2131362985;
    public static final int item_title = 2131362986;
    public static final int item_top = 2131362987;
    public static final int item_touch_helper_previous_elevation = 2131362988;
    public static final int item_tv = 2131362991;
    public static final int iv_arrow_right = 2131362996;
    public static final int iv_assistant = 2131362997;
    public static final int iv_author = 2131362998;
    public static final int iv_author_triangle = 2131362999;
    public static final int iv_back = 2131363001;
    public static final int iv_bg = 2131363003;
    public static final int iv_camera = 2131363005;
    public static final int iv_card = 2131363006;
    public static final int iv_chat = 2131363007;
    public static final int iv_chat_alert = 2131363008;
    public static final int iv_chat_vaccount = 2131363009;
    public static final int iv_claimed = 2131363011;
    public static final int iv_close = 2131363012;
    public static final int iv_connect = 2131363015;
    public static final int iv_coupon = 2131363017;
    public static final int iv_coupon_icon = 2131363018;
    public static final int iv_dialog_close = 2131363020;
    public static final int iv_dialog_sign_in_close = 2131363021;
    public static final int iv_dialog_sign_in_type = 2131363022;
    public static final int iv_discount_video_call_icon = 2131363023;
    public static final int iv_discount_video_call_icon_calling = 2131363024;
    public static final int iv_discount_video_call_icon_waiting = 2131363025;
    public static final int iv_dislike = 2131363026;
    public static final int iv_dislike_gray = 2131363027;
    public static final int iv_dissatisfied = 2131363028;
    public static final int iv_dissatisfied_border = 2131363029;
    public static final int iv_extra_bg = 2131363030;
    public static final int iv_free_video_call_icon = 2131363033;
    public static final int iv_game = 2131363034;
    public static final int iv_game_result_close = 2131363035;
    public static final int iv_game_result_gift_icon = 2131363036;
    public static final int iv_gender = 2131363037;
    public static final int iv_gift = 2131363038;
    public static final int iv_gift_box = 2131363039;
    public static final int iv_gift_lucky = 2131363040;
    public static final int iv_gift_menu = 2131363041;
    public static final int iv_gift_menu_close = 2131363042;
    public static final int iv_hd_sd = 2131363043;
    public static final int iv_header_vaccount = 2131363045;
    public static final int iv_hello = 2131363046;
    public static final int iv_hint = 2131363047;
    public static final int iv_icon = 2131363053;
    public static final int iv_image = 2131363054;
    public static final int iv_label = 2131363055;
    public static final int iv_like = 2131363056;
    public static final int iv_like_gray = 2131363057;
    public static final int iv_live_free_time = 2131363058;
    public static final int iv_message = 2131363060;
    public static final int iv_message_control = 2131363061;
    public static final int iv_message_gray = 2131363062;
    public static final int iv_moment = 2131363063;
    public static final int iv_more = 2131363064;
    public static final int iv_msg = 2131363065;
    public static final int iv_notify = 2131363067;
    public static final int iv_red_dot = 2131363074;
    public static final int iv_remove = 2131363075;
    public static final int iv_report = 2131363076;
    public static final int iv_resolution = 2131363077;
    public static final int iv_satisfy = 2131363079;
    public static final int iv_satisfy_border = 2131363080;
    public static final int iv_sayhi = 2131363081;
    public static final int iv_sign_in_progress_check = 2131363082;
    public static final int iv_skill_close = 2131363084;
    public static final int iv_skill_small_bell = 2131363085;
    public static final int iv_sms = 2131363086;
    public static final int iv_sms_close = 2131363087;
    public static final int iv_sms_hint = 2131363088;
    public static final int iv_sms_question = 2131363089;
    public static final int iv_swipe_like = 2131363094;
    public static final int iv_translate_switch = 2131363096;
    public static final int iv_user = 2131363097;
    public static final int iv_user_triangle = 2131363098;
    public static final int iv_video = 2131363099;
    public static final int iv_video_gray = 2131363100;
    public static final int iv_vip_flag = 2131363101;
    public static final int join_desc_tv = 2131363102;
    public static final int join_iv = 2131363103;
    public static final int join_root_cl = 2131363104;
    public static final int join_status_tv = 2131363105;
    public static final int jump_ad = 2131363106;
    /**
     * The label group sorts by string: label1, label11, label12, label2, label21, label22, then
     * label31 onward. There is no label3 to label8 without a second digit. Values run contiguously
     * from 2131363107 for label1 to 2131363124 for label82.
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
    /**
     * label_tv (2131363125) comes after label82 because '_' (code 95) sorts above '8' (code 56),
     * the reverse of how it compares with uppercase letters.
     */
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
    public static final int lav_inputing = 2131363140;
    public static final int lay_gift_bullet_ll = 2131363141;
    public static final int layout = 2131363142;
    public static final int layout_bottom = 2131363143;
    public static final int layout_first_gift = 2131363144;
    public static final int layout_gift_desc = 2131363145;
    public static final int layout_gift_info = 2131363146;
    public static final int layout_iv = 2131363147;
    public static final int layout_second_gift = 2131363148;
    public static final int layout_top = 2131363149;
    public static final int left = 2131363150;
    public static final int left_center = 2131363151;
    public static final int left_level_tv = 2131363152;
    public static final int left_overlay = 2131363153;
    public static final int level_group = 2131363155;
    public static final int level_iv = 2131363156;
    public static final int level_iv_one = 2131363157;
    public static final int level_ll = 2131363158;
    public static final int level_pb = 2131363159;
    public static final int level_rc = 2131363160;
    public static final int level_tv = 2131363161;
    public static final int light = 2131363162;
    public static final int like = 2131363163;
    public static final int like2 = 2131363164;
    public static final int like_btn = 2131363165;
    public static final int like_cl = 2131363166;
    public static final int like_close_btn = 2131363167;
    public static final int like_img = 2131363168;
    public static final int like_layout = 2131363169;
    public static final int like_ll = 2131363170;
    public static final int like_me_iv = 2131363171;
    public static final int like_me_ll = 2131363172;
    public static final int like_me_tv = 2131363173;
    public static final int like_num = 2131363174;
    public static final int like_tv = 2131363175;
    public static final int likeme = 2131363176;
    public static final int likeme_line = 2131363177;
    public static final int likeme_tip = 2131363178;
    public static final int limit_msg = 2131363179;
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
    public static final int list_image_layout = 2131363195;
    public static final int list_item = 2131363196;
    public static final int list_layout = 2131363197;
    public static final int list_rv = 2131363198;
    public static final int live_blur = 2131363199;
    public static final int live_blur_click_layout = 2131363200;
    public static final int live_blur_layout = 2131363201;
    public static final int live_draglayout = 2131363203;
    /**
     * The twelve live_end_ names are contiguous, 2131363204 through 2131363215.
     */
    public static final int live_end_call = 2131363204;
    public static final int live_end_close = 2131363205;
    public static final int live_end_follow = 2131363206;
    public static final int live_end_gift_box = 2131363207;
    public static final int live_end_header = 2131363208;
    public static final int live_end_layout = 2131363209;
    public static final int live_end_list = 2131363210;
    public static final int live_end_message = 2131363211;
    public static final int live_end_name = 2131363212;
    public static final int live_end_rec_title = 2131363213;
    public static final int live_end_title = 2131363214;
    public static final int live_end_viewer = 2131363215;
    public static final int live_free_time = 2131363216;
    public static final int live_like = 2131363223;
    public static final int live_like_icon = 2131363224;
    public static final int live_location = 2131363229;
    public static final int live_location_icon = 2131363230;
    public static final int live_msg_item = 2131363231;
    public static final int live_notice = 2131363233;
    public static final int live_stream_camera = 2131363236;
    public static final int live_textureview = 2131363237;
    public static final int live_user_camera = 2131363239;
    public static final int live_user_camera_cl = 2131363240;
    public static final int live_user_camera_fl = 2131363241;
    public static final int living_animation = 2131363243;
    public static final int ll_age = 2131363244;
    public static final int ll_coin = 2131363245;
    public static final int ll_connected_coins = 2131363246;
    public static final int ll_content = 2131363247;
    public static final int ll_dialog_sign_in_add_coin = 2131363248;
    public static final int ll_free_remain_time_tip = 2131363249;
    public static final int ll_limit = 2131363250;
    public static final int ll_location = 2131363251;
    public static final int ll_price = 2131363252;
    public static final int ll_status_layout = 2131363255;
    public static final int loadMoreLayout = 2131363256;
    public static final int loadMoreProgressBar = 2131363257;
    public static final int loadMoreText = 2131363258;
    public static final int load_more_load_complete_view = 2131363259;
    public static final int load_more_load_end_view = 2131363260;
    public static final int load_more_load_fail_view = 2131363261;
    public static final int load_more_loading_view = 2131363262;
    public static final int loading = 2131363263;
    public static final int loading_anim_layout = 2131363266;
    public static final int loading_bar = 2131363268;
    public static final int loading_iv = 2131363275;
    public static final int loading_layout = 2131363276;
    public static final int loading_panel = 2131363280;
    public static final int loading_pic = 2131363281;
    public static final int loading_progress = 2131363282;
    public static final int loading_text = 2131363284;
    public static final int loading_tip = 2131363285;
    public static final int loading_tip_result = 2131363286;
    public static final int loading_view_layout = 2131363287;
    public static final int locale = 2131363288;
    public static final int location = 2131363289;
    public static final int location_icon = 2131363290;
    public static final int location_layout = 2131363291;
    public static final int lock = 2131363293;
    public static final int lock_screen = 2131363294;
    public static final int locked_tip = 2131363295;
    public static final int log_back = 2131363296;
    public static final int log_title = 2131363297;
    public static final int logo_iv = 2131363305;
    public static final int lost_account = 2131363307;
    public static final int lottery_count_layout = 2131363308;
    public static final int lottery_game_fl = 2131363309;
    public static final int lottery_game_root_cl = 2131363310;
    public static final int lottie_layer_name = 2131363311;
    public static final int love_level = 2131363313;
    public static final int love_value = 2131363314;
    public static final int lt_spcical = 2131363315;
    public static final int ltr = 2131363316;
    public static final int lucky_rank_vp = 2131363317;
    public static final int main_layout = 2131363319;
    public static final int mask = 2131363326;
    public static final int masked = 2131363327;
    public static final int master_card_iv = 2131363328;
    public static final int match_btn = 2131363330;
    public static final int match_global_nicknames = 2131363331;
    public static final int mathing_tip = 2131363336;
    public static final int matrix = 2131363337;
    /**
     * The mbridge_ names form the longest unbroken run here: 127 names from 2131363338 to
     * 2131363464, each exactly one above the previous.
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
    /**
     * Last mbridge_ name, at 2131363464. 2131363464 - 2131363338 + 1 = 127, matching the 127 names
     * in the group, so the run has no gap.
     */
    public static final int mbridge_windwv_content_rl = 2131363464;
    public static final int media_actions = 2131363465;
    public static final int media_controller_compat_view_tag = 2131363466;
    public static final int media_layout = 2131363467;
    public static final int media_thumbnail = 2131363468;
    public static final int message = 2131363473;
    public static final int message2 = 2131363474;
    public static final int message_btn = 2131363475;
    public static final int message_iv = 2131363476;
    public static final int message_layout = 2131363477;
    public static final int message_line = 2131363478;
    public static final int message_tip = 2131363480;
    public static final int message_tv = 2131363481;
    public static final int messenger_send_button = 2131363482;
    public static final int mid_line_1 = 2131363483;
    public static final int middle = 2131363484;
    public static final int mike_call_desc_br = 2131363485;
    public static final int mike_desc_tv = 2131363486;
    public static final int mike_gp = 2131363487;
    public static final int mike_iv = 2131363488;
    public static final int min = 2131363489;
    public static final int min_recharger_money = 2131363490;
    public static final int mini = 2131363491;
    public static final int mini_content_protection = 2131363492;
    public static final int mode_btn = 2131363494;
    public static final int moments_image = 2131363495;
    public static final int moments_list = 2131363496;
    public static final int moments_list_layout = 2131363497;
    public static final int moments_list_vs = 2131363498;
    public static final int moments_tv = 2131363499;
    public static final int month = 2131363500;
    public static final int month_day = 2131363501;
    public static final int month_grid = 2131363502;
    public static final int month_navigation_bar = 2131363503;
    public static final int month_navigation_fragment_toggle = 2131363504;
    public static final int month_navigation_next = 2131363505;
    public static final int month_navigation_previous = 2131363506;
    public static final int month_title = 2131363507;
    public static final int more_action = 2131363508;
    public static final int more_btn = 2131363509;
    public static final int more_end = 2131363510;
    public static final int more_list = 2131363511;
    public static final int more_pan_layout = 2131363512;
    public static final int more_tv = 2131363513;
    public static final int most_hot = 2131363514;
    public static final int most_reward_tv = 2131363515;
    public static final int msg = 2131363516;
    public static final int msg_btn = 2131363517;
    public static final int msg_cl = 2131363518;
    public static final int msg_icon = 2131363519;
    public static final int msg_iv = 2131363520;
    public static final int msg_layout = 2131363521;
    public static final int msg_layout_pay = 2131363522;
    public static final int msg_ll2 = 2131363523;
    public static final int msg_pay = 2131363524;
    public static final int msg_status = 2131363526;
    public static final int msg_tip = 2131363527;
    public static final int msg_tv = 2131363528;
    public static final int msg_tv1 = 2131363529;
    public static final int msg_tv2 = 2131363530;
    public static final int msg_tv3 = 2131363531;
    public static final int msg_voice_animation = 2131363533;
    /**
     * The twenty mtrl_ names are contiguous, 2131363534 through 2131363553.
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
    public static final int mult_join_desc_tv = 2131363554;
    public static final int mult_join_rv = 2131363555;
    public static final int mult_join_title = 2131363556;
    public static final int multiply = 2131363557;
    public static final int my_coins_tv = 2131363558;
    public static final int my_rank = 2131363560;
    public static final int name = 2131363561;
    public static final int name1 = 2131363562;
    public static final int name_layout = 2131363564;
    public static final int name_tv = 2131363565;
    public static final int native_ad_body = 2131363566;
    public static final int native_ad_call_to_action = 2131363567;
    /**
     * native_ad_icon is 2131363569; 2131363568 is unused after native_ad_call_to_action.
     */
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
    public static final int next = 2131363589;
    public static final int next_btn = 2131363590;
    public static final int nick_name = 2131363591;
    public static final int nick_name_ll = 2131363595;
    public static final int nike_name_tv = 2131363598;
    public static final int no_btn = 2131363600;
    public static final int no_data_tip = 2131363601;
    public static final int no_vip_bg = 2131363602;
    public static final int no_vip_btn = 2131363603;
    public static final int no_vip_tip = 2131363604;
    public static final int no_vip_tip2 = 2131363605;
    public static final int no_vip_title = 2131363606;
    public static final int no_vip_view = 2131363607;
    public static final int none = 2131363609;
    public static final int normal = 2131363610;
    public static final int not_now = 2131363611;
    public static final int notice = 2131363612;
    public static final int notification_background = 2131363613;
    public static final int notification_main_column = 2131363614;
    public static final int notification_main_column_container = 2131363615;
    public static final int nowrap = 2131363617;
    public static final int num = 2131363618;
    public static final int numIndicator = 2131363619;
    public static final int numIndicatorInside = 2131363620;
    public static final int num_tv = 2131363621;
    public static final int number = 2131363622;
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
    public static final int on_phone_group = 2131363638;
    public static final int one_header = 2131363642;
    public static final int one_name = 2131363647;
    public static final int online_status = 2131363655;
    public static final int online_tv = 2131363656;
    public static final int open_graph = 2131363657;
    public static final int options1 = 2131363658;
    public static final int options1_tv = 2131363659;
    public static final int options2 = 2131363660;
    public static final int options2_tv = 2131363661;
    public static final int options3 = 2131363662;
    public static final int optionspicker = 2131363663;
    public static final int orange_bottom = 2131363664;
    /**
     * oriPrice sorts ahead of oriPrice1, then oriPriceView ('V' follows '3'), then oriPrice_vi
     * ('_' follows 'V'), and then ori_price_layout ('_' follows 'P'). Values 2131363665 through
     * 2131363670 follow that order.
     */
    public static final int oriPrice = 2131363665;
    public static final int oriPrice1 = 2131363666;
    public static final int oriPrice2 = 2131363667;
    public static final int oriPrice3 = 2131363668;
    public static final int oriPriceView = 2131363669;
    /**
     * oriPrice_vi (2131363670) and the later ori_price_layout (2131363672) differ only in case and
     * underscores; they are separate fields two values apart.
     */
    public static final int oriPrice_vi = 2131363670;
    public static final int ori_price_layout = 2131363672;
    public static final int ori_price_layout1 = 2131363673;
    public static final int ori_price_layout2 = 2131363674;
    public static final int ori_price_layout3 = 2131363675;
    public static final int original = 2131363676;
    public static final int originalLayout = 2131363677;
    public static final int other_switch_enable_v_console = 2131363679;
    public static final int outline = 2131363680;
    public static final int outmost_container = 2131363681;
    public static final int overlay = 2131363682;
    public static final int own_header = 2131363683;
    public static final int packed = 2131363684;
    public static final int padding = 2131363685;
    public static final int page = 2131363686;
    public static final int pager = 2131363687;
    public static final int paid_clock_view = 2131363688;
    public static final int parallax = 2131363689;
    public static final int parent = 2131363690;
    public static final int parentPanel = 2131363691;
    public static final int parent_matrix = 2131363692;
    public static final int pass = 2131363693;
    public static final int password_toggle = 2131363698;
    public static final int pause = 2131363699;
    public static final int pay_btn = 2131363700;
    public static final int pay_cl = 2131363701;
    public static final int pay_coupon_select = 2131363702;
    public static final int pay_layout = 2131363703;
    public static final int pay_list = 2131363704;
    public static final int pay_pal = 2131363705;
    public static final int pay_pal_cl = 2131363706;
    public static final int pay_pal_extra = 2131363707;
    public static final int pay_pal_extra_ll = 2131363708;
    public static final int pay_pal_iv = 2131363709;
    public static final int pay_pal_ok = 2131363710;
    public static final int pay_rb = 2131363711;
    public static final int pay_recommend = 2131363712;
    public static final int pay_select = 2131363713;
    public static final int pay_select_cv = 2131363714;
    public static final int pay_tv = 2131363715;
    public static final int pay_type = 2131363716;
    public static final int pb_time_remain = 2131363717;
    public static final int percent = 2131363721;
    public static final int percentage = 2131363722;
    public static final int personal_btn = 2131363724;
    public static final int personal_vp = 2131363725;
    public static final int phone = 2131363726;
    public static final int phone_error = 2131363727;
    public static final int phone_icon_layout = 2131363728;
    public static final int phone_img = 2131363729;
    public static final int photo = 2131363733;
    public static final int pin = 2131363734;
    public static final int pin_chat = 2131363735;
    public static final int place_view = 2131363736;
    public static final int place_view_bottom = 2131363737;
    public static final int plain = 2131363738;
    public static final int play = 2131363739;
    public static final int play_age = 2131363740;
    public static final int play_control = 2131363741;
    /**
     * play_count_1, play_count_10 and play_count_66 are consecutive, 2131363742 to 2131363744,
     * because they are ordered as strings. The coins variants follow in the same suffix order.
     */
    public static final int play_count_1 = 2131363742;
    public static final int play_count_10 = 2131363743;
    public static final int play_count_66 = 2131363744;
    public static final int play_count_coins_1 = 2131363745;
    public static final int play_count_coins_10 = 2131363746;
    public static final int play_count_coins_66 = 2131363747;
    public static final int play_count_coins_custom = 2131363748;
    /**
     * play_count_custom (2131363749) comes after all play_count_coins_ names, since "cu" sorts
     * after "co".
     */
    public static final int play_count_custom = 2131363749;
    public static final int play_count_label1 = 2131363750;
    public static final int play_count_label2 = 2131363751;
    public static final int play_count_label3 = 2131363752;
    public static final int play_count_label4 = 2131363753;
    public static final int play_group = 2131363755;
    public static final int play_icon = 2131363756;
    public static final int play_layout = 2131363757;
    public static final int player = 2131363758;
    /**
     * player_2 is 2131363783, twenty-five above player at 2131363758. Twenty-four values between
     * them are not named here.
     */
    public static final int player_2 = 2131363783;
    public static final int player_fl = 2131363784;
    public static final int player_new = 2131363785;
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
    /**
     * pop_line1 to pop_line4 are consecutive, 2131363806 to 2131363809.
     */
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
    public static final int price = 2131363830;
    public static final int price1 = 2131363831;
    /**
     * price1 to price3 follow price at 2131363831 to 2131363833. price_off1 to price_off3 follow
     * price_layout at 2131363835 to 2131363837.
     */
    public static final int price2 = 2131363832;
    public static final int price3 = 2131363833;
    public static final int price_layout = 2131363834;
    public static final int price_off1 = 2131363835;
    public static final int price_off2 = 2131363836;
    public static final int price_off3 = 2131363837;
    public static final int price_tv = 2131363838;
    public static final int price_value = 2131363839;
    public static final int privacy_tv = 2131363840;
    public static final int private_list = 2131363841;
    public static final int private_msg_detail_fl = 2131363842;
    public static final int private_msg_detail_root_fl = 2131363843;
    public static final int private_msg_fl = 2131363844;
    public static final int private_msg_iv = 2131363845;
    public static final int private_msg_root_fl = 2131363846;
    public static final int private_status_iv = 2131363847;
    public static final int private_tip = 2131363848;
    public static final int privilege = 2131363849;
    public static final int privilege_desc_iv = 2131363850;
    public static final int privilege_rc = 2131363851;
    public static final int privilege_tv = 2131363852;
    public static final int pro_loadmore = 2131363853;
    public static final int probability_tv = 2131363854;
    public static final int product_layout = 2131363855;
    public static final int profile_country = 2131363858;
    public static final int profile_desc = 2131363859;
    public static final int profile_icon = 2131363860;
    public static final int profile_icon_name_layout = 2131363861;
    public static final int profile_name = 2131363864;
    public static final int profile_rank = 2131363865;
    public static final int progress = 2131363866;
    public static final int progressBar = 2131363867;
    public static final int progressBar1 = 2131363868;
    public static final int progress_bar = 2131363869;
    public static final int progress_circular = 2131363870;
    public static final int progress_horizontal = 2131363871;
    public static final int progress_level_tv = 2131363872;
    public static final int pull_load_more_rv = 2131363873;
    /**
     * The 22 qmui_ names are contiguous, 2131363876 through 2131363897.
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
    /**
     * rank1_fl through rank3_girl_iv are contiguous, 2131363899 to 2131363904, alternating _fl and
     * _girl_iv for each digit.
     */
    public static final int rank1_fl = 2131363899;
    public static final int rank1_girl_iv = 2131363900;
    public static final int rank2_fl = 2131363901;
    public static final int rank2_girl_iv = 2131363902;
    public static final int rank3_fl = 2131363903;
    public static final int rank3_girl_iv = 2131363904;
    public static final int rank_btn = 2131363905;
    public static final int rank_cl = 2131363906;
    public static final int rank_cl1 = 2131363907;
    public static final int rank_cp_iv = 2131363908;
    public static final int rank_img = 2131363909;
    public static final int rank_index = 2131363910;
    public static final int rank_item_one = 2131363911;
    public static final int rank_item_three = 2131363912;
    public static final int rank_item_two = 2131363913;
    public static final int rank_ll = 2131363916;
    public static final int rank_num = 2131363917;
    /**
     * rank_rv jumps to 2131363924 from rank_num at 2131363917. Six values are unused, so rank_
     * names are not tightly packed.
     */
    public static final int rank_rv = 2131363924;
    public static final int rank_title = 2131363926;
    public static final int rank_vp = 2131363927;
    public static final int rank_vs = 2131363928;
    public static final int rate1 = 2131363929;
    public static final int rate1_img = 2131363930;
    public static final int rate2 = 2131363931;
    public static final int rate2_img = 2131363932;
    public static final int rate_like_layout = 2131363936;
    public static final int rating = 2131363939;
    public static final int rb_coupon_check = 2131363940;
    public static final int rc_label = 2131363941;
    public static final int real_times = 2131363942;
    public static final int recharge = 2131363944;
    public static final int recharge_coin = 2131363945;
    public static final int recharge_tv = 2131363946;
    public static final int recommend_list = 2131363950;
    public static final int recommend_list_layout = 2131363951;
    public static final int recommend_list_rv = 2131363952;
    public static final int recommend_tip = 2131363956;
    public static final int record_layout = 2131363958;
    public static final int record_more_btn = 2131363959;
    public static final int record_rv = 2131363960;
    public static final int record_top_tv = 2131363961;
    public static final int record_tv = 2131363962;
    public static final int recycler_view = 2131363963;
    public static final int recyclerview = 2131363964;
    public static final int refresh = 2131363965;
    public static final int refresh_layout = 2131363967;
    public static final int refresh_sl = 2131363968;
    public static final int religion = 2131363971;
    public static final int reload_btn = 2131363972;
    public static final int rem_play_txt = 2131363974;
    public static final int reply = 2131363977;
    public static final int reply_hint = 2131363978;
    public static final int reply_hint_cl = 2131363979;
    public static final int reply_hint_close = 2131363980;
    public static final int reply_hint_tv = 2131363981;
    public static final int reply_rootView = 2131363982;
    public static final int reply_rootcl = 2131363983;
    public static final int report = 2131363984;
    public static final int report_iv = 2131363985;
    public static final int resend = 2131363987;
    public static final int restart = 2131363988;
    public static final int result_name_tv = 2131363989;
    public static final int result_tips = 2131363990;
    public static final int reverse = 2131363991;
    public static final int reward_coin = 2131363992;
    public static final int rfc822 = 2131363993;
    public static final int right = 2131363994;
    public static final int right_arrow = 2131363995;
    public static final int right_icon = 2131363996;
    public static final int right_level_tv = 2131363997;
    public static final int right_overlay = 2131363998;
    public static final int right_side = 2131363999;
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
    public static final int rv_gift_menu = 2131364022;
    public static final int rv_live_room_gift_history = 2131364025;
    public static final int rv_relation_list = 2131364026;
    public static final int rv_topbar = 2131364027;
    public static final int save = 2131364028;
    public static final int save_non_transition_alpha = 2131364029;
    public static final int save_overlay_view = 2131364030;
    public static final int say_hello_reply_inc = 2131364031;
    public static final int scale = 2131364034;
    public static final int scale_down = 2131364035;
    public static final int screen = 2131364036;
    public static final int scroll = 2131364037;
    public static final int scrollIndicatorDown = 2131364041;
    public static final int scrollIndicatorUp = 2131364042;
    public static final int scrollView = 2131364043;
    public static final int scroll_view = 2131364044;
    public static final int scrollable = 2131364045;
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
    public static final int sec_tip = 2131364057;
    public static final int second = 2131364058;
    public static final int security = 2131364059;
    public static final int select_dialog_listview = 2131364060;
    public static final int selected = 2131364062;
    public static final int selected_album = 2131364063;
    public static final int send = 2131364064;
    public static final int send_gift = 2131364066;
    public static final int send_hello_rootcl = 2131364067;
    public static final int send_hello_tv = 2131364068;
    public static final int send_iv = 2131364069;
    public static final int send_time = 2131364070;
    public static final int send_to_tv = 2131364071;
    /**
     * The twenty sensors_analytics_ names are contiguous, 2131364072 through 2131364091. They come
     * before the sensorsdata_ names because '_' (code 95) is below 'd' (code 100).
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
    /**
     * sensorsdata_analytics_loading_image1 to image4 continue the run, 2131364092 to 2131364095.
     */
    public static final int sensorsdata_analytics_loading_image1 = 2131364092;
    public static final int sensorsdata_analytics_loading_image2 = 2131364093;
    public static final int sensorsdata_analytics_loading_image3 = 2131364094;
    public static final int sensorsdata_analytics_loading_image4 = 2131364095;
    public static final int sex = 2131364097;
    public static final int sex_tv = 2131364098;
    public static final int sexy = 2131364099;
    public static final int share_btn = 2131364100;
    public static final int share_cl = 2131364101;
    public static final int share_image = 2131364102;
    public static final int share_title = 2131364103;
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
    public static final int show_tips_ll = 2131364122;
    public static final int show_tips_tv = 2131364123;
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
    public static final int silver_label = 2131364139;
    public static final int silver_line = 2131364140;
    public static final int silver_rule = 2131364141;
    public static final int silver_rule_layout = 2131364142;
    public static final int silver_rule_rv = 2131364143;
    /**
     * silver_title1 to silver_title3 are 2131364144 to 2131364146. The matching copper_ and gold_
     * title triples sit at 2131362355 to 2131362357 and 2131362751 to 2131362753, so parallel
     * names share no numeric offset.
     */
    public static final int silver_title1 = 2131364144;
    public static final int silver_title2 = 2131364145;
    public static final int silver_title3 = 2131364146;
    public static final int single_live_gp = 2131364147;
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
    public static final int space_view = 2131364172;
    public static final int spacer = 2131364173;
    public static final int speaker = 2131364174;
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
    public static final int srl_classics_arrow = 2131364215;
    public static final int srl_classics_center = 2131364216;
    public static final int srl_classics_progress = 2131364217;
    public static final int srl_classics_title = 2131364218;
    public static final int srl_classics_update = 2131364219;
    public static final int srl_tag = 2131364220;
    public static final int standard = 2131364221;
    public static final int start = 2131364227;
    public static final int start_option = 2131364229;
    public static final int status = 2131364230;
    public static final int status_bar = 2131364231;
    public static final int status_bar_fake_status_bar_view = 2131364232;
    public static final int status_bar_latest_event_content = 2131364233;
    public static final int status_bar_translucent_view = 2131364234;
    public static final int status_icon = 2131364235;
    public static final int status_iv = 2131364236;
    public static final int status_layout = 2131364237;
    public static final int stop_speech = 2131364238;
    public static final int stranger_root_view = 2131364239;
    public static final int strangers_line = 2131364240;
    public static final int strangers_switch = 2131364241;
    public static final int strangers_time = 2131364242;
    public static final int strangers_tv = 2131364243;
    public static final int strategy_reply_inc = 2131364244;
    public static final int stretch = 2131364245;
    public static final int sub_btn = 2131364246;
    public static final int submenuarrow = 2131364247;
    public static final int submit_area = 2131364248;
    public static final int suggestions = 2131364249;
    public static final int surface_container = 2131364250;
    public static final int surface_view = 2131364251;
    public static final int svga_assistant = 2131364252;
    public static final int svga_bg_animation = 2131364253;
    public static final int svga_iv_hand = 2131364254;
    public static final int svga_iv_line = 2131364255;
    public static final int svga_loading = 2131364256;
    public static final int svga_match = 2131364257;
    /**
     * svga_sms is 2131364259; 2131364258 is unused after svga_match at 2131364257.
     */
    public static final int svga_sms = 2131364259;
    public static final int svga_top = 2131364260;
    public static final int svip_tip = 2131364261;
    public static final int swipe = 2131364262;
    public static final int swipeRefreshLayout = 2131364263;
    public static final int swipe_control_layout = 2131364264;
    public static final int switch_button = 2131364267;
    public static final int switch_camera = 2131364268;
    public static final int switch_location = 2131364269;
    public static final int switch_record = 2131364270;
    public static final int switch_save = 2131364271;
    public static final int switch_user_info = 2131364272;
    public static final int switch_video_iv = 2131364273;
    public static final int switcher = 2131364274;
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
     * The tag_ names run contiguously from 2131364287 to 2131364301, with tag_ll and tag_title
     * interleaved by spelling among the tag_accessibility_ and tag_on_ names.
     */
    public static final int tag_accessibility_actions = 2131364287;
    public static final int tag_accessibility_clickable_spans = 2131364288;
    public static final int tag_accessibility_heading = 2131364289;
    public static final int tag_accessibility_pane_title = 2131364290;
    public static final int tag_ll = 2131364291;
    public static final int tag_on_apply_window_listener = 2131364292;
    public static final int tag_on_receive_content_listener = 2131364293;
    public static final int tag_on_receive_content_mime_types = 2131364294;
    public static final int tag_screen_reader_focusable = 2131364295;
    public static final int tag_state_description = 2131364296;
    public static final int tag_title = 2131364297;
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
    public static final int text = 2131364315;
    public static final int text1 = 2131364316;
    public static final int text2 = 2131364317;
    public static final int textSpacerNoButtons = 2131364319;
    public static final int textSpacerNoTitle = 2131364320;
    public static final int textView = 2131364322;
    public static final int textView1 = 2131364323;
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
    public static final int thumb_layout = 2131364356;
    public static final int thumb_new = 2131364357;
    public static final int thumb_two = 2131364358;
    public static final int time = 2131364359;
    /**
     * time1, time1_cl, time2, time2_cl, time3, time3_cl alternate because each bare name is a
     * prefix of its _cl partner. Values run 2131364360 to 2131364365.
     */
    public static final int time1 = 2131364360;
    public static final int time1_cl = 2131364361;
    public static final int time2 = 2131364362;
    public static final int time2_cl = 2131364363;
    public static final int time3 = 2131364364;
    public static final int time3_cl = 2131364365;
    public static final int time_remain_count_down_cl = 2131364366;
    public static final int time_tv = 2131364367;
    public static final int timeline = 2131364368;
    public static final int timepicker = 2131364369;
    public static final int tip = 2131364371;
    /**
     * tip1 to tip4 are consecutive, 2131364372 to 2131364375. tip_click jumps to 2131364377,
     * skipping 2131364376.
     */
    public static final int tip1 = 2131364372;
    public static final int tip2 = 2131364373;
    public static final int tip3 = 2131364374;
    public static final int tip4 = 2131364375;
    public static final int tip_click = 2131364377;
    public static final int tip_close = 2131364378;
    public static final int tip_info = 2131364380;
    public static final int tip_layout = 2131364381;
    public static final int tip_list_cl = 2131364382;
    public static final int tip_setting = 2131364383;
    public static final int title = 2131364385;
    public static final int titleDividerNoCustom = 2131364386;
    public static final int titleView = 2131364387;
    public static final int title_cl = 2131364388;
    public static final int title_container = 2131364389;
    public static final int title_label = 2131364391;
    public static final int title_msg = 2131364392;
    public static final int title_template = 2131364395;
    public static final int title_top = 2131364396;
    public static final int title_tv = 2131364397;
    public static final int to_call = 2131364398;
    public static final int to_chat = 2131364399;
    public static final int to_message = 2131364400;
    public static final int to_video = 2131364401;
    public static final int toolbar = 2131364402;
    public static final int top = 2131364403;
    public static final int topPanel = 2131364404;
    public static final int top_bar = 2131364405;
    public static final int top_iv = 2131364408;
    public static final int top_layout = 2131364409;
    public static final int top_line = 2131364410;
    public static final int top_overlay = 2131364413;
    public static final int top_toolbar = 2131364416;
    public static final int top_view_line = 2131364419;
    public static final int total = 2131364420;
    public static final int touch_outside = 2131364421;
    /**
     * The five transition_ names are contiguous, 2131364423 to 2131364427.
     */
    public static final int transition_current_scene = 2131364423;
    public static final int transition_layout_save = 2131364424;
    public static final int transition_position = 2131364425;
    public static final int transition_scene_layoutid_cache = 2131364426;
    public static final int transition_transform = 2131364427;
    public static final int translate = 2131364428;
    public static final int translate_icon = 2131364429;
    public static final int translate_layout = 2131364430;
    public static final int translate_progress = 2131364431;
    public static final int translate_switch = 2131364432;
    /**
     * tvTitle (2131364435) precedes tv_Progressbar (2131364436) because 'T' sorts below '_'.
     * tv_Progressbar precedes tv_active_time because uppercase 'P' sorts below lowercase 'a'.
     */
    public static final int tvTitle = 2131364435;
    public static final int tv_Progressbar = 2131364436;
    public static final int tv_active_time = 2131364437;
    public static final int tv_age = 2131364438;
    public static final int tv_apply = 2131364439;
    public static final int tv_bottom_desc = 2131364442;
    public static final int tv_buy_vip = 2131364443;
    public static final int tv_cancel = 2131364444;
    public static final int tv_chat_has_send_gift = 2131364446;
    public static final int tv_claim = 2131364448;
    public static final int tv_coins = 2131364449;
    public static final int tv_coins_detail = 2131364450;
    public static final int tv_coins_extra = 2131364451;
    public static final int tv_connected_coin_num = 2131364452;
    public static final int tv_content = 2131364453;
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
    public static final int tv_customize_label = 2131364468;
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
    public static final int tv_discount = 2131364479;
    public static final int tv_discount_calling = 2131364480;
    public static final int tv_discount_ori_price = 2131364481;
    public static final int tv_discount_ori_price_calling = 2131364482;
    public static final int tv_discount_ori_price_waiting = 2131364483;
    public static final int tv_discount_price = 2131364484;
    public static final int tv_discount_price_calling = 2131364485;
    public static final int tv_discount_price_waiting = 2131364486;
    public static final int tv_discount_video = 2131364487;
    public static final int tv_discount_waiting = 2131364488;
    public static final int tv_dissatisfied = 2131364489;
    public static final int tv_duration = 2131364490;
    public static final int tv_expire_time = 2131364491;
    public static final int tv_feedback_wait_tips = 2131364492;
    public static final int tv_free_count_down = 2131364493;
    public static final int tv_free_ori_price = 2131364494;
    public static final int tv_free_price = 2131364495;
    public static final int tv_free_reset = 2131364496;
    public static final int tv_game_result_desc = 2131364497;
    public static final int tv_game_sud_close = 2131364498;
    public static final int tv_get_code = 2131364499;
    public static final int tv_gift = 2131364500;
    public static final int tv_gift_menu_title = 2131364501;
    public static final int tv_gift_price = 2131364502;
    public static final int tv_gift_send = 2131364503;
    public static final int tv_hello = 2131364504;
    public static final int tv_item_coins = 2131364509;
    public static final int tv_label = 2131364510;
    /**
     * tv_loaction (2131364511) and tv_location (2131364512) are adjacent but separate constants. A
     * reference picks one by exact spelling, and each yields its own value.
     */
    public static final int tv_loaction = 2131364511;
    public static final int tv_location = 2131364512;
    public static final int tv_more = 2131364513;
    public static final int tv_msg = 2131364514;
    public static final int tv_msg_tip = 2131364515;
    public static final int tv_name = 2131364516;
    public static final int tv_nick_name = 2131364517;
    public static final int tv_notify = 2131364518;
    public static final int tv_num = 2131364519;
    public static final int tv_ok = 2131364520;
    public static final int tv_ok_btn = 2131364521;
    public static final int tv_pay = 2131364522;
    public static final int tv_pop_ok = 2131364524;
    public static final int tv_price = 2131364525;
    public static final int tv_price_unit = 2131364526;
    public static final int tv_prompt = 2131364527;
    public static final int tv_receive = 2131364528;
    public static final int tv_reduce = 2131364529;
    public static final int tv_remind = 2131364531;
    public static final int tv_rewards = 2131364535;
    public static final int tv_satisfy = 2131364536;
    public static final int tv_sign_in_progress_day = 2131364539;
    public static final int tv_skill_content = 2131364540;
    public static final int tv_skill_time = 2131364541;
    public static final int tv_skip = 2131364542;
    public static final int tv_sms_desc = 2131364543;
    public static final int tv_sms_send = 2131364544;
    /**
     * tv_stroe_tip is 2131364549 after tv_sms_send at 2131364544, leaving four values unused. The
     * name is used exactly as spelled.
     */
    public static final int tv_stroe_tip = 2131364549;
    public static final int tv_submit = 2131364550;
    public static final int tv_third_web = 2131364552;
    public static final int tv_time_desc = 2131364554;
    public static final int tv_time_remain_coins = 2131364555;
    public static final int tv_time_remain_price = 2131364556;
    public static final int tv_tips = 2131364557;
    public static final int tv_title = 2131364558;
    public static final int tv_unavailable = 2131364559;
    public static final int tv_video_call = 2131364560;
    public static final int tv_video_call_price = 2131364561;
    public static final int tv_wait_time = 2131364562;
    public static final int two_age_layout = 2131364567;
    public static final int two_header = 2131364568;
    public static final int two_name = 2131364573;
    public static final int txt_gift_desc = 2131364579;
    public static final int txt_gift_num = 2131364580;
    public static final int txt_user_name = 2131364581;
    public static final int type_circle = 2131364582;
    public static final int type_rect = 2131364583;
    public static final int unchecked = 2131364584;
    public static final int unfollowed_line = 2131364585;
    public static final int unfollowed_switch = 2131364586;
    public static final int unfollowed_time = 2131364587;
    public static final int unfollowed_tv = 2131364588;
    public static final int uniform = 2131364589;
    public static final int unit_price1 = 2131364590;
    public static final int unknown = 2131364591;
    public static final int unlabeled = 2131364592;
    public static final int unlock_price_tip = 2131364593;
    public static final int unpin_chat = 2131364594;
    public static final int unread_num = 2131364596;
    public static final int up = 2131364597;
    public static final int url = 2131364598;
    public static final int useLogo = 2131364599;
    public static final int user_count = 2131364604;
    public static final int user_desc_iv = 2131364605;
    public static final int user_layout = 2131364608;
    public static final int user_location_iv = 2131364609;
    public static final int user_name = 2131364610;
    public static final int user_player = 2131364612;
    public static final int user_player_cover = 2131364613;
    public static final int user_rank_iv = 2131364614;
    public static final int user_rank_rc = 2131364615;
    public static final int user_tag_customize_rv = 2131364616;
    public static final int user_tag_rv = 2131364617;
    public static final int user_type = 2131364618;
    public static final int v_flag = 2131364619;
    public static final int v_split_info = 2131364620;
    public static final int v_start_line = 2131364621;
    public static final int v_top_line = 2131364622;
    public static final int vertical = 2131364623;
    public static final int video = 2131364624;
    public static final int video2 = 2131364625;
    public static final int video_call = 2131364626;
    public static final int video_call_icon = 2131364627;
    public static final int video_call_suspend_iv = 2131364628;
    public static final int video_decoder_gl_surface_view = 2131364629;
    public static final int video_duration = 2131364630;
    public static final int video_iv = 2131364632;
    public static final int video_list = 2131364633;
    public static final int video_msg = 2131364634;
    public static final int video_play_button = 2131364635;
    public static final int view = 2131364636;
    public static final int viewTag = 2131364638;
    public static final int view_1 = 2131364639;
    public static final int view_2 = 2131364640;
    public static final int view_finder = 2131364641;
    public static final int view_offset_helper = 2131364642;
    public static final int view_sign_in_progress_line = 2131364643;
    /**
     * The three view_tree_ names are contiguous, 2131364644 to 2131364646.
     */
    public static final int view_tree_lifecycle_owner = 2131364644;
    public static final int view_tree_saved_state_registry_owner = 2131364645;
    public static final int view_tree_view_model_store_owner = 2131364646;
    public static final int viewpager = 2131364647;
    public static final int violence = 2131364648;
    /**
     * The 21 vip_ names are contiguous, 2131364649 through 2131364669.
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
    public static final int visa_iv = 2131364670;
    public static final int visible = 2131364671;
    public static final int visible_removing_fragment_view_tag = 2131364672;
    public static final int voice_animation = 2131364673;
    public static final int volume_progressbar = 2131364674;
    public static final int vs_all_station_notify = 2131364675;
    public static final int vs_discount = 2131364676;
    public static final int vs_discount_calling = 2131364677;
    public static final int vs_discount_waiting = 2131364678;
    public static final int vs_end = 2131364679;
    public static final int vs_free = 2131364680;
    public static final int vs_game_sud = 2131364681;
    public static final int webView = 2131364683;
    public static final int whatapp_account = 2131364685;
    public static final int whatapp_account_layout = 2131364686;
    public static final int whatapp_need_coin = 2131364687;
    public static final int whatsapp = 2131364688;
    public static final int whatsapp_app_icon = 2131364689;
    public static final int whatsapp_icon = 2131364690;
    public static final int whatsapp_info = 2131364691;
    public static final int whatsapp_lay = 2131364692;
    public static final int whatsapp_name = 2131364693;
    /**
     * The six wheel_picker_date_ names are contiguous, 2131364694 to 2131364699, ordered day,
     * month, year by spelling, with label before wheel in each pair.
     */
    public static final int wheel_picker_date_day_label = 2131364694;
    public static final int wheel_picker_date_day_wheel = 2131364695;
    public static final int wheel_picker_date_month_label = 2131364696;
    public static final int wheel_picker_date_month_wheel = 2131364697;
    public static final int wheel_picker_date_year_label = 2131364698;
    public static final int wheel_picker_date_year_wheel = 2131364699;
    public static final int when_playing = 2131364700;
    public static final int white_phone = 2131364701;
    public static final int wide = 2131364702;
    public static final int widget_container = 2131364703;
    public static final int withText = 2131364704;
    /**
     * wrap, wrap_content and wrap_reverse take consecutive values, 2131364705 to 2131364707. year,
     * year_month and year_month_day follow the same prefix-first pattern just below.
     */
    public static final int wrap = 2131364705;
    public static final int wrap_content = 2131364706;
    public static final int wrap_reverse = 2131364707;
    public static final int year = 2131364708;
    public static final int year_month = 2131364709;
    public static final int year_month_day = 2131364710;
    public static final int yes_btn = 2131364711;
    /**
     * Highest value, 2131364712. The 2274 names span 2131361793 to 2131364712, which is 2920
     * possible values, so 646 values in that range have no name here. The top value is 16118935
     * below Integer.MAX_VALUE (2147483647), so every value is a positive int.
     */
    public static final int zoom = 2131364712;

    /**
     * Java access rules let only code inside R$id call this constructor, and nothing in the class
     * does, so no instance is made. Combined with the final modifier it keeps the class a pure
     * holder of static constants.
     */
    private R$id() {
    }
}
