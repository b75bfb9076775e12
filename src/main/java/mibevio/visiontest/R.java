package mibevio.visiontest;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int aboutbg=0x7f020000;
        public static final int backgroud=0x7f020001;
        public static final int blackstick=0x7f020002;
        public static final int exitbtn=0x7f020003;
        public static final int exitbtnnormal=0x7f020004;
        public static final int exitbtnpressed=0x7f020005;
        public static final int icon=0x7f020006;
        public static final int logo360=0x7f020007;
        public static final int movebtn=0x7f020008;
        public static final int movebtnnormal=0x7f020009;
        public static final int movebtnpressed=0x7f02000a;
        public static final int whitestick=0x7f02000b;
    }
    public static final class id {
        public static final int guideinto=0x7f070005;
        public static final int guidetext=0x7f070004;
        public static final int guidetitle=0x7f070003;
        public static final int link360=0x7f070007;
        public static final int mabout=0x7f070008;
        public static final int mexit=0x7f070009;
        public static final int myokn=0x7f070006;
        public static final int restart=0x7f070001;
        public static final int result=0x7f070000;
        public static final int tomain=0x7f070002;
    }
    public static final class layout {
        public static final int about=0x7f030000;
        public static final int farresult=0x7f030001;
        public static final int guide=0x7f030002;
        public static final int main=0x7f030003;
        public static final int okn=0x7f030004;
    }
    public static final class menu {
        public static final int menu=0x7f060000;
    }
    public static final class raw {
        public static final int notify=0x7f040000;
    }
    public static final class string {
        public static final int app_name=0x7f050001;
        public static final int hello=0x7f050000;
    }
}
