package com.zallevex.notifybar;

public final class R {
	public static final class dimen {
		public static final int activity_horizontal_margin = 2131427351;

		/** Notification height */
		public static final int notification_large_icon_height = 2131427775;
		/** Notification width */
		public static final int notification_large_icon_width = 2131427776;
		/** Notification subtext size */
		public static final int notification_subtext_size = 2131427777;
		/** Notification text size */
		public static final int notification_text_size = 2131427778;
		/** Notification title size */
		public static final int notification_title_text_size = 2131427779;
	}
	
	public static final class layout {
		/** Notification */
		public static final int notification_template_base = 2130968640;
		public static final int notification_template_base_progress = 2130968641;

	}
	//添加的图片
	public static final class drawable {
		public static final int notification_bg=2130838030;
		public static final int notification_bg_low=2130838031;
		public static final int notification_bg_low_normal=2130838032;
		public static final int notification_bg_low_pressed=2130838033;
		public static final int notification_bg_normal=2130838034;
		public static final int notification_bg_normal_pressed=2130838035;
		public static final int notification_item_background_color=2130838268;
		public static final int notification_item_background_color_pressed=2130838269;
		public static final int notification_template_icon_bg=2130838270;
		public static final int notification_template_icon_low_bg=2130838271;
		public static final int screen_background_light_transparent=2130838272;
		public static final int stat_notify_sync_anim0=2130838071;
		public static final int stat_notify_sync_noanim=2130838274;
		public static final int stat_sys_download_anim0=2130838072;
		public static final int stat_sys_download_done=2130838275;
		public static final int stat_sys_download_done_static=2130838073;
		public static final int stat_sys_upload_anim0=2130838074;
		public static final int stat_sys_upload_done=2130838276;
		public static final int ic_launcher=2130837993;
	}

	public static final class id {
		public static final int info = 2131755290;
		public static final int line1 = 2131755285;
		public static final int line3 = 2131755288;
		public static final int progress = 2131755293;
		public static final int right_icon = 2131755291;
		public static final int status_bar_latest_event_content = 2131755284;
		public static final int status_bar_latest_event_content_custom = 2131755292;
		public static final int text = 2131755289;
		public static final int text2 = 2131755287;
		public static final int time = 2131755286;
		public static final int icon = 2131755104;
		public static final int title = 2131755105;

	}

	public static final class color {

		public static final int background_dark = 2131689482;

		public static final int background_light = 2131689485;
		public static final int black = 2131689489;
		public static final int bright_foreground_dark = 2131689497;
		public static final int bright_foreground_dark_disabled = 2131689498;
		public static final int bright_foreground_dark_inverse = 2131689499;
		public static final int bright_foreground_light = 2131689504;
		public static final int bright_foreground_light_disabled = 2131689505;
		public static final int bright_foreground_light_inverse = 2131689506;
		public static final int darker_gray = 2131689540;
		public static final int dim_foreground_dark = 2131689557;
		public static final int dim_foreground_dark_disabled = 2131689558;
		public static final int dim_foreground_dark_inverse = 2131689559;
		public static final int dim_foreground_dark_inverse_disabled = 2131689560;
		public static final int dim_foreground_light = 2131689563;
		public static final int dim_foreground_light_disabled = 2131689564;
		public static final int dim_foreground_light_inverse = 2131689565;
		public static final int dim_foreground_light_inverse_disabled = 2131689566;
		public static final int hint_foreground_dark = 2131689700;
		public static final int hint_foreground_light = 2131689701;
		public static final int holo_blue_bright = 2131689704;
		public static final int holo_blue_dark = 2131689705;
		public static final int holo_blue_light = 2131689706;
		public static final int holo_green_dark = 2131689707;
		public static final int holo_green_light = 2131689708;
		public static final int holo_orange_dark = 2131689709;
		public static final int holo_orange_light = 2131689710;
		public static final int holo_purple = 2131689711;
		public static final int holo_red_dark = 2131689712;
		public static final int holo_red_light = 2131689713;
		public static final int lighter_gray = 2131689723;
		public static final int primary_text_dark = 2131689945;
		public static final int safe_mode_text = 2131689791;
		public static final int secondary_text_dark = 2131689946;
		public static final int transparent = 2131689826;
		public static final int white = 2131689922;

	}
	
	public static final class style {
		public static final int AppBaseTheme = 2131492876;
		public static final int AppTheme = 2131492908;
		/**
		 * Notifications bar theme Customising Notifications
		 */
		public static final int TextAppearance = 2131493084;
		public static final int TextAppearance_Small = 2131493135;
		public static final int TextAppearance_Small_CalendarViewWeekDayView = 2131493136;
		public static final int TextAppearance_StatusBar = 2131493137;
		public static final int TextAppearance_StatusBar_EventContent = 2131492903;
		public static final int TextAppearance_StatusBar_EventContent_Emphasis = 2131493138;
		public static final int TextAppearance_StatusBar_EventContent_Info = 2131492904;
		public static final int TextAppearance_StatusBar_EventContent_Line2 = 2131492905;
		public static final int TextAppearance_StatusBar_EventContent_Time = 2131492906;
		public static final int TextAppearance_StatusBar_EventContent_Title = 2131492907;
		public static final int TextAppearance_StatusBar_Icon = 2131493139;
		public static final int TextAppearance_StatusBar_Ticker = 2131493140;
		public static final int TextAppearance_StatusBar_Title = 2131493141;		

	}
}
