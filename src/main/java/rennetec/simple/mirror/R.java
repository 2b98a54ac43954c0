package rennetec.simple.mirror;

public final class R {
    public static final class drawable {
        public static final int banner_rennetec = 0x7f020003;
        public static final int close = 0x7f020008;
        public static final int facebook_logo = 0x7f02000e;
        public static final int fullscreen = 0x7f020013;
        public static final int ic_action_search = 0x7f020019;
        public static final int ic_launcher = 0x7f02001a;
        public static final int pause = 0x7f020022;
        public static final int ratio_fit = 0x7f020025;
        public static final int ratio_stretch = 0x7f020026;
        public static final int resume = 0x7f020028;
        public static final int rotate = 0x7f020029;
        public static final int settings = 0x7f02002c;
        public static final int rennetec_splash = 0x7f020030;
        public static final int twitter_logo = 0x7f020034;
        public static final int zoom = 0x7f020035;
    }
    public static final class id {
        public static final int buttonBack = 0x7f080012;
        public static final int buttonFacebook = 0x7f080015;
        public static final int buttonMoreApps = 0x7f080013;
        public static final int buttonMoreGames = 0x7f080014;
        public static final int buttonTwitter = 0x7f080016;
        public static final int buttonWww = 0x7f080017;
        public static final int linearLayoutAd = 0x7f080010;
        public static final int linearLayoutButtons1 = 0x7f080011;
        public static final int linearLayoutMain = 0x7f08000f;
        public static final int relativeLayoutCam = 0x7f08000b;
        public static final int relativeLayoutMain = 0x7f08000e;
        public static final int relativeLayoutOverlay = 0x7f08000d;
    }
    public static final class layout {
        public static final int main = 0x7f030002;
        public static final int rennetec = 0x7f030003;
        public static final int rennetec2 = 0x7f030004;
    }
    public static final class raw {
        public static final int score_bing2 = 0x7f040000;
    }
    public static final class string {
        public static final int app_name = 0x7f050001;
        public static final int back = 0x7f050009;
        public static final int cancel = 0x7f05000b;
        public static final int error = 0x7f050005;
        public static final int error_no_network = 0x7f050007;
        public static final int error_offline = 0x7f050006;
        public static final int error_unknown = 0x7f050008;
        public static final int hello = 0x7f050000;
        public static final int offline_mode = 0x7f050004;
        public static final int okay = 0x7f05000a;
        public static final int reload_drag_down = 0x7f050002;
        public static final int reload_release = 0x7f050003;
        public static final int remove_ads = 0x7f05000e;
        public static final int rennetec_apps = 0x7f05000c;
        public static final int rennetec_games = 0x7f05000d;
    }
    public static final class style {
        public static final int AppTheme = 0x7f060000;
    }
}
