package cn.welrovik.musicsearch;

public final class R {

    public static final class attr {
    }

    public static final class drawable {
        public static final int ic_launcher = 2130837504;
    }

    public static final class id {
        public static final int QQyy = 2131165188;
        public static final int ayy = 2131165194;
        public static final int bdyy = 2131165193;
        public static final int jsonviewButton = 2131165185;
        public static final int jsonviewEditText = 2131165184;
        public static final int jsonviewTextView = 2131165186;
        public static final int kgyy = 2131165189;
        public static final int kwyy = 2131165190;
        public static final int ttdt = 2131165191;
        public static final int wyyyy = 2131165187;
        public static final int xmxq = 2131165192;
    }

    public static final class layout {
        public static final int jsonview = 2130903040;
    }

    public static final class menu {
        public static final int menu = 2131099648;
    }

    public static final class string {
        public static final int app_name = 2130968576;
        public static final int hello_world = 2130968577;
    }

    public static final class style {
        public static final int AppTheme = 2131034112;
    }
}
