package com.android.carwashing_seller;

public final class R {
    public static final class anim {
        public static final int progress_anim = 0x7f040000;
        public static final int slide_in_from_bottom = 0x7f040001;
        public static final int slide_in_from_top = 0x7f040002;
        public static final int slide_out_to_bottom = 0x7f040003;
        public static final int slide_out_to_top = 0x7f040004;
    }
    public static final class array {
        public static final int day = 0x7f0b0000;
        public static final int hour = 0x7f0b0001;
        public static final int minute = 0x7f0b0002;
    }
    public static final class attr {
        /**  Default Background for adapter-based views (ListView, GridView, etc.)
In a style, this can be set to a color or drawable 
         */
        public static final int ptrAdapterViewBackground = 0x7f01001a;
        /**  Default Animation Style to be used for list and grid headers 
         */
        public static final int ptrAnimationStyle = 0x7f010016;
        /**  Drawable to use as Loading Indicator. Changes depending on Mode 
         */
        public static final int ptrDrawable = 0x7f010010;
        /**  Drawable to use as Loading Indicator when on the bottom 
         */
        public static final int ptrDrawableBottom = 0x7f01001c;
        /**  Drawable to use as Loading Indicator in the Horizontal Mode at end (ie. bottom or right) 
         */
        public static final int ptrDrawableEnd = 0x7f010012;
        /**  Drawable to use as Loading Indicator in the Horizontal Mode at start (ie. left or top) 
         */
        public static final int ptrDrawableStart = 0x7f010011;
        /**  Drawable to use as Loading Indicator when on the Top 
         */
        public static final int ptrDrawableTop = 0x7f01001b;
        public static final int ptrHeaderBackground = 0x7f01000b;
        public static final int ptrHeaderSubTextColor = 0x7f01000d;
        /**  Default Style for Loading Text to be displayed in Header / Footer Views 
         */
        public static final int ptrHeaderTextAppearance = 0x7f010014;
        /**  Header / Footer Text Color ARGB format 
         */
        public static final int ptrHeaderTextColor = 0x7f01000c;
        /**  Mode that PullToRefresh should use 
         */
        public static final int ptrMode = 0x7f01000e;
        /**  Whether inner drawable should 'over-scroll' the edges of AdapterView 
         */
        public static final int ptrOverScroll = 0x7f010013;
        public static final int ptrRefreshableHeadLayout = 0x7f010009;
        public static final int ptrRefreshableViewBackground = 0x7f01000a;
        public static final int ptrRotateDrawableWhilePulling = 0x7f010019;
        public static final int ptrScrollingWhileRefreshingEnabled = 0x7f010017;
        /**  Whether the Indicators should be shown for this view 
         */
        public static final int ptrShowIndicator = 0x7f01000f;
        /**  Default Style for Secondary Loading Text to be displayed in Header / Footer Views 
         */
        public static final int ptrSubHeaderTextAppearance = 0x7f010015;
        public static final int ptrListViewExtrasEnabled = 0x7f010018;
        public static final int foldNumber = 0x7f01001d;
        public static final int swipeActionLeft = 0x7f010026;
        /**  Action on right item 
         */
        public static final int swipeActionRight = 0x7f010027;
        /** Animation time on open/close action or dismiss.
In a style, this can be set to integer value (ms)
         */
        public static final int swipeAnimationTime = 0x7f01001f;
        /**  BackView ID 
         */
        public static final int swipeBackView = 0x7f010024;
        /** Whether all other items should be closed when next item is opened.
In a style, this can be set to 'false' or 'true'.
         */
        public static final int swipeCloseAllItemsWhenMoveList = 0x7f010022;
        /**  FrontView ID 
         */
        public static final int swipeFrontView = 0x7f010023;
        /**  Swipe mode 
         */
        public static final int swipeMode = 0x7f010025;
        /**  Left offset 
         */
        public static final int swipeOffsetLeft = 0x7f010020;
        /**  Right offset 
         */
        public static final int swipeOffsetRight = 0x7f010021;
        public static final int swipeOpenOnLongPress = 0x7f01001e;
        /**  Drawable for state checked
         */
        public static final int swipeDrawableChecked = 0x7f010028;
        /**  Drawable for state unchecked
         */
        public static final int swipeDrawableUnchecked = 0x7f010029;
        public static final int switchMinWidth = 0x7f010004;
        public static final int switchPadding = 0x7f010005;
        public static final int switchTextAppearance = 0x7f010003;
        public static final int textAllCaps = 0x7f010008;
        public static final int textOff = 0x7f010001;
        public static final int textOn = 0x7f010000;
        public static final int thumb = 0x7f010006;
        public static final int thumbTextPadding = 0x7f010002;
        public static final int track = 0x7f010007;
    }
    public static final class color {
        public static final int bg_light_grey = 0x7f0a0018;
        public static final int business_grey = 0x7f0a0016;
        public static final int chat_black = 0x7f0a001a;
        public static final int common_white = 0x7f0a0019;
        public static final int gray = 0x7f0a0000;
        public static final int green = 0x7f0a0007;
        public static final int limit_pink = 0x7f0a0017;
        public static final int order_grey = 0x7f0a0003;
        public static final int parking_line = 0x7f0a0001;
        public static final int possible_result_points = 0x7f0a0006;
        public static final int red = 0x7f0a0002;
        public static final int result_view = 0x7f0a0005;
        public static final int sale_green = 0x7f0a0013;
        public static final int sale_red = 0x7f0a0012;
        public static final int selector_accept_order_txt = 0x7f0a001c;
        public static final int selector_call_txt = 0x7f0a001d;
        public static final int service_green = 0x7f0a0014;
        public static final int service_orange = 0x7f0a0015;
        public static final int text_black = 0x7f0a0008;
        public static final int text_blue = 0x7f0a000d;
        public static final int text_color = 0x7f0a001b;
        public static final int text_dark_blue = 0x7f0a000e;
        public static final int text_dark_grey = 0x7f0a000c;
        public static final int text_green = 0x7f0a000f;
        public static final int text_grey = 0x7f0a000b;
        public static final int text_light_grey = 0x7f0a000a;
        public static final int text_orange = 0x7f0a0009;
        public static final int text_purple = 0x7f0a0010;
        public static final int viewfinder_mask = 0x7f0a0004;
        public static final int white = 0x7f0a0011;
    }
    public static final class dimen {
        /**  Right padding of Indicator Arrow 
         */
        public static final int indicator_right_padding = 0x7f060000;
        /**  Padding within the Indicator arrow 
         */
        public static final int indicator_internal_padding = 0x7f060001;
        public static final int header_footer_left_right_padding = 0x7f060003;
        public static final int header_footer_top_bottom_padding = 0x7f060004;
        public static final int indicator_corner_radius = 0x7f060002;
    }
    public static final class drawable {
        public static final int about_us_icon = 0x7f020000;
        public static final int activity_normal = 0x7f020001;
        public static final int activity_selected = 0x7f020002;
        public static final int activity_selector = 0x7f020003;
        public static final int activity_text_selector = 0x7f020004;
        public static final int all_comments_line = 0x7f020005;
        public static final int appointment_rating_bar = 0x7f020006;
        public static final int appointment_rating_normal = 0x7f020007;
        public static final int appointment_rating_select = 0x7f020008;
        public static final int avatar = 0x7f020009;
        public static final int back = 0x7f02000a;
        public static final int back_delete = 0x7f02000b;
        public static final int bad_commments_line = 0x7f02000c;
        public static final int bank_card_bg = 0x7f02000d;
        public static final int base_nromal = 0x7f02000e;
        public static final int base_selected = 0x7f02000f;
        public static final int base_selector = 0x7f020010;
        public static final int base_text_selector = 0x7f020011;
        public static final int be_punished_btn = 0x7f020012;
        public static final int bg_popwindow = 0x7f020013;
        public static final int blod_tip = 0x7f020014;
        public static final int blue_line1 = 0x7f020015;
        public static final int blue_line2 = 0x7f020016;
        public static final int btn_bg = 0x7f020017;
        public static final int business_txt_selector = 0x7f020018;
        public static final int calendar_icon = 0x7f020019;
        public static final int call = 0x7f02001a;
        public static final int cancle_line = 0x7f02001b;
        public static final int cancle_sale_shape = 0x7f02001c;
        public static final int car_img = 0x7f02001d;
        public static final int chat_add_collection = 0x7f02001e;
        public static final int chat_add_img = 0x7f02001f;
        public static final int chat_icon = 0x7f020020;
        public static final int chat_icon_selected = 0x7f020021;
        public static final int chat_msg_from = 0x7f020022;
        public static final int chat_msg_to = 0x7f020023;
        public static final int chat_text_bg_selector = 0x7f020024;
        public static final int chat_text_bg_shape = 0x7f020025;
        public static final int chat_text_color_selector = 0x7f020026;
        public static final int chat_title_bg_shape = 0x7f020027;
        public static final int chatroom_add_img = 0x7f020028;
        public static final int chatroom_editor_bg = 0x7f020029;
        public static final int chatroom_keyboard = 0x7f02002a;
        public static final int check_ok_icon = 0x7f02002b;
        public static final int chuli_btn_bg_shape = 0x7f02002c;
        public static final int circle = 0x7f02002d;
        public static final int circle_rectangle = 0x7f02002e;
        public static final int clock_green = 0x7f02002f;
        public static final int comment_bg = 0x7f020030;
        public static final int comment_icon = 0x7f020031;
        public static final int comment_icon_selected = 0x7f020032;
        public static final int comment_select_bg = 0x7f020033;
        public static final int comment_tab_selector = 0x7f020034;
        public static final int comments_bg_selector = 0x7f020035;
        public static final int comments_tag_selector = 0x7f020036;
        public static final int count_tab_selector = 0x7f020037;
        public static final int coupons_bg_shape = 0x7f020038;
        public static final int dai_bg = 0x7f020039;
        public static final int default_ptr_flip = 0x7f02003a;
        public static final int default_ptr_rotate = 0x7f02003b;
        public static final int dialog = 0x7f02003c;
        public static final int edit_icon = 0x7f02003d;
        public static final int expand_bottom = 0x7f02003e;
        public static final int expand_right = 0x7f02003f;
        public static final int f_count_icon = 0x7f020040;
        public static final int f_count_icon_selected = 0x7f020041;
        public static final int f_order_icon = 0x7f020042;
        public static final int f_order_icon_normal = 0x7f020043;
        public static final int fa_bg = 0x7f020044;
        public static final int flash = 0x7f020045;
        public static final int fragment_text_color_selector = 0x7f020046;
        public static final int get_cash_btn = 0x7f020047;
        public static final int gps_btn = 0x7f020048;
        public static final int home_item_bg_shape = 0x7f020049;
        public static final int ic_launcher = 0x7f02004a;
        public static final int icon_defportrait = 0x7f02004b;
        public static final int indicator_arrow = 0x7f02004c;
        public static final int indicator_bg_bottom = 0x7f02004d;
        public static final int indicator_bg_top = 0x7f02004e;
        public static final int jiedan_icon = 0x7f02004f;
        public static final int jiedan_success = 0x7f020050;
        public static final int jujie_icon = 0x7f020051;
        public static final int limit_item_bg_shape = 0x7f020052;
        public static final int limited_icon = 0x7f020053;
        public static final int login_bg = 0x7f020054;
        public static final int logo = 0x7f020055;
        public static final int mobile_edit = 0x7f020056;
        public static final int mobile_normal = 0x7f020057;
        public static final int mobile_selected = 0x7f020058;
        public static final int mobile_selector = 0x7f020059;
        public static final int mobile_text_selector = 0x7f02005a;
        public static final int modify_sale_edit_shape = 0x7f02005b;
        public static final int more_tab_selector = 0x7f02005c;
        public static final int more_tip = 0x7f02005d;
        public static final int more_tip_green = 0x7f02005e;
        public static final int new_order = 0x7f02005f;
        public static final int new_park_record = 0x7f020060;
        public static final int new_user_icon = 0x7f020061;
        public static final int orange_bg_shape = 0x7f020062;
        public static final int order_history_bg_shape = 0x7f020063;
        public static final int order_history_icon = 0x7f020064;
        public static final int order_icon = 0x7f020065;
        public static final int order_item_bg_shape = 0x7f020066;
        public static final int order_manage_selector = 0x7f020067;
        public static final int order_manege_rt = 0x7f020068;
        public static final int order_tab_selector = 0x7f020069;
        public static final int parking_enough = 0x7f02006a;
        public static final int parking_full = 0x7f02006b;
        public static final int parking_icon = 0x7f02006c;
        public static final int parking_nervy = 0x7f02006d;
        public static final int pay_bg = 0x7f02006e;
        public static final int payment_detail_bg_shape = 0x7f02006f;
        public static final int portrait = 0x7f020070;
        public static final int progress = 0x7f020071;
        public static final int project_delay_selector = 0x7f020072;
        public static final int project_delay_text = 0x7f020073;
        public static final int project_icon = 0x7f020074;
        public static final int pwd_edit = 0x7f020075;
        public static final int rectangle = 0x7f020076;
        public static final int register_btn = 0x7f020077;
        public static final int remand_icon = 0x7f020078;
        public static final int right_top_scan_icon = 0x7f020079;
        public static final int round_white = 0x7f02007a;
        public static final int scan_code = 0x7f02007b;
        public static final int scan_line = 0x7f02007c;
        public static final int selected_bg = 0x7f02007d;
        public static final int selector_accept_order_btn = 0x7f02007e;
        public static final int selector_call_btn = 0x7f02007f;
        public static final int selector_chatting_room_list = 0x7f020080;
        public static final int self_center_bg = 0x7f020081;
        public static final int service_btn_bg_selector = 0x7f020082;
        public static final int service_project_bg_shape = 0x7f020083;
        public static final int service_setting_text = 0x7f020084;
        public static final int service_setting_unuse = 0x7f020085;
        public static final int service_text_bg_selector = 0x7f020086;
        public static final int service_text_selector = 0x7f020087;
        public static final int shape_accept_order_normal = 0x7f020088;
        public static final int shape_accept_order_press = 0x7f020089;
        public static final int shape_accept_order_unabled = 0x7f02008a;
        public static final int shape_call_normal = 0x7f02008b;
        public static final int shape_call_press = 0x7f02008c;
        public static final int shape_chat_img_frame = 0x7f02008d;
        public static final int shape_toast_back_black = 0x7f02008e;
        public static final int shape_white_corner = 0x7f02008f;
        public static final int shop_icon = 0x7f020090;
        public static final int shop_info_icon = 0x7f020091;
        public static final int shop_notice_icon = 0x7f020092;
        public static final int shop_setting_icon = 0x7f020093;
        public static final int shop_statue_icon = 0x7f020094;
        public static final int switch_bg_disabled_holo_dark = 0x7f020095;
        public static final int switch_bg_disabled_holo_light = 0x7f020096;
        public static final int switch_bg_focused_holo_dark = 0x7f020097;
        public static final int switch_bg_focused_holo_light = 0x7f020098;
        public static final int switch_bg_holo_dark = 0x7f020099;
        public static final int switch_bg_holo_light = 0x7f02009a;
        public static final int switch_inner_holo_dark = 0x7f02009b;
        public static final int switch_inner_holo_light = 0x7f02009c;
        public static final int switch_thumb_activated_holo_dark = 0x7f02009d;
        public static final int switch_thumb_activated_holo_light = 0x7f02009e;
        public static final int switch_thumb_disabled_holo_dark = 0x7f02009f;
        public static final int switch_thumb_disabled_holo_light = 0x7f0200a0;
        public static final int switch_thumb_holo_dark = 0x7f0200a1;
        public static final int switch_thumb_holo_light = 0x7f0200a2;
        public static final int switch_thumb_pressed_holo_dark = 0x7f0200a3;
        public static final int switch_thumb_pressed_holo_light = 0x7f0200a4;
        public static final int switch_track_holo_dark = 0x7f0200a5;
        public static final int switch_track_holo_light = 0x7f0200a6;
        public static final int table_bg = 0x7f0200a7;
        public static final int taste_rect = 0x7f0200a8;
        public static final int total_star_bg = 0x7f0200a9;
        public static final int unread_comments_line = 0x7f0200aa;
        public static final int user_icon = 0x7f0200ab;
        public static final int valetpark_pay_btn_shape = 0x7f0200ac;
        public static final int valetpark_pay_shape = 0x7f0200ad;
        public static final int vcode_btn_bg = 0x7f0200ae;
        public static final int vcode_icon = 0x7f0200af;
        public static final int version_refresh = 0x7f0200b0;
        public static final int wheel_bg = 0x7f0200b1;
        public static final int wheel_val = 0x7f0200b2;
        public static final int wuxiao_btn_bg_shape = 0x7f0200b3;
    }
    public static final class id {
        public static final int about = 0x7f070103;
        public static final int activity_icon = 0x7f07019f;
        public static final int activity_layout = 0x7f07019e;
        public static final int activity_txt = 0x7f0701a0;
        public static final int activity_view = 0x7f0701a1;
        public static final int address = 0x7f070179;
        public static final int all_comments = 0x7f07006b;
        public static final int all_projects = 0x7f07018d;
        public static final int app_logo = 0x7f0700b5;
        public static final int app_logo_province = 0x7f0700b6;
        public static final int app_name = 0x7f0700b7;
        public static final int app_name_title = 0x7f0700b4;
        public static final int app_need_size = 0x7f0700ba;
        public static final int app_progress = 0x7f0700bb;
        public static final int app_size = 0x7f0700b9;
        public static final int app_version = 0x7f0700b8;
        public static final int apply_layout = 0x7f07018b;
        public static final int apply_online = 0x7f07018c;
        public static final int auto_focus = 0x7f070003;
        public static final int avatar = 0x7f07005c;
        public static final int back_delete = 0x7f0701d0;
        public static final int bad_comments = 0x7f07006c;
        public static final int bank_kind = 0x7f07015f;
        public static final int bank_name = 0x7f07017d;
        public static final int base_icon = 0x7f0701a3;
        public static final int base_layout = 0x7f0701a2;
        public static final int base_txt = 0x7f0701a4;
        public static final int base_view = 0x7f0701a5;
        public static final int be_complained = 0x7f07002b;
        public static final int be_punished = 0x7f07002c;
        public static final int beizhu = 0x7f070168;
        public static final int big_layout = 0x7f070142;
        public static final int bnt0 = 0x7f0701da;
        public static final int bnt1 = 0x7f0701d1;
        public static final int bnt2 = 0x7f0701d2;
        public static final int bnt3 = 0x7f0701d3;
        public static final int bnt4 = 0x7f0701d4;
        public static final int bnt5 = 0x7f0701d5;
        public static final int bnt6 = 0x7f0701d6;
        public static final int bnt7 = 0x7f0701d7;
        public static final int bnt8 = 0x7f0701d8;
        public static final int bnt9 = 0x7f0701d9;
        public static final int bntv = 0x7f0701db;
        public static final int both = 0x7f070011;
        public static final int bottom_layout = 0x7f0700e9;
        public static final int bottom_segmentation = 0x7f0701e5;
        public static final int bottom_view = 0x7f070148;
        public static final int brower_txt = 0x7f070040;
        public static final int browser_count = 0x7f07003d;
        public static final int btn_below_left = 0x7f0701c4;
        public static final int btn_below_right = 0x7f0701c6;
        public static final int btn_left = 0x7f070096;
        public static final int btn_right = 0x7f070097;
        public static final int btns_layout = 0x7f070186;
        public static final int c_r_add_collect = 0x7f070039;
        public static final int c_r_add_photo = 0x7f070038;
        public static final int c_r_addimg = 0x7f070036;
        public static final int c_r_addimg_layout = 0x7f070037;
        public static final int c_r_input = 0x7f070035;
        public static final int camera = 0x7f070169;
        public static final int cancel_button = 0x7f0701e6;
        public static final int cancle = 0x7f070048;
        public static final int cancle_sale = 0x7f0700f9;
        public static final int car_color = 0x7f070137;
        public static final int car_img = 0x7f0700e5;
        public static final int car_kind = 0x7f070124;
        public static final int car_name = 0x7f070136;
        public static final int car_number = 0x7f070143;
        public static final int card_name = 0x7f070160;
        public static final int card_number = 0x7f07017c;
        public static final int cash = 0x7f07004d;
        public static final int cash_btn = 0x7f07004b;
        public static final int cash_deposit = 0x7f07004c;
        public static final int chart_view = 0x7f070043;
        public static final int chat_msg_lv = 0x7f07003b;
        public static final int chat_room_bottom_view = 0x7f07003a;
        public static final int chat_title = 0x7f070054;
        public static final int chatting_img = 0x7f07005a;
        public static final int chatting_msg = 0x7f070059;
        public static final int chatting_room_bottom_rl = 0x7f070033;
        public static final int chatting_room_business_img = 0x7f070058;
        public static final int chatting_room_msg_time = 0x7f07005b;
        public static final int check_status = 0x7f070166;
        public static final int chewei_number = 0x7f070144;
        public static final int choice = 0x7f07001d;
        public static final int choose_date = 0x7f0700a0;
        public static final int chuli_btn = 0x7f07013e;
        public static final int cicle_time = 0x7f070079;
        public static final int click_down = 0x7f0700c7;
        public static final int click_down_img = 0x7f0700c8;
        public static final int click_upload = 0x7f0700bc;
        public static final int close = 0x7f0700e3;
        public static final int comment = 0x7f0700a6;
        public static final int comment_layout = 0x7f070074;
        public static final int comment_star = 0x7f070073;
        public static final int comment_text = 0x7f0700a7;
        public static final int comments_count_1 = 0x7f07006a;
        public static final int comments_count_2 = 0x7f070069;
        public static final int comments_count_3 = 0x7f070068;
        public static final int comments_count_4 = 0x7f070067;
        public static final int comments_count_5 = 0x7f070066;
        public static final int content = 0x7f070053;
        public static final int content_layout = 0x7f0701dc;
        public static final int count = 0x7f0700a9;
        public static final int count_text = 0x7f0700aa;
        public static final int coupons_layout = 0x7f070161;
        public static final int coupons_name = 0x7f070075;
        public static final int coupons_price = 0x7f070076;
        public static final int coupons_selled = 0x7f070077;
        public static final int current_month = 0x7f070032;
        public static final int custom_count = 0x7f07003f;
        public static final int dai = 0x7f070146;
        public static final int date = 0x7f07012f;
        public static final int date_pick_day = 0x7f070083;
        public static final int date_pick_layout_cancle = 0x7f070084;
        public static final int date_pick_layout_finish = 0x7f070085;
        public static final int date_pick_month = 0x7f070082;
        public static final int date_pick_year = 0x7f070081;
        public static final int decode = 0x7f070004;
        public static final int decode_failed = 0x7f070005;
        public static final int decode_succeeded = 0x7f070006;
        public static final int delete = 0x7f0700b1;
        public static final int detail = 0x7f07013a;
        public static final int dialog_car_kind = 0x7f0700e8;
        public static final int dialog_car_number = 0x7f0700e7;
        public static final int dialog_time = 0x7f0700e6;
        public static final int disabled = 0x7f070012;
        public static final int dismiss = 0x7f07001e;
        public static final int down_click_linearLayout = 0x7f0700c2;
        public static final int downlaod_progress_horizontal = 0x7f07011a;
        public static final int download_app_name = 0x7f070118;
        public static final int download_app_version = 0x7f070119;
        public static final int download_layout = 0x7f070114;
        public static final int edit = 0x7f070156;
        public static final int edit_other = 0x7f070151;
        public static final int encode_failed = 0x7f070007;
        public static final int encode_succeeded = 0x7f070008;
        public static final int end_time = 0x7f07003c;
        public static final int enough = 0x7f070104;
        public static final int expandable = 0x7f07004f;
        public static final int fa = 0x7f070145;
        public static final int fees = 0x7f07009e;
        public static final int final_money = 0x7f070078;
        public static final int finish = 0x7f070198;
        public static final int first_lable = 0x7f0701df;
        public static final int five_stars = 0x7f070061;
        public static final int fix_fee = 0x7f070027;
        public static final int fix_txt = 0x7f070026;
        public static final int fl_inner = 0x7f07016b;
        public static final int flip = 0x7f070018;
        public static final int four_stars = 0x7f070062;
        public static final int fragment_layout = 0x7f0700ae;
        public static final int full = 0x7f070106;
        public static final int gallery = 0x7f07016a;
        public static final int get_cash = 0x7f07017e;
        public static final int get_cash_bottom_padding = 0x7f07017f;
        public static final int get_cash_btn = 0x7f07004e;
        public static final int getui_notification__style2_title = 0x7f07008e;
        public static final int getui_notification_bg = 0x7f070086;
        public static final int getui_notification_date = 0x7f070088;
        public static final int getui_notification_download_content = 0x7f070092;
        public static final int getui_notification_download_progressbar = 0x7f070093;
        public static final int getui_notification_icon = 0x7f070087;
        public static final int getui_notification_icon2 = 0x7f070089;
        public static final int getui_notification_style1 = 0x7f07008a;
        public static final int getui_notification_style1_content = 0x7f07008c;
        public static final int getui_notification_style1_title = 0x7f07008b;
        public static final int getui_notification_style2 = 0x7f07008d;
        public static final int getui_notification_style3 = 0x7f07008f;
        public static final int getui_notification_style3_content = 0x7f070090;
        public static final int getui_notification_style4 = 0x7f070091;
        public static final int good_rate = 0x7f070022;
        public static final int goods_rate = 0x7f0700fd;
        public static final int gridview = 0x7f070000;
        public static final int group_text = 0x7f070094;
        public static final int h_line = 0x7f07007b;
        public static final int history = 0x7f07012c;
        public static final int history_order = 0x7f070140;
        public static final int history_order_item_left_container = 0x7f07009a;
        public static final int history_order_item_middle_padding = 0x7f07009c;
        public static final int history_order_item_right_container = 0x7f07009d;
        public static final int how_much = 0x7f070139;
        public static final int image = 0x7f070180;
        public static final int image_view = 0x7f0700af;
        public static final int img_below_call_middle = 0x7f0701c7;
        public static final int img_top_new_order = 0x7f0701bd;
        public static final int in_time = 0x7f070152;
        public static final int info = 0x7f070178;
        public static final int intro = 0x7f070046;
        public static final int iv1 = 0x7f0701ea;
        public static final int jiedai_txt = 0x7f070042;
        public static final int jiedan = 0x7f0700ea;
        public static final int jiedan_number = 0x7f070021;
        public static final int jiedan_time = 0x7f070172;
        public static final int jujie = 0x7f0700eb;
        public static final int kehu_title = 0x7f070055;
        public static final int keyboard = 0x7f070034;
        public static final int launch_product_query = 0x7f070009;
        public static final int layble_layout = 0x7f07015a;
        public static final int left = 0x7f07001a;
        public static final int left_blue = 0x7f07012a;
        public static final int left_red = 0x7f07012b;
        public static final int let_top_layout = 0x7f0700ed;
        public static final int li_contain = 0x7f0700f2;
        public static final int limit_sale = 0x7f070141;
        public static final int limite_time = 0x7f0701e4;
        public static final int line1 = 0x7f07006e;
        public static final int line2 = 0x7f07006f;
        public static final int line3 = 0x7f070070;
        public static final int listview = 0x7f070057;
        public static final int listview_valet_park_home = 0x7f0701cc;
        public static final int ll_below = 0x7f0701be;
        public static final int ll_below_cantain_btns = 0x7f0701c3;
        public static final int ll_top = 0x7f0701b8;
        public static final int ll_valet_park_home_history = 0x7f0701cb;
        public static final int ll_valet_park_home_merchant_status = 0x7f0701c9;
        public static final int loading_image = 0x7f0700f3;
        public static final int mEdt_num = 0x7f07004a;
        public static final int mEdt_parking_five = 0x7f070080;
        public static final int mEdt_parking_four = 0x7f07007f;
        public static final int mEdt_parking_one = 0x7f07007c;
        public static final int mEdt_parking_three = 0x7f07007e;
        public static final int mEdt_parking_two = 0x7f07007d;
        public static final int m_background = 0x7f0700b3;
        public static final int manage_app = 0x7f0700c4;
        public static final int manualOnly = 0x7f070013;
        public static final int max_cash = 0x7f070049;
        public static final int maybe = 0x7f0700c9;
        public static final int maybe_list = 0x7f0700ca;
        public static final int mobile_icon = 0x7f07019b;
        public static final int mobile_layout = 0x7f07019a;
        public static final int mobile_txt = 0x7f07019c;
        public static final int mobile_view = 0x7f07019d;
        public static final int modify = 0x7f070183;
        public static final int module_comment = 0x7f0700a5;
        public static final int module_count = 0x7f0700a8;
        public static final int module_more = 0x7f0700ab;
        public static final int module_order_layout = 0x7f0700a2;
        public static final int module_select_layout = 0x7f0700a1;
        public static final int money = 0x7f070182;
        public static final int money_bag = 0x7f07017b;
        public static final int money_float = 0x7f07015e;
        public static final int money_int = 0x7f07015d;
        public static final int month_card = 0x7f07014e;
        public static final int more = 0x7f0700ac;
        public static final int more_text = 0x7f0700ad;
        public static final int name = 0x7f070051;
        public static final int nervy = 0x7f070105;
        public static final int new_remaned_chewei = 0x7f0700f1;
        public static final int new_user = 0x7f070133;
        public static final int next_time = 0x7f0700c6;
        public static final int nickname = 0x7f070071;
        public static final int no_plan = 0x7f07014a;
        public static final int none = 0x7f07001b;
        public static final int not_validity = 0x7f0701e2;
        public static final int notification_background = 0x7f070107;
        public static final int notification_diffsize = 0x7f070111;
        public static final int notification_fullsize = 0x7f070110;
        public static final int notification_icon = 0x7f070109;
        public static final int notification_layout = 0x7f070108;
        public static final int notification_name = 0x7f07010d;
        public static final int notification_right = 0x7f07010a;
        public static final int notification_right_left = 0x7f07010b;
        public static final int notification_right_top_left = 0x7f07010c;
        public static final int notification_right_under_left = 0x7f07010f;
        public static final int notification_update_icon = 0x7f070112;
        public static final int notification_update_text = 0x7f070113;
        public static final int notification_version = 0x7f07010e;
        public static final int notify_icon = 0x7f070121;
        public static final int notify_pb = 0x7f070123;
        public static final int notify_text = 0x7f070122;
        public static final int now_price = 0x7f070125;
        public static final int np__decrement = 0x7f070010;
        public static final int np__increment = 0x7f07000f;
        public static final int number = 0x7f07017a;
        public static final int offlined = 0x7f070190;
        public static final int ok_button = 0x7f0701e7;
        public static final int old_layout = 0x7f070126;
        public static final int old_price = 0x7f070127;
        public static final int on_sale = 0x7f070098;
        public static final int one_star = 0x7f070065;
        public static final int online_time = 0x7f070023;
        public static final int onlined = 0x7f07018f;
        public static final int onsale = 0x7f070155;
        public static final int operate = 0x7f070128;
        public static final int operate1 = 0x7f07014c;
        public static final int operate_layout = 0x7f070131;
        public static final int operate_time = 0x7f070132;
        public static final int order = 0x7f0700a3;
        public static final int order_fee = 0x7f070025;
        public static final int order_manage = 0x7f0700ef;
        public static final int order_text = 0x7f0700a4;
        public static final int order_time = 0x7f070130;
        public static final int order_txt = 0x7f070024;
        public static final int orders_time = 0x7f07013b;
        public static final int other = 0x7f070150;
        public static final int other_operation = 0x7f0700c3;
        public static final int out_time = 0x7f070153;
        public static final int p1 = 0x7f070199;
        public static final int park_state_layout = 0x7f0700ec;
        public static final int password = 0x7f0700f5;
        public static final int pay_car_number = 0x7f07015c;
        public static final int pay_content = 0x7f070158;
        public static final int pay_status = 0x7f07013c;
        public static final int pay_time = 0x7f07015b;
        public static final int pay_title = 0x7f070157;
        public static final int payment_float = 0x7f070164;
        public static final int payment_int = 0x7f070163;
        public static final int payment_layout = 0x7f070165;
        public static final int payment_status = 0x7f070162;
        public static final int phone_number = 0x7f070138;
        public static final int planed = 0x7f07014b;
        public static final int post_time = 0x7f070072;
        public static final int preview_view = 0x7f070176;
        public static final int price = 0x7f0700f7;
        public static final int progress_bar = 0x7f0700b0;
        public static final int project_compare = 0x7f070044;
        public static final int project_delay = 0x7f07018a;
        public static final int project_layout = 0x7f070189;
        public static final int pullDownFromTop = 0x7f070014;
        public static final int pullFromEnd = 0x7f070015;
        public static final int pullFromStart = 0x7f070016;
        public static final int pullUpFromBottom = 0x7f070017;
        public static final int pull_to_refresh_image = 0x7f07016c;
        public static final int pull_to_refresh_progress = 0x7f07016d;
        public static final int pull_to_refresh_sub_text = 0x7f07016f;
        public static final int pull_to_refresh_text = 0x7f07016e;
        public static final int punish_money = 0x7f070030;
        public static final int punish_txt = 0x7f07002f;
        public static final int question = 0x7f070129;
        public static final int question_detail_dialog_complaint = 0x7f070170;
        public static final int quit = 0x7f07000a;
        public static final int rank = 0x7f0700fc;
        public static final int rec_install1 = 0x7f0700cd;
        public static final int rec_install2 = 0x7f0700d3;
        public static final int rec_install3 = 0x7f0700d9;
        public static final int rec_install4 = 0x7f0700df;
        public static final int received = 0x7f070135;
        public static final int recommend1 = 0x7f0700d0;
        public static final int recommend2 = 0x7f0700d6;
        public static final int recommend3 = 0x7f0700dc;
        public static final int recommend4 = 0x7f0700e2;
        public static final int recommend_driver = 0x7f07002d;
        public static final int recommend_lin1 = 0x7f0700cb;
        public static final int recommend_lin2 = 0x7f0700d1;
        public static final int recommend_lin3 = 0x7f0700d7;
        public static final int recommend_lin4 = 0x7f0700dd;
        public static final int recommend_logo1 = 0x7f0700cc;
        public static final int recommend_logo2 = 0x7f0700d2;
        public static final int recommend_logo3 = 0x7f0700d8;
        public static final int recommend_logo4 = 0x7f0700de;
        public static final int recommend_parker = 0x7f07002e;
        public static final int recommend_pro1 = 0x7f0700ce;
        public static final int recommend_pro2 = 0x7f0700d4;
        public static final int recommend_pro3 = 0x7f0700da;
        public static final int recommend_pro4 = 0x7f0700e0;
        public static final int register = 0x7f0700f6;
        public static final int remaned_chewei = 0x7f0700f0;
        public static final int reply_content = 0x7f070175;
        public static final int restart_preview = 0x7f07000b;
        public static final int return_scan_result = 0x7f07000c;
        public static final int reveal = 0x7f07001f;
        public static final int reward_fee = 0x7f070029;
        public static final int reward_txt = 0x7f070028;
        public static final int right = 0x7f07001c;
        public static final int right_blue = 0x7f07012d;
        public static final int right_red = 0x7f07012e;
        public static final int right_tip = 0x7f07007a;
        public static final int root = 0x7f070050;
        public static final int rotate = 0x7f070019;
        public static final int scan_code = 0x7f0700ee;
        public static final int scrollview = 0x7f070002;
        public static final int search_book_contents_failed = 0x7f07000d;
        public static final int search_book_contents_succeeded = 0x7f07000e;
        public static final int segmentation = 0x7f070159;
        public static final int self_setting = 0x7f070031;
        public static final int sell_count = 0x7f07003e;
        public static final int sell_txt = 0x7f070041;
        public static final int sen_lable = 0x7f0701e1;
        public static final int service_time = 0x7f07009b;
        public static final int set_price = 0x7f070191;
        public static final int setting = 0x7f070101;
        public static final int setting_layout = 0x7f070187;
        public static final int setting_unuse = 0x7f070188;
        public static final int setup_app_name = 0x7f07011c;
        public static final int setup_app_version = 0x7f07011d;
        public static final int setup_icon = 0x7f07011f;
        public static final int setup_layout = 0x7f07011b;
        public static final int setup_message = 0x7f07011e;
        public static final int setup_text = 0x7f070120;
        public static final int shop_compare = 0x7f070045;
        public static final int shop_img = 0x7f0700fa;
        public static final int shop_info = 0x7f0700fe;
        public static final int shop_name = 0x7f0700fb;
        public static final int shop_notice = 0x7f070100;
        public static final int shop_statue = 0x7f0700ff;
        public static final int state_text = 0x7f0700b2;
        public static final int statues = 0x7f070099;
        public static final int status = 0x7f070115;
        public static final int status1 = 0x7f0700cf;
        public static final int status2 = 0x7f0700d5;
        public static final int status3 = 0x7f0700db;
        public static final int status4 = 0x7f0700e1;
        public static final int status_img = 0x7f070116;
        public static final int status_txt = 0x7f070117;
        public static final int sure = 0x7f070047;
        public static final int sure_price = 0x7f0700f8;
        public static final int thi_lable = 0x7f0701e3;
        public static final int three_stars = 0x7f070063;
        public static final int time = 0x7f070052;
        public static final int time1 = 0x7f070184;
        public static final int time2 = 0x7f070185;
        public static final int times = 0x7f070154;
        public static final int tip = 0x7f070095;
        public static final int title = 0x7f070181;
        public static final int title_bar = 0x7f070020;
        public static final int title_left_btn = 0x7f0701a6;
        public static final int title_left_img = 0x7f0701a7;
        public static final int title_left_img1 = 0x7f0701a8;
        public static final int title_left_txt = 0x7f0701a9;
        public static final int title_right_btn = 0x7f0701aa;
        public static final int title_right_img = 0x7f0701ac;
        public static final int title_right_tv = 0x7f0701ab;
        public static final int to_wv_day = 0x7f070195;
        public static final int to_wv_hour = 0x7f070196;
        public static final int to_wv_minute = 0x7f070197;
        public static final int today = 0x7f07009f;
        public static final int top = 0x7f07014d;
        public static final int top_layout = 0x7f0700e4;
        public static final int total_comments = 0x7f070060;
        public static final int total_layout = 0x7f07005e;
        public static final int total_money = 0x7f07002a;
        public static final int total_stars = 0x7f07005f;
        public static final int tv_below_call_middle = 0x7f0701c8;
        public static final int tv_below_car_info = 0x7f0701c1;
        public static final int tv_below_duty_time = 0x7f0701bf;
        public static final int tv_below_phone = 0x7f0701c2;
        public static final int tv_below_status = 0x7f0701c0;
        public static final int tv_content = 0x7f0700f4;
        public static final int tv_top_number = 0x7f0701b9;
        public static final int tv_top_order_status = 0x7f0701ba;
        public static final int tv_top_time_middle = 0x7f0701bb;
        public static final int tv_top_time_right = 0x7f0701bc;
        public static final int tv_valet_park_home_merchant_status = 0x7f0701ca;
        public static final int tv_valet_parking_history_desc = 0x7f0701b5;
        public static final int tv_valet_parking_history_duty_time = 0x7f0701b4;
        public static final int tv_valet_parking_history_money = 0x7f0701b6;
        public static final int tv_valet_parking_history_num = 0x7f0701b3;
        public static final int tv_valet_parking_history_order_time = 0x7f0701b2;
        public static final int two_stars = 0x7f070064;
        public static final int unread_comments = 0x7f07006d;
        public static final int update = 0x7f0700be;
        public static final int update_cancel = 0x7f0701af;
        public static final int update_content = 0x7f0701ae;
        public static final int update_execute = 0x7f0701b1;
        public static final int update_msg = 0x7f0700bf;
        public static final int update_msg1 = 0x7f0700c0;
        public static final int update_msg2 = 0x7f0700c1;
        public static final int update_v = 0x7f0701b0;
        public static final int update_version = 0x7f0701ad;
        public static final int upload_status = 0x7f0700bd;
        public static final int use_quan = 0x7f070134;
        public static final int username = 0x7f07005d;
        public static final int v_below_mid_stand_line = 0x7f0701c5;
        public static final int v_code = 0x7f07013f;
        public static final int valet_parking_history_listview = 0x7f0701b7;
        public static final int valetpark_pay_btn = 0x7f0701cf;
        public static final int valetpark_pay_date = 0x7f0701ce;
        public static final int valetpark_pay_num = 0x7f0701cd;
        public static final int validity = 0x7f0701e0;
        public static final int verfy_result_content_layout = 0x7f0701de;
        public static final int verfy_result_layout = 0x7f0701dd;
        public static final int vertical_line = 0x7f070167;
        public static final int view_Pager = 0x7f070056;
        public static final int viewfinder_view = 0x7f070177;
        public static final int vip = 0x7f07014f;
        public static final int vserion = 0x7f070102;
        public static final int wait_online = 0x7f07018e;
        public static final int waiting = 0x7f070149;
        public static final int webview = 0x7f070001;
        public static final int wheel_area_cancle_btn = 0x7f0701e8;
        public static final int wheel_area_comfirm_btn = 0x7f0701e9;
        public static final int wheel_area_wv_area = 0x7f0701ed;
        public static final int wheel_area_wv_city = 0x7f0701ec;
        public static final int wheel_area_wv_country = 0x7f0701eb;
        public static final int who_reply = 0x7f070174;
        public static final int wifi_download = 0x7f0700c5;
        public static final int wuxiao_btn = 0x7f07013d;
        public static final int wv_day = 0x7f070192;
        public static final int wv_hour = 0x7f070193;
        public static final int wv_minute = 0x7f070194;
        public static final int xiadan_time = 0x7f070171;
        public static final int yuan = 0x7f070147;
        public static final int yuyue_time = 0x7f070173;
    }
    public static final class layout {
        public static final int account_info_layout = 0x7f030000;
        public static final int activity_chatting_room = 0x7f030001;
        public static final int business_count_layout = 0x7f030002;
        public static final int cancle_jiedan_dialog = 0x7f030003;
        public static final int cash_dialog = 0x7f030004;
        public static final int cash_info_dialog = 0x7f030005;
        public static final int chat_expandable_layout = 0x7f030006;
        public static final int chat_item = 0x7f030007;
        public static final int chat_layout = 0x7f030008;
        public static final int chat_list_layout = 0x7f030009;
        public static final int chat_msg_from = 0x7f03000a;
        public static final int chat_msg_to = 0x7f03000b;
        public static final int child_iten = 0x7f03000c;
        public static final int comment_detail = 0x7f03000d;
        public static final int comment_item = 0x7f03000e;
        public static final int coupons_item = 0x7f03000f;
        public static final int cus_edit = 0x7f030010;
        public static final int date_pick_layout = 0x7f030011;
        public static final int getui_notification = 0x7f030012;
        public static final int group_iten = 0x7f030013;
        public static final int h_2_btns_layout = 0x7f030014;
        public static final int history_order_item = 0x7f030015;
        public static final int history_order_layout = 0x7f030016;
        public static final int home_layout = 0x7f030017;
        public static final int image_upload = 0x7f030018;
        public static final int increment_popup_dialog = 0x7f030019;
        public static final int is_order_dialog = 0x7f03001a;
        public static final int letmego_layout = 0x7f03001b;
        public static final int limited_list_layout = 0x7f03001c;
        public static final int loading_dialog_layout = 0x7f03001d;
        public static final int login_layout = 0x7f03001e;
        public static final int modify_onsale = 0x7f03001f;
        public static final int more_layout = 0x7f030020;
        public static final int my_taost_layout = 0x7f030021;
        public static final int no_coperation_layout = 0x7f030022;
        public static final int notification_inc = 0x7f030023;
        public static final int notification_layout = 0x7f030024;
        public static final int online_limit_item = 0x7f030025;
        public static final int order_history_layout = 0x7f030026;
        public static final int order_item = 0x7f030027;
        public static final int order_layout = 0x7f030028;
        public static final int order_manage_item = 0x7f030029;
        public static final int order_manage_layout = 0x7f03002a;
        public static final int order_record_item = 0x7f03002b;
        public static final int park_state_change_layout = 0x7f03002c;
        public static final int parking_record_dialog = 0x7f03002d;
        public static final int parking_record_item = 0x7f03002e;
        public static final int parking_record_layout = 0x7f03002f;
        public static final int pay_dialog = 0x7f030030;
        public static final int payment_detail_layout = 0x7f030031;
        public static final int payment_item = 0x7f030032;
        public static final int payment_layout = 0x7f030033;
        public static final int payment_status_item = 0x7f030034;
        public static final int photopicker_layout = 0x7f030035;
        public static final int pull_to_refresh_header_horizontal = 0x7f030036;
        public static final int pull_to_refresh_header_vertical = 0x7f030037;
        public static final int question_detail_dialog = 0x7f030038;
        public static final int reply_comment_item = 0x7f030039;
        public static final int sample_dialog = 0x7f03003a;
        public static final int scan_code_layout = 0x7f03003b;
        public static final int selfsetting_layout = 0x7f03003c;
        public static final int service_project_item = 0x7f03003d;
        public static final int service_project_layout = 0x7f03003e;
        public static final int set_onsale_layout = 0x7f03003f;
        public static final int stars_framlayout = 0x7f030040;
        public static final int time_limit_layout = 0x7f030041;
        public static final int title_bar = 0x7f030042;
        public static final int update_dialog = 0x7f030043;
        public static final int valet_park_history_item = 0x7f030044;
        public static final int valet_park_history_layout = 0x7f030045;
        public static final int valet_park_home_item = 0x7f030046;
        public static final int valet_park_home_layout = 0x7f030047;
        public static final int valetpark_pay_dialog = 0x7f030048;
        public static final int vcode_layout = 0x7f030049;
        public static final int verify_layout = 0x7f03004a;
        public static final int wheel_area_dialog = 0x7f03004b;
    }
    public static final class raw {
        public static final int access_sample = 0x7f050000;
    }
    public static final class string {
        public static final int app_name = 0x7f080000;
        public static final int err_fatal = 0x7f080001;
        public static final int confirm = 0x7f080002;
        public static final int login1 = 0x7f080003;
        public static final int login2 = 0x7f080004;
        public static final int login3 = 0x7f080005;
        public static final int login_title = 0x7f080006;
        public static final int chewei_manage = 0x7f080007;
        public static final int back = 0x7f080008;
        public static final int intro = 0x7f080009;
        public static final int open_flash = 0x7f08000a;
        public static final int net_error_str = 0x7f08000b;
        public static final int login_success_str = 0x7f08000c;
        public static final int phone_error_str = 0x7f08000d;
        public static final int input_cash_error = 0x7f08000e;
        public static final int input_cash_na = 0x7f08000f;
        public static final int net_error = 0x7f080010;
        public static final int update_content = 0x7f080011;
    }
    public static final class style {
        /**  Base application theme. 
         */
        public static final int AppBaseTheme = 0x7f090003;
        public static final int Switch_Light = 0x7f090001;
        public static final int Switch_Dark = 0x7f090002;
        public static final int common_line_h_1 = 0x7f09000f;
        public static final int common_line_h_2 = 0x7f090010;
        public static final int common_line_h_3 = 0x7f090011;
        public static final int common_line_h_blue = 0x7f090012;
        public static final int common_line_h_dark_blue = 0x7f090013;
        public static final int common_line_h_red_bold = 0x7f090014;
        public static final int common_line_h_red_thin = 0x7f090015;
        public static final int appointment_ratingbar = 0x7f090016;
        public static final int no_dim_dialog = 0x7f090017;
        public static final int dim_dialog = 0x7f090018;
        public static final int photodialog = 0x7f090019;
        public static final int MyDialogStyle = 0x7f09001a;
        public static final int MyDateDialogStyle = 0x7f09001b;
        public static final int MyWheelDateDialogStyle = 0x7f09001c;
        public static final int common_line_v_black = 0x7f09000c;
        public static final int common_line_v = 0x7f090005;
        public static final int common_line_v_1 = 0x7f090006;
        public static final int common_line_h = 0x7f09000d;
        public static final int Switch = 0x7f090000;
        /**  Application theme. 
         */
        public static final int AppTheme = 0x7f090004;
        public static final int common_line_v_2 = 0x7f090007;
        public static final int common_line_v_3 = 0x7f090008;
        public static final int common_line_v_4 = 0x7f090009;
        public static final int common_line_v_5 = 0x7f09000a;
        public static final int common_line_v_6 = 0x7f09000b;
        public static final int common_line_h_black = 0x7f09000e;
    }
    public static final class styleable {
        public static final int TextAppearance_android_textColorLink = 0x00000006;
        public static final int TextAppearance_android_textColorHighlight = 0x00000004;
        public static final int TextAppearance_android_textSize = 0x00000000;
        public static final int TextAppearance_android_typeface = 0x00000001;
        public static final int TextAppearance_android_textColor = 0x00000003;
        public static final int TextAppearance_textAllCaps = 0x00000007;
        public static final int TextAppearance_android_textStyle = 0x00000002;
        public static final int FoldingMenu[] = {
            0x7f01001d
        };
        public static final int FoldingMenu_foldNumber = 0;
        public static final int TextAppearance[] = {
            0x01010095, 0x01010096, 0x01010097, 0x01010098,
            0x01010099, 0x0101009a, 0x0101009b, 0x7f010008
        };
        public static final int TextAppearance_android_textColorHint = 0x00000005;
        /**  Attributes that are used with the PullToRefreshListView. 
         */
        public static final int PullToRefresh[] = {
            0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c,
            0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010,
            0x7f010011, 0x7f010012, 0x7f010013, 0x7f010014,
            0x7f010015, 0x7f010016, 0x7f010017, 0x7f010018,
            0x7f010019, 0x7f01001a, 0x7f01001b, 0x7f01001c
        };
        public static final int PullToRefresh_ptrAdapterViewBackground = 0x00000011;
        public static final int PullToRefresh_ptrAnimationStyle = 0x0000000d;
        public static final int PullToRefresh_ptrListViewExtrasEnabled = 0x0000000f;
        public static final int PullToRefresh_ptrDrawable = 0x00000007;
        public static final int PullToRefresh_ptrDrawableBottom = 0x00000013;
        public static final int PullToRefresh_ptrDrawableEnd = 0x00000009;
        public static final int PullToRefresh_ptrDrawableStart = 0x00000008;
        public static final int PullToRefresh_ptrDrawableTop = 0x00000012;
        public static final int PullToRefresh_ptrHeaderBackground = 0x00000002;
        public static final int PullToRefresh_ptrHeaderSubTextColor = 0x00000004;
        public static final int PullToRefresh_ptrMode = 0x00000005;
        public static final int PullToRefresh_ptrHeaderTextAppearance = 0x0000000b;
        public static final int PullToRefresh_ptrHeaderTextColor = 0x00000003;
        public static final int PullToRefresh_ptrOverScroll = 0x0000000a;
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 0x00000010;
        public static final int PullToRefresh_ptrRefreshableHeadLayout = 0x00000000;
        public static final int PullToRefresh_ptrRefreshableViewBackground = 0x00000001;
        public static final int PullToRefresh_ptrSubHeaderTextAppearance = 0x0000000c;
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 0x0000000e;
        public static final int PullToRefresh_ptrShowIndicator = 0x00000006;
        public static final int SwipeListView[] = {
            0x7f01001e, 0x7f01001f, 0x7f010020, 0x7f010021,
            0x7f010022, 0x7f010023, 0x7f010024, 0x7f010025,
            0x7f010026, 0x7f010027, 0x7f010028, 0x7f010029
        };
        public static final int SwipeListView_swipeActionLeft = 0x00000008;
        public static final int SwipeListView_swipeActionRight = 0x00000009;
        public static final int SwipeListView_swipeCloseAllItemsWhenMoveList = 0x00000004;
        public static final int SwipeListView_swipeMode = 0x00000007;
        public static final int SwipeListView_swipeOpenOnLongPress = 0x00000000;
        public static final int SwipeListView_swipeAnimationTime = 0x00000001;
        public static final int SwipeListView_swipeBackView = 0x00000006;
        public static final int SwipeListView_swipeDrawableChecked = 0x0000000a;
        public static final int SwipeListView_swipeDrawableUnchecked = 0x0000000b;
        public static final int SwipeListView_swipeFrontView = 0x00000005;
        public static final int SwipeListView_swipeOffsetLeft = 0x00000002;
        public static final int SwipeListView_swipeOffsetRight = 0x00000003;
        public static final int Switch[] = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007
        };
        /**  minimum width in pixels 
         */
        public static final int Switch_switchMinWidth = 0x00000004;
        /**  padding between thumb and track 
         */
        public static final int Switch_switchPadding = 0x00000005;
        /**  text appearance 
         */
        public static final int Switch_switchTextAppearance = 0x00000003;
        /**  text off 
         */
        public static final int Switch_textOff = 0x00000001;
        /**  text on 
         */
        public static final int Switch_textOn = 0x00000000;
        /**  thumb 
         */
        public static final int Switch_thumb = 0x00000006;
        public static final int Switch_thumbTextPadding = 0x00000002;
        /**  track 
         */
        public static final int Switch_track = 0x00000007;
    }
}
