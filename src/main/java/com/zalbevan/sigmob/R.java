package com.zalbevan.sigmob;

public final class R {
    private R() {
    }

    public static final class anim {
        public static final int sigmob_dialog_slide_in_bottom = 2130772029;
        public static final int sigmob_dialog_slide_out_bottom = 2130772030;

        private anim() {
        }
    }

    public static final class string {
        public static final int sig_ad = 2131756204;

        public static final int sig_back = 2131756205;

        public static final int sig_close = 2131756206;

        public static final int sig_close_ad_cancel = 2131756207;

        public static final int sig_close_ad_message = 2131756208;

        public static final int sig_close_ad_ok = 2131756209;

        public static final int sig_close_ad_title = 2131756210;

        public static final int sig_close_args = 2131756211;

        public static final int sig_skip_ad_args = 2131756212;

        public static final int sig_skip_args_1 = 2131756213;

        public static final int sig_skip_args_2 = 2131756214;

        private string() {
        }
    }

    public static final class style {
        public static final int SigMobCustomDialog = 2131820875;

        public static final int SigMobDialogWindowAnim = 2131820876;

        private style() {
        }
    }

    public static final class xml {
        public static final int cad_sigmob_file_paths = 2131951621;

        public static final int network_security_config = 2131951627;

        public static final int sigmob_provider_paths = 2131951629;

        private xml() {
        }
    }
}
