package com.priralio.android.aCG;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class attr {
        public static final int backgroundColor=0x7f010003;
        public static final int closeButton=0x7f010006;
        public static final int deliveryURL=0x7f010000;
        public static final int houseAD=0x7f010002;
        public static final int ignoreInterval=0x7f010005;
        public static final int slotID=0x7f010001;
        public static final int textColor=0x7f010004;
    }
    public static final class drawable {
        public static final int full_banner_land=0x7f020000;
        public static final int full_banner_port=0x7f020001;
        public static final int icon=0x7f020002;
    }
    public static final class id {
        public static final int ad=0x7f060004;
        public static final int bannerEndBtn=0x7f060002;
        public static final int mainCover=0x7f060000;
        public static final int mainText=0x7f060001;
        public static final int mainZ1=0x7f060003;
    }
    public static final class layout {
        public static final int armpage=0x7f030000;
        public static final int bannerpage_land=0x7f030001;
        public static final int bannerpage_port=0x7f030002;
        public static final int main=0x7f030003;
    }
    public static final class raw {
        public static final int snd_0=0x7f040000;
        public static final int snd_1=0x7f040001;
        public static final int snd_10=0x7f040002;
        public static final int snd_11=0x7f040003;
        public static final int snd_12=0x7f040004;
        public static final int snd_13=0x7f040005;
        public static final int snd_14=0x7f040006;
        public static final int snd_15=0x7f040007;
        public static final int snd_16=0x7f040008;
        public static final int snd_17=0x7f040009;
        public static final int snd_18=0x7f04000a;
        public static final int snd_19=0x7f04000b;
        public static final int snd_2=0x7f04000c;
        public static final int snd_20=0x7f04000d;
        public static final int snd_21=0x7f04000e;
        public static final int snd_22=0x7f04000f;
        public static final int snd_23=0x7f040010;
        public static final int snd_24=0x7f040011;
        public static final int snd_25=0x7f040012;
        public static final int snd_26=0x7f040013;
        public static final int snd_27=0x7f040014;
        public static final int snd_3=0x7f040015;
        public static final int snd_4=0x7f040016;
        public static final int snd_5=0x7f040017;
        public static final int snd_6=0x7f040018;
        public static final int snd_7=0x7f040019;
        public static final int snd_8=0x7f04001a;
        public static final int snd_9=0x7f04001b;
    }
    public static final class string {
        public static final int app_name=0x7f050001;
        public static final int hello=0x7f050000;
    }
    public static final class styleable {
        public static final int[] kr_co_lanleno_dmpcontrol_LGUDMPAdView = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006
        };
        public static final int kr_co_lanleno_dmpcontrol_LGUDMPAdView_backgroundColor=3;
        public static final int kr_co_lanleno_dmpcontrol_LGUDMPAdView_closeButton=6;
        public static final int kr_co_lanleno_dmpcontrol_LGUDMPAdView_deliveryURL=0;
        public static final int kr_co_lanleno_dmpcontrol_LGUDMPAdView_houseAD=2;
        public static final int kr_co_lanleno_dmpcontrol_LGUDMPAdView_ignoreInterval=5;
        public static final int kr_co_lanleno_dmpcontrol_LGUDMPAdView_slotID=1;
        public static final int kr_co_lanleno_dmpcontrol_LGUDMPAdView_textColor=4;
    }
}
