package com.jaltetor.upgradecore;

public final class R {
    private R() {}

    /** Animation resources.*/
    public static final class anim {
        private anim() {}

        public static final int dialog_out_dialog = 2130772015;
    }

    public static final class color {
        private color() {}

        public static final int update2345_B010 = 2131100295;
        public static final int update2345_B020 = 2131100296;
        public static final int update2345_B030 = 2131100297;
        public static final int update2345_B040 = 2131100298;
        public static final int update2345_B050 = 2131100299;
        public static final int update2345_B060 = 2131100300;
        public static final int update2345_B070 = 2131100301;
        public static final int update2345_B080 = 2131100302;
        public static final int update2345_B090 = 2131100303;
        public static final int update2345_C010 = 2131100304;
        public static final int update2345_btn_normal_color = 2131100306;
        public static final int update2345_btn_press_color = 2131100307;
        public static final int update2345_btn_stroke_color = 2131100308;
        public static final int update2345_confirm_btn_normal_bottom_color = 2131100279;
        public static final int update2345_confirm_btn_normal_top_color = 2131100280;
        public static final int update2345_confirm_btn_pressed_bottom_color = 2131100281;
        public static final int update2345_confirm_btn_pressed_top_color = 2131100282;
        public static final int update2345_dialog_desc = 2131100311;
        public static final int update2345_light_dark = 2131100317;
    }

    public static final class dimen {
        private dimen() {}

        public static final int dimen_05dp = 2131165356;
        public static final int dimen_0dp = 2131165357;
        public static final int dimen_106dp = 2131165358;
        public static final int dimen_10dp = 2131165359;
        public static final int dimen_120dp = 2131165360;
        public static final int dimen_14dp = 2131165361;
        public static final int dimen_15dp = 2131165362;
        public static final int dimen_16dp = 2131165363;
        public static final int dimen_18dp = 2131165364;
        public static final int dimen_190dp = 2131165365;
        public static final int dimen_32dp = 2131165370;
        public static final int dimen_3dp = 2131165371;
        public static final int dimen_40dp = 2131165372;
        public static final int dimen_48dp = 2131165373;
        public static final int dimen_50dp = 2131165374;
        public static final int dimen_5dp = 2131165375;
    }

    public static final class drawable {
        private drawable() {}

        public static final int ui2345_toolbar_back_light_selector = 2131232435;
        public static final int home_pic_no_signal = 2131231267;

        public static final int update2345_toolbar_back_black = 2131232451;
        public static final int update_retry_button = 2131232455;
        public static final int update_retry_button_red_theme = 2131232456;
    }

    public static final class id {
        private id() {}

        public static final int ll_common_toolbar_back = 2131298175;
        public static final int ll_title_layout = 2131298239;
        public static final int toolbar_divider = 2131298775;
        public static final int tv_common_toolbar_title = 2131298879;

        public static final int empty_container = 2131296622;
        public static final int empty_view_detail = 2131296625;
        public static final int empty_view_img = 2131296626;
        public static final int error_page = 2131296634;
        public static final int iv_back = 2131297058;
        public static final int tv_retry = 2131299008;
        public static final int update2345_dialog_root = 2131299111;
    }

    public static final class layout {
        private layout() {}

        public static final int update2345_dialog_root_layout = 2131493706;
        public static final int update2345_error_page = 2131493712;
    }

    public static final class string {
        private string() {}

        public static final int app_name = 2131755109;
        public static final int update2345_network_download_error = 2131756389;
        public static final int update2345_network_download_request_error = 2131756390;
        public static final int update2345_network_request_error = 2131756391;
        public static final int update2345_network_response_error = 2131756392;
        public static final int update2345_update_title_text = 2131756395;
        public static final int update2345_version_is_recent = 2131756396;
        public static final int update2345_zero_traffic_upgrade = 2131756397;
    }

    public static final class style {
        private style() {}

        public static final int Update2345_DialogAcitivity = 2131821114;
    }

    public static final class xml {
        private xml() {}

        public static final int file_upgrade_paths = 2131951622;
    }
}
