package rennetec.fluxcam;

public final class R {
    public static final class drawable {
        public static final int ic_action_search=0x7f020019;
        public static final int ic_launcher=0x7f02001a;
    }
    public static final class string {
        public static final int app_name=0x7f050001;
    }
    public static final class style {
        public static final int AppTheme=0x7f060000;
    }
}
