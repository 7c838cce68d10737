package com.ad.crosspromo;

public final class R {
    public static final class anim {
        public static final int ping = 2130837504;
    }
    public static final class color {
        public static final int darkFont = 2130968576;
        public static final int transparent = 2130968581;
    }
    public static final class drawable {
        public static final int close_btn = 2131099650;
        public static final int empty_star = 2131099652;
        public static final int full_star = 2131099653;
        public static final int half_star = 2131099654;
        public static final int mute_button = 2131099655;
        public static final int remove_ads_round = 2131099669;
        public static final int round = 2131099670;
        public static final int rounded_button = 2131099671;
        public static final int sound_off_btn = 2131099672;
        public static final int sound_on_btn = 2131099673;
        public static final int timer_back_1 = 2131099674;
        public static final int unmute_button = 2131099675;
        public static final int download_button_back = 2131099651;
    }
    public static final class id {
        public static final int close = 2131165198;
        public static final int download_button = 2131165199;
        public static final int game_title = 2131165201;
        public static final int icon = 2131165204;
        public static final int interstitial = 2131165207;
        public static final int sound_button = 2131165217;
        public static final int star1 = 2131165218;
        public static final int star2 = 2131165219;
        public static final int star3 = 2131165220;
        public static final int star4 = 2131165221;
        public static final int star5 = 2131165222;
        public static final int stars_container = 2131165223;
        public static final int video_downcounter = 2131165229;
        public static final int video_view = 2131165230;
        public static final int votes = 2131165231;
        public static final int activity_player = 2131165191;
    }
    public static final class layout {
        public static final int ssd_activity_player_ = 2131296265;
        public static final int ssd_activity_player = 2131296264;
    }
    public static final class string {
        public static final int app_name = 2131427329;
    }
}
