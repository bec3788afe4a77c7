package com.garrafen.support.jdbase;

public final class R {
	public static final class styleable {
	}
	public static final class style {
	}
	public static final class string {
	}
	public static final class layout {
	}
	public static final class integer {
	}
	public static final class id {
		public static final int disableHome = 2131558443;
		public static final int edit_query = 2131558481;
		public static final int homeAsUp = 2131558444;
		public static final int line1 = 2131559990;
		public static final int line3 = 2131559998;
		public static final int listMode = 2131558440;
		public static final int none = 2131558432;
		public static final int normal = 2131558441;
		public static final int scrollView = 2131559093;
		public static final int showCustom = 2131558445;
		public static final int showHome = 2131558446;
		public static final int showTitle = 2131558447;
		public static final int tabMode = 2131558442;
		public static final int text = 2131560553;
		public static final int title = 2131558977;
		public static final int useLogo = 2131558448;
		public static final int wrap_content = 2131558449;
	}
	public static final class drawable {
	}
	public static final class dimen {
	}
	public static final class color {
	}
	public static final class bool {
	}
	public static final class attr {
		public static final int actionBarDivider = 2130772157;
		public static final int actionBarItemBackground = 2130772158;
		public static final int actionBarSize = 2130772156;
		public static final int actionBarSplitStyle = 2130772154;
		public static final int actionBarStyle = 2130772153;
		public static final int actionBarTabBarStyle = 2130772150;
		public static final int actionBarTabStyle = 2130772149;
		public static final int actionBarTabTextStyle = 2130772151;
		public static final int actionBarWidgetTheme = 2130772155;
		public static final int actionButtonStyle = 2130772201;
		public static final int actionDropDownStyle = 2130772200;
		public static final int actionMenuTextAppearance = 2130772159;
		public static final int actionMenuTextColor = 2130772160;
		public static final int actionModeBackground = 2130772163;
		public static final int actionModeCloseButtonStyle = 2130772162;
		public static final int actionModeCloseDrawable = 2130772165;
		public static final int actionModePopupWindowStyle = 2130772167;
		public static final int actionModeShareDrawable = 2130772166;
		public static final int actionModeSplitBackground = 2130772164;
		public static final int actionModeStyle = 2130772161;
		public static final int actionOverflowButtonStyle = 2130772152;
		public static final int activityChooserViewStyle = 2130772213;
		public static final int background = 2130771989;
		public static final int backgroundSplit = 2130771990;
		public static final int backgroundStacked = 2130772130;
		public static final int barLength = 2130772113;
		public static final int buttonStyleSmall = 2130772168;
		public static final int customNavigationLayout = 2130772131;
		public static final int displayOptions = 2130772125;
		public static final int divider = 2130771992;
		public static final int dividerVertical = 2130772199;
		public static final int dropDownListViewStyle = 2130772203;
		public static final int dropdownListPreferredItemHeight = 2130772205;
		public static final int expandActivityOverflowButtonDrawable = 2130772138;
		public static final int height = 2130771993;
		public static final int homeAsUpIndicator = 2130772202;
		public static final int homeLayout = 2130772132;
		public static final int icon = 2130772128;
		public static final int iconifiedByDefault = 2130772147;
		public static final int indeterminateProgressStyle = 2130772134;
		public static final int initialActivityCount = 2130772137;
		public static final int itemPadding = 2130772136;
		public static final int listPopupWindowStyle = 2130772212;
		public static final int listPreferredItemHeightSmall = 2130772193;
		public static final int listPreferredItemPaddingLeft = 2130772194;
		public static final int listPreferredItemPaddingRight = 2130772195;
		public static final int logo = 2130772129;
		public static final int navigationMode = 2130772124;
		public static final int popupMenuStyle = 2130772204;
		public static final int preserveIconSpacing = 2130772146;
		public static final int progressBarPadding = 2130772135;
		public static final int progressBarStyle = 2130772133;
		public static final int queryHint = 2130772148;
		public static final int selectableItemBackground = 2130772169;
		public static final int spinnerDropDownItemStyle = 2130772178;
		public static final int subtitle = 2130772127;
		public static final int subtitleTextStyle = 2130772049;
		public static final int switchMinWidth = 2130772095;
		public static final int switchPadding = 2130772097;
		public static final int switchStyle = 2130772050;
		public static final int switchTextAppearance = 2130772051;
		public static final int textAllCaps = 2130772237;
		public static final int textAppearanceLargePopupMenu = 2130772171;
		public static final int textAppearanceListItemSmall = 2130772196;
		public static final int textAppearanceSearchResultSubtitle = 2130772192;
		public static final int textAppearanceSearchResultTitle = 2130772191;
		public static final int textAppearanceSmallPopupMenu = 2130772172;
		public static final int textColorSearchUrl = 2130772189;
		public static final int thumbTextPadding = 2130772092;
		public static final int title = 2130772126;
		public static final int titleTextStyle = 2130772052;
		public static final int track = 2130772084;
		public static final int windowActionBar = 2130772208;
		public static final int windowActionBarOverlay = 2130772209;
		public static final int windowActionModeOverlay = 2130772210;
		public static final int windowMinWidthMajor = 2130772197;
		public static final int windowMinWidthMinor = 2130772198;
		public static final int windowNoTitle = 2130772207;
	}
	public static final class anim {
	}
}
