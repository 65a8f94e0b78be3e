package com.evtenia.okhttp3;

public final class R {
    private R() {}

    public static final class id {
        private id() {}

        public static final int label = 0x7f090690;
        public static final int ip_address = 0x7f0905dc;
        public static final int label_port = 0x7f090692;
        public static final int port = 0x7f09089a;
        public static final int use_pz = 0x7f090d76;
        public static final int loglevelrdogrp = 0x7f09078a;
        public static final int allow_https = 0x7f0900dd;
        public static final int dev_enable = 0x7f0903a1;
        public static final int save_button  = 0x7f0909a4;
        public static final int cancel_button  = 0x7f090245;
        public static final int btn1 = 0x7f0901a6;
        public static final int btn2 = 0x7f0901a7;
        public static final int btn3 = 0x7f0901a8;
        public static final int btn4 = 0x7f0901a9;
        public static final int btn5 = 0x7f0901aa;
        public static final int btn6 = 0x7f0901ab;
    }

    public static final class layout {
        private layout() {}

        public static final int activity_pz_settings = 0x7f0b00cc;
    }

    public static final class string {
        private string() {}

        public static final int title_activity_pz_settings = 0x7f0f01e5;
        public static final int action_settings = 0x7f0f0022;
    }

    public static final class drawable {
        private drawable() {}

        public static final int tab_bg_selector = 0x7f08072a;
    }
}
