package com.dalbelio.doodleeverything;

public final class R {
    public static final class anim {
        public static int big_arrow_anim = 0x7f01000e;
        public static int big_arrow_anim_pixel = 0x7f01000f;
        public static int fade_in = 0x7f010020;
        public static int fade_out = 0x7f010021;
        public static int load_bar = 0x7f010027;
        public static int loading_anim = 0x7f010028;
        public static int sand_glass_anim = 0x7f010036;
        public static int small_arrow_anim = 0x7f010037;
        public static int small_arrow_anim_pixel = 0x7f010038;
        private anim() {}
    }
    public static final class bool {
        public static int supportJoypad = 0x7f050013;
        private bool() {}
    }
    public static final class dimen {
        public static int banner_bkg_height = 0x7f07005a;
        public static int banner_bkg_height2 = 0x7f07005b;
        public static int banner_height = 0x7f07005c;
        public static int mrec_bkg_height = 0x7f0702ab;
        public static int mrec_height = 0x7f0702ac;
        private dimen() {}
    }
    public static final class drawable {
        public static int adsbanner_close_btn = 0x7f080081;
        public static int arrow_btn = 0x7f0800b3;
        public static int background_sky = 0x7f0800b6;
        public static int background_stars = 0x7f0800b7;
        public static int banner_bkg = 0x7f0800b8;
        public static int banner_bkg2 = 0x7f0800b9;
        public static int big_arrow = 0x7f0800ba;
        public static int big_arrow_pixel = 0x7f0800bb;
        public static int black = 0x7f0800bc;
        public static int close_btn = 0x7f0800cd;
        public static int custom_seekbar = 0x7f0800e1;
        public static int custom_thumb = 0x7f0800e2;
        public static int doodlegod = 0x7f0800e8;
        public static int god = 0x7f08013a;
        public static int ic_notification = 0x7f080168;
        public static int icon = 0x7f08016a;
        public static int jb_logo = 0x7f080175;
        public static int load_anim = 0x7f080178;
        public static int loadstar = 0x7f080179;
        public static int mrec_bkg2 = 0x7f08022a;
        public static int mrec_close_btn = 0x7f08022b;
        public static int progress_bar_background = 0x7f08025f;
        public static int round_the_clock = 0x7f080260;
        public static int round_the_clock_pixel = 0x7f080261;
        public static int sandglass = 0x7f080262;
        public static int sandglass_pixel = 0x7f080263;
        public static int small_arrow = 0x7f08027d;
        public static int small_arrow_pixel = 0x7f08027e;
        private drawable() {}
    }
    public static final class id {
        public static int LinearLayout01 = 0x7f0a0006;
        public static int RelativeLayout01 = 0x7f0a000b;
        public static int SelectADS = 0x7f0a0013;
        public static int ad_view_container = 0x7f0a0050;
        public static int bannerBkg = 0x7f0a0073;
        public static int bannerBkg2 = 0x7f0a0074;
        public static int bannerBkgImg = 0x7f0a0075;
        public static int bannerBkgImg2 = 0x7f0a0076;
        public static int banner_placeholderTest = 0x7f0a007b;
        public static int banner_placeholder_new = 0x7f0a007c;
        public static int banner_placeholder_old = 0x7f0a007d;
        public static int bkg_splash = 0x7f0a0082;
        public static int btn_yes = 0x7f0a0092;
        public static int closeBannerBtn = 0x7f0a00a6;
        public static int closeBannerBtn2 = 0x7f0a00a7;
        public static int closeBannerImg = 0x7f0a00a8;
        public static int closeBannerImg2 = 0x7f0a00a9;
        public static int closeMrecBtn = 0x7f0a00aa;
        public static int closeMrecBtn2 = 0x7f0a00ab;
        public static int closeMrecImg = 0x7f0a00ac;
        public static int closeMrecImg2 = 0x7f0a00ad;
        public static int getPoint = 0x7f0a0130;
        public static int god = 0x7f0a0133;
        public static int hideBanner = 0x7f0a013a;
        public static int imageJBLogo = 0x7f0a016f;
        public static int imageView = 0x7f0a0170;
        public static int dalbelio = 0x7f0a017d;
        public static int loading_progress = 0x7f0a018c;
        public static int logo = 0x7f0a018d;
        public static int messagetext = 0x7f0a0265;
        public static int mrecBkg = 0x7f0a0270;
        public static int mrecBkg2 = 0x7f0a0271;
        public static int mrecBkgImg = 0x7f0a0272;
        public static int mrecBkgImg2 = 0x7f0a0273;
        public static int mrec_placeholder_new = 0x7f0a0277;
        public static int mrec_placeholder_old = 0x7f0a0278;
        public static int rewardList_test = 0x7f0a02d1;
        public static int rootView = 0x7f0a02d8;
        public static int seekBar = 0x7f0a02ef;
        public static int showDebug = 0x7f0a02f5;
        public static int showInterstitial = 0x7f0a02f7;
        public static int showOffer = 0x7f0a02f8;
        public static int showVideo = 0x7f0a02fa;
        public static int spendPoint = 0x7f0a0318;
        public static int splash = 0x7f0a031a;
        public static int splashRootView = 0x7f0a031b;
        public static int splash_logo = 0x7f0a031c;
        public static int text_jb = 0x7f0a034c;
        public static int txt_dia = 0x7f0a0368;
        public static int videoView = 0x7f0a036e;
        public static int visibleBanner = 0x7f0a0376;
        private id() {}
    }
    public static final class integer {
        public static int orientationFromActivity = 0x7f0b0047;
        private integer() {}
    }
    public static final class layout {
        public static int activity_video_player = 0x7f0d001c;
        public static int main = 0x7f0d0051;
        public static int splash_activity = 0x7f0d00da;
        public static int tap = 0x7f0d00dc;
        public static int test_ads = 0x7f0d00dd;
        private layout() {}
    }
    public static final class string {
        public static int adjust_app_token = 0x7f120030;
        public static int adjust_event_token_in_app_purchase = 0x7f120031;
        public static int adjust_event_token_int = 0x7f120032;
        public static int adjust_event_token_rew = 0x7f120033;
        public static int adjust_event_token_video_watched = 0x7f120034;
        public static int app_name = 0x7f120051;
        public static int facebook_app_id = 0x7f1200e0;
        public static int game_service_app_id = 0x7f1200e7;
        public static int namePackage = 0x7f1201ba;
        public static int short_game_id = 0x7f1201d2;
        public static int twitter_callback_oauth = 0x7f12026c;
        private string() {}
    }
    public static final class style {
        public static int AppFullScreenTheme = 0x7f13000c;
        public static int Button_left = 0x7f130121;
        public static int Button_right = 0x7f130122;
        private style() {}
    }
    private R() {}
}
