package com.galdetix.push.thirdumeng;

public final class R {
    private R() {}

    public static final class id {
        public static final int u_push_notification_banner_image = 2131299098;
        public static final int u_push_notification_content = 2131299099;
        public static final int u_push_notification_icon = 2131299100;
        public static final int u_push_notification_title = 2131299101;
        public static final int u_push_notification_top = 2131299102;

        private id() {}
    }

    public static final class layout {
        public static final int upush_bar_image_notification = 2131493715;
        public static final int upush_notification_banner = 2131493716;

        private layout() {}
    }

    public static final class style {
        public static final int UPushNotifyActivity = 2131821108;

        private style() {}
    }
}
