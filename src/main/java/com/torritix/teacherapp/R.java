package com.torritix.teacherapp;

public final class R {
    public static final class anim {
        public static final int below_turn_anim=0x7f040000;
        public static final int below_turnhide_anim=0x7f040001;
        /**
         * 聊天气泡显示动画
         */
        public static final int bubble_anim_left=0x7f040002;
        public static final int bubble_anim_right=0x7f040003;
        public static final int icon_invisibility_anim=0x7f040004;
        public static final int icon_visibility_anim=0x7f040005;
        public static final int in_from_alpha=0x7f040006;
        public static final int list_anim=0x7f040007;
        public static final int list_anim_layout=0x7f040008;
        public static final int out_from_alpha=0x7f040009;
        public static final int pophidden_anim=0x7f04000a;
        public static final int pophidden_anim_dropdown=0x7f04000b;
        public static final int popshow_anim=0x7f04000c;
        public static final int popshow_anim_close=0x7f04000d;
        public static final int popshow_anim_dropdown=0x7f04000e;
        public static final int popshow_anim_expand=0x7f04000f;
        public static final int register_anim_enter_bottom=0x7f040010;
        public static final int share_window_hidden_anim=0x7f040011;
        public static final int share_window_show_anim=0x7f040012;
        public static final int slide_in_from_bottom=0x7f040013;
        public static final int slide_in_from_left=0x7f040014;
        public static final int slide_in_from_right=0x7f040015;
        public static final int slide_in_from_top=0x7f040016;
        public static final int slide_out_to_bottom=0x7f040017;
        public static final int slide_out_to_left=0x7f040018;
        public static final int slide_out_to_right=0x7f040019;
        public static final int slide_out_to_top=0x7f04001a;
        public static final int timepicker_anim_enter_bottom=0x7f04001b;
        public static final int timepicker_anim_exit_bottom=0x7f04001c;
    }
    public static final class array {
        public static final int aboutMe_item=0x7f0d0001;
        public static final int hobby=0x7f0d0002;
        public static final int match_array=0x7f0d0000;
        public static final int send_appdata_item=0x7f0d0007;
        public static final int send_emoji_item=0x7f0d0008;
        public static final int send_emoji_item_format=0x7f0d0009;
        public static final int send_img_item=0x7f0d0003;
        public static final int send_music_item=0x7f0d0004;
        public static final int send_video_item=0x7f0d0005;
        public static final int send_webpage_item=0x7f0d0006;
    }
    public static final class attr {
        public static final int BGColor=0x7f010067;
        public static final int DateHeight=0x7f01006a;
        public static final int DateSize=0x7f010069;
        public static final int EnableDateColor=0x7f010064;
        public static final int SelectBGColor=0x7f010066;
        /**
         * SwipeBackLayout 滑动样式
         */
        public static final int SwipeBackLayoutStyle=0x7f01002e;
        public static final int UnableDateColor=0x7f010065;
        public static final int Weekhight=0x7f01006b;
        public static final int animate=0x7f010078;
        /**
         * 打开动画播放的时间
         */
        public static final int animationDuration=0x7f010016;
        /**
         * 角度颜色
         */
        public static final int arcColor=0x7f01006c;
        /**
         * 圈大小
         */
        public static final int arcWidth=0x7f01006d;
        /**
         * Left menu of screen width offset
         */
        public static final int behindOffset=0x7f010032;
        public static final int behindScrollScale=0x7f010034;
        /**
         * Left menu of screen width
         */
        public static final int behindWidth=0x7f010033;
        public static final int borderWidth=0x7f010070;
        public static final int border_color=0x7f01005f;
        public static final int border_inside_color=0x7f010062;
        /**
         * The color of the outside bottom label lines.
         */
        public static final int border_outside_color=0x7f010063;
        /**
         * The thickness (in pixels) of the outside bottom label lines.
         */
        public static final int border_thickness=0x7f010061;
        /**
         * The width (in pixels) of the border surrounding the circular image.
         */
        public static final int border_width=0x7f01005e;
        public static final int borderlineColor=0x7f010073;
        public static final int borderlineWidth=0x7f010072;
        /**
         * enable inside bottom label lines
         */
        public static final int bottom_labels=0x7f010060;
        public static final int centered=0x7f010001;
        public static final int CircleColor=0x7f010068;
        /**
         * Enabled close-on-tap for the above and/or below modes
         */
        public static final int close_on_tapEnabled=0x7f01005c;
        public static final int closedHandle=0x7f01001a;
        public static final int color_bg=0x7f01000c;
        public static final int color_text=0x7f01000d;
        public static final int dividerWidth=0x7f010015;
        public static final int edge_flag=0x7f01002a;
        public static final int edge_size=0x7f010029;
        /**
         * 表情大小
         */
        public static final int emojiconSize=0x7f010000;
        /**
         * The degree of fading to let the canvas dim
         */
        public static final int fadeDegree=0x7f01003a;
        /**
         * The scrolling canvas fade
         */
        public static final int fadeEnabled=0x7f010039;
        /**
         * Page indicator main body flat color
         */
        public static final int fillColor=0x7f010002;
        public static final int linearFlying=0x7f010018;
        public static final int mode=0x7f01002f;
        /**
         * 移动圆点高度
         */
        public static final int moveRNheight=0x7f010012;
        /**
         * 移动圆点宽度
         */
        public static final int moveRNwidth=0x7f010011;
        /**
         * 移动圆点文本的背景色
         */
        public static final int movecolor_bg=0x7f010013;
        /**
         * 移动圆点文本的字颜色
         */
        public static final int movecolor_text=0x7f010014;
        /**
         * 移动圆点文本
         */
        public static final int movetext=0x7f01000e;
        /**
         * 移动圆点文本大小
         */
        public static final int movetextsize=0x7f01000f;
        /**
         * 移动圆点中心圆半径
         */
        public static final int moveradius=0x7f010010;
        public static final int offBorderColor=0x7f010074;
        public static final int offColor=0x7f010075;
        public static final int onColor=0x7f010076;
        /**
         * Page indicator main body not filled color
         */
        public static final int pageColor=0x7f010003;
        public static final int pointerColor=0x7f01006f;
        public static final int position=0x7f010017;
        public static final int ptrAdapterViewBackground=0x7f01004d;
        public static final int ptrAnimationStyle=0x7f010049;
        /**
         * Reference to a drawable to be used as the drawable for the Header/Footer
         */
        public static final int ptrDrawable=0x7f010043;
        /**
         * Reference to a drawable to be used as the drawable for the Header/Footer
         */
        public static final int ptrDrawableBottom=0x7f01004f;
        /**
         * Reference to a drawable to be used as the drawable for the Header/Footer
         */
        public static final int ptrDrawableEnd=0x7f010045;
        /**
         * Reference to a drawable to be used as the drawable for the Header/Footer
         */
        public static final int ptrDrawableStart=0x7f010044;
        public static final int ptrDrawableTop=0x7f01004e;
        /**
         * Whether Android's built-in Over Scroll should be utilised for Pull-to-Refresh.
         */
        public static final int ptrOverScroll=0x7f010046;
        /**
         * Base text color, typeface, size and style for Header and Footer Loading Views
         */
        public static final int ptrHeaderTextAppearance=0x7f010047;
        public static final int ptrListViewExtrasEnabled=0x7f01004b;
        public static final int ptrMode=0x7f010041;
        /**
         * Drawable to display Background of the Refreshable View.
         */
        public static final int ptrRefreshableViewBackground=0x7f01003d;
        public static final int ptrRotateDrawableWhilePulling=0x7f01004c;
        public static final int ptrScrollingWhileRefreshingEnabled=0x7f01004a;
        /**
         * A drawable to use as the background of the Header and Footer Loading Views
         */
        public static final int ptrHeaderBackground=0x7f01003e;
        public static final int ptrHeaderTextColor=0x7f01003f;
        public static final int ptrHeaderSubTextColor=0x7f010040;
        /**
         * Whether an indicator icon should be displayed
         */
        public static final int ptrShowIndicator=0x7f010042;
        public static final int ptrSubHeaderTextAppearance=0x7f010048;
        /**
         * Handle 的Drawable
         */
        public static final int openedHandle=0x7f010019;
        public static final int radius=0x7f010004;
        public static final int radius0=0x7f01000b;
        public static final int right_width=0x7f01001b;
        public static final int snap=0x7f010005;
        public static final int spotColor=0x7f010077;
        public static final int stickTo=0x7f01005d;
        public static final int selectorDrawable=0x7f01003c;
        public static final int selectorEnabled=0x7f01003b;
        public static final int shadowDrawable=0x7f010037;
        public static final int strokeColor=0x7f010006;
        public static final int strokeWidth=0x7f010007;
        public static final int swipeActionLeft=0x7f010058;
        public static final int swipeActionRight=0x7f010059;
        public static final int swipeAnimationTime=0x7f010051;
        public static final int swipeBackView=0x7f010056;
        public static final int swipeCloseAllItemsWhenMoveList=0x7f010054;
        public static final int swipeFrontView=0x7f010055;
        public static final int swipeMode=0x7f010057;
        public static final int swipeOffsetLeft=0x7f010052;
        public static final int swipeOffsetRight=0x7f010053;
        public static final int swipeOpenOnLongPress=0x7f010050;
        public static final int switchMinWidth=0x7f010026;
        public static final int switchPadding=0x7f010027;
        public static final int switchStyle=0x7f010028;
        public static final int switchTextAppearance=0x7f010025;
        public static final int track=0x7f010021;
        public static final int textOff=0x7f010023;
        public static final int textOn=0x7f010022;
        /**
         * 动画显示文本内容
         */
        public static final int text=0x7f010009;
        /**
         * 动画显示文本大小
         */
        public static final int textsize=0x7f01000a;
        public static final int thumb=0x7f010020;
        public static final int thumbTextPadding=0x7f010024;
        public static final int tikeCount=0x7f01006e;
        public static final int touchModeAbove=0x7f010035;
        public static final int touchModeBehind=0x7f010036;
        public static final int transitionDrawable=0x7f01001c;
        public static final int transitionDrawableLength=0x7f01001d;
        public static final int transitionTextColorDown=0x7f01001f;
        public static final int transitionTextColorUp=0x7f01001e;
        public static final int viewAbove=0x7f010030;
        public static final int viewBehind=0x7f010031;
        public static final int viewPadding=0x7f010071;
        public static final int vpiCirclePageIndicatorStyle=0x7f010008;
        /**
         * ShadowView left drop shadow
         */
        public static final int shadow_left=0x7f01002b;
        /**
         * ShadowView right drop shadow
         */
        public static final int shadow_right=0x7f01002c;
        /**
         * ShadowView bottom drop shadow
         */
        public static final int shadow_bottom=0x7f01002d;
        /**
         * The width of the shadow
         */
        public static final int shadowWidth=0x7f010038;
        public static final int shadow_drawable=0x7f01005a;
        public static final int shadow_width=0x7f01005b;
    }

    public static final class bool {
        /**
         * Default centering of circle indicators in ViewPagerIndicator widgets.
         */
        public static final int default_circle_indicator_centered=0x7f070000;
        /**
         * Default snap of circle indicators in ViewPagerIndicator widgets.
         */
        public static final int default_circle_indicator_snap=0x7f070001;
    }
    public static final class color {
        public static final int add_btn_textcolor=0x7f060074;//添加按钮文字颜色
        public static final int aqua_blue=0x7f06005a;
        public static final int base_color_text_black=0x7f06000e;//黑色字体
        public static final int base_color_text_gray=0x7f060012;
        public static final int base_color_text_white=0x7f06000f;//白色字体
        public static final int bgColor_ebebeb=0x7f06006a;
        public static final int bgColor_f5f5f5=0x7f060069;
        public static final int bg_color_black=0x7f060060;
        public static final int bg_color_white=0x7f060063;
        /**
         * 默认黑色
         */
        public static final int black=0x7f060000;
        public static final int black2b2b2b=0x7f06001c;
        public static final int black2b2e33=0x7f060002;
        public static final int black333232=0x7f06004b;
        public static final int black333333=0x7f06002a;
        public static final int black373737=0x7f06004d;
        public static final int black4d4c4c=0x7f06002b;
        public static final int black4d4d4d=0x7f060029;
        public static final int black666565=0x7f06001d;
        public static final int black706f6f=0x7f06004e;
        public static final int black808080=0x7f060028;
        public static final int black_alph0_5=0x7f060047;
        public static final int black_alph0_8=0x7f060048;
        public static final int black_alph30=0x7f060052;
        public static final int black_alph90=0x7f060049;
        public static final int black_alphaa=0x7f06004a;
        public static final int blue0079a9=0x7f060031;
        public static final int blue10b6e8=0x7f060056;
        public static final int blue28ACEF=0x7f06000d;
        public static final int blue28ACEF_alph0_5=0x7f060011;
        public static final int blue28CCEF=0x7f060038;
        public static final int btn_blue_normal=0x7f060005;
        public static final int btn_blue_pressed=0x7f060004;
        public static final int btn_gray_normal=0x7f060006;
        public static final int btn_gray_pressed_status=0x7f060007;
        public static final int cell_statebg_haveclass=0x7f060035;
        public static final int cell_statebg_isfinish=0x7f060032;
        public static final int cell_statebg_isrest=0x7f060033;
        public static final int cell_statebg_iswork=0x7f060034;
        public static final int cell_statebg_noclass=0x7f060042;
        public static final int checkbox_textcolor=0x7f060075;
        public static final int classTableItemColor=0x7f060037;
        public static final int classTableLineColor=0x7f06002f;
        public static final int classtableLeftTop_color=0x7f060030;
        public static final int classtableTopColor=0x7f060036;
        public static final int default_circle_indicator_fill_color=0x7f060014;
        public static final int default_circle_indicator_page_color=0x7f060015;
        public static final int default_circle_indicator_stroke_color=0x7f060016;
        public static final int editText_color_login=0x7f060017;
        public static final int editText_color_login_50=0x7f060018;
        public static final int font_color_gray=0x7f06005d;
        public static final int full_alpha_white=0x7f060027;
        public static final int gray=0x7f06001e;
        public static final int gray899089=0x7f060013;
        public static final int gray899089_aphl0_5=0x7f06003b;
        public static final int gray979696=0x7f060039;
        public static final int gray999999=0x7f06002d;
        public static final int grayb2b2b2=0x7f060053;
        public static final int grayb5b5b6=0x7f060051;
        public static final int graycccccc=0x7f06001f;
        public static final int grayebebeb=0x7f060021;
        public static final int grayebecee=0x7f060020;
        public static final int grayf5f5f5=0x7f06003a;
        public static final int grayf7f8f8=0x7f060055;
        public static final int green00b924=0x7f06003c;
        public static final int green50d2c2=0x7f060057;
        public static final int grid_state_focused=0x7f060009;
        public static final int grid_state_pressed=0x7f060008;
        public static final int lablecolor_seleter=0x7f060077;
        public static final int lineColor_cccccc=0x7f060067;
        public static final int msg_chat_bg=0x7f06000c;
        public static final int msg_emote_divider=0x7f060010;
        public static final int nocolor=0x7f06003f;
        public static final int none=0x7f060026;
        public static final int orange=0x7f060065;
        public static final int pinkd667cd=0x7f060058;
        public static final int pinkef4461=0x7f060050;
        public static final int purple6563a4=0x7f060059;
        public static final int push_menu_item_press_color=0x7f060062;
        public static final int qian_lv=0x7f06005c;
        public static final int redfb3d3d=0x7f06002c;
        public static final int sendcode_btn_textcolor=0x7f060078;
        public static final int sky_gray=0x7f06005b;
        public static final int textColor_10b6e8=0x7f060070;
        public static final int textColor_333333=0x7f06006b;
        public static final int textColor_404040=0x7f06006e;
        public static final int textColor_4d4d4d=0x7f06006f;
        public static final int textColor_808080=0x7f06006c;
        public static final int textColor_999999=0x7f060073;
        public static final int textColor_b3b3b3=0x7f060066;
        public static final int textColor_e6e6e6=0x7f060068;
        public static final int textColor_f3901b=0x7f06006d;
        public static final int textColor_fb3d3d=0x7f060072;
        public static final int textColot_666666=0x7f060071;
        public static final int text_color_2b2e33=0x7f060043;
        public static final int text_color_308baa=0x7f060019;
        public static final int text_color_red=0x7f06005e;
        public static final int text_color_white=0x7f06005f;
        public static final int textcolor_seleter=0x7f060079;
        public static final int textcolor_seleter_blu_gra=0x7f06007a;
        public static final int textcolor_teachsetting_seleter=0x7f06007b;
        public static final int top_bar_normal_bg=0x7f06000b;
        public static final int transparent=0x7f06000a;
        public static final int view_bg_ebecee=0x7f060044;
        public static final int wheel_timebtn_nor=0x7f06001a;
        public static final int wheel_timebtn_pre=0x7f06001b;
        public static final int white=0x7f060001;
        public static final int window_bg=0x7f060061;
        public static final int yellowD7B728=0x7f060041;
        public static final int yellowff9500=0x7f060040;
        public static final int yellowffe404=0x7f06004f;
        public static final int grayedeff0=0x7f06004c;
        public static final int orangeff9500=0x7f060025;
        public static final int redEF4461=0x7f060024;
        public static final int redef4461=0x7f060023;
        public static final int yellowffe402=0x7f060022;
        public static final int graye6e6e6=0x7f060054;
        public static final int greenfb764f=0x7f06003d;
        public static final int orangefb9209=0x7f06003e;
        public static final int tableline=0x7f060045;
        public static final int gray888b90=0x7f060003;
        public static final int blue283754=0x7f060046;
        public static final int text_color_black80=0x7f060064;
        public static final int h_bule_09c=0x7f06002e;
        public static final int checkbox_textcolor_blue=0x7f060076;
    }
}
