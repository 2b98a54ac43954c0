package rennetec.spaceengine.ui.inflater;

public final class R {
    public static final class drawable {
        public static final int ic_action_search=0x7f020019;
        public static final int ic_launcher=0x7f02001a;
    }
    public static final class string {
        public static final int app_name=0x7f050001;
        public static final int hello=0x7f050000;

        public static final int error = 0x7f050005;
        public static final int offline_mode = 0x7f050004;
        public static final int reload_drag_down = 0x7f050002;
        public static final int reload_release = 0x7f050003;
        public static final int error_unknown = 0x7f050008;
        public static final int error_offline = 0x7f050006;
        public static final int error_no_network = 0x7f050007;
    }
    public static final class style {
        public static final int AppTheme=0x7f060000;
    }
}
