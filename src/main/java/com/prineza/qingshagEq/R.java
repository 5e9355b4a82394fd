package com.prineza.qingshagEq;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int backgroud=0x7f020000;
        public static final int backgroud1=0x7f020001;
        public static final int button_bg=0x7f020002;
        public static final int cover=0x7f020003;
        public static final int icon=0x7f020004;
        public static final int setting_button=0x7f020005;
        public static final int setting_button_focused=0x7f020006;
        public static final int setting_button_pressed=0x7f020007;
    }
    public static final class id {
        public static final int backlayout=0x7f050000;
        public static final int c_continue=0x7f050009;
        public static final int catalog=0x7f050007;
        public static final int catalog_layout=0x7f050008;
        public static final int content=0x7f050003;
        public static final int domobAdXML=0x7f05000b;
        public static final int domobLinear=0x7f05000a;
        public static final int go_catalog=0x7f050005;
        public static final int main_layout=0x7f050002;
        public static final int next_chapter=0x7f050006;
        public static final int previous_chapter=0x7f050004;
        public static final int scroll=0x7f050001;
    }
    public static final class layout {
        public static final int cover=0x7f030000;
        public static final int main=0x7f030001;
    }
    public static final class string {
        public static final int app_name=0x7f040001;
        public static final int chapterCount=0x7f04000a;
        public static final int chapter_after=0x7f040004;
        public static final int chapter_pre=0x7f040003;
        public static final int continue_read=0x7f040009;
        public static final int dialogmsg=0x7f040005;
        public static final int go_catalog=0x7f040007;
        public static final int hello=0x7f040000;
        public static final int next_chapter=0x7f040008;
        public static final int notice=0x7f040002;
        public static final int previous_chapter=0x7f040006;
    }
}
