package com.valnelix.downloads;

public final class R {
    private R() {}

    public static final class string {
        public static final int can_not_action;
        public static final int can_not_pause;
        public static final int can_not_resume;
        public static final int can_not_start;
        public static final int not_support_cancel;

        static {
            can_not_action = 0x7f1000ad;
            can_not_pause = 0x7f1000ae;
            can_not_resume = 0x7f1000af;
            can_not_start = 0x7f1000b0;
            not_support_cancel = 0x7f100397;
        }

        private string() {}
    }
}
