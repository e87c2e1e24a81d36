package com.example.tcms_logic;

public final class R {
	public static final class color {
		public static final int black = 0x7f090000;
	}

	public static final class dimen {
		public static final int activity_horizontal_margin = 0x7f060000;
		public static final int activity_vertical_margin = 0x7f060001;
		public static final int base_text_size = 0x7f060002;
	}

	public static final class drawable {
		public static final int ic_launcher = 0x7f020043;
		public static final int item_bg = 0x7f02004b;
	}

	public static final class id {
		public static final int action_settings = 0x7f0b0159;
		public static final int message = 0x7f0b0109;
	}

	public static final class layout {
		public static final int activity_main = 0x7f030009;
		public static final int my_progress_view = 0x7f030026;
	}

	public static final class menu {
		public static final int main = 0x7f0a0000;
	}

	public static final class string {
		public static final int action_settings = 0x7f070001;
		public static final int app_name = 0x7f070000;
		public static final int hello_world = 0x7f070002;
	}

	public static final class style {
		public static final int AppBaseTheme = 0x7f080000;
		public static final int AppTheme = 0x7f080001;
		public static final int selectorDialog = 0x7f080002;
	}
}
