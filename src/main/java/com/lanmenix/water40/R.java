package com.lanmenix.water40;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int border_color = 2130968733;
        public static final int border_width = 2130968735;
        public static final int ptrAdapterViewBackground = 2130969447;
        public static final int ptrAnimationStyle = 2130969448;
        public static final int ptrDrawable = 2130969449;
        public static final int ptrDrawableBottom = 2130969450;
        public static final int ptrDrawableEnd = 2130969451;
        public static final int ptrDrawableStart = 2130969452;
        public static final int ptrDrawableTop = 2130969453;
        public static final int ptrHeaderBackground = 2130969454;
        public static final int ptrHeaderSubTextColor = 2130969455;
        public static final int ptrHeaderTextAppearance = 2130969456;
        public static final int ptrHeaderTextColor = 2130969457;
        public static final int ptrListViewExtrasEnabled = 2130969458;
        public static final int ptrMode = 2130969459;
        public static final int ptrOverScroll = 2130969460;
        public static final int ptrRefreshableViewBackground = 2130969461;
        public static final int ptrRotateDrawableWhilePulling = 2130969462;
        public static final int ptrScrollingWhileRefreshingEnabled = 2130969463;
        public static final int ptrShowIndicator = 2130969464;
        public static final int ptrSubHeaderTextAppearance = 2130969465;

        private attr() {
        }
    }

    public static final class color {
        public static final int bar_blue_front = 2131099699;
        public static final int blue_normal = 2131099701;
        public static final int common_font_color = 2131099739;
        public static final int deep_blue = 2131099759;
        public static final int font_grey = 2131099858;
        public static final int hint_color = 2131099864;
        public static final int split_line_color = 2131100049;
        public static final int transparent = 2131100064;
        public static final int web_view_btn = 2131100070;
        public static final int white = 2131100071;

        private color() {
        }
    }

    public static final class dimen {
        public static final int default_margin = 2131165296;
        public static final int normal_padding = 2131165641;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int back = 2131230834;
        public static final int divider = 2131230903;
        public static final int download_progress_bar = 2131230906;
        public static final int ic_launcher_background = 2131231225;
        public static final int ic_launcher_foreground = 2131231226;
        public static final int list_background = 2131231379;
        public static final int permission_alert_btn = 2131231447;
        public static final int split_horizontal = 2131231603;
        public static final int water_controller_btn_bg = 2131231661;
        public static final int water_controller_error = 2131231662;

        private drawable() {
        }
    }

    public static final class id {
        public static final int common_alert_dialog_cancel = 2131296610;
        public static final int common_alert_dialog_confirm = 2131296611;
        public static final int common_alert_dialog_msg = 2131296612;
        public static final int common_alert_dialog_title = 2131296613;
        public static final int decode = 2131296657;
        public static final int decode_failed = 2131296658;
        public static final int decode_succeeded = 2131296659;
        public static final int download_dialog_current = 2131296702;
        public static final int download_dialog_progress = 2131296703;
        public static final int download_dialog_total = 2131296704;
        public static final int permission_alert_confirm = 2131297302;
        public static final int permission_alert_msg = 2131297303;
        public static final int preview_view = 2131297326;
        public static final int quit = 2131297393;
        public static final int restart_preview = 2131297435;
        public static final int title_back = 2131297742;
        public static final int title_divider = 2131297744;
        public static final int title_text = 2131297746;
        public static final int viewfinder_view = 2131297892;
        public static final int water_controller_web = 2131297911;

        private id() {
        }
    }

    public static final class layout {
        public static final int common_alert_dialog = 2131493116;
        public static final int download_dialog = 2131493185;
        public static final int permission_alert = 2131493440;
        public static final int scan = 2131493500;
        public static final int title = 2131493533;
        public static final int water_controller_40 = 2131493546;

        private layout() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131623947;
        public static final int ic_launcher_round = 2131623948;

        private mipmap() {
        }
    }

    public static final class raw {
        public static final int qrcode_completed = 2131755016;

        private raw() {
        }
    }

    public static final class string {
        public static final int app_name = 2131820622;
        public static final int cancel = 2131820662;
        public static final int confirm = 2131820739;
        public static final int content_description = 2131820742;
        public static final int open_camera_failed = 2131821602;
        public static final int please_put_qr_to_frame = 2131821651;
        public static final int scan = 2131821733;

        private string() {
        }
    }

    public static final class style {
        public static final int AppTheme = 2131886093;

        private style() {
        }
    }

    public static final class styleable {
        public static final int[] CircleImageView = new int[]{2130968733, 2130968734, 2130968735};
        public static final int CircleImageView_border_color = 0;
        public static final int CircleImageView_border_overlay = 1;
        public static final int CircleImageView_border_width = 2;
        public static final int[] PullToRefresh = new int[]{2130969447, 2130969448, 2130969449, 2130969450, 2130969451, 2130969452, 2130969453, 2130969454, 2130969455, 2130969456, 2130969457, 2130969458, 2130969459, 2130969460, 2130969461, 2130969462, 2130969463, 2130969464, 2130969465};
        public static final int PullToRefresh_ptrAdapterViewBackground = 0;
        public static final int PullToRefresh_ptrAnimationStyle = 1;
        public static final int PullToRefresh_ptrDrawable = 2;
        public static final int PullToRefresh_ptrDrawableBottom = 3;
        public static final int PullToRefresh_ptrDrawableEnd = 4;
        public static final int PullToRefresh_ptrDrawableStart = 5;
        public static final int PullToRefresh_ptrDrawableTop = 6;
        public static final int PullToRefresh_ptrHeaderBackground = 7;
        public static final int PullToRefresh_ptrHeaderSubTextColor = 8;
        public static final int PullToRefresh_ptrHeaderTextAppearance = 9;
        public static final int PullToRefresh_ptrHeaderTextColor = 10;
        public static final int PullToRefresh_ptrListViewExtrasEnabled = 11;
        public static final int PullToRefresh_ptrMode = 12;
        public static final int PullToRefresh_ptrOverScroll = 13;
        public static final int PullToRefresh_ptrRefreshableViewBackground = 14;
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 16;
        public static final int PullToRefresh_ptrShowIndicator = 17;
        public static final int PullToRefresh_ptrSubHeaderTextAppearance = 18;

        private styleable() {
        }
    }
}
