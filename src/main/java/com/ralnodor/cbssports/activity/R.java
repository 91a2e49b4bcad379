package com.ralnodor.cbssports.activity;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int actual_graph_indicator=0x7f020000;
        public static final int add_icon=0x7f020001;
        public static final int adddrop_icon_bg=0x7f020002;
        public static final int app_bg=0x7f020003;
        public static final int arrow_to_left=0x7f020004;
        public static final int arrow_to_right=0x7f020005;
        public static final int back_button=0x7f020006;
        public static final int ballon_icon=0x7f020007;
        public static final int button=0x7f020008;
        public static final int cbssports_header=0x7f020009;
        public static final int checkin_button=0x7f02000a;
        public static final int close_button=0x7f02000b;
        public static final int cold_indicator_icon=0x7f02000c;
        public static final int cold_indicator_star_icon=0x7f02000d;
        public static final int drop_icon=0x7f02000e;
        public static final int facebook_icon=0x7f02000f;
        public static final int frame_divider=0x7f020010;
        public static final int frame_divider_1px=0x7f020011;
        public static final int game_header_blue=0x7f020012;
        public static final int glass_fg=0x7f020013;
        public static final int ground=0x7f020014;
        public static final int header_back_button=0x7f020015;
        public static final int header_bg_full=0x7f020016;
        public static final int header_down_arrow=0x7f020017;
        public static final int header_home_button=0x7f020018;
        public static final int header_league_button=0x7f020019;
        public static final int header_mid_button=0x7f02001a;
        public static final int header_up_arrow=0x7f02001b;
        public static final int headerbar=0x7f02001c;
        public static final int hot_indicator_icon=0x7f02001d;
        public static final int hot_indicator_star_icon=0x7f02001e;
        public static final int icmpmove=0x7f02001f;
        public static final int icon=0x7f020020;
        public static final int injury_indicator_icon=0x7f020021;
        public static final int inprogress_indicator_off=0x7f020022;
        public static final int inprogress_indicator_on=0x7f020023;
        public static final int league_home_blue=0x7f020024;
        public static final int league_home_silver=0x7f020025;
        public static final int left_blue_big_tab=0x7f020026;
        public static final int left_blue_button=0x7f020027;
        public static final int left_silver_big_tab=0x7f020028;
        public static final int left_silver_button=0x7f020029;
        public static final int left_team_graph=0x7f02002a;
        public static final int linescore_blue_header=0x7f02002b;
        public static final int link_arrow=0x7f02002c;
        public static final int link_down_arrow=0x7f02002d;
        public static final int link_up_arrow=0x7f02002e;
        public static final int live_scoring_blue=0x7f02002f;
        public static final int live_scoring_silver=0x7f020030;
        public static final int login_bg=0x7f020031;
        public static final int login_team_header=0x7f020032;
        public static final int logout_button=0x7f020033;
        public static final int mail_icon=0x7f020034;
        public static final int message_board_blue=0x7f020035;
        public static final int message_board_silver=0x7f020036;
        public static final int more_button=0x7f020037;
        public static final int my_team_blue=0x7f020038;
        public static final int my_team_silver=0x7f020039;
        public static final int news_gradient_bg=0x7f02003a;
        public static final int news_seperator=0x7f02003b;
        public static final int nfl_home_blue=0x7f02003c;
        public static final int nfl_home_silver=0x7f02003d;
        public static final int play_icon=0x7f02003e;
        public static final int player_blue_bg_1px=0x7f02003f;
        public static final int player_name_bg=0x7f020040;
        public static final int players_blue=0x7f020041;
        public static final int players_silver=0x7f020042;
        public static final int profile_add_icon=0x7f020043;
        public static final int profile_drop_icon=0x7f020044;
        public static final int proj_graph_indicator=0x7f020045;
        public static final int raiders_left=0x7f020046;
        public static final int rapidreport_bg_1px=0x7f020047;
        public static final int regular_indicator_icon=0x7f020048;
        public static final int regular_indicator_star_icon=0x7f020049;
        public static final int riders_left=0x7f02004a;
        public static final int right_arrow=0x7f02004b;
        public static final int right_blue_big_tab=0x7f02004c;
        public static final int right_blue_button=0x7f02004d;
        public static final int right_silver_big_tab=0x7f02004e;
        public static final int right_silver_button=0x7f02004f;
        public static final int right_team_graph=0x7f020050;
        public static final int row_gradient_big_1px=0x7f020051;
        public static final int row_gradient_small=0x7f020052;
        public static final int row_gray_bg_1px=0x7f020053;
        public static final int sb_bg_1px=0x7f020054;
        public static final int sb_border=0x7f020055;
        public static final int sb_view_more=0x7f020056;
        public static final int scroll_menu_blue_bg=0x7f020057;
        public static final int scroll_menu_silver_bg=0x7f020058;
        public static final int scroll_sb_border=0x7f020059;
        public static final int scroll_sb_fantasy_header=0x7f02005a;
        public static final int scroll_sb_nfl_header=0x7f02005b;
        public static final int scroll_sb_team_bg=0x7f02005c;
        public static final int scroll_sb_team_seperator=0x7f02005d;
        public static final int scroll_tab_bg_blue=0x7f02005e;
        public static final int scroll_tab_bg_silver=0x7f02005f;
        public static final int set_picks_blue=0x7f020060;
        public static final int set_picks_silver=0x7f020061;
        public static final int setlineup_blue=0x7f020062;
        public static final int setlineup_dropdown_arrow=0x7f020063;
        public static final int setlineup_silver=0x7f020064;
        public static final int settings_blue=0x7f020065;
        public static final int settings_icon=0x7f020066;
        public static final int settings_silver=0x7f020067;
        public static final int splashscreen=0x7f020068;
        public static final int standings_blue=0x7f020069;
        public static final int standings_silver=0x7f02006a;
        public static final int star=0x7f02006b;
        public static final int tabs_divider=0x7f02006c;
        public static final int team_logo_frame=0x7f02006d;
        public static final int team_logo_frame_selected=0x7f02006e;
        public static final int tol_done_indicator=0x7f02006f;
        public static final int tol_remaining_indicator=0x7f020070;
        public static final int trade_select=0x7f020071;
        public static final int trade_unselect=0x7f020072;
        public static final int twitter_icon=0x7f020073;
        public static final int videos_blue=0x7f020074;
        public static final int videos_silver=0x7f020075;
        public static final int view_picks_blue=0x7f020076;
        public static final int view_picks_silver=0x7f020077;
    }
    public static final class id {
        public static final int mywidget=0x7f060000;
        public static final int topstoryimageview=0x7f060001;
        public static final int topstorytextview=0x7f060002;
        public static final int surface_view=0x7f060003;
    }
    public static final class layout {
        public static final int main=0x7f030000;
        public static final int ticker=0x7f030001;
        public static final int top_bordered_layout=0x7f030002;
        public static final int topstoryframe=0x7f030003;
        public static final int videoview=0x7f030004;
    }
    public static final class string {
        public static final int app_name=0x7f040001;
        public static final int hello=0x7f040000;
    }
    public static final class style {
        public static final int CustomTheme=0x7f050000;
        public static final int WindowTitleBackground=0x7f050001;
    }
}
