package com.jaltetor.upgradecore;

public final class R {
    private R() {
    }

    public static final class layout {
        private layout() {
        }

        public static final int update2345_dialog_root_layout = 0x7f0c0098;
        public static final int update2345_error_page = 0x7f0c009e;
    }

    public static final class anim {
        private anim() {
        }

        public static final int dialog_out_dialog = 0x7f01001c;
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 0x7f10001d;
        public static final int update2345_network_download_error = 0x7f1000d5;
        public static final int update2345_network_download_request_error = 0x7f1000d6;
        public static final int update2345_network_request_error = 0x7f1000d7;
        public static final int update2345_network_response_error = 0x7f1000d8;
        public static final int update2345_update_title_text = 0x7f1000db;
        public static final int update2345_version_is_recent = 0x7f1000dc;
        public static final int update2345_zero_traffic_upgrade = 0x7f1000dd;
    }

    public static final class color {
        private color() {
        }

        public static final int update2345_B020 = 0x7f060282;
        public static final int update2345_B030 = 0x7f060283;
        public static final int update2345_B040 = 0x7f060284;
        public static final int update2345_B050 = 0x7f060285;
        public static final int update2345_B060 = 0x7f060286;
        public static final int update2345_B070 = 0x7f060287;
        public static final int update2345_B080 = 0x7f060288;
        public static final int update2345_B090 = 0x7f060289;
        public static final int update2345_C010 = 0x7f06028a;
        public static final int update2345_btn_normal_color = 0x7f06028c;
        public static final int update2345_btn_press_color = 0x7f06028d;
        public static final int update2345_btn_stroke_color = 0x7f06028e;
        public static final int update2345_confirm_btn_normal_bottom_color = 0x7f060271;
        public static final int update2345_confirm_btn_normal_top_color = 0x7f060272;
        public static final int update2345_confirm_btn_pressed_bottom_color = 0x7f060273;
        public static final int update2345_confirm_btn_pressed_top_color = 0x7f060274;
        public static final int update2345_dialog_desc = 0x7f060291;
        public static final int update2345_light_dark = 0x7f060297;

        public static final int update2345_B010 = 0x7f060281;
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int dimen_05dp = 0x7f070097;
        public static final int dimen_0dp = 0x7f070098;
        public static final int dimen_106dp = 0x7f070099;
        public static final int dimen_10dp = 0x7f07009a;
        public static final int dimen_120dp = 0x7f07009b;
        public static final int dimen_14dp = 0x7f07009c;
        public static final int dimen_15dp = 0x7f07009d;
        public static final int dimen_16dp = 0x7f07009e;
        public static final int dimen_18dp = 0x7f07009f;
        public static final int dimen_190dp = 0x7f0700a0;
        public static final int dimen_32dp = 0x7f0700a2;
        public static final int dimen_3dp = 0x7f0700a3;
        public static final int dimen_40dp = 0x7f0700a4;
        public static final int dimen_48dp = 0x7f0700a5;
        public static final int dimen_50dp = 0x7f0700a6;
        public static final int dimen_5dp = 0x7f0700a7;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int home_pic_no_signal = 0x7f080078;
        public static final int ui2345_toolbar_back_light_selector = 0x7f0800d8;
        public static final int update2345_toolbar_back_black = 0x7f0800da;
        public static final int update_retry_button = 0x7f0800dd;
        public static final int update_retry_button_red_theme = 0x7f0800de;
    }

    public static final class id {
        private id() {
        }

        public static final int empty_container = 0x7f0900c6;
        public static final int empty_view_detail = 0x7f0900c7;
        public static final int empty_view_img = 0x7f0900c8;
        public static final int error_page = 0x7f0900cf;
        public static final int iv_back = 0x7f090106;
        public static final int ll_common_toolbar_back = 0x7f090123;
        public static final int ll_title_layout = 0x7f090125;
        public static final int toolbar_divider = 0x7f090242;
        public static final int tv_common_toolbar_title = 0x7f090251;
        public static final int tv_retry = 0x7f09025f;
        public static final int update2345_dialog_root = 0x7f09026b;
    }

    public static final class xml {
        private xml() {
        }

        public static final int file_upgrade_paths = 0x7f130000;
    }

    public static final class style {
        private style() {
        }

        public static final int Update2345_DialogAcitivity = 0x7f1102a9;
    }
}
