package com.melteno.platforms.supports.mi;

public final class R {
    private R(){}

    public static final class layout {

        public static int permissons_dialog = 2131427612;

        public static int privacy = 2131427613;

        public static int spread_privacy_policy = 2131427620;

        public static int test_splash_activity = 2131427623;

        public static int update_dialog = 2131427654;

        public static int activity_web = 2131427359;

        private layout() {
        }
    }

    public static final class drawable {

        public static int back = 2131165315;

        public static int privacy_bg = 2131165673;

        public static int privacy_black_dot = 2131165674;

        public static int privacy_bookmark = 2131165675;

        public static int privacy_dialog_consent = 2131165676;

        public static int privacy_dialog_disagree = 2131165677;

        public static int payeco_plugin_back = 2131165668;

        public static int payeco_plugin_bomarr = 2131165669;

        public static int payeco_plugin_rightarr = 2131165670;

        public static int payeco_plugin_topicon = 2131165671;

        private drawable() {
        }

        public static int age = 2131165304;

        public static int dialog_background = 2131165356;

        public static int img_title = 2131165388;

        public static int progressbar = 2131165678;
    }

    public static final class id {

        public static int tv_1 = 2131231702;

        public static int age = 2131230800;

        public static int tv_cancel = 2131231704;

        public static int tv_commit = 2131231705;

        public static int tv_content = 2131231706;

        public static int tv_foreword = 2131231708;

        public static int tv_game_advice = 2131231709;

        public static int tv_title = 2131231715;

        public static int tv_update_version = 2131231716;

        public static int iv_back = 2131231028;

        public static int ll_button = 2131231047;

        public static int ll_permission = 2131231049;

        public static int web_view = 2131231733;

        public static int pp_main_bg = 2131231465;

        public static int pp_title_textview = 2131231466;

        public static int pp_close_button = 2131231464;

        public static int ppWebView = 2131231463;

        public static int progress_bar = 2131231468;

        public static int rl_bookmark = 2131231488;
        public static int topbar = 2131231599;

        public static int rl_counsel = 2131231489;

        public static int tv_agree = 2131231703;

        private id() {
        }
    }

    public static final class anim {

        public static int appear = 2130771984;

        public static int disappear = 2130772001;

        public static int anim_out = 2130771981;

        public static int anim_in = 2130771980;

        private anim() {
        }
    }

    public static final class string {

        public static int ic_color_notification_small = 2131755130;

        public static int privacy_content = 2131755261;

        public static int privacy_policy_disagree = 2131755265;

        public static int game_advice = 2131755127;

        public static int privacy_title = 2131755266;

        public static int copyright = 2131755092;

        public static int privacy_policy_agree = 2131755264;

        public static int privacy_policy = 2131755263;

        public static int privacy_content_permission = 2131755262;

        public static int reconnect_agree = 2131755267;

        public static int reconnect_content = 2131755268;

        private string() {
        }
    }

    public static final class style {

        public static int spread_dialog = 2131821680;

        public static int alert_dialog = 2131821674;

        public static int ProgressBarHorizontal = 2131820874;

        public static int UnityThemeSelector_Translucent = 2131821297;

        public static int UnityThemeSelector = 2131821296;

        public static int BaseUnityTheme = 2131820833;

        public static int privacyAnimationDialog = 2131821679;

        private style() {
        }
    }
}
