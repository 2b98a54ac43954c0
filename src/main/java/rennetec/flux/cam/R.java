package rennetec.flux.cam;

public final class R {
    public static final class attr {
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165184;
        public static final int activity_vertical_margin = 2131165185;
    }

    public static final class drawable {
        public static final int alpha = 2130837504;
        public static final int back_button = 2130837505;
        public static final int backward = 2130837506;
        public static final int banner_rennetec = 2130837507;
        public static final int banner_rennetec2 = 2130837508;
        public static final int bg = 2130837509;
        public static final int brightness = 2130837510;
        public static final int brush = 2130837511;
        public static final int close = 2130837512;
        public static final int colormatrix = 2130837513;
        public static final int colors = 2130837514;
        public static final int confirm = 2130837515;
        public static final int contrast = 2130837516;
        public static final int delete = 2130837517;
        public static final int facebook_logo = 2130837518;
        public static final int flashmode_auto = 2130837519;
        public static final int flashmode_off = 2130837520;
        public static final int flashmode_on = 2130837521;
        public static final int forward = 2130837522;
        public static final int fullscreen = 2130837523;
        public static final int fx = 2130837524;
        public static final int gallery = 2130837525;
        public static final int gradient = 2130837526;
        public static final int hand = 2130837527;
        public static final int help = 2130837528;
        public static final int ic_action_search = 2130837529;
        public static final int ic_launcher = 2130837530;
        public static final int icon = 2130837531;
        public static final int lightbulb = 2130837532;
        public static final int live_off = 2130837533;
        public static final int live_on = 2130837534;
        public static final int mirror = 2130837535;
        public static final int mirror_horizontal = 2130837536;
        public static final int mirror_vertical = 2130837537;
        public static final int pause = 2130837538;
        public static final int plus = 2130837539;
        public static final int random = 2130837540;
        public static final int ratio_fit = 2130837541;
        public static final int ratio_stretch = 2130837542;
        public static final int reset = 2130837543;
        public static final int resume = 2130837544;
        public static final int rotate = 2130837545;
        public static final int save = 2130837546;
        public static final int save_cm = 2130837547;
        public static final int settings = 2130837548;
        public static final int share = 2130837549;
        public static final int slider_fx = 2130837550;
        public static final int slider_hue = 2130837551;
        public static final int rennetec_splash = 2130837552;
        public static final int spot = 2130837553;
        public static final int spotrgb = 2130837554;
        public static final int take_picture = 2130837555;
        public static final int twitter_logo = 2130837556;
        public static final int zoom = 2130837557;
    }

    public static final class id {
        public static final int autoCompleteTextView1 = 2131230721;
        public static final int button1 = 2131230727;
        public static final int button2 = 2131230728;
        public static final int button3 = 2131230726;
        public static final int buttonBack = 2131230738;
        public static final int buttonFacebook = 2131230741;
        public static final int buttonMoreApps = 2131230739;
        public static final int buttonMoreGames = 2131230740;
        public static final int buttonTwitter = 2131230742;
        public static final int buttonWww = 2131230743;
        public static final int linearLayout1 = 2131230720;
        public static final int linearLayoutAd = 2131230736;
        public static final int linearLayoutAdBottom = 2131230730;
        public static final int linearLayoutAdTop = 2131230729;
        public static final int linearLayoutButtons1 = 2131230737;
        public static final int linearLayoutMain = 2131230735;
        public static final int relativeLayoutCam = 2131230731;
        public static final int relativeLayoutImage = 2131230732;
        public static final int relativeLayoutMain = 2131230734;
        public static final int relativeLayoutOverlay = 2131230733;
        public static final int textView1 = 2131230724;
        public static final int textView2 = 2131230725;
        public static final int view1 = 2131230722;
        public static final int view2 = 2131230723;
    }

    public static final class layout {
        public static final int activity_ultra_cam = 2130903040;
        public static final int dialog_text = 2130903041;
        public static final int main = 2130903042;
        public static final int rennetec = 2130903043;
        public static final int rennetec2 = 2130903044;
    }

    public static final class string {
        public static final int app_name = 2131034113;
        public static final int back = 2131034121;
        public static final int cancel = 2131034123;
        public static final int error = 2131034117;
        public static final int error_no_network = 2131034119;
        public static final int error_offline = 2131034118;
        public static final int error_unknown = 2131034120;
        public static final int hello = 2131034112;
        public static final int offline_mode = 2131034116;
        public static final int reload_drag_down = 2131034114;
        public static final int reload_release = 2131034115;
        public static final int okay = 2131034122;
        public static final int rennetec_apps = 2131034124;
        public static final int rennetec_games = 2131034125;
        public static final int remove_ads = 2131034126;
        public static final int save = 2131034127;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131099649;
        public static final int AppTheme = 2131099648;
    }

    public static final class raw {
        public static final int score_bing2 = 2130968576;
    }
}
