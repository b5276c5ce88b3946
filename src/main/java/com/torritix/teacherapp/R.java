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

    public static final class dimen {

        public static final int activity_horizontal_margin=0x7f090002 ;
        public static final int activity_vertical_margin=0x7f090003 ;
        public static final int adapter_title_height=0x7f090108 ;
        public static final int bannner_height=0x7f090116 ;
        public static final int base_scrollview_top_height=0x7f090019 ;
        public static final int classTable_addr_heigth=0x7f090027 ;
        public static final int classTable_addr_width=0x7f090024 ;
        public static final int classTable_heigth=0x7f090026 ;
        public static final int classTable_leftlistwidth=0x7f090025 ;
        public static final int classTable_width=0x7f090023 ;
        public static final int classTableline_width=0x7f090029 ;
        public static final int classTabletext_size=0x7f090028 ;
        public static final int default_circle_indicator_radius=0x7f090000 ;
        public static final int default_circle_indicator_stroke_width=0x7f090001 ;
        public static final int dividerHight10=0x7f090049 ;
        public static final int dp_0_5=0x7f09004c ;
        public static final int dp_0_8=0x7f09004b ;
        public static final int dp_1=0x7f09004d ;
        public static final int dp_10=0x7f090057 ;
        public static final int dp_100=0x7f0900b2 ;
        public static final int dp_101=0x7f0900b1 ;
        public static final int dp_102=0x7f0900b3 ;
        public static final int dp_103=0x7f0900b4 ;
        public static final int dp_104=0x7f0900b5 ;
        public static final int dp_105=0x7f0900b7 ;
        public static final int dp_11=0x7f090058 ;
        public static final int dp_110=0x7f0900b8 ;
        public static final int dp_12=0x7f090059 ;
        public static final int dp_120=0x7f0900b9 ;
        public static final int dp_13=0x7f09005a ;
        public static final int dp_14=0x7f09005b ;
        public static final int dp_140=0x7f0900ba ;
        public static final int dp_15=0x7f09005c ;
        public static final int dp_150=0x7f0900b6 ;
        public static final int dp_16=0x7f09005d ;
        public static final int dp_17=0x7f09005e ;
        public static final int dp_18=0x7f09005f ;
        public static final int dp_19=0x7f090060 ;
        public static final int dp_2=0x7f09004e ;
        public static final int dp_20=0x7f090061 ;
        public static final int dp_200=0x7f09011e ;
        public static final int dp_21=0x7f090062 ;
        public static final int dp_22=0x7f090063 ;
        public static final int dp_220=0x7f0900b0 ;
        public static final int dp_23=0x7f090064 ;
        public static final int dp_24=0x7f090065 ;
        public static final int dp_25=0x7f090066 ;
        public static final int dp_26=0x7f090067 ;
        public static final int dp_27=0x7f090068 ;
        public static final int dp_28=0x7f090069 ;
        public static final int dp_29=0x7f09006a ;
        public static final int dp_3=0x7f09004f ;
        public static final int dp_30=0x7f09006b ;
        public static final int dp_31=0x7f09006c ;
        public static final int dp_32=0x7f09006d ;
        public static final int dp_33=0x7f09006e ;
        public static final int dp_34=0x7f09006f ;
        public static final int dp_35=0x7f090070 ;
        public static final int dp_36=0x7f090071 ;
        public static final int dp_37=0x7f090072 ;
        public static final int dp_38=0x7f090073 ;
        public static final int dp_39=0x7f090074 ;
        public static final int dp_4=0x7f090050 ;
        public static final int dp_40=0x7f090075 ;
        public static final int dp_41=0x7f090076 ;
        public static final int dp_42=0x7f090077 ;
        public static final int dp_43=0x7f090078 ;
        public static final int dp_44=0x7f090079 ;
        public static final int dp_45=0x7f09007a ;
        public static final int dp_46=0x7f09007b ;
        public static final int dp_47=0x7f09007c ;
        public static final int dp_48=0x7f09007d ;
        public static final int dp_49=0x7f09007e ;
        public static final int dp_5=0x7f090051 ;
        public static final int dp_50=0x7f09007f ;
        public static final int dp_52=0x7f090080 ;
        public static final int dp_53=0x7f090081 ;
        public static final int dp_54=0x7f090082 ;
        public static final int dp_55=0x7f090083 ;
        public static final int dp_56=0x7f090084 ;
        public static final int dp_57=0x7f090085 ;
        public static final int dp_58=0x7f090086 ;
        public static final int dp_59=0x7f090087 ;
        public static final int dp_6=0x7f090053 ;
        public static final int dp_60=0x7f090088 ;
        public static final int dp_61=0x7f090089 ;
        public static final int dp_62=0x7f09008a ;
        public static final int dp_63=0x7f09008b ;
        public static final int dp_64=0x7f09008c ;
        public static final int dp_65=0x7f09008d ;
        public static final int dp_66=0x7f09008e ;
        public static final int dp_67=0x7f09008f ;
        public static final int dp_68=0x7f090090 ;
        public static final int dp_69=0x7f090091 ;
        public static final int dp_7=0x7f090054 ;
        public static final int dp_70=0x7f090092 ;
        public static final int dp_71=0x7f090093 ;
        public static final int dp_72=0x7f090094 ;
        public static final int dp_73=0x7f090095 ;
        public static final int dp_74=0x7f090096 ;
        public static final int dp_75=0x7f090097 ;
        public static final int dp_76=0x7f090098 ;
        public static final int dp_77=0x7f090099 ;
        public static final int dp_78=0x7f09009a ;
        public static final int dp_79=0x7f09009b ;
        public static final int dp_8=0x7f090055 ;
        public static final int dp_80=0x7f09009c ;
        public static final int dp_81=0x7f09009d ;
        public static final int dp_82=0x7f09009e ;
        public static final int dp_83=0x7f09009f ;
        public static final int dp_84=0x7f0900a0 ;
        public static final int dp_85=0x7f0900a1 ;
        public static final int dp_86=0x7f0900a2 ;
        public static final int dp_87=0x7f0900a3 ;
        public static final int dp_88=0x7f0900a4 ;
        public static final int dp_89=0x7f0900a5 ;
        public static final int dp_9=0x7f090056 ;
        public static final int dp_90=0x7f0900a6 ;
        public static final int dp_91=0x7f0900a7 ;
        public static final int dp_92=0x7f0900a8 ;
        public static final int dp_93=0x7f0900a9 ;
        public static final int dp_94=0x7f0900aa ;
        public static final int dp_95=0x7f0900ab ;
        public static final int dp_96=0x7f0900ac ;
        public static final int dp_97=0x7f0900ad ;
        public static final int dp_98=0x7f0900ae ;
        public static final int dp_99=0x7f0900af ;
        public static final int dp_fu5=0x7f090052 ;
        public static final int header_footer_left_right_padding=0x7f09000f ;
        public static final int header_footer_top_bottom_padding=0x7f09000e ;
        public static final int height130=0x7f09011a ;
        public static final int height142=0x7f09011c ;
        public static final int height28=0x7f090118 ;
        public static final int height36=0x7f090117 ;
        public static final int height52=0x7f090119 ;
        public static final int height_top_bar=0x7f09000a ;
        public static final int image_thumbnail_size=0x7f090008 ;
        public static final int image_thumbnail_spacing=0x7f090009 ;
        public static final int indicator_corner_radius=0x7f09000c ;
        public static final int indicator_internal_padding=0x7f09000d ;
        public static final int indicator_right_padding=0x7f09000b ;
        public static final int large_image_buttom_tip_height=0x7f090110 ;
        public static final int large_image_buttom_tip_side_padding=0x7f090111 ;
        public static final int large_image_padding_10=0x7f09010c ;
        public static final int large_image_padding_3=0x7f09010d ;
        public static final int layout_height0_5=0x7f0900ea ;
        public static final int layout_height100=0x7f090011 ;
        public static final int layout_height120=0x7f090101 ;
        public static final int layout_height140=0x7f090046 ;
        public static final int layout_height150=0x7f090010 ;
        public static final int layout_height160=0x7f090100 ;
        public static final int layout_height168=0x7f090036 ;
        public static final int layout_height175=0x7f0900f5 ;
        public static final int layout_height179=0x7f0900d2 ;
        public static final int layout_height20=0x7f090043 ;
        public static final int layout_height200=0x7f090048 ;
        public static final int layout_height204=0x7f0900dd ;
        public static final int layout_height210=0x7f0900f8 ;
        public static final int layout_height230=0x7f0900fe ;
        public static final int layout_height25=0x7f090035 ;
        public static final int layout_height288=0x7f090047 ;
        public static final int layout_height30=0x7f09001c ;
        public static final int layout_height32=0x7f090044 ;
        public static final int layout_height35=0x7f0900ce ;
        public static final int layout_height368=0x7f090045 ;
        public static final int layout_height40=0x7f090021 ;
        public static final int layout_height45=0x7f0900f3 ;
        public static final int layout_height48=0x7f090015 ;
        public static final int layout_height49=0x7f0900ef ;
        public static final int layout_height50=0x7f0900d6 ;
        public static final int layout_height54=0x7f0900e8 ;
        public static final int layout_height70=0x7f0900e5 ;
        public static final int layout_height72=0x7f090034 ;
        public static final int layout_height93=0x7f0900e0 ;
        public static final int layout_heigth_25dp=0x7f09002e ;
        public static final int layout_heigth_48dp=0x7f09002a ;
        public static final int layout_marginLeft8=0x7f0900eb ;
        public static final int layout_marginRight10=0x7f090017 ;
        public static final int layout_marginTop12=0x7f0900ee ;
        public static final int layout_width20=0x7f090042 ;
        public static final int layout_width260=0x7f0900d4 ;
        public static final int layout_width340=0x7f090033 ;
        public static final int layout_width35=0x7f0900ec ;
        public static final int layout_width40=0x7f090020 ;
        public static final int layout_width48=0x7f09001b ;
        public static final int layout_width50=0x7f090041 ;
        public static final int layout_width55=0x7f0900e2 ;
        public static final int layout_width60=0x7f0900d9 ;
        public static final int layout_width65=0x7f0900f4 ;
        public static final int layout_width70=0x7f090018 ;
        public static final int layout_width_45dp=0x7f09002d ;
        public static final int lineSpacingExtra_2=0x7f090032 ;
        public static final int lineSpacingExtra_3=0x7f090031 ;
        public static final int margin13=0x7f090114 ;
        public static final int margin8=0x7f090115 ;
        public static final int marginRight5=0x7f09002c ;
        public static final int marginTop10=0x7f090013 ;
        public static final int marginTop12=0x7f090039 ;
        public static final int marginTop13=0x7f0900d3 ;
        public static final int marginTop14=0x7f0900df ;
        public static final int marginTop15=0x7f0900f7 ;
        public static final int marginTop2=0x7f09003b ;
        public static final int marginTop20=0x7f0900f9 ;
        public static final int marginTop30=0x7f09003c ;
        public static final int marginTop37=0x7f09003a ;
        public static final int marginTop4=0x7f0900d7 ;
        public static final int marginTop45=0x7f0900f6 ;
        public static final int marginTop48=0x7f0900de ;
        public static final int marginTop5=0x7f0900f2 ;
        public static final int marginTop75=0x7f0900e4 ;
        public static final int marginTop8=0x7f0900dc ;
        public static final int margin_Bottom10=0x7f09003f ;
        public static final int margin_Bottom20=0x7f090040 ;
        public static final int margin_Bottom80=0x7f0900fd ;
        public static final int margin_Left1=0x7f0900d8 ;
        public static final int margin_Left10=0x7f0900cf ;
        public static final int margin_Left2=0x7f09003e ;
        public static final int margin_Left20=0x7f090038 ;
        public static final int margin_Left30=0x7f09003d ;
        public static final int margin_Left40=0x7f0900d0 ;
        public static final int margin_Left45=0x7f0900ed ;
        public static final int margin_Left5=0x7f09001d ;
        public static final int margin_Left50=0x7f0900e3 ;
        public static final int margin_Left8=0x7f0900e9 ;
        public static final int marginbottom24=0x7f0900e1 ;
        public static final int marginright10=0x7f0900da ;
        public static final int menu_layout_height_40=0x7f09010b ;
        public static final int mid_image_height=0x7f09010e ;
        public static final int mid_image_tip_height=0x7f09010f ;
        public static final int mid_navi_bar_height=0x7f090112 ;
        public static final int padding10=0x7f090012 ;
        public static final int padding12=0x7f09011b ;
        public static final int padding15=0x7f090030 ;
        public static final int padding2=0x7f090004 ;
        public static final int padding3=0x7f090005 ;
        public static final int padding5=0x7f09002b ;
        public static final int padding7=0x7f090006 ;
        public static final int padding8=0x7f09002f ;
        public static final int paddingBottom1=0x7f090022 ;
        public static final int padding_Bottom2=0x7f0900fc ;
        public static final int padding_Bottom5=0x7f0900fa ;
        public static final int paddingleft40=0x7f0900e6 ;
        public static final int paddingright10=0x7f0900fb ;
        public static final int paddingright40=0x7f0900e7 ;
        public static final int paddingtop5=0x7f0900cd ;
        public static final int push_menu_item_height=0x7f090106 ;
        public static final int push_menu_project_type_height=0x7f090107 ;
        public static final int searchheader_heigh_30=0x7f09004a ;
        public static final int sp_10=0x7f0900be ;
        public static final int sp_11=0x7f0900bf ;
        public static final int sp_12=0x7f0900c0 ;
        public static final int sp_13=0x7f0900c1 ;
        public static final int sp_14=0x7f0900c2 ;
        public static final int sp_15=0x7f0900c3 ;
        public static final int sp_16=0x7f0900c4 ;
        public static final int sp_17=0x7f0900c8 ;
        public static final int sp_18=0x7f0900c9 ;
        public static final int sp_19=0x7f0900ca ;
        public static final int sp_20=0x7f0900cb ;
        public static final int sp_29=0x7f0900c5 ;
        public static final int sp_33=0x7f0900c6 ;
        public static final int sp_35=0x7f0900c7 ;
        public static final int sp_40=0x7f0900cc ;
        public static final int sp_7=0x7f0900bb ;
        public static final int sp_8=0x7f0900bc ;
        public static final int sp_9=0x7f0900bd ;
        public static final int tab_padding_left_right=0x7f09001a ;
        public static final int text_size_10=0x7f090105 ;
        public static final int text_size_12=0x7f090007 ;
        public static final int text_size_15=0x7f090103 ;
        public static final int text_size_18=0x7f090104 ;
        public static final int textsize10=0x7f0900f0 ;
        public static final int textsize10sp=0x7f0900d5 ;
        public static final int textsize12sp=0x7f090037 ;
        public static final int textsize13sp=0x7f0900ff ;
        public static final int textsize14sp=0x7f090014 ;
        public static final int textsize15=0x7f090016 ;
        public static final int textsize15sp=0x7f0900d1 ;
        public static final int textsize16=0x7f090102 ;
        public static final int textsize18=0x7f0900f1 ;
        public static final int textsize18sp=0x7f0900db ;
        public static final int title_bar_height=0x7f090113 ;
        public static final int top_title_layout_height=0x7f09010a ;
        public static final int view_page_height=0x7f090109 ;
        public static final int width75=0x7f09011d ;
        public static final int zero_height=0x7f09001f ;
        public static final int zero_width=0x7f09001e ;
    }

    public static final class drawable {

        public static final int a0=0x7f020000 ;
        public static final int a1=0x7f020001 ;
        public static final int a2=0x7f020002 ;
        public static final int a3=0x7f020003 ;
        public static final int a4=0x7f020004 ;
        public static final int a5=0x7f020005 ;
        public static final int a6=0x7f020006 ;
        public static final int a7=0x7f020007 ;
        public static final int a8=0x7f020008 ;
        public static final int a9=0x7f020009 ;
        public static final int actionbar_camera_icon=0x7f02000a ;
        public static final int add_bank_card_bg=0x7f02000b ;
        public static final int add_bank_card_next_btn_bg=0x7f02000c ;
        public static final int add_bank_card_next_btn_normal=0x7f02000d ;
        public static final int add_bank_card_next_btn_unpress=0x7f02000e ;
        public static final int add_picture_gray=0x7f02000f ;
        public static final int app_panel_video_icon=0x7f020010 ;
        public static final int asterisk=0x7f020011 ;
        public static final int balloon_l=0x7f020012 ;
        public static final int balloon_l_pressed=0x7f020013 ;
        public static final int balloon_l_selector=0x7f020014 ;
        public static final int balloon_r=0x7f020015 ;
        public static final int balloon_r_pressed=0x7f020016 ;
        public static final int balloon_r_selector=0x7f020017 ;
        public static final int banner=0x7f020018 ;
        public static final int banxing=0x7f020019 ;
        public static final int base_comment_emo_bar=0x7f02001a ;
        public static final int base_edit_input=0x7f02001b ;
        public static final int before_thegame=0x7f02001c ;
        public static final int bg_above_timepicker=0x7f02001d ;
        public static final int bg_circle=0x7f02001e ;
        public static final int bg_line_timepicker=0x7f02001f ;
        public static final int bianji_icon=0x7f020020 ;
        public static final int bingo1=0x7f020021 ;
        public static final int bingo2=0x7f020022 ;
        public static final int bingo_seleter=0x7f020023 ;
        public static final int box_today_unopen=0x7f020024 ;
        public static final int box_yesterday_open=0x7f020025 ;
        public static final int btn=0x7f020026 ;
        public static final int btn_bg_blue=0x7f020027 ;
        public static final int btn_blue_normal_shape=0x7f020028 ;
        public static final int btn_blue_pressed_shape=0x7f020029 ;
        public static final int btn_blue_selector=0x7f02002a ;
        public static final int btn_cancel_bj=0x7f02002b ;
        public static final int btn_cancel_normal_shape=0x7f02002c ;
        public static final int btn_cancel_pressed_shape=0x7f02002d ;
        public static final int btn_chat_add_camera_selector=0x7f02002e ;
        public static final int btn_chat_add_location_selector=0x7f02002f ;
        public static final int btn_chat_add_picture_selector=0x7f020030 ;
        public static final int btn_chat_add_selector=0x7f020031 ;
        public static final int btn_chat_add_video_selector=0x7f020032 ;
        public static final int btn_chat_emo_selector=0x7f020033 ;
        public static final int btn_chat_keyboard_selector=0x7f020034 ;
        public static final int btn_chat_record_selector=0x7f020035 ;
        public static final int btn_chat_voice_selector=0x7f020036 ;
        public static final int btn_clickable=0x7f020037 ;
        public static final int btn_enable_selector=0x7f020038 ;
        public static final int btn_getin_selector=0x7f020039 ;
        public static final int btn_in=0x7f02003a ;
        public static final int btn_in_press=0x7f02003b ;
        public static final int btn_login_selector=0x7f02003c ;
        public static final int btn_public_blue_selector=0x7f02003d ;
        public static final int btn_public_gray_line_selector=0x7f02003e ;
        public static final int btn_public_white_gray_selector=0x7f02003f ;
        public static final int btn_qq_login_selector=0x7f020040 ;
        public static final int btn_sendcode_selector=0x7f020041 ;
        public static final int btn_shape_leftbottom_bg=0x7f020042 ;
        public static final int btn_shape_rightbottom_bg=0x7f020043 ;
        public static final int btn_unclickable=0x7f020044 ;
        public static final int btn_wechat_login_selector=0x7f020045 ;
        public static final int button_normal=0x7f020046 ;
        public static final int calendar=0x7f020047 ;
        public static final int camera_switch_normal=0x7f020048 ;
        public static final int camera_switch_pressed=0x7f020049 ;
        public static final int camera_switch_selector=0x7f02004a ;
        public static final int chat_add_camera_normal=0x7f02004b ;
        public static final int chat_add_camera_press=0x7f02004c ;
        public static final int chat_add_location_normal=0x7f02004d ;
        public static final int chat_add_location_press=0x7f02004e ;
        public static final int chat_add_normal=0x7f02004f ;
        public static final int chat_add_picture_normal=0x7f020050 ;
        public static final int chat_add_picture_press=0x7f020051 ;
        public static final int chat_add_press=0x7f020052 ;
        public static final int chat_add_video_normal=0x7f020053 ;
        public static final int chat_add_video_press=0x7f020054 ;
        public static final int chat_emo_normal=0x7f020055 ;
        public static final int chat_emo_press=0x7f020056 ;
        public static final int chat_icon_voice1=0x7f020057 ;
        public static final int chat_icon_voice2=0x7f020058 ;
        public static final int chat_icon_voice3=0x7f020059 ;
        public static final int chat_icon_voice4=0x7f02005a ;
        public static final int chat_icon_voice5=0x7f02005b ;
        public static final int chat_icon_voice6=0x7f02005c ;
        public static final int chat_keyboard_normal=0x7f02005d ;
        public static final int chat_keyboard_press=0x7f02005e ;
        public static final int chat_top_voice_bg=0x7f02005f ;
        public static final int chat_video_mask_to=0x7f020060 ;
        public static final int chat_voice_bg=0x7f020061 ;
        public static final int chat_voice_bg_press=0x7f020062 ;
        public static final int chat_voice_normal=0x7f020063 ;
        public static final int chat_voice_press=0x7f020064 ;
        public static final int chatfrom_voice_playing_f1_left=0x7f020065 ;
        public static final int chatfrom_voice_playing_f1_right=0x7f020066 ;
        public static final int chatfrom_voice_playing_f2_left=0x7f020067 ;
        public static final int chatfrom_voice_playing_f2_right=0x7f020068 ;
        public static final int chatfrom_voice_playing_f3_left=0x7f020069 ;
        public static final int chatfrom_voice_playing_f3_right=0x7f02006a ;
        public static final int chatfrom_voice_playing_left=0x7f02006b ;
        public static final int chatfrom_voice_playing_right=0x7f02006c ;
        public static final int check_box_seleter=0x7f02006d ;
        public static final int check_box_style=0x7f02006e ;
        public static final int choose_eara_item_selector=0x7f02006f ;
        public static final int chuangjiansaishi_shanchu=0x7f020070 ;
        public static final int chuangjiansaishi_tianjia=0x7f020071 ;
        public static final int coach_bottom_class_normal=0x7f020072 ;
        public static final int coach_bottom_class_select=0x7f020073 ;
        public static final int coach_bottom_home_normal=0x7f020074 ;
        public static final int coach_bottom_home_select=0x7f020075 ;
        public static final int coach_bottom_me_normal=0x7f020076 ;
        public static final int coach_bottom_me_select=0x7f020077 ;
        public static final int coach_bottom_order_normal=0x7f020078 ;
        public static final int coach_bottom_order_select=0x7f020079 ;
        public static final int coach_home_1rank=0x7f02007a ;
        public static final int coach_home_2manual=0x7f02007b ;
        public static final int coach_home_3student=0x7f02007c ;
        public static final int coach_home_4friend=0x7f02007d ;
        public static final int coach_home_banner=0x7f02007e ;
        public static final int coach_home_competition=0x7f02007f ;
        public static final int coach_home_shop=0x7f020080 ;
        public static final int comment_normal=0x7f020081 ;
        public static final int comment_user_default=0x7f020082 ;
        public static final int common_tab_bg=0x7f020083 ;
        public static final int content_bg=0x7f020084 ;
        public static final int corners_bg=0x7f020085 ;
        public static final int cryfour=0x7f020086 ;
        public static final int cryone=0x7f020087 ;
        public static final int crythree=0x7f020088 ;
    }
}
