package com.belbezo.android;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class anim {
        public static final int spinner=0x7f050013;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f0201e9;
        public static final int progress_hud_bg=0x7f020215;
        public static final int spinner_0=0x7f020229;
        public static final int spinner_1=0x7f02022a;
        public static final int spinner_10=0x7f02022b;
        public static final int spinner_11=0x7f02022c;
        public static final int spinner_2=0x7f02022d;
        public static final int spinner_3=0x7f02022e;
        public static final int spinner_4=0x7f02022f;
        public static final int spinner_5=0x7f020230;
        public static final int spinner_6=0x7f020231;
        public static final int spinner_7=0x7f020232;
        public static final int spinner_8=0x7f020233;
        public static final int spinner_9=0x7f020234;
    }
    public static final class id {
        public static final int message=0x7f100124;
        public static final int spinnerImageView=0x7f100123;
    }
    public static final class layout {
        public static final int main=0x7f04003d;
        public static final int progress_hud=0x7f040049;
    }
    public static final class string {
        public static final int app_name=0x7f0900a8;
        public static final int simple_indeterminate=0x7f0906e3;
    }
    public static final class style {
        public static final int ProgressHUD=0x7f0c00d6;
    }
}
